/*
 * Gives the rest of the app one access point to the Room database for fuel profiles, price
 * history, trips, trip segments and readings, refuels and calibrations. Properties and functions
 * that return Flow forward the DAO observers, so collectors see later table changes; the suspend
 * functions run one-shot reads and writes. Saving a profile through this class also appends a
 * price-history row. Instances come from the companion get, which creates one repository per
 * process.
 */
package com.meldenor.data.repository

import android.content.Context
import com.meldenor.data.database.AppDatabase
import com.meldenor.data.entity.CalibrationEntity
import com.meldenor.data.entity.FuelPriceHistoryEntity
import com.meldenor.data.entity.FuelProfileEntity
import com.meldenor.data.entity.RefuelEntity
import com.meldenor.data.entity.TripEntity
import com.meldenor.data.entity.TripReadingEntity
import com.meldenor.data.entity.TripSegmentEntity
import com.meldenor.domain.model.FuelDefaults
import com.meldenor.domain.model.FuelType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class FuelRepository(private val db: AppDatabase) {

    /**
     * These flows are built once, when the repository is constructed, and every caller shares the
     * same Flow objects; ensureDefaults reads its snapshot from profiles.
     */
    val profiles: Flow<List<FuelProfileEntity>> = db.fuelProfileDao().observeAll()
    val trips: Flow<List<TripEntity>> = db.tripDao().observeAll()
    val refuels: Flow<List<RefuelEntity>> = db.refuelDao().observeAll()
    val calibrations: Flow<List<CalibrationEntity>> = db.calibrationDao().observeAll()

    fun activeCalibration(): Flow<CalibrationEntity?> = db.calibrationDao().observeActive()

    fun tripSegments(tripId: Long): Flow<List<TripSegmentEntity>> = db.tripSegmentDao().observeForTrip(tripId)
    fun trip(tripId: Long): Flow<TripEntity?> = db.tripDao().observeById(tripId)
    fun priceHistory(typeKey: String): Flow<List<FuelPriceHistoryEntity>> = db.fuelPriceHistoryDao().observeForFuel(typeKey)

    /**
     * Seeds the default fuel profiles, each with an initial price history entry, when no profiles exist.
     * Otherwise removes any BASE_PLUS_HYDROGEN profiles from the list.
     */
    suspend fun ensureDefaults() {
        // first() waits for the observer's first emission and then stops collecting, so this is a
        // one-time snapshot of the profile table.
        val existing = profiles.first()
        if (existing.isEmpty()) {
            val defaults = listOf(FuelType.AI92, FuelType.AI95, FuelType.LPG, FuelType.METHANE, FuelType.HYDROGEN)
                .map { type ->
                    val profile = FuelDefaults.defaultProfile(type)
                    FuelProfileEntity(
                        typeKey = type.name,
                        displayName = type.displayName,
                        fuelType = type.name,
                        baseFuelType = null,
                        pricePerUnit = profile.pricePerUnit,
                        unit = profile.unit.name,
                        densityKgPerUnit = profile.densityKgPerUnit,
                        stoichiometricAfr = profile.stoichiometricAfr,
                        heatingValueMjPerKg = profile.heatingValueMjPerKg,
                    )
                }
            db.fuelProfileDao().upsertAll(defaults)
            // Each seeded profile gets its own history row, so latestPrice returns a seeded price
            // before the user saves any profile; dateMs is read once per row.
            defaults.forEach {
                db.fuelPriceHistoryDao().insert(
                    FuelPriceHistoryEntity(
                        typeKey = it.typeKey,
                        pricePerUnit = it.pricePerUnit,
                        unit = it.unit,
                        dateMs = System.currentTimeMillis(),
                    )
                )
            }
            // Returning here skips the cleanup below, because none of the five seeded fuelType
            // names equals BASE_PLUS_HYDROGEN.
            return
        }

        // This runs on every call where profiles already exist, and a profile is deleted if either
        // condition holds; for example, a typeKey of BASE_PLUS_HYDROGEN_2 matches even when
        // fuelType is AI95.
        existing
            .filter { it.fuelType == "BASE_PLUS_HYDROGEN" || it.typeKey.contains("BASE_PLUS_HYDROGEN") }
            .forEach { db.fuelProfileDao().delete(it) }
    }

    /**
     * Every save appends a history row, even if the price is unchanged, so the history grows by
     * one row for each upsert.
     */
    suspend fun upsertProfile(entity: FuelProfileEntity) {
        db.fuelProfileDao().upsert(entity)
        db.fuelPriceHistoryDao().insert(
            FuelPriceHistoryEntity(
                typeKey = entity.typeKey,
                pricePerUnit = entity.pricePerUnit,
                unit = entity.unit,
                dateMs = System.currentTimeMillis(),
            )
        )
    }

    suspend fun getProfile(typeKey: String): FuelProfileEntity? = db.fuelProfileDao().get(typeKey)

    suspend fun latestPrice(typeKey: String): FuelPriceHistoryEntity? = db.fuelPriceHistoryDao().latest(typeKey)

    suspend fun startTrip(entity: TripEntity): Long = db.tripDao().insert(entity)
    suspend fun updateTrip(entity: TripEntity) = db.tripDao().update(entity)
    suspend fun getTrip(id: Long): TripEntity? = db.tripDao().getById(id)
    suspend fun saveSegments(segments: List<TripSegmentEntity>) = db.tripSegmentDao().insertAll(segments)
    /**
     * Delete-then-insert replaces the trip's segment set; with an empty list the trip ends up with
     * no segments.
     */
    suspend fun replaceSegments(tripId: Long, segments: List<TripSegmentEntity>) {
        db.tripSegmentDao().deleteForTrip(tripId)
        if (segments.isNotEmpty()) db.tripSegmentDao().insertAll(segments)
    }

    suspend fun insertReading(reading: TripReadingEntity) = db.tripReadingDao().insert(reading)
    suspend fun readingsForTrip(tripId: Long): List<TripReadingEntity> = db.tripReadingDao().getForTrip(tripId)

    suspend fun completedTrips(): List<TripEntity> = db.tripDao().getCompleted()
    suspend fun allSegments(): List<TripSegmentEntity> = db.tripSegmentDao().getAll()
    suspend fun segmentsForTrip(tripId: Long): List<TripSegmentEntity> = db.tripSegmentDao().getForTrip(tripId)

    suspend fun insertRefuel(refuel: RefuelEntity): Long = db.refuelDao().insert(refuel)
    suspend fun updateRefuel(refuel: RefuelEntity) = db.refuelDao().update(refuel)
    suspend fun deleteRefuel(refuel: RefuelEntity) = db.refuelDao().delete(refuel)
    suspend fun allRefuels(): List<RefuelEntity> = db.refuelDao().getAll()

    suspend fun insertCalibration(c: CalibrationEntity): Long = db.calibrationDao().insert(c)
    suspend fun updateCalibration(c: CalibrationEntity) = db.calibrationDao().update(c)
    suspend fun getActiveCalibration(): CalibrationEntity? = db.calibrationDao().getActive()

    companion object {
        // @Volatile makes an instance written by one thread visible to threads that read it
        // without taking the lock.
        @Volatile private var instance: FuelRepository? = null
        fun get(context: Context): FuelRepository {
            // The first check avoids locking once the instance exists; the second check, inside
            // the lock, stops two racing threads from each building a repository.
            return instance ?: synchronized(this) {
                instance ?: FuelRepository(AppDatabase.get(context)).also { instance = it }
            }
        }
    }
}
