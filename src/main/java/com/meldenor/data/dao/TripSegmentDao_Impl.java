/*
 * Stores the summed-up segments of trips, each with its time span, distance, fuel, cost, energy
 * and averages. Writes are a batch insert and a delete of all segments of one trip. Reads come as
 * a live flow for one trip, a one-shot list for one trip and a one-shot list across all trips.
 * Every read maps rows through __segmentsFromCursor, and the one-shot reads share queryList, which
 * runs a statement once and then frees it.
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

import com.meldenor.data.entity.TripSegmentEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Data access for the `trip_segments` table. A list is inserted in one transaction, so a
 * conflicting key rolls back the whole list.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TripSegmentDao_Impl implements TripSegmentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TripSegmentEntity> __insertionAdapterOfTripSegmentEntity;

  // A single compiled DELETE reused across calls; it is acquired and released around each delete.
  private final SharedSQLiteStatement __preparedStmtOfDeleteForTrip;

  public TripSegmentDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTripSegmentEntity = new EntityInsertionAdapter<TripSegmentEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif writes an id of 0 as NULL, so new segments carry 0; OR ABORT makes a clashing key
        // throw, and inside insertAll that rolls back the list.
        return "INSERT OR ABORT INTO `trip_segments` (`id`,`tripId`,`segmentIndex`,`mode`,`hydrogenEnabled`,`fuelLabel`,`startMs`,`endMs`,`distanceKm`,`fuelConsumedKg`,`fuelConsumedUnits`,`fuelUnit`,`cost`,`energyMj`,`avgLitersPer100Km`,`avgLitersPerHour`,`avgSpeedKmh`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TripSegmentEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getTripId());
        statement.bindLong(3, entity.getSegmentIndex());
        statement.bindString(4, entity.getMode());
        // Stored as 1 or 0 and read back as true for any non-zero value.
        statement.bindLong(5, entity.getHydrogenEnabled() ? 1 : 0);
        statement.bindString(6, entity.getFuelLabel());
        statement.bindLong(7, entity.getStartMs());
        statement.bindLong(8, entity.getEndMs());
        statement.bindDouble(9, entity.getDistanceKm());
        statement.bindDouble(10, entity.getFuelConsumedKg());
        statement.bindDouble(11, entity.getFuelConsumedUnits());
        statement.bindString(12, entity.getFuelUnit());
        statement.bindDouble(13, entity.getCost());
        statement.bindDouble(14, entity.getEnergyMj());
        // The two averages are the only nullable columns, and a missing average is stored as NULL,
        // not 0.
        if (entity.getAvgLitersPer100Km() == null) {
          statement.bindNull(15);
        } else {
          statement.bindDouble(15, entity.getAvgLitersPer100Km());
        }
        if (entity.getAvgLitersPerHour() == null) {
          statement.bindNull(16);
        } else {
          statement.bindDouble(16, entity.getAvgLitersPerHour());
        }
        // The seventeen parameters follow the column list of the INSERT above, so the two must
        // change together.
        statement.bindDouble(17, entity.getAvgSpeedKmh());
      }
    };
    this.__preparedStmtOfDeleteForTrip = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM trip_segments WHERE tripId = ?";
      }
    };
  }

  // Walks the cursor from its start with moveToNext, so it needs a cursor that has not been moved
  // yet; with no rows it returns an empty list. The two nullable columns have their indexes found
  // once before the loop because each is used twice per row.
  @NonNull
  private static List<TripSegmentEntity> __segmentsFromCursor(@NonNull final Cursor _cursor) {
    final int _avgPer100 = CursorUtil.getColumnIndexOrThrow(_cursor, "avgLitersPer100Km");
    final int _avgPerHour = CursorUtil.getColumnIndexOrThrow(_cursor, "avgLitersPerHour");
    final List<TripSegmentEntity> _result = new ArrayList<TripSegmentEntity>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      _result.add(new TripSegmentEntity(
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "tripId")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "segmentIndex")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "mode")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "hydrogenEnabled")) != 0,
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fuelLabel")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "startMs")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "endMs")),
          _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "distanceKm")),
          _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "fuelConsumedKg")),
          _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "fuelConsumedUnits")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fuelUnit")),
          _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "cost")),
          _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "energyMj")),
          _cursor.isNull(_avgPer100) ? null : _cursor.getDouble(_avgPer100),
          _cursor.isNull(_avgPerHour) ? null : _cursor.getDouble(_avgPerHour),
          _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "avgSpeedKmh"))));
    }
    return _result;
  }

  @Override
  public Object insertAll(final List<TripSegmentEntity> segments,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTripSegmentEntity.insert(segments);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<TripSegmentEntity>> observeForTrip(final long tripId) {
    // Runs the same query as getForTrip, but as a flow that runs again and emits whenever
    // trip_segments changes, including changes to other trips' segments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM trip_segments WHERE tripId = ? ORDER BY startMs ASC", 1);
    _statement.bindLong(1, tripId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"trip_segments"}, new Callable<List<TripSegmentEntity>>() {
      @Override
      @NonNull
      public List<TripSegmentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __segmentsFromCursor(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every new run reuses this statement, so it is released only when the callable is
        // finalized.
        _statement.release();
      }
    });
  }

  @Override
  public Object getForTrip(final long tripId,
      final Continuation<? super List<TripSegmentEntity>> $completion) {
    // Ordered by startMs; segments with the same start come in no set order, and an unknown tripId
    // gives an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM trip_segments WHERE tripId = ? ORDER BY startMs ASC", 1);
    _statement.bindLong(1, tripId);
    return queryList(_statement, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<TripSegmentEntity>> $completion) {
    // Returns the segments of every trip mixed together by start time, not grouped by trip.
    return queryList(RoomSQLiteQuery.acquire("SELECT * FROM trip_segments ORDER BY startMs ASC", 0), $completion);
  }

  // Runs the statement once, with a cancellation signal tied to the calling coroutine, then closes
  // the cursor and releases the statement; so any statement passed in may serve one call only.
  private Object queryList(final RoomSQLiteQuery _statement,
      final Continuation<? super List<TripSegmentEntity>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TripSegmentEntity>>() {
      @Override
      @NonNull
      public List<TripSegmentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          return __segmentsFromCursor(_cursor);
        } finally {
          _cursor.close();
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
        // reuse even if the delete or the commit throws.
        _stmt.bindLong(1, tripId);
        try {
          __db.beginTransaction();
          try {
            // A trip without segments deletes zero rows without error.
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
