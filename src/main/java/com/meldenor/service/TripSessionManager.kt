/*
 * Runs one live fuel-monitoring session from a single process-wide object that owns the ELM327
 * client, the polling coroutine and the running trip totals, and publishes everything through one
 * StateFlow. Callers must call init first, then connect, then startTrip. startTrip writes a trip
 * row, resets the totals and launches a loop of roughly one second that feeds each snapshot to
 * onSnapshot. onSnapshot integrates distance, fuel and cost between consecutive snapshots and
 * writes readings in batches. stopTrip ends the loop, flushes the batch, rebuilds segments from
 * warm readings through TripAggregator and writes the final totals onto the trip row.
 */
package com.meldenor.service

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.meldenor.data.entity.TripEntity
import com.meldenor.data.entity.TripReadingEntity
import com.meldenor.data.repository.FuelRepository
import com.meldenor.domain.calculator.FuelCalculator
import com.meldenor.domain.calculator.ModeDetector
import com.meldenor.domain.calculator.TripAggregator
import com.meldenor.domain.model.FuelDefaults
import com.meldenor.domain.model.FuelProfile
import com.meldenor.domain.model.FuelType
import com.meldenor.domain.model.HydrogenSetup
import com.meldenor.domain.model.ObdSnapshot
import com.meldenor.obd.Elm327Client
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the ELM327 connection and the live state of the current trip,
 * records its readings and aggregates them into segments when the trip stops.
 */
object TripSessionManager {

    /**
     * Stays unset until init runs, and startTrip, onSnapshot and stopTrip return early without it,
     * so no trip can start before init.
     */
    private lateinit var repo: FuelRepository
    /**
     * SupervisorJob keeps a failure in one launched coroutine, either polling or stopTrip, from
     * cancelling the scope for the coroutines launched after it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val client = Elm327Client()
    private val modeDetector = ModeDetector()

    /**
     * Every update copies the current value, so a field left out of a copy keeps its old value;
     * for example, error stays set until connect or startTrip clears it.
     */
    private val _state = MutableStateFlow(LiveState())
    val state: StateFlow<LiveState> = _state.asStateFlow()

    // Configuration
    private var activeProfile: FuelProfile = FuelDefaults.defaultProfile(FuelType.AI95)
    /**
     * Stored on the trip row as fuelTypeKey, next to the profile's type name.
     */
    private var activeProfileKey: String = FuelType.AI95.name
    private var hydrogenSetup: HydrogenSetup = HydrogenSetup()

    private var pollJob: Job? = null
    private var tripStartMs = 0L
    /**
     * Taken from activeProfile in startTrip; stopTrip aggregates with it while onSnapshot uses
     * activeProfile, so a setFuel during a trip changes the live figures but not the saved
     * segments.
     */
    private var tripProfile: FuelProfile = activeProfile
    private var tripDistanceKm = 0.0
    private var tripFuelKg = 0.0
    private var tripCost = 0.0
    /**
     * Marks the start of the interval that the next snapshot is integrated over; startTrip sets it
     * to null, so the first sample of a trip adds no distance or fuel.
     */
    private var lastSnapshot: ObdSnapshot? = null

    fun init(context: Context) {
        // Repeated calls keep the first repository.
        if (!::repo.isInitialized) {
            repo = FuelRepository.get(context)
        }
    }

    // ---- Connection ----
    suspend fun connect(device: BluetoothDevice) {
        // Clears any earlier error before the attempt, so the UI shows only the outcome of this
        // one.
        _state.value = _state.value.copy(connecting = true, error = null)
        val res = client.connect(device)
        // On success the device name falls back to its address when the name is null; on failure
        // the message comes from the exception, or a fixed text when there is none.
        _state.value = if (res.isSuccess) {
            _state.value.copy(
                connected = true,
                connecting = false,
                deviceName = device.name ?: device.address
            )
        } else {
            _state.value.copy(
                connected = false,
                connecting = false,
                error = res.exceptionOrNull()?.message ?: "Ошибка подключения"
            )
        }
    }

