/*
 * Builds the SQLite open helper Room drives for this app and serves the DAOs on top of it.
 * createOpenHelper hands RoomOpenHelper a delegate whose hooks create the tables on first open and
 * drop them on a destructive migration. On every open the delegate switches foreign keys on,
 * starts change tracking and notifies callbacks. TABLES is the single list that dropping, tracking
 * and clearAllTables walk, so a new table must be added there as well. Each DAO accessor builds
 * its object lazily under the database's lock.
 */
package com.meldenor.data.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.meldenor.data.dao.CalibrationDao;
import com.meldenor.data.dao.CalibrationDao_Impl;
import com.meldenor.data.dao.FuelPriceHistoryDao;
import com.meldenor.data.dao.FuelPriceHistoryDao_Impl;
import com.meldenor.data.dao.FuelProfileDao;
import com.meldenor.data.dao.FuelProfileDao_Impl;
import com.meldenor.data.dao.RefuelDao;
import com.meldenor.data.dao.RefuelDao_Impl;
import com.meldenor.data.dao.TripDao;
import com.meldenor.data.dao.TripDao_Impl;
import com.meldenor.data.dao.TripReadingDao;
import com.meldenor.data.dao.TripReadingDao_Impl;
import com.meldenor.data.dao.TripSegmentDao;
import com.meldenor.data.dao.TripSegmentDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The database that Room.databaseBuilder finds by name: the schema of the seven entities, an
 * invalidation tracker over all seven tables (so every Flow re-runs after a write to its table),
 * and one instance of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Must match the CREATE TABLE names below; a table missing here would be skipped by drops,
  // change notifications and clearAllTables alike.
  private static final String[] TABLES = {"trips", "trip_segments", "refuels", "fuel_profiles",
      "calibrations", "fuel_price_history", "trip_readings"};

  // Set once by its accessor; volatile makes an instance written inside the lock visible to
  // threads that read it through the unlocked fast path.
  private volatile TripDao _tripDao;

  private volatile TripSegmentDao _tripSegmentDao;

  private volatile RefuelDao _refuelDao;

  private volatile FuelProfileDao _fuelProfileDao;

  private volatile CalibrationDao _calibrationDao;

  private volatile FuelPriceHistoryDao _fuelPriceHistoryDao;

  private volatile TripReadingDao _tripReadingDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 7 is the schema version RoomOpenHelper compares with the version stored in the file; on a
    // mismatch it needs a migration, and getAutoMigrations supplies none.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs only when the file has no tables yet. fuel_profiles is the one table keyed by its
        // text typeKey; the others use autoincrement ids.
        db.execSQL("CREATE TABLE IF NOT EXISTS `trips` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startMs` INTEGER NOT NULL, `endMs` INTEGER, `fuelType` TEXT NOT NULL, `fuelTypeKey` TEXT NOT NULL, `baseFuelType` TEXT, `fuelLabel` TEXT NOT NULL, `pricePerUnitAtTrip` REAL NOT NULL, `priceUnit` TEXT NOT NULL, `densityKgPerUnit` REAL NOT NULL, `stoichiometricAfr` REAL NOT NULL, `heatingValueMjPerKg` REAL NOT NULL, `hydrogenGeneratorLpm` REAL, `distanceKm` REAL NOT NULL, `totalFuelKg` REAL NOT NULL, `totalCost` REAL NOT NULL, `totalEnergyMj` REAL NOT NULL, `avgLPer100Km` REAL, `avgLPerHour` REAL, `calibrationApplied` REAL NOT NULL, `notes` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `trip_segments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tripId` INTEGER NOT NULL, `segmentIndex` INTEGER NOT NULL, `mode` TEXT NOT NULL, `hydrogenEnabled` INTEGER NOT NULL, `fuelLabel` TEXT NOT NULL, `startMs` INTEGER NOT NULL, `endMs` INTEGER NOT NULL, `distanceKm` REAL NOT NULL, `fuelConsumedKg` REAL NOT NULL, `fuelConsumedUnits` REAL NOT NULL, `fuelUnit` TEXT NOT NULL, `cost` REAL NOT NULL, `energyMj` REAL NOT NULL, `avgLitersPer100Km` REAL, `avgLitersPerHour` REAL, `avgSpeedKmh` REAL NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `refuels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dateMs` INTEGER NOT NULL, `fuelTypeKey` TEXT NOT NULL, `fuelLabel` TEXT NOT NULL, `volume` REAL NOT NULL, `unit` TEXT NOT NULL, `pricePerUnit` REAL NOT NULL, `totalCost` REAL NOT NULL, `odometerKm` REAL NOT NULL, `receiptPhotoUri` TEXT, `note` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `fuel_profiles` (`typeKey` TEXT NOT NULL, `displayName` TEXT NOT NULL, `fuelType` TEXT NOT NULL, `baseFuelType` TEXT, `pricePerUnit` REAL NOT NULL, `unit` TEXT NOT NULL, `densityKgPerUnit` REAL NOT NULL, `stoichiometricAfr` REAL NOT NULL, `heatingValueMjPerKg` REAL NOT NULL, PRIMARY KEY(`typeKey`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `calibrations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdMs` INTEGER NOT NULL, `refuelId` INTEGER, `fuelTypeKey` TEXT, `periodStartMs` INTEGER, `periodEndMs` INTEGER, `actualFuelKg` REAL NOT NULL, `calculatedFuelKg` REAL NOT NULL, `coefficient` REAL NOT NULL, `enabled` INTEGER NOT NULL, `comment` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `fuel_price_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `typeKey` TEXT NOT NULL, `pricePerUnit` REAL NOT NULL, `unit` TEXT NOT NULL, `dateMs` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `trip_readings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tripId` INTEGER NOT NULL, `timestampMs` INTEGER NOT NULL, `speedKmh` REAL NOT NULL, `rpm` REAL NOT NULL, `mode` TEXT NOT NULL, `hydrogenEnabled` INTEGER NOT NULL, `fuelKgPerHour` REAL NOT NULL, `litersPer100Km` REAL, `stftPercent` REAL, `ltftPercent` REAL, `coolantCelsius` REAL, FOREIGN KEY(`tripId`) REFERENCES `trips`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Lets reading a trip's samples, and the cascade from deleting a trip, find rows by tripId
        // without scanning the whole table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_trip_readings_tripId` ON `trip_readings` (`tripId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // RoomOpenHelper reads this row on each open and compares identity_hash with the hashes
        // passed after the delegate; the strings must stay equal or an existing file fails to
        // open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'meldenor-7')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Called on a destructive migration; RoomOpenHelper then runs createAllTables, so all rows
        // are lost and callbacks learn of it through onDestructiveMigration.
        for (String _table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        // trip_readings cascades on the delete of its trip only with foreign keys on.
        db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "meldenor-7", "meldenor-7");
    // A null config.name, as Room.inMemoryDatabaseBuilder gives, makes the factory open an
    // in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps mean no shadow tables and no views, so observers are keyed directly by the
    // seven names in TABLES.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign-key checks wait for commit, so deleting trips before trip_readings cannot fail
      // partway through the loop; by commit both tables are empty.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction so the committed deletes reach the main file through the
      // checkpoint. VACUUM, which SQLite rejects inside a transaction, is skipped when
      // clearAllTables was itself called inside an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    return new HashMap<Class<?>, List<Class<?>>>();
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // With no auto-migrations, a version change is met only by migrations given to the builder or
    // by destructive fallback.
    return new ArrayList<Migration>();
  }

  @Override
  public TripDao tripDao() {
    if (_tripDao != null) {
      return _tripDao;
    }
    synchronized (this) {
      if (_tripDao == null) {
        _tripDao = new TripDao_Impl(this);
      }
      return _tripDao;
    }
  }

  @Override
  public TripSegmentDao tripSegmentDao() {
    if (_tripSegmentDao != null) {
      return _tripSegmentDao;
    }
    synchronized (this) {
      if (_tripSegmentDao == null) {
        _tripSegmentDao = new TripSegmentDao_Impl(this);
      }
      return _tripSegmentDao;
    }
  }

  @Override
  public RefuelDao refuelDao() {
    if (_refuelDao != null) {
      return _refuelDao;
    }
    synchronized (this) {
      if (_refuelDao == null) {
        _refuelDao = new RefuelDao_Impl(this);
      }
      return _refuelDao;
    }
  }

  @Override
  public FuelProfileDao fuelProfileDao() {
    if (_fuelProfileDao != null) {
      return _fuelProfileDao;
    }
    synchronized (this) {
      if (_fuelProfileDao == null) {
        _fuelProfileDao = new FuelProfileDao_Impl(this);
      }
      return _fuelProfileDao;
    }
  }

  @Override
  public CalibrationDao calibrationDao() {
    if (_calibrationDao != null) {
      return _calibrationDao;
    }
    synchronized (this) {
      if (_calibrationDao == null) {
        _calibrationDao = new CalibrationDao_Impl(this);
      }
      return _calibrationDao;
    }
  }

  @Override
  public FuelPriceHistoryDao fuelPriceHistoryDao() {
    if (_fuelPriceHistoryDao != null) {
      return _fuelPriceHistoryDao;
    }
    synchronized (this) {
      if (_fuelPriceHistoryDao == null) {
        _fuelPriceHistoryDao = new FuelPriceHistoryDao_Impl(this);
      }
      return _fuelPriceHistoryDao;
    }
  }

  @Override
  public TripReadingDao tripReadingDao() {
    if (_tripReadingDao != null) {
      return _tripReadingDao;
    }
    synchronized (this) {
      if (_tripReadingDao == null) {
        _tripReadingDao = new TripReadingDao_Impl(this);
      }
      return _tripReadingDao;
    }
  }
}
