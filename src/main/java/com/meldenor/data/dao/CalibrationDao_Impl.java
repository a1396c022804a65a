/*
 * Stores and reads calibration rows in the SQLite table "calibrations" through Room, mapping each
 * row to and from a CalibrationEntity with eleven columns. Writes go through two
 * prepared-statement adapters built in the constructor. Each write runs inside its own transaction
 * from a method that completes through a Continuation. Reads either run once (getActive) or return
 * a Flow that Room re-queries whenever the calibrations table changes (observeAll, observeActive).
 * Every read copies the cursor row by row, turning SQL NULL into Java null for the nullable
 * columns and the integer enabled column into a boolean.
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

import com.meldenor.data.entity.CalibrationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CalibrationDao_Impl implements CalibrationDao {
  // The database shared by both adapters and every query; it also supplies the transactions and
  // the table invalidation tracking that drive the flows.
  private final RoomDatabase __db;

  // A reusable INSERT statement that binds all eleven columns including id, so the entity's id
  // value decides whether the database assigns a new key.
  private final EntityInsertionAdapter<CalibrationEntity> __insertionAdapterOfCalibrationEntity;

  // A reusable UPDATE statement keyed by id; it is used only by update.
  private final EntityDeletionOrUpdateAdapter<CalibrationEntity> __updateAdapterOfCalibrationEntity;

  // Builds both adapters once against the same database, so each write reuses the same statement
  // text and binding code instead of rebuilding them per call.
  public CalibrationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCalibrationEntity = new EntityInsertionAdapter<CalibrationEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 is inserted without an
        // explicit key and, for an integer primary key, SQLite picks one. Any other id is inserted
        // as given, and a clash with an existing key aborts the statement.
        return "INSERT OR ABORT INTO `calibrations` (`id`,`createdMs`,`refuelId`,`fuelTypeKey`,`periodStartMs`,`periodEndMs`,`actualFuelKg`,`calculatedFuelKg`,`coefficient`,`enabled`,`comment`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final CalibrationEntity entity) {
        // Placeholders are numbered from 1 and must follow the column order in the INSERT text;
        // reordering either side silently stores values in the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getCreatedMs());
        // Each nullable column needs an explicit bindNull branch, because bindLong and bindString
        // cannot take a null value.
        if (entity.getRefuelId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getRefuelId());
        }
        if (entity.getFuelTypeKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFuelTypeKey());
        }
        if (entity.getPeriodStartMs() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getPeriodStartMs());
        }
        if (entity.getPeriodEndMs() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getPeriodEndMs());
        }
        statement.bindDouble(7, entity.getActualFuelKg());
        statement.bindDouble(8, entity.getCalculatedFuelKg());
        statement.bindDouble(9, entity.getCoefficient());
        // SQLite has no boolean type, so enabled is stored as 1 or 0; the readers below treat any
        // nonzero value as true.
        final int _tmp = entity.getEnabled() ? 1 : 0;
        statement.bindLong(10, _tmp);
        if (entity.getComment() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getComment());
        }
      }
    };
    this.__updateAdapterOfCalibrationEntity = new EntityDeletionOrUpdateAdapter<CalibrationEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Every column, id included, is overwritten, and the WHERE clause uses the same id, so an
        // update can never move a row to a new key. If no row has that id, nothing changes and no
        // error is raised.
        return "UPDATE OR ABORT `calibrations` SET `id` = ?,`createdMs` = ?,`refuelId` = ?,`fuelTypeKey` = ?,`periodStartMs` = ?,`periodEndMs` = ?,`actualFuelKg` = ?,`calculatedFuelKg` = ?,`coefficient` = ?,`enabled` = ?,`comment` = ? WHERE `id` = ?";
      }

      // Binds the same eleven values in the same order as the insert adapter, plus the key; both
      // bind bodies must be changed together when a column is added or reordered.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final CalibrationEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getCreatedMs());
        if (entity.getRefuelId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getRefuelId());
        }
        if (entity.getFuelTypeKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFuelTypeKey());
        }
        if (entity.getPeriodStartMs() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getPeriodStartMs());
        }
        if (entity.getPeriodEndMs() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getPeriodEndMs());
        }
        statement.bindDouble(7, entity.getActualFuelKg());
        statement.bindDouble(8, entity.getCalculatedFuelKg());
        statement.bindDouble(9, entity.getCoefficient());
        final int _tmp = entity.getEnabled() ? 1 : 0;
        statement.bindLong(10, _tmp);
        if (entity.getComment() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getComment());
        }
        // The twelfth placeholder is the WHERE id; it repeats the value bound to placeholder 1.
        statement.bindLong(12, entity.getId());
      }
    };
  }

  // Completes with the new row's id. With an input id of 0 this is the key SQLite chose, for
  // example 7 when the largest existing key was 6.
  @Override
  public Object insert(final CalibrationEntity calibration,
      final Continuation<? super Long> $completion) {
    // The true flag marks the call as transactional, so Room runs the callable in its transaction
    // context instead of the caller's.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // Ending the transaction without setTransactionSuccessful rolls it back. An ABORT from a
        // constraint clash therefore leaves the table unchanged, and the exception reaches the
        // caller.
        __db.beginTransaction();
        try {
          // insertAndReturnId yields the rowid SQLite reports for the row just inserted.
          final Long _result = __insertionAdapterOfCalibrationEntity.insertAndReturnId(calibration);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Completes with Unit once the UPDATE for calibration's id has run.
  @Override
  public Object update(final CalibrationEntity calibration,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds all twelve placeholders and executes the UPDATE once; the count of
          // changed rows it returns is dropped here.
          __updateAdapterOfCalibrationEntity.handle(calibration);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Lists every calibration, newest createdMs first, and emits a fresh list each time a write
  // touches the calibrations table. An empty table emits an empty list.
  @Override
  public Flow<List<CalibrationEntity>> observeAll() {
    final String _sql = "SELECT * FROM calibrations ORDER BY createdMs DESC";
    // The query has no placeholders, hence a bind count of 0. The same statement object is reused
    // for every re-run of the flow, so it is released only in finalize rather than after each
    // query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array is what Room watches for invalidation; a query that also read other
    // tables would need them listed here to re-emit on their changes.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"calibrations"}, new Callable<List<CalibrationEntity>>() {
      @Override
      @NonNull
      public List<CalibrationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run, so the loop below does not depend
          // on the column order of SELECT *. A missing column makes the lookup throw.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCreatedMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createdMs");
          final int _cursorIndexOfRefuelId = CursorUtil.getColumnIndexOrThrow(_cursor, "refuelId");
          final int _cursorIndexOfFuelTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelTypeKey");
          final int _cursorIndexOfPeriodStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "periodStartMs");
          final int _cursorIndexOfPeriodEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "periodEndMs");
          final int _cursorIndexOfActualFuelKg = CursorUtil.getColumnIndexOrThrow(_cursor, "actualFuelKg");
          final int _cursorIndexOfCalculatedFuelKg = CursorUtil.getColumnIndexOrThrow(_cursor, "calculatedFuelKg");
          final int _cursorIndexOfCoefficient = CursorUtil.getColumnIndexOrThrow(_cursor, "coefficient");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          // getCount only presizes the list; the loop below still decides how many items are
          // added.
          final List<CalibrationEntity> _result = new ArrayList<CalibrationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CalibrationEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpCreatedMs;
            _tmpCreatedMs = _cursor.getLong(_cursorIndexOfCreatedMs);
            final Long _tmpRefuelId;
            // Nullable columns are checked with isNull first, because getLong cannot report NULL
            // and would yield a number, turning a missing refuel link into a real-looking id.
            if (_cursor.isNull(_cursorIndexOfRefuelId)) {
              _tmpRefuelId = null;
            } else {
              _tmpRefuelId = _cursor.getLong(_cursorIndexOfRefuelId);
            }
            final String _tmpFuelTypeKey;
            if (_cursor.isNull(_cursorIndexOfFuelTypeKey)) {
              _tmpFuelTypeKey = null;
            } else {
              _tmpFuelTypeKey = _cursor.getString(_cursorIndexOfFuelTypeKey);
            }
            final Long _tmpPeriodStartMs;
            if (_cursor.isNull(_cursorIndexOfPeriodStartMs)) {
              _tmpPeriodStartMs = null;
            } else {
              _tmpPeriodStartMs = _cursor.getLong(_cursorIndexOfPeriodStartMs);
            }
            final Long _tmpPeriodEndMs;
            if (_cursor.isNull(_cursorIndexOfPeriodEndMs)) {
              _tmpPeriodEndMs = null;
            } else {
              _tmpPeriodEndMs = _cursor.getLong(_cursorIndexOfPeriodEndMs);
            }
            final double _tmpActualFuelKg;
            _tmpActualFuelKg = _cursor.getDouble(_cursorIndexOfActualFuelKg);
            final double _tmpCalculatedFuelKg;
            _tmpCalculatedFuelKg = _cursor.getDouble(_cursorIndexOfCalculatedFuelKg);
            final double _tmpCoefficient;
            _tmpCoefficient = _cursor.getDouble(_cursorIndexOfCoefficient);
            final boolean _tmpEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEnabled);
            // Any nonzero stored value counts as enabled: 1 or 2 give true, and only 0 gives
            // false.
            _tmpEnabled = _tmp != 0;
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            // Argument order must match CalibrationEntity's constructor. Values of the same type,
            // such as the two period timestamps, would swap without any compile error.
            _item = new CalibrationEntity(_tmpId,_tmpCreatedMs,_tmpRefuelId,_tmpFuelTypeKey,_tmpPeriodStartMs,_tmpPeriodEndMs,_tmpActualFuelKg,_tmpCalculatedFuelKg,_tmpCoefficient,_tmpEnabled,_tmpComment);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or a getter throws.
          _cursor.close();
        }
      }

      // Releases the pooled statement only when the garbage collector reclaims this callable,
      // which keeps it valid for every re-query while the flow is in use.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // A one-shot lookup of the newest enabled calibration, or null when none is enabled. For
  // example, with enabled rows created at 100 and 150 and a disabled one at 200, the row created
  // at 150 is returned.
  @Override
  public Object getActive(final Continuation<? super CalibrationEntity> $completion) {
    final String _sql = "SELECT * FROM calibrations WHERE enabled = 1 ORDER BY createdMs DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal lets cancelling the calling coroutine interrupt the running SQLite
    // query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Unlike the flows, this query runs once, so its statement can be released as soon as the
    // cursor has been read.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<CalibrationEntity>() {
      @Override
      @Nullable
      public CalibrationEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCreatedMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createdMs");
          final int _cursorIndexOfRefuelId = CursorUtil.getColumnIndexOrThrow(_cursor, "refuelId");
          final int _cursorIndexOfFuelTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelTypeKey");
          final int _cursorIndexOfPeriodStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "periodStartMs");
          final int _cursorIndexOfPeriodEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "periodEndMs");
          final int _cursorIndexOfActualFuelKg = CursorUtil.getColumnIndexOrThrow(_cursor, "actualFuelKg");
          final int _cursorIndexOfCalculatedFuelKg = CursorUtil.getColumnIndexOrThrow(_cursor, "calculatedFuelKg");
          final int _cursorIndexOfCoefficient = CursorUtil.getColumnIndexOrThrow(_cursor, "coefficient");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          final CalibrationEntity _result;
          // LIMIT 1 gives at most one row. When moveToFirst returns false the result is empty, and
          // the method returns null instead of throwing.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpCreatedMs;
            _tmpCreatedMs = _cursor.getLong(_cursorIndexOfCreatedMs);
            final Long _tmpRefuelId;
            if (_cursor.isNull(_cursorIndexOfRefuelId)) {
              _tmpRefuelId = null;
            } else {
              _tmpRefuelId = _cursor.getLong(_cursorIndexOfRefuelId);
            }
            final String _tmpFuelTypeKey;
            if (_cursor.isNull(_cursorIndexOfFuelTypeKey)) {
              _tmpFuelTypeKey = null;
            } else {
              _tmpFuelTypeKey = _cursor.getString(_cursorIndexOfFuelTypeKey);
            }
            final Long _tmpPeriodStartMs;
            if (_cursor.isNull(_cursorIndexOfPeriodStartMs)) {
              _tmpPeriodStartMs = null;
            } else {
              _tmpPeriodStartMs = _cursor.getLong(_cursorIndexOfPeriodStartMs);
            }
            final Long _tmpPeriodEndMs;
            if (_cursor.isNull(_cursorIndexOfPeriodEndMs)) {
              _tmpPeriodEndMs = null;
            } else {
              _tmpPeriodEndMs = _cursor.getLong(_cursorIndexOfPeriodEndMs);
            }
            final double _tmpActualFuelKg;
            _tmpActualFuelKg = _cursor.getDouble(_cursorIndexOfActualFuelKg);
            final double _tmpCalculatedFuelKg;
            _tmpCalculatedFuelKg = _cursor.getDouble(_cursorIndexOfCalculatedFuelKg);
            final double _tmpCoefficient;
            _tmpCoefficient = _cursor.getDouble(_cursorIndexOfCoefficient);
            final boolean _tmpEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEnabled);
            _tmpEnabled = _tmp != 0;
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            _result = new CalibrationEntity(_tmpId,_tmpCreatedMs,_tmpRefuelId,_tmpFuelTypeKey,_tmpPeriodStartMs,_tmpPeriodEndMs,_tmpActualFuelKg,_tmpCalculatedFuelKg,_tmpCoefficient,_tmpEnabled,_tmpComment);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Both the cursor and the pooled statement are freed here, since this statement is never
          // reused after the single call.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Runs the same query as getActive, but as a Flow that re-emits whenever the calibrations table
  // changes. It emits null once no enabled row remains.
  @Override
  public Flow<CalibrationEntity> observeActive() {
    final String _sql = "SELECT * FROM calibrations WHERE enabled = 1 ORDER BY createdMs DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"calibrations"}, new Callable<CalibrationEntity>() {
      @Override
      @Nullable
      public CalibrationEntity call() throws Exception {
        // Each invalidation re-runs the same statement, so the column lookups and the row copy
        // below repeat for every emission.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCreatedMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createdMs");
          final int _cursorIndexOfRefuelId = CursorUtil.getColumnIndexOrThrow(_cursor, "refuelId");
          final int _cursorIndexOfFuelTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelTypeKey");
          final int _cursorIndexOfPeriodStartMs = CursorUtil.getColumnIndexOrThrow(_cursor, "periodStartMs");
          final int _cursorIndexOfPeriodEndMs = CursorUtil.getColumnIndexOrThrow(_cursor, "periodEndMs");
          final int _cursorIndexOfActualFuelKg = CursorUtil.getColumnIndexOrThrow(_cursor, "actualFuelKg");
          final int _cursorIndexOfCalculatedFuelKg = CursorUtil.getColumnIndexOrThrow(_cursor, "calculatedFuelKg");
          final int _cursorIndexOfCoefficient = CursorUtil.getColumnIndexOrThrow(_cursor, "coefficient");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          final CalibrationEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpCreatedMs;
            _tmpCreatedMs = _cursor.getLong(_cursorIndexOfCreatedMs);
            final Long _tmpRefuelId;
            if (_cursor.isNull(_cursorIndexOfRefuelId)) {
              _tmpRefuelId = null;
            } else {
              _tmpRefuelId = _cursor.getLong(_cursorIndexOfRefuelId);
            }
            final String _tmpFuelTypeKey;
            if (_cursor.isNull(_cursorIndexOfFuelTypeKey)) {
              _tmpFuelTypeKey = null;
            } else {
              _tmpFuelTypeKey = _cursor.getString(_cursorIndexOfFuelTypeKey);
            }
            final Long _tmpPeriodStartMs;
            if (_cursor.isNull(_cursorIndexOfPeriodStartMs)) {
              _tmpPeriodStartMs = null;
            } else {
              _tmpPeriodStartMs = _cursor.getLong(_cursorIndexOfPeriodStartMs);
            }
            final Long _tmpPeriodEndMs;
            if (_cursor.isNull(_cursorIndexOfPeriodEndMs)) {
              _tmpPeriodEndMs = null;
            } else {
              _tmpPeriodEndMs = _cursor.getLong(_cursorIndexOfPeriodEndMs);
            }
            final double _tmpActualFuelKg;
            _tmpActualFuelKg = _cursor.getDouble(_cursorIndexOfActualFuelKg);
            final double _tmpCalculatedFuelKg;
            _tmpCalculatedFuelKg = _cursor.getDouble(_cursorIndexOfCalculatedFuelKg);
            final double _tmpCoefficient;
            _tmpCoefficient = _cursor.getDouble(_cursorIndexOfCoefficient);
            final boolean _tmpEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEnabled);
            _tmpEnabled = _tmp != 0;
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            _result = new CalibrationEntity(_tmpId,_tmpCreatedMs,_tmpRefuelId,_tmpFuelTypeKey,_tmpPeriodStartMs,_tmpPeriodEndMs,_tmpActualFuelKg,_tmpCalculatedFuelKg,_tmpCoefficient,_tmpEnabled,_tmpComment);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Tells Room which type converters this DAO needs. The list is empty because every column maps
  // directly to a long, double, String or nullable wrapper, and the boolean conversion is done
  // inline.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
