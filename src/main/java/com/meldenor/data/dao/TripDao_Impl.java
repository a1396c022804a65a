/*
 * Stores and reads TripEntity objects as rows of the Room-managed `trips` table. The constructor
 * builds three statement adapters: insert, delete by id, and full-row update. The suspending
 * insert, delete and update methods run those adapters inside a transaction on the shared
 * RoomDatabase. Reads either run once as suspending calls (getById, getInRange, getCompleted) or
 * return Flows (observeAll, observeById) that run their query again whenever the `trips` table is
 * invalidated. Every read maps the same 21 cursor columns, in the same order, into TripEntity's
 * constructor, testing for NULL only on the six columns the entity holds as nullable.
 */
package com.meldenor.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meldenor.data.entity.TripEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TripDao_Impl implements TripDao {
  // Shared by every adapter and query below. Its transaction calls bracket each write, and its
  // invalidation tracking makes the Flows emit again.
  private final RoomDatabase __db;

  // Prepared once per DAO and reused by every insert. It binds all 21 columns in the order fixed
  // by its SQL.
  private final EntityInsertionAdapter<TripEntity> __insertionAdapterOfTripEntity;

  // Keyed only on id, so every other field of the entity passed to delete is ignored.
  private final EntityDeletionOrUpdateAdapter<TripEntity> __deletionAdapterOfTripEntity;

  // Rewrites every column of the row whose id matches the entity passed to update.
  private final EntityDeletionOrUpdateAdapter<TripEntity> __updateAdapterOfTripEntity;

  // The adapters only hold SQL text and binding logic here. Their statements are prepared from the
  // database when first used, so building this DAO runs no SQL.
  public TripDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTripEntity = new EntityInsertionAdapter<TripEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column order fixes the bind indexes 1 to 21 used in bind below. nullif(?, 0) turns
        // an id of 0 into NULL so the key is left for SQLite to assign, while any non-zero id is
        // inserted as given. OR ABORT makes a clash with an existing id throw instead of replacing
        // the row.
        return "INSERT OR ABORT INTO `trips` (`id`,`startMs`,`endMs`,`fuelType`,`fuelTypeKey`,`baseFuelType`,`fuelLabel`,`pricePerUnitAtTrip`,`priceUnit`,`densityKgPerUnit`,`stoichiometricAfr`,`heatingValueMjPerKg`,`hydrogenGeneratorLpm`,`distanceKm`,`totalFuelKg`,`totalCost`,`totalEnergyMj`,`avgLPer100Km`,`avgLPerHour`,`calibrationApplied`,`notes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TripEntity entity) {
        // Bound as is, even when 0. The nullif in the SQL decides whether 0 means leave the key to
        // SQLite.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getStartMs());
        // endMs is a nullable Long; unboxing it without this check would throw for a trip that has
        // no end time yet.
        if (entity.getEndMs() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getEndMs());
        }
        // fuelType, fuelTypeKey, fuelLabel and priceUnit are bound without a null check, so the
        // entity must supply values for them.
        statement.bindString(4, entity.getFuelType());
        statement.bindString(5, entity.getFuelTypeKey());
        // baseFuelType is optional and is stored as SQL NULL when absent.
        if (entity.getBaseFuelType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getBaseFuelType());
        }
        statement.bindString(7, entity.getFuelLabel());
        // Non-null double fields are bound straight from their getters, with no range checks; zero
        // or negative values are stored unchanged.
        statement.bindDouble(8, entity.getPricePerUnitAtTrip());
        statement.bindString(9, entity.getPriceUnit());
        statement.bindDouble(10, entity.getDensityKgPerUnit());
        statement.bindDouble(11, entity.getStoichiometricAfr());
        statement.bindDouble(12, entity.getHeatingValueMjPerKg());
        // Nullable Double: NULL in the row when absent, otherwise unboxed and bound as a REAL.
        if (entity.getHydrogenGeneratorLpm() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getHydrogenGeneratorLpm());
        }
        statement.bindDouble(14, entity.getDistanceKm());
        statement.bindDouble(15, entity.getTotalFuelKg());
        statement.bindDouble(16, entity.getTotalCost());
        statement.bindDouble(17, entity.getTotalEnergyMj());
        // Both averages are nullable and get the same NULL-or-value handling, each at its own
        // index, 18 and 19.
        if (entity.getAvgLPer100Km() == null) {
          statement.bindNull(18);
        } else {
          statement.bindDouble(18, entity.getAvgLPer100Km());
        }
        if (entity.getAvgLPerHour() == null) {
          statement.bindNull(19);
        } else {
          statement.bindDouble(19, entity.getAvgLPerHour());
        }
        // calibrationApplied is a plain double and is never NULL in a row written here.
        statement.bindDouble(20, entity.getCalibrationApplied());
        // The last nullable column. Notes absent on the entity become SQL NULL rather than an
        // empty string.
        if (entity.getNotes() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getNotes());
        }
      }
    };
    // Delete adapter. Its only bind argument is the id.
    this.__deletionAdapterOfTripEntity = new EntityDeletionOrUpdateAdapter<TripEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches on id alone. If no row has that id, nothing changes and no error is raised.
        return "DELETE FROM `trips` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TripEntity entity) {
        // Only the id is read from the entity; the rest of its state has no effect on which row is
        // removed.
        statement.bindLong(1, entity.getId());
      }
    };
    // Update adapter. It binds the full row plus a trailing key for the WHERE clause.
    this.__updateAdapterOfTripEntity = new EntityDeletionOrUpdateAdapter<TripEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Writes id and every other column. WHERE uses the same id value, so the key stays
        // unchanged, and an id with no row updates zero rows without error. OR ABORT makes a
        // constraint failure throw.
        return "UPDATE OR ABORT `trips` SET `id` = ?,`startMs` = ?,`endMs` = ?,`fuelType` = ?,`fuelTypeKey` = ?,`baseFuelType` = ?,`fuelLabel` = ?,`pricePerUnitAtTrip` = ?,`priceUnit` = ?,`densityKgPerUnit` = ?,`stoichiometricAfr` = ?,`heatingValueMjPerKg` = ?,`hydrogenGeneratorLpm` = ?,`distanceKm` = ?,`totalFuelKg` = ?,`totalCost` = ?,`totalEnergyMj` = ?,`avgLPer100Km` = ?,`avgLPerHour` = ?,`calibrationApplied` = ?,`notes` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TripEntity entity) {
        // Indexes 1 to 21 follow the insert binding exactly, with the same null handling for
        // endMs, baseFuelType, hydrogenGeneratorLpm, both averages and notes.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getStartMs());
        if (entity.getEndMs() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getEndMs());
        }
        statement.bindString(4, entity.getFuelType());
        statement.bindString(5, entity.getFuelTypeKey());
        if (entity.getBaseFuelType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getBaseFuelType());
        }
        statement.bindString(7, entity.getFuelLabel());
        statement.bindDouble(8, entity.getPricePerUnitAtTrip());
        statement.bindString(9, entity.getPriceUnit());
        statement.bindDouble(10, entity.getDensityKgPerUnit());
        statement.bindDouble(11, entity.getStoichiometricAfr());
        statement.bindDouble(12, entity.getHeatingValueMjPerKg());
        if (entity.getHydrogenGeneratorLpm() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getHydrogenGeneratorLpm());
        }
        statement.bindDouble(14, entity.getDistanceKm());
        statement.bindDouble(15, entity.getTotalFuelKg());
        statement.bindDouble(16, entity.getTotalCost());
        statement.bindDouble(17, entity.getTotalEnergyMj());
        if (entity.getAvgLPer100Km() == null) {
          statement.bindNull(18);
        } else {
          statement.bindDouble(18, entity.getAvgLPer100Km());
        }
        if (entity.getAvgLPerHour() == null) {
          statement.bindNull(19);
        } else {
          statement.bindDouble(19, entity.getAvgLPerHour());
        }
        statement.bindDouble(20, entity.getCalibrationApplied());
        if (entity.getNotes() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getNotes());
        }
        // Index 22 feeds the WHERE clause. It reads the same getId() as index 1, so the row is
        // found and rewritten by its current key.
        statement.bindLong(22, entity.getId());
      }
    };
  }

  // Suspends until the row is written, then resumes with the rowid insertAndReturnId reports. With
  // id 0 that is the key SQLite assigned; a conflicting id makes the call throw.
  @Override
  public Object insert(final TripEntity trip, final Continuation<? super Long> $completion) {
    // The true flag makes Room run the callable on its transaction executor rather than on the
    // caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // Explicit transaction. If insertAndReturnId throws, setTransactionSuccessful is skipped
        // and endTransaction in finally rolls the insert back.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfTripEntity.insertAndReturnId(trip);
          // Must come after the insert and before endTransaction; without it even a successful
          // insert would be rolled back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Removes the row whose id equals trip.getId(). It resumes with Unit whether or not such a row
  // existed.
  @Override
  public Object delete(final TripEntity trip, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Same transaction pattern as insert: any exception from handle leaves the transaction
        // unmarked, so it is rolled back.
        __db.beginTransaction();
        try {
          // handle returns the count of deleted rows, which is discarded, so callers cannot tell a
          // delete of 1 row from a delete of 0.
          __deletionAdapterOfTripEntity.handle(trip);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Overwrites the stored row for trip.getId() with every field of trip. It resumes with Unit
  // whether or not such a row existed.
  @Override
  public Object update(final TripEntity trip, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The affected-row count is dropped here too. A trip whose id is not stored leaves the
          // table unchanged and does not insert it.
          __updateAdapterOfTripEntity.handle(trip);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns a Flow of all trips, newest start first. It emits the whole list again each time a
  // write invalidates `trips`, including writes that did not change this result.
  @Override
  public Flow<List<TripEntity>> observeAll() {
    // DESC order: a trip started at 2000 ms comes before one started at 1000 ms. Trips with equal
    // startMs have no defined relative order.
    final String _sql = "SELECT * FROM trips ORDER BY startMs DESC";
    // Acquired once and reused by every run of the callable below. It is therefore released only
    // in finalize, not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query runs outside a transaction. The table-name array is what Room watches
    // for invalidation; a query touching other tables would need them listed here.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"trips"}, new Callable<List<TripEntity>>() {
      @Override
      @NonNull
      public List<TripEntity> call() throws Exception {
        // No cancellation signal is passed, unlike the one-shot reads. Each run reads a fresh
        // cursor over the current table contents.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are found by name once per run, so the mapping does not depend on the
          // table's column order. A missing column throws here, before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "startMs");
          final int _cursorIndexOfEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "endMs");
          final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
          final int _cursorIndexOfFuelTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelTypeKey");
          final int _cursorIndexOfBaseFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "baseFuelType");
          final int _cursorIndexOfFuelLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelLabel");
          final int _cursorIndexOfPricePerUnitAtTrip = CursorUtil.getColumnIndexOrThrow(_cursor, "pricePerUnitAtTrip");
          final int _cursorIndexOfPriceUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "priceUnit");
          final int _cursorIndexOfDensityKgPerUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "densityKgPerUnit");
          final int _cursorIndexOfStoichiometricAfr = CursorUtil.getColumnIndexOrThrow(_cursor, "stoichiometricAfr");
          final int _cursorIndexOfHeatingValueMjPerKg = CursorUtil.getColumnIndexOrThrow(_cursor, "heatingValueMjPerKg");
          final int _cursorIndexOfHydrogenGeneratorLpm = CursorUtil.getColumnIndexOrThrow(_cursor, "hydrogenGeneratorLpm");
          final int _cursorIndexOfDistanceKm = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceKm");
          final int _cursorIndexOfTotalFuelKg = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFuelKg");
          final int _cursorIndexOfTotalCost = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCost");
          final int _cursorIndexOfTotalEnergyMj = CursorUtil.getColumnIndexOrThrow(_cursor, "totalEnergyMj");
          final int _cursorIndexOfAvgLPer100Km = CursorUtil.getColumnIndexOrThrow(_cursor, "avgLPer100Km");
          final int _cursorIndexOfAvgLPerHour = CursorUtil.getColumnIndexOrThrow(_cursor, "avgLPerHour");
          final int _cursorIndexOfCalibrationApplied = CursorUtil.getColumnIndexOrThrow(_cursor, "calibrationApplied");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          // Sized to the row count up front. An empty table yields an empty list, never null.
          final List<TripEntity> _result = new ArrayList<TripEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row, the first
          // included, exactly once.
          while (_cursor.moveToNext()) {
            final TripEntity _item;
            final long _tmpId;
            // id and startMs are read as primitives; they are the only integer columns besides the
            // nullable endMs.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStartMs;
            _tmpStartMs = _cursor.getLong(_cursorIndexOfStartMs);
            final Long _tmpEndMs;
            // isNull is tested first because getLong cannot return null. The same guard protects
            // each of the other five nullable columns below.
            if (_cursor.isNull(_cursorIndexOfEndMs)) {
              _tmpEndMs = null;
            } else {
              _tmpEndMs = _cursor.getLong(_cursorIndexOfEndMs);
            }
            final String _tmpFuelType;
            // Columns bound without null checks on write are read back with plain getString.
            _tmpFuelType = _cursor.getString(_cursorIndexOfFuelType);
            final String _tmpFuelTypeKey;
            _tmpFuelTypeKey = _cursor.getString(_cursorIndexOfFuelTypeKey);
            final String _tmpBaseFuelType;
            if (_cursor.isNull(_cursorIndexOfBaseFuelType)) {
              _tmpBaseFuelType = null;
            } else {
              _tmpBaseFuelType = _cursor.getString(_cursorIndexOfBaseFuelType);
            }
            final String _tmpFuelLabel;
            _tmpFuelLabel = _cursor.getString(_cursorIndexOfFuelLabel);
            final double _tmpPricePerUnitAtTrip;
            _tmpPricePerUnitAtTrip = _cursor.getDouble(_cursorIndexOfPricePerUnitAtTrip);
            final String _tmpPriceUnit;
            _tmpPriceUnit = _cursor.getString(_cursorIndexOfPriceUnit);
            final double _tmpDensityKgPerUnit;
            _tmpDensityKgPerUnit = _cursor.getDouble(_cursorIndexOfDensityKgPerUnit);
            final double _tmpStoichiometricAfr;
            _tmpStoichiometricAfr = _cursor.getDouble(_cursorIndexOfStoichiometricAfr);
            final double _tmpHeatingValueMjPerKg;
            _tmpHeatingValueMjPerKg = _cursor.getDouble(_cursorIndexOfHeatingValueMjPerKg);
            final Double _tmpHydrogenGeneratorLpm;
            if (_cursor.isNull(_cursorIndexOfHydrogenGeneratorLpm)) {
              _tmpHydrogenGeneratorLpm = null;
            } else {
              _tmpHydrogenGeneratorLpm = _cursor.getDouble(_cursorIndexOfHydrogenGeneratorLpm);
            }
            final double _tmpDistanceKm;
            _tmpDistanceKm = _cursor.getDouble(_cursorIndexOfDistanceKm);
            final double _tmpTotalFuelKg;
            _tmpTotalFuelKg = _cursor.getDouble(_cursorIndexOfTotalFuelKg);
            final double _tmpTotalCost;
            _tmpTotalCost = _cursor.getDouble(_cursorIndexOfTotalCost);
            final double _tmpTotalEnergyMj;
            _tmpTotalEnergyMj = _cursor.getDouble(_cursorIndexOfTotalEnergyMj);
            final Double _tmpAvgLPer100Km;
            if (_cursor.isNull(_cursorIndexOfAvgLPer100Km)) {
              _tmpAvgLPer100Km = null;
            } else {
              _tmpAvgLPer100Km = _cursor.getDouble(_cursorIndexOfAvgLPer100Km);
            }
            final Double _tmpAvgLPerHour;
            if (_cursor.isNull(_cursorIndexOfAvgLPerHour)) {
              _tmpAvgLPerHour = null;
            } else {
              _tmpAvgLPerHour = _cursor.getDouble(_cursorIndexOfAvgLPerHour);
            }
            final double _tmpCalibrationApplied;
            _tmpCalibrationApplied = _cursor.getDouble(_cursorIndexOfCalibrationApplied);
            final String _tmpNotes;
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null;
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            }
            // The argument order must match TripEntity's constructor. Swapping two double fields
            // would still compile and silently mix up values.
            _item = new TripEntity(_tmpId,_tmpStartMs,_tmpEndMs,_tmpFuelType,_tmpFuelTypeKey,_tmpBaseFuelType,_tmpFuelLabel,_tmpPricePerUnitAtTrip,_tmpPriceUnit,_tmpDensityKgPerUnit,_tmpStoichiometricAfr,_tmpHeatingValueMjPerKg,_tmpHydrogenGeneratorLpm,_tmpDistanceKm,_tmpTotalFuelKg,_tmpTotalCost,_tmpTotalEnergyMj,_tmpAvgLPer100Km,_tmpAvgLPerHour,_tmpCalibrationApplied,_tmpNotes);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, even when mapping throws. The statement stays
          // alive because the Flow will run this callable again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object to Room once this callable is garbage-collected, after
        // which no further emission can reuse it.
        _statement.release();
      }
    });
  }

  // Resumes with the trip whose id matches, or null when no such row exists.
  @Override
  public Object getById(final long id, final Continuation<? super TripEntity> $completion) {
    final String _sql = "SELECT * FROM trips WHERE id = ?";
    // One bind slot, filled before the callable is handed off, so the query text and argument are
    // fixed for this single run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Ties the SQLite query to this call, so cancelling the calling coroutine can stop a query
    // that is still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means a plain read, run outside a transaction on Room's query executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TripEntity>() {
      @Override
      @Nullable
      public TripEntity call() throws Exception {
        // The cancellation signal reaches the query here, where the cursor is opened.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "startMs");
          final int _cursorIndexOfEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "endMs");
          final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
          final int _cursorIndexOfFuelTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelTypeKey");
          final int _cursorIndexOfBaseFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "baseFuelType");
          final int _cursorIndexOfFuelLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelLabel");
          final int _cursorIndexOfPricePerUnitAtTrip = CursorUtil.getColumnIndexOrThrow(_cursor, "pricePerUnitAtTrip");
          final int _cursorIndexOfPriceUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "priceUnit");
          final int _cursorIndexOfDensityKgPerUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "densityKgPerUnit");
          final int _cursorIndexOfStoichiometricAfr = CursorUtil.getColumnIndexOrThrow(_cursor, "stoichiometricAfr");
          final int _cursorIndexOfHeatingValueMjPerKg = CursorUtil.getColumnIndexOrThrow(_cursor, "heatingValueMjPerKg");
          final int _cursorIndexOfHydrogenGeneratorLpm = CursorUtil.getColumnIndexOrThrow(_cursor, "hydrogenGeneratorLpm");
          final int _cursorIndexOfDistanceKm = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceKm");
          final int _cursorIndexOfTotalFuelKg = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFuelKg");
          final int _cursorIndexOfTotalCost = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCost");
          final int _cursorIndexOfTotalEnergyMj = CursorUtil.getColumnIndexOrThrow(_cursor, "totalEnergyMj");
          final int _cursorIndexOfAvgLPer100Km = CursorUtil.getColumnIndexOrThrow(_cursor, "avgLPer100Km");
          final int _cursorIndexOfAvgLPerHour = CursorUtil.getColumnIndexOrThrow(_cursor, "avgLPerHour");
          final int _cursorIndexOfCalibrationApplied = CursorUtil.getColumnIndexOrThrow(_cursor, "calibrationApplied");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          final TripEntity _result;
          // Filtering on id means at most one row matches, so only the first is read. An empty
          // cursor gives a null result.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStartMs;
            _tmpStartMs = _cursor.getLong(_cursorIndexOfStartMs);
            final Long _tmpEndMs;
            // Nullable columns are read with the same isNull-then-get pattern as in observeAll.
            if (_cursor.isNull(_cursorIndexOfEndMs)) {
              _tmpEndMs = null;
            } else {
              _tmpEndMs = _cursor.getLong(_cursorIndexOfEndMs);
            }
            final String _tmpFuelType;
            _tmpFuelType = _cursor.getString(_cursorIndexOfFuelType);
            final String _tmpFuelTypeKey;
            _tmpFuelTypeKey = _cursor.getString(_cursorIndexOfFuelTypeKey);
            final String _tmpBaseFuelType;
            if (_cursor.isNull(_cursorIndexOfBaseFuelType)) {
              _tmpBaseFuelType = null;
            } else {
              _tmpBaseFuelType = _cursor.getString(_cursorIndexOfBaseFuelType);
            }
            final String _tmpFuelLabel;
            _tmpFuelLabel = _cursor.getString(_cursorIndexOfFuelLabel);
            final double _tmpPricePerUnitAtTrip;
            _tmpPricePerUnitAtTrip = _cursor.getDouble(_cursorIndexOfPricePerUnitAtTrip);
            final String _tmpPriceUnit;
            _tmpPriceUnit = _cursor.getString(_cursorIndexOfPriceUnit);
            final double _tmpDensityKgPerUnit;
            _tmpDensityKgPerUnit = _cursor.getDouble(_cursorIndexOfDensityKgPerUnit);
            final double _tmpStoichiometricAfr;
            _tmpStoichiometricAfr = _cursor.getDouble(_cursorIndexOfStoichiometricAfr);
            final double _tmpHeatingValueMjPerKg;
            _tmpHeatingValueMjPerKg = _cursor.getDouble(_cursorIndexOfHeatingValueMjPerKg);
            final Double _tmpHydrogenGeneratorLpm;
            if (_cursor.isNull(_cursorIndexOfHydrogenGeneratorLpm)) {
              _tmpHydrogenGeneratorLpm = null;
            } else {
              _tmpHydrogenGeneratorLpm = _cursor.getDouble(_cursorIndexOfHydrogenGeneratorLpm);
            }
            final double _tmpDistanceKm;
            _tmpDistanceKm = _cursor.getDouble(_cursorIndexOfDistanceKm);
            final double _tmpTotalFuelKg;
            _tmpTotalFuelKg = _cursor.getDouble(_cursorIndexOfTotalFuelKg);
            final double _tmpTotalCost;
            _tmpTotalCost = _cursor.getDouble(_cursorIndexOfTotalCost);
            final double _tmpTotalEnergyMj;
            _tmpTotalEnergyMj = _cursor.getDouble(_cursorIndexOfTotalEnergyMj);
            final Double _tmpAvgLPer100Km;
            if (_cursor.isNull(_cursorIndexOfAvgLPer100Km)) {
              _tmpAvgLPer100Km = null;
            } else {
              _tmpAvgLPer100Km = _cursor.getDouble(_cursorIndexOfAvgLPer100Km);
            }
            final Double _tmpAvgLPerHour;
            if (_cursor.isNull(_cursorIndexOfAvgLPerHour)) {
              _tmpAvgLPerHour = null;
            } else {
              _tmpAvgLPerHour = _cursor.getDouble(_cursorIndexOfAvgLPerHour);
            }
            final double _tmpCalibrationApplied;
            _tmpCalibrationApplied = _cursor.getDouble(_cursorIndexOfCalibrationApplied);
            final String _tmpNotes;
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null;
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            }
            // Same 21-argument order as every other read; a change to TripEntity's constructor
            // must be mirrored in all five mapping blocks.
            _result = new TripEntity(_tmpId,_tmpStartMs,_tmpEndMs,_tmpFuelType,_tmpFuelTypeKey,_tmpBaseFuelType,_tmpFuelLabel,_tmpPricePerUnitAtTrip,_tmpPriceUnit,_tmpDensityKgPerUnit,_tmpStoichiometricAfr,_tmpHeatingValueMjPerKg,_tmpHydrogenGeneratorLpm,_tmpDistanceKm,_tmpTotalFuelKg,_tmpTotalCost,_tmpTotalEnergyMj,_tmpAvgLPer100Km,_tmpAvgLPerHour,_tmpCalibrationApplied,_tmpNotes);
          } else {
            // No row matched, for example after the trip was deleted or for an id never stored.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released right after this single run, since the statement is never reused; a pooled
          // RoomSQLiteQuery must not be touched after release.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns a Flow of one trip by id. It emits null while the row is missing, and emits again
  // after any write to `trips`, even one touching other rows.
  @Override
  public Flow<TripEntity> observeById(final long id) {
    final String _sql = "SELECT * FROM trips WHERE id = ?";
    // Bound once here and reused for every emission; the id cannot change for the life of the
    // Flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"trips"}, new Callable<TripEntity>() {
      @Override
      @Nullable
      public TripEntity call() throws Exception {
        // Each invalidation opens a new cursor, so every emission reflects the row as it is at
        // that moment.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "startMs");
          final int _cursorIndexOfEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "endMs");
          final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
          final int _cursorIndexOfFuelTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelTypeKey");
          final int _cursorIndexOfBaseFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "baseFuelType");
          final int _cursorIndexOfFuelLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelLabel");
          final int _cursorIndexOfPricePerUnitAtTrip = CursorUtil.getColumnIndexOrThrow(_cursor, "pricePerUnitAtTrip");
          final int _cursorIndexOfPriceUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "priceUnit");
          final int _cursorIndexOfDensityKgPerUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "densityKgPerUnit");
          final int _cursorIndexOfStoichiometricAfr = CursorUtil.getColumnIndexOrThrow(_cursor, "stoichiometricAfr");
          final int _cursorIndexOfHeatingValueMjPerKg = CursorUtil.getColumnIndexOrThrow(_cursor, "heatingValueMjPerKg");
          final int _cursorIndexOfHydrogenGeneratorLpm = CursorUtil.getColumnIndexOrThrow(_cursor, "hydrogenGeneratorLpm");
          final int _cursorIndexOfDistanceKm = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceKm");
          final int _cursorIndexOfTotalFuelKg = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFuelKg");
          final int _cursorIndexOfTotalCost = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCost");
          final int _cursorIndexOfTotalEnergyMj = CursorUtil.getColumnIndexOrThrow(_cursor, "totalEnergyMj");
          final int _cursorIndexOfAvgLPer100Km = CursorUtil.getColumnIndexOrThrow(_cursor, "avgLPer100Km");
          final int _cursorIndexOfAvgLPerHour = CursorUtil.getColumnIndexOrThrow(_cursor, "avgLPerHour");
          final int _cursorIndexOfCalibrationApplied = CursorUtil.getColumnIndexOrThrow(_cursor, "calibrationApplied");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          final TripEntity _result;
          // Reads only the first row; if the id is later deleted, the next emission is null rather
          // than an error.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStartMs;
            _tmpStartMs = _cursor.getLong(_cursorIndexOfStartMs);
            final Long _tmpEndMs;
            if (_cursor.isNull(_cursorIndexOfEndMs)) {
              _tmpEndMs = null;
            } else {
              _tmpEndMs = _cursor.getLong(_cursorIndexOfEndMs);
            }
            final String _tmpFuelType;
            _tmpFuelType = _cursor.getString(_cursorIndexOfFuelType);
            final String _tmpFuelTypeKey;
            _tmpFuelTypeKey = _cursor.getString(_cursorIndexOfFuelTypeKey);
            final String _tmpBaseFuelType;
            if (_cursor.isNull(_cursorIndexOfBaseFuelType)) {
              _tmpBaseFuelType = null;
            } else {
              _tmpBaseFuelType = _cursor.getString(_cursorIndexOfBaseFuelType);
            }
            final String _tmpFuelLabel;
            _tmpFuelLabel = _cursor.getString(_cursorIndexOfFuelLabel);
            final double _tmpPricePerUnitAtTrip;
            _tmpPricePerUnitAtTrip = _cursor.getDouble(_cursorIndexOfPricePerUnitAtTrip);
            final String _tmpPriceUnit;
            _tmpPriceUnit = _cursor.getString(_cursorIndexOfPriceUnit);
            final double _tmpDensityKgPerUnit;
            _tmpDensityKgPerUnit = _cursor.getDouble(_cursorIndexOfDensityKgPerUnit);
            final double _tmpStoichiometricAfr;
            _tmpStoichiometricAfr = _cursor.getDouble(_cursorIndexOfStoichiometricAfr);
            final double _tmpHeatingValueMjPerKg;
            _tmpHeatingValueMjPerKg = _cursor.getDouble(_cursorIndexOfHeatingValueMjPerKg);
            final Double _tmpHydrogenGeneratorLpm;
            if (_cursor.isNull(_cursorIndexOfHydrogenGeneratorLpm)) {
              _tmpHydrogenGeneratorLpm = null;
            } else {
              _tmpHydrogenGeneratorLpm = _cursor.getDouble(_cursorIndexOfHydrogenGeneratorLpm);
            }
            final double _tmpDistanceKm;
            _tmpDistanceKm = _cursor.getDouble(_cursorIndexOfDistanceKm);
            final double _tmpTotalFuelKg;
            _tmpTotalFuelKg = _cursor.getDouble(_cursorIndexOfTotalFuelKg);
            final double _tmpTotalCost;
            _tmpTotalCost = _cursor.getDouble(_cursorIndexOfTotalCost);
            final double _tmpTotalEnergyMj;
            _tmpTotalEnergyMj = _cursor.getDouble(_cursorIndexOfTotalEnergyMj);
            final Double _tmpAvgLPer100Km;
            if (_cursor.isNull(_cursorIndexOfAvgLPer100Km)) {
              _tmpAvgLPer100Km = null;
            } else {
              _tmpAvgLPer100Km = _cursor.getDouble(_cursorIndexOfAvgLPer100Km);
            }
            final Double _tmpAvgLPerHour;
            if (_cursor.isNull(_cursorIndexOfAvgLPerHour)) {
              _tmpAvgLPerHour = null;
            } else {
              _tmpAvgLPerHour = _cursor.getDouble(_cursorIndexOfAvgLPerHour);
            }
            final double _tmpCalibrationApplied;
            _tmpCalibrationApplied = _cursor.getDouble(_cursorIndexOfCalibrationApplied);
            final String _tmpNotes;
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null;
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            }
            _result = new TripEntity(_tmpId,_tmpStartMs,_tmpEndMs,_tmpFuelType,_tmpFuelTypeKey,_tmpBaseFuelType,_tmpFuelLabel,_tmpPricePerUnitAtTrip,_tmpPriceUnit,_tmpDensityKgPerUnit,_tmpStoichiometricAfr,_tmpHeatingValueMjPerKg,_tmpHydrogenGeneratorLpm,_tmpDistanceKm,_tmpTotalFuelKg,_tmpTotalCost,_tmpTotalEnergyMj,_tmpAvgLPer100Km,_tmpAvgLPerHour,_tmpCalibrationApplied,_tmpNotes);
          } else {
            // A missing row is emitted as null instead of ending the Flow.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the bound statement must survive for later
          // emissions.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released with the callable, as in observeAll, because each emission reuses the bound
        // statement.
        _statement.release();
      }
    });
  }

  // Resumes with the trips whose start time lies in the inclusive range from fromMs to toMs,
  // oldest first.
  @Override
  public Object getInRange(final long fromMs, final long toMs,
      final Continuation<? super List<TripEntity>> $completion) {
    // Both bounds are inclusive. With fromMs 1000 and toMs 2000, trips starting at 1000, 1500 and
    // 2000 are returned in that order. A fromMs greater than toMs matches nothing and gives an
    // empty list.
    final String _sql = "SELECT * FROM trips WHERE startMs >= ? AND startMs <= ? ORDER BY startMs ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Slot 1 is the lower bound and slot 2 the upper; swapping the two arguments would return an
    // empty list rather than fail.
    _statement.bindLong(_argIndex, fromMs);
    _argIndex = 2;
    _statement.bindLong(_argIndex, toMs);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // A one-shot read: runs once, outside a transaction, and can be cancelled through the signal.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TripEntity>>() {
      @Override
      @NonNull
      public List<TripEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // The same by-name column lookup as in the other reads, repeated per call because each
          // call opens its own cursor.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "startMs");
          final int _cursorIndexOfEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "endMs");
          final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
          final int _cursorIndexOfFuelTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelTypeKey");
          final int _cursorIndexOfBaseFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "baseFuelType");
          final int _cursorIndexOfFuelLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelLabel");
          final int _cursorIndexOfPricePerUnitAtTrip = CursorUtil.getColumnIndexOrThrow(_cursor, "pricePerUnitAtTrip");
          final int _cursorIndexOfPriceUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "priceUnit");
          final int _cursorIndexOfDensityKgPerUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "densityKgPerUnit");
          final int _cursorIndexOfStoichiometricAfr = CursorUtil.getColumnIndexOrThrow(_cursor, "stoichiometricAfr");
          final int _cursorIndexOfHeatingValueMjPerKg = CursorUtil.getColumnIndexOrThrow(_cursor, "heatingValueMjPerKg");
          final int _cursorIndexOfHydrogenGeneratorLpm = CursorUtil.getColumnIndexOrThrow(_cursor, "hydrogenGeneratorLpm");
          final int _cursorIndexOfDistanceKm = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceKm");
          final int _cursorIndexOfTotalFuelKg = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFuelKg");
          final int _cursorIndexOfTotalCost = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCost");
          final int _cursorIndexOfTotalEnergyMj = CursorUtil.getColumnIndexOrThrow(_cursor, "totalEnergyMj");
          final int _cursorIndexOfAvgLPer100Km = CursorUtil.getColumnIndexOrThrow(_cursor, "avgLPer100Km");
          final int _cursorIndexOfAvgLPerHour = CursorUtil.getColumnIndexOrThrow(_cursor, "avgLPerHour");
          final int _cursorIndexOfCalibrationApplied = CursorUtil.getColumnIndexOrThrow(_cursor, "calibrationApplied");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          // Never null. No trip in range yields an empty list.
          final List<TripEntity> _result = new ArrayList<TripEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TripEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStartMs;
            _tmpStartMs = _cursor.getLong(_cursorIndexOfStartMs);
            final Long _tmpEndMs;
            // endMs may be null here, because the range filters only on startMs, so trips without
            // an end time are included.
            if (_cursor.isNull(_cursorIndexOfEndMs)) {
              _tmpEndMs = null;
            } else {
              _tmpEndMs = _cursor.getLong(_cursorIndexOfEndMs);
            }
            final String _tmpFuelType;
            _tmpFuelType = _cursor.getString(_cursorIndexOfFuelType);
            final String _tmpFuelTypeKey;
            _tmpFuelTypeKey = _cursor.getString(_cursorIndexOfFuelTypeKey);
            final String _tmpBaseFuelType;
            if (_cursor.isNull(_cursorIndexOfBaseFuelType)) {
              _tmpBaseFuelType = null;
            } else {
              _tmpBaseFuelType = _cursor.getString(_cursorIndexOfBaseFuelType);
            }
            final String _tmpFuelLabel;
            _tmpFuelLabel = _cursor.getString(_cursorIndexOfFuelLabel);
            final double _tmpPricePerUnitAtTrip;
            _tmpPricePerUnitAtTrip = _cursor.getDouble(_cursorIndexOfPricePerUnitAtTrip);
            final String _tmpPriceUnit;
            _tmpPriceUnit = _cursor.getString(_cursorIndexOfPriceUnit);
            final double _tmpDensityKgPerUnit;
            _tmpDensityKgPerUnit = _cursor.getDouble(_cursorIndexOfDensityKgPerUnit);
            final double _tmpStoichiometricAfr;
            _tmpStoichiometricAfr = _cursor.getDouble(_cursorIndexOfStoichiometricAfr);
            final double _tmpHeatingValueMjPerKg;
            _tmpHeatingValueMjPerKg = _cursor.getDouble(_cursorIndexOfHeatingValueMjPerKg);
            final Double _tmpHydrogenGeneratorLpm;
            if (_cursor.isNull(_cursorIndexOfHydrogenGeneratorLpm)) {
              _tmpHydrogenGeneratorLpm = null;
            } else {
              _tmpHydrogenGeneratorLpm = _cursor.getDouble(_cursorIndexOfHydrogenGeneratorLpm);
            }
            final double _tmpDistanceKm;
            _tmpDistanceKm = _cursor.getDouble(_cursorIndexOfDistanceKm);
            final double _tmpTotalFuelKg;
            _tmpTotalFuelKg = _cursor.getDouble(_cursorIndexOfTotalFuelKg);
            final double _tmpTotalCost;
            _tmpTotalCost = _cursor.getDouble(_cursorIndexOfTotalCost);
            final double _tmpTotalEnergyMj;
            _tmpTotalEnergyMj = _cursor.getDouble(_cursorIndexOfTotalEnergyMj);
            final Double _tmpAvgLPer100Km;
            if (_cursor.isNull(_cursorIndexOfAvgLPer100Km)) {
              _tmpAvgLPer100Km = null;
            } else {
              _tmpAvgLPer100Km = _cursor.getDouble(_cursorIndexOfAvgLPer100Km);
            }
            final Double _tmpAvgLPerHour;
            if (_cursor.isNull(_cursorIndexOfAvgLPerHour)) {
              _tmpAvgLPerHour = null;
            } else {
              _tmpAvgLPerHour = _cursor.getDouble(_cursorIndexOfAvgLPerHour);
            }
            final double _tmpCalibrationApplied;
            _tmpCalibrationApplied = _cursor.getDouble(_cursorIndexOfCalibrationApplied);
            final String _tmpNotes;
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null;
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            }
            // Each row becomes a new TripEntity in cursor order, which keeps the ASC order from
            // the SQL.
            _item = new TripEntity(_tmpId,_tmpStartMs,_tmpEndMs,_tmpFuelType,_tmpFuelTypeKey,_tmpBaseFuelType,_tmpFuelLabel,_tmpPricePerUnitAtTrip,_tmpPriceUnit,_tmpDensityKgPerUnit,_tmpStoichiometricAfr,_tmpHeatingValueMjPerKg,_tmpHydrogenGeneratorLpm,_tmpDistanceKm,_tmpTotalFuelKg,_tmpTotalCost,_tmpTotalEnergyMj,_tmpAvgLPer100Km,_tmpAvgLPerHour,_tmpCalibrationApplied,_tmpNotes);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the single run; the range arguments are not kept for reuse.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Resumes with every trip that has an end time, newest start first.
  @Override
  public Object getCompleted(final Continuation<? super List<TripEntity>> $completion) {
    // endMs IS NOT NULL is the only filter, so no bind arguments are needed and the acquire count
    // is 0.
    final String _sql = "SELECT * FROM trips WHERE endMs IS NOT NULL ORDER BY startMs DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal lets a cancelled caller stop the scan of the whole table.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TripEntity>>() {
      @Override
      @NonNull
      public List<TripEntity> call() throws Exception {
        // One cursor per call, read on Room's query executor rather than on the caller's thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "startMs");
          final int _cursorIndexOfEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "endMs");
          final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
          final int _cursorIndexOfFuelTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelTypeKey");
          final int _cursorIndexOfBaseFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "baseFuelType");
          final int _cursorIndexOfFuelLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelLabel");
          final int _cursorIndexOfPricePerUnitAtTrip = CursorUtil.getColumnIndexOrThrow(_cursor, "pricePerUnitAtTrip");
          final int _cursorIndexOfPriceUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "priceUnit");
          final int _cursorIndexOfDensityKgPerUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "densityKgPerUnit");
          final int _cursorIndexOfStoichiometricAfr = CursorUtil.getColumnIndexOrThrow(_cursor, "stoichiometricAfr");
          final int _cursorIndexOfHeatingValueMjPerKg = CursorUtil.getColumnIndexOrThrow(_cursor, "heatingValueMjPerKg");
          final int _cursorIndexOfHydrogenGeneratorLpm = CursorUtil.getColumnIndexOrThrow(_cursor, "hydrogenGeneratorLpm");
          final int _cursorIndexOfDistanceKm = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceKm");
          final int _cursorIndexOfTotalFuelKg = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFuelKg");
          final int _cursorIndexOfTotalCost = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCost");
          final int _cursorIndexOfTotalEnergyMj = CursorUtil.getColumnIndexOrThrow(_cursor, "totalEnergyMj");
          final int _cursorIndexOfAvgLPer100Km = CursorUtil.getColumnIndexOrThrow(_cursor, "avgLPer100Km");
          final int _cursorIndexOfAvgLPerHour = CursorUtil.getColumnIndexOrThrow(_cursor, "avgLPerHour");
          final int _cursorIndexOfCalibrationApplied = CursorUtil.getColumnIndexOrThrow(_cursor, "calibrationApplied");
          final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
          // Empty list, never null, when no trip has an end time.
          final List<TripEntity> _result = new ArrayList<TripEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TripEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpStartMs;
            _tmpStartMs = _cursor.getLong(_cursorIndexOfStartMs);
            final Long _tmpEndMs;
            // The WHERE clause means endMs is never NULL here, but the shared mapping still checks
            // it, which costs nothing when the value is present.
            if (_cursor.isNull(_cursorIndexOfEndMs)) {
              _tmpEndMs = null;
            } else {
              _tmpEndMs = _cursor.getLong(_cursorIndexOfEndMs);
            }
            final String _tmpFuelType;
            _tmpFuelType = _cursor.getString(_cursorIndexOfFuelType);
            final String _tmpFuelTypeKey;
            _tmpFuelTypeKey = _cursor.getString(_cursorIndexOfFuelTypeKey);
            final String _tmpBaseFuelType;
            if (_cursor.isNull(_cursorIndexOfBaseFuelType)) {
              _tmpBaseFuelType = null;
            } else {
              _tmpBaseFuelType = _cursor.getString(_cursorIndexOfBaseFuelType);
            }
            final String _tmpFuelLabel;
            _tmpFuelLabel = _cursor.getString(_cursorIndexOfFuelLabel);
            final double _tmpPricePerUnitAtTrip;
            _tmpPricePerUnitAtTrip = _cursor.getDouble(_cursorIndexOfPricePerUnitAtTrip);
            final String _tmpPriceUnit;
            _tmpPriceUnit = _cursor.getString(_cursorIndexOfPriceUnit);
            final double _tmpDensityKgPerUnit;
            _tmpDensityKgPerUnit = _cursor.getDouble(_cursorIndexOfDensityKgPerUnit);
            final double _tmpStoichiometricAfr;
            _tmpStoichiometricAfr = _cursor.getDouble(_cursorIndexOfStoichiometricAfr);
            final double _tmpHeatingValueMjPerKg;
            _tmpHeatingValueMjPerKg = _cursor.getDouble(_cursorIndexOfHeatingValueMjPerKg);
            final Double _tmpHydrogenGeneratorLpm;
            if (_cursor.isNull(_cursorIndexOfHydrogenGeneratorLpm)) {
              _tmpHydrogenGeneratorLpm = null;
            } else {
              _tmpHydrogenGeneratorLpm = _cursor.getDouble(_cursorIndexOfHydrogenGeneratorLpm);
            }
            final double _tmpDistanceKm;
            _tmpDistanceKm = _cursor.getDouble(_cursorIndexOfDistanceKm);
            final double _tmpTotalFuelKg;
            _tmpTotalFuelKg = _cursor.getDouble(_cursorIndexOfTotalFuelKg);
            final double _tmpTotalCost;
            _tmpTotalCost = _cursor.getDouble(_cursorIndexOfTotalCost);
            final double _tmpTotalEnergyMj;
            _tmpTotalEnergyMj = _cursor.getDouble(_cursorIndexOfTotalEnergyMj);
            final Double _tmpAvgLPer100Km;
            if (_cursor.isNull(_cursorIndexOfAvgLPer100Km)) {
              _tmpAvgLPer100Km = null;
            } else {
              _tmpAvgLPer100Km = _cursor.getDouble(_cursorIndexOfAvgLPer100Km);
            }
            final Double _tmpAvgLPerHour;
            if (_cursor.isNull(_cursorIndexOfAvgLPerHour)) {
              _tmpAvgLPerHour = null;
            } else {
              _tmpAvgLPerHour = _cursor.getDouble(_cursorIndexOfAvgLPerHour);
            }
            final double _tmpCalibrationApplied;
            _tmpCalibrationApplied = _cursor.getDouble(_cursorIndexOfCalibrationApplied);
            final String _tmpNotes;
            if (_cursor.isNull(_cursorIndexOfNotes)) {
              _tmpNotes = null;
            } else {
              _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            }
            // Built exactly as in the other list reads, so completed trips come back as the same
            // TripEntity shape.
            _item = new TripEntity(_tmpId,_tmpStartMs,_tmpEndMs,_tmpFuelType,_tmpFuelTypeKey,_tmpBaseFuelType,_tmpFuelLabel,_tmpPricePerUnitAtTrip,_tmpPriceUnit,_tmpDensityKgPerUnit,_tmpStoichiometricAfr,_tmpHeatingValueMjPerKg,_tmpHydrogenGeneratorLpm,_tmpDistanceKm,_tmpTotalFuelKg,_tmpTotalCost,_tmpTotalEnergyMj,_tmpAvgLPer100Km,_tmpAvgLPerHour,_tmpCalibrationApplied,_tmpNotes);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released in finally, so the pooled query is returned even when mapping throws.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Empty because every column is a long, double or String read and bound directly, with no type
  // converters involved.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