    fun disconnect() {
        // stopTripAsync returns at once, so the cancel and close below run before stopTrip's
        // cancelAndJoin; stopTrip then saves through the repository and does not use the client.
        stopTripAsync()
        pollJob?.cancel()
        client.close()
        _state.value = _state.value.copy(connected = false, connecting = false, deviceName = null)
    }

    // ---- Configuration ----
    fun setFuel(profileKey: String, profile: FuelProfile) {
        // Only later samples and later trips pick this up; the running trip's saved segments keep
        // tripProfile.
        activeProfileKey = profileKey
        activeProfile = profile
        _state.value = _state.value.copy(
            fuelLabel = fuelLabel(profile, hydrogenSetup),
            unit = profile.unit
        )
    }

    fun setHydrogen(setup: HydrogenSetup) {
        hydrogenSetup = setup
        _state.value = _state.value.copy(
            fuelLabel = fuelLabel(activeProfile, setup),
            hydrogen = setup
        )
    }

    /**
     * Keeps the generator rate and changes only the enabled flag.
     */
    fun toggleHydrogen(enabled: Boolean) {
        setHydrogen(hydrogenSetup.copy(enabled = enabled))
    }

    private fun baseFuelName(profile: FuelProfile): String = when (profile.type) {
        // A combined profile is labelled by its base fuel, falling back to AI95 when no base is
        // set.
        FuelType.BASE_PLUS_HYDROGEN -> (profile.baseFuelType ?: FuelType.AI95).displayName
        else -> profile.type.displayName
    }

    /**
     * For example, a generator rate of 0.0 gives the bare base name with no H2 suffix, whatever
     * the enabled flag says.
     */
    private fun h2Applicable(profile: FuelProfile, h: HydrogenSetup) =
        h.generatorLitersPerMinute > 0.0 && profile.type != FuelType.HYDROGEN

    private fun fuelLabel(profile: FuelProfile, h: HydrogenSetup): String {
        val base = baseFuelName(profile)
        return if (h2Applicable(profile, h)) {
            base + if (h.enabled) " + H2 (вкл)" else " + H2 (выкл)"
        } else base
    }

    // ---- Trip control ----
    suspend fun startTrip() {
        // Does nothing before init; a missing connection sets an error; an active trip makes the
        // call a no-op, so its totals are not reset.
        if (!::repo.isInitialized) return
        if (!_state.value.connected) {
            _state.value = _state.value.copy(error = "Сначала подключите ELM327")
            return
        }
        if (_state.value.tripActive) return

        // Counters, buffer and last snapshot are reset before the row is written, so nothing from
        // a previous trip leaks into the first interval.
        modeDetector.reset()
        tripDistanceKm = 0.0
        tripFuelKg = 0.0
        tripCost = 0.0
        highTrimCount = 0
        readingsBuffer.clear()
        lastSnapshot = null
        tripStartMs = System.currentTimeMillis()
        tripProfile = activeProfile
        
        // Freezes the fuel settings in force at start; hydrogenGeneratorLpm stays null when
        // hydrogen does not apply.
        val trip = TripEntity(
            startMs = tripStartMs,
            endMs = null,
            fuelType = activeProfile.type.name,
            fuelTypeKey = activeProfileKey,
            baseFuelType = activeProfile.baseFuelType?.name,
            fuelLabel = fuelLabel(activeProfile, hydrogenSetup),
            pricePerUnitAtTrip = activeProfile.pricePerUnit,
            priceUnit = activeProfile.unit.name,
            densityKgPerUnit = activeProfile.densityKgPerUnit,
            stoichiometricAfr = activeProfile.stoichiometricAfr,
            heatingValueMjPerKg = activeProfile.heatingValueMjPerKg,
            hydrogenGeneratorLpm = if (h2Applicable(activeProfile, hydrogenSetup)) hydrogenSetup.generatorLitersPerMinute else null
        )
        // The returned id keys every reading and segment of this trip.
        val tripId = repo.startTrip(trip)
        _state.value = _state.value.copy(
            tripActive = true,
            tripId = tripId,
            tripDistanceKm = 0.0,
            tripFuelKg = 0.0,
            tripCost = 0.0,
            warning = null,
            error = null
        )
        startPolling(tripId)
    }

