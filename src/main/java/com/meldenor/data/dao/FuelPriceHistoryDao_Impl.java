/*
 * Keeps fuel prices over time. It answers two lookups, the price in force at a moment and the
 * latest price, and gives a live list of one fuel's whole history. Writes go through one insertion
 * adapter inside a transaction. Both point lookups share querySingle, which runs a bound query
 * once, maps at most one row and frees the statement. The live list is a Room flow that runs its
 * query again whenever the table changes.
 */
package com.meldenor.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meldenor.data.entity.FuelPriceHistoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Data access for the `fuel_price_history` table: one row per saved price of a fuel, dated by
 * dateMs. Of two rows with the same date the later inserted one counts as newer.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FuelPriceHistoryDao_Impl implements FuelPriceHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FuelPriceHistoryEntity> __insertionAdapterOfFuelPriceHistoryEntity;

  public FuelPriceHistoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFuelPriceHistoryEntity = new EntityInsertionAdapter<FuelPriceHistoryEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif writes an id of 0 as NULL, so 0 marks an entry not saved yet and is never stored
        // as its id; OR REPLACE makes a row that clashes with an existing key overwrite it instead
        // of failing.
        return "INSERT OR REPLACE INTO `fuel_price_history` (`id`,`typeKey`,`pricePerUnit`,`unit`,`dateMs`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FuelPriceHistoryEntity entity) {
        // Bind indexes 1 to 5 follow the column list of the statement above, so the two must
        // change together.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getTypeKey());
        statement.bindDouble(3, entity.getPricePerUnit());
        statement.bindString(4, entity.getUnit());
        statement.bindLong(5, entity.getDateMs());
      }
    };
  }

  @NonNull
  private static FuelPriceHistoryEntity __entityFromCursor(@NonNull final Cursor _cursor) {
    return new FuelPriceHistoryEntity(
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "typeKey")),
        _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "pricePerUnit")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "unit")),
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "dateMs")));
  }

  @Override
  public Object insert(final FuelPriceHistoryEntity entry, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfFuelPriceHistoryEntity.insert(entry);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object priceAt(final String typeKey, final long atMs,
      final Continuation<? super FuelPriceHistoryEntity> $completion) {
    // Picks the price in force at atMs: the newest row dated at or before it, with ties on dateMs
    // going to the higher id. With rows (id 1, date 100), (id 2, date 200) and (id 3, date 200),
    // atMs 150 gives id 1, 250 gives id 3, and 50 gives null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fuel_price_history WHERE typeKey = ? AND dateMs <= ? ORDER BY dateMs DESC, id DESC LIMIT 1", 2);
    _statement.bindString(1, typeKey);
    _statement.bindLong(2, atMs);
    return querySingle(_statement, $completion);
  }

  @Override
  public Object latest(final String typeKey,
      final Continuation<? super FuelPriceHistoryEntity> $completion) {
    // Uses the same ordering as priceAt without the date bound, so it returns the newest row, or
    // null when the fuel has no history.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fuel_price_history WHERE typeKey = ? ORDER BY dateMs DESC, id DESC LIMIT 1", 1);
    _statement.bindString(1, typeKey);
    return querySingle(_statement, $completion);
  }

  private Object querySingle(final RoomSQLiteQuery _statement,
      final Continuation<? super FuelPriceHistoryEntity> $completion) {
    // The signal lets cancelling the calling coroutine interrupt the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FuelPriceHistoryEntity>() {
      @Override
      @Nullable
      public FuelPriceHistoryEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // Only the first row is read; an empty result becomes null, not an error.
          return _cursor.moveToFirst() ? __entityFromCursor(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<FuelPriceHistoryEntity>> observeForFuel(final String typeKey) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fuel_price_history WHERE typeKey = ? ORDER BY dateMs ASC, id ASC", 1);
    _statement.bindString(1, typeKey);
    // Each emission is the full history oldest first, with the id breaking date ties in the same
    // way as the lookups.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"fuel_price_history"}, new Callable<List<FuelPriceHistoryEntity>>() {
      @Override
      @NonNull
      public List<FuelPriceHistoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<FuelPriceHistoryEntity> _result = new ArrayList<FuelPriceHistoryEntity>(_cursor.getCount());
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
        // The flow reuses this one bound statement on every run, so it is released only when the
        // callable is finalized, not after a query.
        _statement.release();
      }
    });
  }
}
