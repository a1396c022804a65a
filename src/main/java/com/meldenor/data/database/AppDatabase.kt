/*
 * Room database over seven tables: trips, their segments and readings, refuels, fuel profiles,
 * calibrations and fuel price history, with one DAO accessor per table. Callers get the
 * process-wide instance through get, which builds it on the first call and returns that same
 * object afterwards.
 */
package com.meldenor.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.meldenor.data.dao.CalibrationDao
import com.meldenor.data.dao.FuelPriceHistoryDao
import com.meldenor.data.dao.FuelProfileDao
import com.meldenor.data.dao.RefuelDao
import com.meldenor.data.dao.TripDao
import com.meldenor.data.dao.TripReadingDao
import com.meldenor.data.dao.TripSegmentDao
import com.meldenor.data.entity.CalibrationEntity
import com.meldenor.data.entity.FuelPriceHistoryEntity
import com.meldenor.data.entity.FuelProfileEntity
import com.meldenor.data.entity.RefuelEntity
import com.meldenor.data.entity.TripEntity
import com.meldenor.data.entity.TripReadingEntity
import com.meldenor.data.entity.TripSegmentEntity

/**
 * With fallbackToDestructiveMigration below, raising version without a migration drops every table
 * and its data on upgrade.
 */
@Database(
    entities = [
        TripEntity::class,
        TripSegmentEntity::class,
        RefuelEntity::class,
        FuelProfileEntity::class,
        CalibrationEntity::class,
        FuelPriceHistoryEntity::class,
        TripReadingEntity::class,
    ],
    version = 7,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun tripDao(): TripDao
    abstract fun tripSegmentDao(): TripSegmentDao
    abstract fun refuelDao(): RefuelDao
    abstract fun fuelProfileDao(): FuelProfileDao
    abstract fun calibrationDao(): CalibrationDao
    abstract fun fuelPriceHistoryDao(): FuelPriceHistoryDao
    abstract fun tripReadingDao(): TripReadingDao

    companion object {
        /**
         * Volatile makes the instance written under the lock visible to other threads' unlocked
         * reads.
         */
        @Volatile private var INSTANCE: AppDatabase? = null

        fun get(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                // Checked again under the lock so two threads that both saw null build only one
                // database; applicationContext keeps a passed Activity from being retained.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "fuel_analyzer.db",
                )
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { INSTANCE = it }
            }
    }
}