    private fun startPolling(tripId: Long) {
        // Cancels any older loop so that only one loop writes readings.
        pollJob?.cancel()
        pollJob = scope.launch {
            // Ends when the job is cancelled or tripActive turns false.
            while (isActive && _state.value.tripActive) {
                try {
                    val snap = client.readSnapshot()
                    onSnapshot(tripId, snap)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // Other failures only set the error, and the loop retries after the delay;
                    // lastSnapshot is unchanged, so the next good snapshot spans the gap.
                    _state.value = _state.value.copy(error = "Ошибка чтения OBD: ${e.message}")
                }
                // The period is read time plus one second; because dt comes from snapshot
                // timestamps, integration does not assume exactly one second.
                delay(1000) // ~1 Hz sampling
            }
        }
    }

    /**
     * Net count of high-trim samples: plus one when trim is high, minus one otherwise, never below
     * 0. Alternating high and normal samples never pass 1. The warning appears at 30, and
     * onSnapshot never clears it.
     */
    private var highTrimCount = 0
    /**
     * Readings not yet inserted; they are flushed at five entries and in stopTrip.
     */
    private val readingsBuffer = mutableListOf<TripReadingEntity>()
    private suspend fun onSnapshot(tripId: Long, snap: ObdSnapshot) {
        if (!::repo.isInitialized) return
        val mode = modeDetector.detect(snap)
        val inst = FuelCalculator.instantConsumption(snap, activeProfile, hydrogenSetup, mode)
        val warm = FuelCalculator.isWarm(snap)

        val last = lastSnapshot
        // Two snapshots 1000 ms apart give 1000 / 3,600,000 ≈ 0.000278 h; a backwards timestamp
        // clamps to 0, which skips the increment.
        val dtHours = if (last != null) {
            ((snap.timestampMs - last.timestampMs).coerceAtLeast(0)) / 3_600_000.0
        } else 0.0

        // Read on every sample; a missing or disabled calibration counts as 1.0.
        val calibration = repo.getActiveCalibration()?.takeIf { it.enabled }?.coefficient ?: 1.0

        var warning = _state.value.warning
        if (FuelCalculator.isTrimHigh(snap.stftPercent, snap.ltftPercent)) {
            highTrimCount++
            if (highTrimCount >= 30) warning = "Коррекция смеси постоянно выше нормы (STFT/LTFT). Возможен перерасход."
        } else {
            highTrimCount = (highTrimCount - 1).coerceAtLeast(0)
        }

        // With no consumption figure, or on the first sample, nothing is added and no reading is
        // stored.
        if (inst != null && dtHours > 0) {
            // For example, 60 km/h over 0.000278 h adds about 0.0167 km, and 3 kg/h over the same
            // interval adds about 0.00083 kg before calibration.
            val distInc = snap.speedKmh * dtHours
            val rawKg = inst.fuelKgPerHour * dtHours
            val fuelKgInc = rawKg * calibration
            val costInc = FuelCalculator.kgToUnits(fuelKgInc, activeProfile) * activeProfile.pricePerUnit

            tripDistanceKm += distInc
            // Cold samples count here too, for display; stopTrip leaves them out of the saved
            // aggregates.
            tripFuelKg += fuelKgInc
            tripCost += costInc

            // Stores the uncalibrated rate, because stopTrip passes the calibration to the
            // aggregator. hydrogenEnabled is true only when the setup is enabled and hydrogen
            // applies.
            val readingEntity = TripReadingEntity(
                tripId = tripId,
                timestampMs = snap.timestampMs,
                speedKmh = snap.speedKmh,
                rpm = snap.rpm,
                mode = mode.name,
                hydrogenEnabled = hydrogenSetup.enabled && h2Applicable(activeProfile, hydrogenSetup),
                fuelKgPerHour = inst.fuelKgPerHour,
                litersPer100Km = inst.litersPer100Km,
                stftPercent = snap.stftPercent,
                ltftPercent = snap.ltftPercent,
                coolantCelsius = snap.coolantCelsius
            )
            
            readingsBuffer.add(readingEntity)
            // Up to four readings can sit in memory until the next flush or stopTrip.
            if (readingsBuffer.size >= 5) {
                for (r in readingsBuffer) repo.insertReading(r)
                readingsBuffer.clear()
            }
        }

        lastSnapshot = snap
        // Published on every sample, even when the interval added nothing.
        _state.value = _state.value.copy(
            snapshot = snap,
            currentConsumption = inst,
            currentMode = mode,
            fuelLabel = fuelLabel(activeProfile, hydrogenSetup),
            unit = activeProfile.unit,
            hydrogen = hydrogenSetup,
            tripDistanceKm = tripDistanceKm,
            tripFuelKg = tripFuelKg,
            tripCost = tripCost,
            warning = warning,
            warm = warm
        )
    }

