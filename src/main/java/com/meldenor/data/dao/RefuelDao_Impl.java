/*
 * Stores and reads refuel records in the `refuels` table of a Room database. It turns each
 * RefuelEntity into bound SQL parameters on the way in, and turns cursor rows back into entities
 * on the way out. The insert, delete and update statements live in three adapters built once in
 * the constructor, and each write runs inside its own transaction on a coroutine. The reads either
 * run once as suspend calls or, for observeAll, as a Flow that queries again whenever Room reports
 * a change to `refuels`. Every operation shares the single RoomDatabase passed to the constructor.
 */
package com.meldenor.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meldenor.data.entity.RefuelEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RefuelDao_Impl implements RefuelDao {
  // Database handle used by every query, adapter and transaction in this class; the adapters are
  // built against it, so it cannot be swapped after construction.
  private final RoomDatabase db;

  // Holds the INSERT text and its binding for insert(); kept as a field so one adapter serves
  // every call.
  private final EntityInsertionAdapter<RefuelEntity> insertionAdapterOfRefuelEntity;

  private final EntityDeletionOrUpdateAdapter<RefuelEntity> deletionAdapterOfRefuelEntity;

  private final EntityDeletionOrUpdateAdapter<RefuelEntity> updateAdapterOfRefuelEntity;

  public RefuelDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfRefuelEntity = new EntityInsertionAdapter<RefuelEntity>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the key itself; any other id
        // is inserted as given. OR ABORT makes a clash with an existing id fail the statement and
        // throw. For example, an entity with id 0 inserts with a table-chosen id such as 7, and
        // insert() returns 7.
        return "INSERT OR ABORT INTO `refuels` (`id`,`dateMs`,`fuelTypeKey`,`fuelLabel`,`volume`,`unit`,`pricePerUnit`,`totalCost`,`odometerKm`,`receiptPhotoUri`,`note`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final RefuelEntity entity) {
        // Parameter positions 1 to 11 follow the column list in the INSERT text, so adding or
        // reordering a column means changing both places together.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getDateMs());
        // fuelTypeKey, fuelLabel and unit are bound without a null check, unlike receiptPhotoUri
        // and note below.
        statement.bindString(3, entity.getFuelTypeKey());
        statement.bindString(4, entity.getFuelLabel());
        statement.bindDouble(5, entity.getVolume());
        statement.bindString(6, entity.getUnit());
        statement.bindDouble(7, entity.getPricePerUnit());
        statement.bindDouble(8, entity.getTotalCost());
        statement.bindDouble(9, entity.getOdometerKm());
        // receiptPhotoUri and note are the two columns that may be empty; a null value is stored
        // as SQL NULL instead of being passed to bindString.
        if (entity.getReceiptPhotoUri() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getReceiptPhotoUri());
        }
        if (entity.getNote() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getNote());
        }
      }
    };
    // The DELETE matches on id alone and ignores every other field of the entity. If no row has
    // that id, nothing is removed and no error is raised.
    this.deletionAdapterOfRefuelEntity = new EntityDeletionOrUpdateAdapter<RefuelEntity>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `refuels` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final RefuelEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    // The UPDATE rewrites all eleven columns of the row whose id matches. If no row has that id,
    // nothing changes.
    this.updateAdapterOfRefuelEntity = new EntityDeletionOrUpdateAdapter<RefuelEntity>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint failure stop this statement and throw, instead of silently
        // skipping the row.
        return "UPDATE OR ABORT `refuels` SET `id` = ?,`dateMs` = ?,`fuelTypeKey` = ?,`fuelLabel` = ?,`volume` = ?,`unit` = ?,`pricePerUnit` = ?,`totalCost` = ?,`odometerKm` = ?,`receiptPhotoUri` = ?,`note` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final RefuelEntity entity) {
        // Positions 1 to 11 mirror the INSERT binding, so both bind methods must be changed
        // together when a column changes.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getDateMs());
        statement.bindString(3, entity.getFuelTypeKey());
        statement.bindString(4, entity.getFuelLabel());
        statement.bindDouble(5, entity.getVolume());
        statement.bindString(6, entity.getUnit());
        statement.bindDouble(7, entity.getPricePerUnit());
        statement.bindDouble(8, entity.getTotalCost());
        statement.bindDouble(9, entity.getOdometerKm());
        if (entity.getReceiptPhotoUri() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getReceiptPhotoUri());
        }
        if (entity.getNote() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getNote());
        }
        // The twelfth parameter is the WHERE key. It comes from the same getter as position 1, so
        // an update can never change a row's id.
        statement.bindLong(12, entity.getId());
      }
    };
  }

  // Suspends until the row is written, then returns the id SQLite holds for it. The true flag
  // tells CoroutinesRoom that this call runs a transaction.
  @Override
  public Object insert(final RefuelEntity refuel, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped. endTransaction in the
        // finally block then rolls the insert back, and the exception reaches the caller.
        db.beginTransaction();
        try {
          final Long _result = insertionAdapterOfRefuelEntity.insertAndReturnId(refuel);
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Removes the row whose id equals refuel's id, inside its own transaction, and completes with
  // Unit.
  @Override
  public Object delete(final RefuelEntity refuel, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // handle binds the entity's id into the DELETE and runs it. A throw here skips the
          // success mark, so endTransaction rolls back.
          deletionAdapterOfRefuelEntity.handle(refuel);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Writes every field of refuel over the stored row with the same id, inside its own transaction,
  // and completes with Unit.
  @Override
  public Object update(final RefuelEntity refuel, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          updateAdapterOfRefuelEntity.handle(refuel);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns a Flow of all refuels, newest dateMs first. Each time Room sees a write to the
  // `refuels` table, the Callable below runs again and emits a fresh list. An empty table emits an
  // empty list.
  @Override
  public Flow<List<RefuelEntity>> observeAll() {
    final String _sql = "SELECT * FROM refuels ORDER BY dateMs DESC";
    // The statement is acquired once and reused by every run of the query, so it cannot be
    // released after each run as the one-shot reads do.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(db, false, new String[]{"refuels"}, new Callable<List<RefuelEntity>>() {
      @Override
      @NonNull
      public List<RefuelEntity> call() throws Exception {
        // No cancellation signal is passed here; the flow machinery decides when runs happen. The
        // cursor is closed in the finally block even if mapping a row throws.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Columns are looked up by name because SELECT * does not fix their positions in code. A
          // missing column throws here, before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDateMs = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMs");
          final int _cursorIndexOfFuelTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelTypeKey");
          final int _cursorIndexOfFuelLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelLabel");
          final int _cursorIndexOfVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "volume");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfPricePerUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "pricePerUnit");
          final int _cursorIndexOfTotalCost = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCost");
          final int _cursorIndexOfOdometerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "odometerKm");
          final int _cursorIndexOfReceiptPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptPhotoUri");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          // The list is sized to the cursor's row count, and each moveToNext call fills one entity
          // in query order.
          final List<RefuelEntity> _result = new ArrayList<RefuelEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RefuelEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpDateMs;
            _tmpDateMs = _cursor.getLong(_cursorIndexOfDateMs);
            final String _tmpFuelTypeKey;
            _tmpFuelTypeKey = _cursor.getString(_cursorIndexOfFuelTypeKey);
            final String _tmpFuelLabel;
            _tmpFuelLabel = _cursor.getString(_cursorIndexOfFuelLabel);
            final double _tmpVolume;
            _tmpVolume = _cursor.getDouble(_cursorIndexOfVolume);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            final double _tmpPricePerUnit;
            _tmpPricePerUnit = _cursor.getDouble(_cursorIndexOfPricePerUnit);
            final double _tmpTotalCost;
            _tmpTotalCost = _cursor.getDouble(_cursorIndexOfTotalCost);
            final double _tmpOdometerKm;
            _tmpOdometerKm = _cursor.getDouble(_cursorIndexOfOdometerKm);
            final String _tmpReceiptPhotoUri;
            // Only the two nullable columns are checked with isNull; the other nine are read
            // directly with the getter for their column type.
            if (_cursor.isNull(_cursorIndexOfReceiptPhotoUri)) {
              _tmpReceiptPhotoUri = null;
            } else {
              _tmpReceiptPhotoUri = _cursor.getString(_cursorIndexOfReceiptPhotoUri);
            }
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            // Constructor arguments follow the same order as the column list in the INSERT text,
            // id first and note last.
            _item = new RefuelEntity(_tmpId,_tmpDateMs,_tmpFuelTypeKey,_tmpFuelLabel,_tmpVolume,_tmpUnit,_tmpPricePerUnit,_tmpTotalCost,_tmpOdometerKm,_tmpReceiptPhotoUri,_tmpNote);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the shared statement only when this Callable is garbage-collected, because every
      // re-run of the query needs the statement until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reads every refuel once, newest dateMs first, and returns an empty list when the table has no
  // rows.
  @Override
  public Object getAll(final Continuation<? super List<RefuelEntity>> $completion) {
    final String _sql = "SELECT * FROM refuels ORDER BY dateMs DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal is handed to both execute and query, so cancelling the calling
    // coroutine can stop a query that is still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<RefuelEntity>>() {
      @Override
      @NonNull
      public List<RefuelEntity> call() throws Exception {
        // The false argument asks DBUtil.query for a plain cursor without copying the results
        // first. The cursor is then walked the same way as in observeAll.
        final Cursor _cursor = DBUtil.query(db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDateMs = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMs");
          final int _cursorIndexOfFuelTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelTypeKey");
          final int _cursorIndexOfFuelLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelLabel");
          final int _cursorIndexOfVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "volume");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfPricePerUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "pricePerUnit");
          final int _cursorIndexOfTotalCost = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCost");
          final int _cursorIndexOfOdometerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "odometerKm");
          final int _cursorIndexOfReceiptPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptPhotoUri");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final List<RefuelEntity> _result = new ArrayList<RefuelEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RefuelEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpDateMs;
            _tmpDateMs = _cursor.getLong(_cursorIndexOfDateMs);
            final String _tmpFuelTypeKey;
            _tmpFuelTypeKey = _cursor.getString(_cursorIndexOfFuelTypeKey);
            final String _tmpFuelLabel;
            _tmpFuelLabel = _cursor.getString(_cursorIndexOfFuelLabel);
            final double _tmpVolume;
            _tmpVolume = _cursor.getDouble(_cursorIndexOfVolume);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            final double _tmpPricePerUnit;
            _tmpPricePerUnit = _cursor.getDouble(_cursorIndexOfPricePerUnit);
            final double _tmpTotalCost;
            _tmpTotalCost = _cursor.getDouble(_cursorIndexOfTotalCost);
            final double _tmpOdometerKm;
            _tmpOdometerKm = _cursor.getDouble(_cursorIndexOfOdometerKm);
            final String _tmpReceiptPhotoUri;
            if (_cursor.isNull(_cursorIndexOfReceiptPhotoUri)) {
              _tmpReceiptPhotoUri = null;
            } else {
              _tmpReceiptPhotoUri = _cursor.getString(_cursorIndexOfReceiptPhotoUri);
            }
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            _item = new RefuelEntity(_tmpId,_tmpDateMs,_tmpFuelTypeKey,_tmpFuelLabel,_tmpVolume,_tmpUnit,_tmpPricePerUnit,_tmpTotalCost,_tmpOdometerKm,_tmpReceiptPhotoUri,_tmpNote);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // This is a one-shot read, so the statement goes back to Room's pool as soon as the
          // cursor is closed.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the refuels whose dateMs lies in the inclusive range fromMs to toMs, oldest first.
  // With fromMs 1000 and toMs 2000, rows dated 1000, 1500 and 2000 all match. With fromMs greater
  // than toMs, BETWEEN matches nothing and the list is empty.
  @Override
  public Object getInRange(final long fromMs, final long toMs,
      final Continuation<? super List<RefuelEntity>> $completion) {
    final String _sql = "SELECT * FROM refuels WHERE dateMs BETWEEN ? AND ? ORDER BY dateMs ASC";
    // The 2 sets the number of bind slots; the slots are numbered from 1, in the order the
    // question marks appear in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Both bounds are bound on the caller's thread before the query is dispatched, so the Callable
    // only reads the statement.
    _statement.bindLong(_argIndex, fromMs);
    _argIndex = 2;
    _statement.bindLong(_argIndex, toMs);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<RefuelEntity>>() {
      @Override
      @NonNull
      public List<RefuelEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDateMs = CursorUtil.getColumnIndexOrThrow(_cursor, "dateMs");
          final int _cursorIndexOfFuelTypeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelTypeKey");
          final int _cursorIndexOfFuelLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelLabel");
          final int _cursorIndexOfVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "volume");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfPricePerUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "pricePerUnit");
          final int _cursorIndexOfTotalCost = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCost");
          final int _cursorIndexOfOdometerKm = CursorUtil.getColumnIndexOrThrow(_cursor, "odometerKm");
          final int _cursorIndexOfReceiptPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "receiptPhotoUri");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final List<RefuelEntity> _result = new ArrayList<RefuelEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RefuelEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpDateMs;
            _tmpDateMs = _cursor.getLong(_cursorIndexOfDateMs);
            final String _tmpFuelTypeKey;
            _tmpFuelTypeKey = _cursor.getString(_cursorIndexOfFuelTypeKey);
            final String _tmpFuelLabel;
            _tmpFuelLabel = _cursor.getString(_cursorIndexOfFuelLabel);
            final double _tmpVolume;
            _tmpVolume = _cursor.getDouble(_cursorIndexOfVolume);
            final String _tmpUnit;
            _tmpUnit = _cursor.getString(_cursorIndexOfUnit);
            final double _tmpPricePerUnit;
            _tmpPricePerUnit = _cursor.getDouble(_cursorIndexOfPricePerUnit);
            final double _tmpTotalCost;
            _tmpTotalCost = _cursor.getDouble(_cursorIndexOfTotalCost);
            final double _tmpOdometerKm;
            _tmpOdometerKm = _cursor.getDouble(_cursorIndexOfOdometerKm);
            final String _tmpReceiptPhotoUri;
            if (_cursor.isNull(_cursorIndexOfReceiptPhotoUri)) {
              _tmpReceiptPhotoUri = null;
            } else {
              _tmpReceiptPhotoUri = _cursor.getString(_cursorIndexOfReceiptPhotoUri);
            }
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            _item = new RefuelEntity(_tmpId,_tmpDateMs,_tmpFuelTypeKey,_tmpFuelLabel,_tmpVolume,_tmpUnit,_tmpPricePerUnit,_tmpTotalCost,_tmpOdometerKm,_tmpReceiptPhotoUri,_tmpNote);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released after this single run, so each call to getInRange acquires
          // and binds a fresh one.
          _statement.release();
        }
      }
    }, $completion);
  }

  // No column needs a type converter, since every field maps to a long, double or String column;
  // the list of required converters is therefore empty.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
