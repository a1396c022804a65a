/*
 * Turns one trip's timestamped readings into per-segment totals stored as TripSegmentEntity rows.
 * aggregate sorts the readings, walks them once and adds each reading's contribution to the open
 * MutableSegment. That segment is closed when the mode or hydrogen flag changes. Each reading's
 * rates are multiplied by the time until the next reading, so a reading's segment receives that
 * whole following interval. Closed segments are then mapped to entities with derived averages.
 */
package com.meldenor.domain.calculator

import com.meldenor.data.entity.TripReadingEntity
import com.meldenor.data.entity.TripSegmentEntity
import com.meldenor.domain.model.DrivingMode
import com.meldenor.domain.model.FuelProfile
import com.meldenor.domain.model.FuelUnit

/**
 * Агрегатор поездки: разбивает отсортированные по времени отсчёты на сегменты по двум осям —
 * режим движения и состояние подачи водорода.
 */
object TripAggregator {

    /**
     * Mutable accumulator for one segment; warmSamples and speedSum feed only the average speed.
     */
    data class MutableSegment(
        var index: Int,
        var mode: DrivingMode,
        var hydrogenEnabled: Boolean,
        var fuelLabel: String,
        var fuelUnit: FuelUnit,
        var startMs: Long,
        var endMs: Long,
        var distanceKm: Double = 0.0,
        var fuelKg: Double = 0.0,
        var fuelUnits: Double = 0.0,
        var cost: Double = 0.0,
        var energyMj: Double = 0.0,
        var warmSamples: Int = 0,
        var speedSum: Double = 0.0
    )

    fun aggregate(
        tripId: Long,
        readings: List<TripReadingEntity>,
        profile: FuelProfile,
        calibrationCoeff: Double,
        fuelLabel: String
    ): List<TripSegmentEntity> {
        /**
         * Empty input yields no segments.
         */
        if (readings.isEmpty()) return emptyList()
        val sorted = readings.sortedBy { it.timestampMs }

        val segments = mutableListOf<MutableSegment>()
        var current: MutableSegment? = null

        for (i in sorted.indices) {
            val r = sorted[i]
            // Unknown mode strings fall back to CITY, so they join city segments instead of
            // failing.
            val mode = runCatching { DrivingMode.valueOf(r.mode) }.getOrDefault(DrivingMode.CITY)

            val needNew = current == null ||
                current.mode != mode ||
                current.hydrogenEnabled != r.hydrogenEnabled

            if (needNew) {
                // Appending before building the next segment makes index equal the count of closed
                // segments, giving 0, 1, 2 and so on.
                current?.let { segments.add(it) }
                current = MutableSegment(
                    index = segments.size,
                    mode = mode,
                    hydrogenEnabled = r.hydrogenEnabled,
                    fuelLabel = fuelLabel + if (r.hydrogenEnabled) " + H2" else "",
                    fuelUnit = profile.unit,
                    startMs = r.timestampMs,
                    endMs = r.timestampMs
                )
            }

            // Never null here: needNew is true whenever current is null.
            val seg = current!!
            seg.endMs = r.timestampMs

            // интервал до следующего отсчёта (или до текущего +1с для последнего)
            val nextTs = if (i + 1 < sorted.size) sorted[i + 1].timestampMs else r.timestampMs + 1000
            // Equal timestamps give zero hours and add nothing. Example: readings at 0 and
            // 1,800,000 ms give the first 0.5 h, so 20 kg/h with coefficient 1.0 adds 10 kg.
            val dtHours = (nextTs - r.timestampMs).coerceAtLeast(0) / 3_600_000.0

            // Missing coolant temperature is treated as 90 °C. Only warm readings count toward
            // average speed, an unweighted mean per reading.
            val warm = (r.coolantCelsius ?: 90.0) >= FuelCalculator.WARM_COOLANT_C
            val fuelKg = r.fuelKgPerHour * dtHours * calibrationCoeff
            val units = FuelCalculator.kgToUnits(fuelKg, profile)
            val km = r.speedKmh * dtHours

            seg.distanceKm += km
            seg.fuelKg += fuelKg
            seg.fuelUnits += units
            seg.cost += units * profile.pricePerUnit
            seg.energyMj += fuelKg * profile.heatingValueMjPerKg
            if (warm) {
                seg.warmSamples++
                seg.speedSum += r.speedKmh
            }
        }
        /**
         * Flushes the last open segment.
         */
        current?.let { segments.add(it) }

        return segments.map { s ->
            val avgSpeed = if (s.warmSamples > 0) s.speedSum / s.warmSamples else 0.0
            // Per-100 km is null at 0.01 km or less (3 units over 50 km gives 6). Per-hour is null
            // for a single-reading segment, despite its credited second.
            TripSegmentEntity(
                tripId = tripId,
                segmentIndex = s.index,
                mode = s.mode.name,
                hydrogenEnabled = s.hydrogenEnabled,
                fuelLabel = s.fuelLabel,
                startMs = s.startMs,
                endMs = s.endMs,
                distanceKm = s.distanceKm,
                fuelConsumedKg = s.fuelKg,
                fuelConsumedUnits = s.fuelUnits,
                fuelUnit = s.fuelUnit.name,
                cost = s.cost,
                energyMj = s.energyMj,
                avgLitersPer100Km = if (s.distanceKm > 0.01) s.fuelUnits / s.distanceKm * 100.0 else null,
                avgLitersPerHour = if (s.endMs - s.startMs > 0) s.fuelUnits / ((s.endMs - s.startMs) / 3_600_000.0) else null,
                avgSpeedKmh = avgSpeed
            )
        }
    }
}