    fun stopTripAsync() {
        // Returns before the trip is saved.
        scope.launch { stopTrip() }
    }

    suspend fun stopTrip() {
        if (!::repo.isInitialized) return
        // tripId is null when no trip has started or the last one already finished.
        val tripId = _state.value.tripId ?: return
        if (!_state.value.tripActive) return
        
        // Waits for the poll job to end, so no sample reaches the buffer or the state after this
        // point.
        pollJob?.cancelAndJoin()
        // Set only after the loop has ended.
        _state.value = _state.value.copy(tripActive = false)

        // Save any remaining buffered readings
        if (readingsBuffer.isNotEmpty()) {
            for (r in readingsBuffer) repo.insertReading(r)
            readingsBuffer.clear()
        }

        // If the row is missing, returns here with tripId still in the state and no totals
        // written.
        val trip = repo.getTrip(tripId) ?: return
        val readings = repo.readingsForTrip(tripId)
        val calibration = repo.getActiveCalibration()?.takeIf { it.enabled }?.coefficient ?: 1.0
        val profile = tripProfile
        
        // Filter WARM readings using heuristic coolant >= 70
        val warmReadings = readings.filter { (it.coolantCelsius ?: 90.0) >= FuelCalculator.WARM_COOLANT_C }
        
        // Only warm readings are aggregated; a reading without a coolant value counts as warm,
        // because null falls back to 90.0.
        val segments = TripAggregator.aggregate(
            tripId = tripId,
            readings = warmReadings,
            profile = profile,
            calibrationCoeff = calibration,
            fuelLabel = baseFuelName(profile)
        )
        // Replaces the earlier segments rather than adding to them.
        repo.replaceSegments(tripId, segments)

        val totalDist = segments.sumOf { it.distanceKm }
        val totalKg = segments.sumOf { it.fuelConsumedKg }
        val totalCost = segments.sumOf { it.cost }
        val totalEnergy = segments.sumOf { it.energyMj }
        // Needs more than 0.1 km; for example, 0.8 units over 10 km gives 8.0 per 100 km.
        val avgL100 = if (totalDist > 0.1) FuelCalculator.kgToUnits(totalKg, profile) / totalDist * 100.0 else null

        // Wall-clock time from the trip start, cold running included, while the fuel totals leave
        // out cold readings.
        val durHours = (System.currentTimeMillis() - trip.startMs) / 3_600_000.0
        val avgUnitsPerHour = if (durHours > 0.0) FuelCalculator.kgToUnits(totalKg, profile) / durHours else null

        repo.updateTrip(trip.copy(
            endMs = System.currentTimeMillis(),
            fuelLabel = trip.fuelLabel,
            distanceKm = totalDist,
            totalFuelKg = totalKg,
            totalCost = totalCost,
            totalEnergyMj = totalEnergy,
            avgLPer100Km = avgL100,
            avgLPerHour = avgUnitsPerHour,
            calibrationApplied = calibration
        ))

        // Clearing tripId makes a second stopTrip return early.
        _state.value = _state.value.copy(tripId = null)
    }
}
