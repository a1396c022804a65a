/*
 * Keeps one profile per fuel, keyed by typeKey, with its price, unit and physical constants.
 * Writes pair a delete adapter with an upsert adapter built from a plain INSERT and an UPDATE.
 * Both of those bind through bindProfile, so their shared column order lives in one place. Single
 * and batch upserts and the delete each run in their own transaction. get returns one profile or
 * null, and observeAll emits the sorted list again on each change to the table.
 */
package com.meldenor.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meldenor.data.entity.FuelProfileEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Data access for the `fuel_profiles` table, keyed by typeKey. An upsert inserts the profile, or
 * updates the stored row when its typeKey exists already.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FuelProfileDao_Impl implements FuelProfileDao {
  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter<FuelProfileEntity> __deletionAdapterOfFuelProfileEntity;

  private final EntityUpsertionAdapter<FuelProfileEntity> __upsertionAdapterOfFuelProfileEntity;

  public FuelProfileDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfFuelProfileEntity = new EntityDeletionOrUpdateAdapter<FuelProfileEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches on typeKey alone, so only the key of the passed profile matters; a profile with
        // no stored row deletes nothing.
        return "DELETE FROM `fuel_profiles` WHERE `typeKey` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FuelProfileEntity entity) {
        statement.bindString(1, entity.getTypeKey());
      }
    };
    // The INSERT is tried first and has no conflict clause, so a typeKey that already exists makes
    // it fail; the adapter then runs the UPDATE for that entity.
    this.__upsertionAdapterOfFuelProfileEntity = new EntityUpsertionAdapter<FuelProfileEntity>(new EntityInsertionAdapter<FuelProfileEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT INTO `fuel_profiles` (`typeKey`,`displayName`,`fuelType`,`baseFuelType`,`pricePerUnit`,`unit`,`densityKgPerUnit`,`stoichiometricAfr`,`heatingValueMjPerKg`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FuelProfileEntity entity) {
        bindProfile(statement, entity);
      }
    }, new EntityDeletionOrUpdateAdapter<FuelProfileEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // All nine columns are rewritten, and the tenth parameter picks the row by typeKey; the
        // same typeKey is bound to both, so the key itself never changes.
        return "UPDATE `fuel_profiles` SET `typeKey` = ?,`displayName` = ?,`fuelType` = ?,`baseFuelType` = ?,`pricePerUnit` = ?,`unit` = ?,`densityKgPerUnit` = ?,`stoichiometricAfr` = ?,`heatingValueMjPerKg` = ? WHERE `typeKey` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FuelProfileEntity entity) {
        bindProfile(statement, entity);
        // Index 10 is the WHERE parameter, which bindProfile does not cover.
        statement.bindString(10, entity.getTypeKey());
      }
    });
  }

  // Binds parameters 1 to 9 in the column order that the INSERT and the UPDATE share; reordering
  // the columns of either statement needs the same change here.
  private static void bindProfile(@NonNull final SupportSQLiteStatement statement,
      @NonNull final FuelProfileEntity entity) {
    statement.bindString(1, entity.getTypeKey());
    statement.bindString(2, entity.getDisplayName());
    statement.bindString(3, entity.getFuelType());
    // baseFuelType is the one nullable column, so it alone needs an explicit NULL bind.
    if (entity.getBaseFuelType() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.getBaseFuelType());
    }
    statement.bindDouble(5, entity.getPricePerUnit());
    statement.bindString(6, entity.getUnit());
    statement.bindDouble(7, entity.getDensityKgPerUnit());
    statement.bindDouble(8, entity.getStoichiometricAfr());
    statement.bindDouble(9, entity.getHeatingValueMjPerKg());
  }

  @NonNull
  private static FuelProfileEntity __entityFromCursor(@NonNull final Cursor _cursor) {
    // Looked up once because it is used twice, for the null check and for the read.
    final int _baseFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "baseFuelType");
    return new FuelProfileEntity(
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "typeKey")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "displayName")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType")),
        _cursor.isNull(_baseFuelType) ? null : _cursor.getString(_baseFuelType),
        _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "pricePerUnit")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "unit")),
        _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "densityKgPerUnit")),
        _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "stoichiometricAfr")),
        _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "heatingValueMjPerKg")));
  }

  @Override
  public Object upsert(final FuelProfileEntity profile, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If the update path also throws, setTransactionSuccessful is skipped and the
          // transaction rolls back.
          __upsertionAdapterOfFuelProfileEntity.upsert(profile);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsertAll(final List<FuelProfileEntity> profiles,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list shares one transaction and is written in list order, so a failure on
          // any profile rolls back those already written. If two profiles in the list have the
          // same typeKey, the second updates the row the first inserted, so the later one wins.
          __upsertionAdapterOfFuelProfileEntity.upsert(profiles);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final FuelProfileEntity profile, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle reports how many rows it deleted, and that count is dropped here.
          __deletionAdapterOfFuelProfileEntity.handle(profile);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object get(final String key, final Continuation<? super FuelProfileEntity> $completion) {
    // typeKey is the key, so at most one row matches; if none does, the call resolves to null.
    final String _sql = "SELECT * FROM fuel_profiles WHERE typeKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, key);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FuelProfileEntity>() {
      @Override
      @Nullable
      public FuelProfileEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          return _cursor.moveToFirst() ? __entityFromCursor(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<FuelProfileEntity>> observeAll() {
    // Sorted by displayName ascending; the flow emits the full list again each time fuel_profiles
    // changes.
    final String _sql = "SELECT * FROM fuel_profiles ORDER BY displayName ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"fuel_profiles"}, new Callable<List<FuelProfileEntity>>() {
      @Override
      @NonNull
      public List<FuelProfileEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<FuelProfileEntity> _result = new ArrayList<FuelProfileEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityFromCursor(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Each new emission runs this same statement again, so it is released only when the flow's
        // callable is finalized.
        _statement.release();
      }
    });
  }
}
