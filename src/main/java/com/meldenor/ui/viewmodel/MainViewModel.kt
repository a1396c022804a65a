/*
 * Wraps one repository so screens can observe profiles, trips, refuels and calibrations as
 * StateFlows and run writes in viewModelScope. Each stream starts as an empty list or null and
 * stops collecting five seconds after its last subscriber leaves. Adding a refuel stores it, finds
 * the refuel just before it by date, looks up fuel density and returns a calibration suggestion
 * through a callback. Comparison and detail reads are suspending, so callers need a coroutine.
 */
package com.meldenor.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.meldenor.data.entity.CalibrationEntity
import com.meldenor.data.entity.FuelProfileEntity
import com.meldenor.data.entity.RefuelEntity
import com.meldenor.data.entity.TripEntity
import com.meldenor.data.entity.TripReadingEntity
import com.meldenor.data.entity.TripSegmentEntity
import com.meldenor.data.repository.FuelRepository
import com.meldenor.data.repository.toDomain
import com.meldenor.domain.calculator.CalibrationEngine
import com.meldenor.domain.calculator.CalibrationSuggestion
import com.meldenor.domain.calculator.ComparisonEngine
import com.meldenor.domain.calculator.ComparisonRow
import com.meldenor.domain.model.ComparisonUnit
import com.meldenor.domain.model.DrivingMode
import com.meldenor.domain.model.FuelDefaults
import com.meldenor.domain.model.FuelType
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * ViewModel exposing repository data as StateFlows, plus suspending helpers
 * for one-shot calculations.
 */
class MainViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Every read and write below goes through this repository instance.
     */
    private val repo = FuelRepository.get(app)

    /**
     * The five-second grace keeps the upstream query alive across brief unsubscribes such as a
     * rotation, instead of restarting it.
     */
    val profiles: StateFlow<List<FuelProfileEntity>> =
        repo.profiles.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val trips: StateFlow<List<TripEntity>> =
        repo.trips.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val refuels: StateFlow<List<RefuelEntity>> =
        repo.refuels.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val calibrations: StateFlow<List<CalibrationEntity>> =
        repo.calibrations.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    /**
     * Stays null until the repository first emits.
     */
    val activeCalibration: StateFlow<CalibrationEntity?> =
        repo.activeCalibration().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Unlike the suspending getters below, these return the repository's streams without caching
     * them here.
     */
    fun segments(tripId: Long) = repo.tripSegments(tripId)
    fun trip(tripId: Long) = repo.trip(tripId)

    fun saveProfile(entity: FuelProfileEntity) = viewModelScope.launch { repo.upsertProfile(entity) }

    /** Inserts a refuel and passes the resulting calibration suggestion (if any) to [onResult]. */
    fun addRefuel(refuel: RefuelEntity, onResult: (CalibrationSuggestion?) -> Unit = {}) =
        viewModelScope.launch {
            // The insert comes first so the new refuel appears in the sorted list and its
            // generated id can be located.
            val id = repo.insertRefuel(refuel)
            val stored = refuel.copy(id = id)
            // Sorting by date picks the neighbour in time, not in insertion order: with refuels on
            // day 1 and day 5, a new day 3 entry lands at index 1 and previous is day 1. Index 0
            // or -1 gives null.
            val all = repo.allRefuels().sortedBy { it.dateMs }
            val idx = all.indexOfFirst { it.id == id }
            val previous = if (idx > 0) all[idx - 1] else null
            // Without a stored profile for this key, AI95 defaults supply the density.
            val domain = repo.getProfile(refuel.fuelTypeKey)
                .let { it?.toDomain() ?: FuelDefaults.defaultProfile(FuelType.AI95) }
            val sug = CalibrationEngine.evaluate(
                refuel = stored,
                trips = repo.completedTrips(),
                previousOdometerKm = previous?.odometerKm,
                densityKgPerUnit = domain.densityKgPerUnit,
            )
            // Runs in viewModelScope's coroutine and receives null when the engine returns no
            // suggestion.
            onResult(sug)
        }

    fun applyCalibration(s: CalibrationSuggestion, enabled: Boolean) =
        viewModelScope.launch { repo.insertCalibration(CalibrationEngine.toEntity(s, enabled)) }

    /**
     * The copy keeps the id, so the update changes the existing row.
     */
    fun toggleCalibration(entity: CalibrationEntity, enabled: Boolean) =
        viewModelScope.launch { repo.updateCalibration(entity.copy(enabled = enabled)) }

    /** One-shot multi-profile comparison run over all completed trips. */
    suspend fun buildComparison(
        unit: ComparisonUnit,
        mode: DrivingMode?,
        useCurrentPrices: Boolean,
    ): List<ComparisonRow> {
        val tripsList = repo.completedTrips()
        // Issues one segment query per completed trip, one after another.
        val segsMap = tripsList.associate { it.id to repo.segmentsForTrip(it.id) }
        // Reads the current profiles snapshot, so only profiles already emitted to that StateFlow
        // get a price entry.
        val currentPrices = profiles.value.associate { it.typeKey to repo.latestPrice(it.typeKey) }
        return ComparisonEngine.compare(
            trips = tripsList,
            segmentsByTrip = segsMap,
            unit = unit,
            modeFilter = mode,
            useCurrentPrices = useCurrentPrices,
            currentPrices = currentPrices,
        )
    }

    /**
     * One-shot reads for callers that need a value rather than a stream.
     */
    suspend fun getReadings(tripId: Long): List<TripReadingEntity> =
        repo.readingsForTrip(tripId)

    suspend fun getSegments(tripId: Long): List<TripSegmentEntity> =
        repo.segmentsForTrip(tripId)

    suspend fun getTrip(tripId: Long): TripEntity? = repo.getTrip(tripId)
}
