/*
 * Stores the readings taken during a trip and reads them back in time order. Single and batch
 * inserts go through one insertion adapter inside a transaction. getForTrip maps each row back
 * with the nullable-double helpers, and deleteForTrip removes all of one trip's readings with a
 * reusable statement. bindNullable and getNullable are the write and read halves of the four
 * optional measurements, so a missing value stays NULL instead of turning into 0.
 */
package com.meldenor.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meldenor.data.entity.TripReadingEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data access for the `trip_readings` table. Inserts abort on a key conflict, and a reading whose
 * tripId matches no trip fails the foreign key.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TripReadingDao_Impl implements TripReadingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TripReadingEntity> __insertionAdapterOfTripReadingEntity;

  // One compiled DELETE reused across calls; acquire and release must pair up on every path.
  private final SharedSQLiteStatement __preparedStmtOfDeleteForTrip;

  public TripReadingDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTripReadingEntity = new EntityInsertionAdapter<TripReadingEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif writes an id of 0 as NULL, so 0 means a reading with no id yet; OR ABORT turns a
        // clashing key into an exception instead of a replace or a skip.
        return "INSERT OR ABORT INTO `trip_readings` (`id`,`tripId`,`timestampMs`,`speedKmh`,`rpm`,`mode`,`hydrogenEnabled`,`fuelKgPerHour`,`litersPer100Km`,`stftPercent`,`ltftPercent`,`coolantCelsius`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TripReadingEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getTripId());
        statement.bindLong(3, entity.getTimestampMs());
        statement.bindDouble(4, entity.getSpeedKmh());
        statement.bindDouble(5, entity.getRpm());
        statement.bindString(6, entity.getMode());
        // Stored as 1 or 0; when read back, any non-zero value counts as true.
        statement.bindLong(7, entity.getHydrogenEnabled() ? 1 : 0);
        statement.bindDouble(8, entity.getFuelKgPerHour());
        // Parameters 9 to 12 hold the optional measurements and may be NULL.
        bindNullable(statement, 9, entity.getLitersPer100Km());
        bindNullable(statement, 10, entity.getStftPercent());
        bindNullable(statement, 11, entity.getLtftPercent());
        bindNullable(statement, 12, entity.getCoolantCelsius());
      }
    };
    this.__preparedStmtOfDeleteForTrip = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM trip_readings WHERE tripId = ?";
      }
    };
  }

  // Writes NULL for a missing value and the unboxed double otherwise, so an absent measurement is
  // never stored as 0.
  private static void bindNullable(final SupportSQLiteStatement statement, final int index,
      final Double value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindDouble(index, value);
    }
  }

  // The inverse of bindNullable: a NULL column comes back as null, and any other value as a boxed
  // double.
  private static Double getNullable(final Cursor _cursor, final String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
    return _cursor.isNull(_index) ? null : _cursor.getDouble(_index);
  }

  @Override
  public Object insert(final TripReadingEntity reading, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If the insert aborts, the exception skips setTransactionSuccessful and endTransaction
          // rolls the insert back.
          __insertionAdapterOfTripReadingEntity.insert(reading);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final List<TripReadingEntity> readings,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All readings share one transaction, so one failing row leaves none of the batch
          // stored.
          __insertionAdapterOfTripReadingEntity.insert(readings);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getForTrip(final long tripId,
      final Continuation<? super List<TripReadingEntity>> $completion) {
    // Ordered oldest first by timestampMs; readings with equal timestamps come in no set order,
    // and an unknown tripId gives an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM trip_readings WHERE tripId = ? ORDER BY timestampMs ASC", 1);
    _statement.bindLong(1, tripId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TripReadingEntity>>() {
      @Override
      @NonNull
      public List<TripReadingEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final List<TripReadingEntity> _result = new ArrayList<TripReadingEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new TripReadingEntity(
                _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
                _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "tripId")),
                _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "timestampMs")),
                _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "speedKmh")),
                _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "rpm")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "mode")),
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "hydrogenEnabled")) != 0,
                _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "fuelKgPerHour")),
                getNullable(_cursor, "litersPer100Km"),
                getNullable(_cursor, "stftPercent"),
                getNullable(_cursor, "ltftPercent"),
                getNullable(_cursor, "coolantCelsius")));
          }
          return _result;
        } finally {
          _cursor.close();
          // This statement serves one query only, so it is released along with the cursor.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteForTrip(final long tripId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForTrip.acquire();
        // Bound before the transaction starts; the outer finally hands the statement back for
        // reuse even when the delete or the commit throws.
        _stmt.bindLong(1, tripId);
        try {
          __db.beginTransaction();
          try {
            // A trip with no readings deletes zero rows, and that is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteForTrip.release(_stmt);
        }
      }
    }, $completion);
  }
}
