/*
 * Totals and averages for one driving segment, bounded by startMs and endMs.
 */
package com.meldenor.domain.model

data class SegmentStats(
    val segmentId: String,
    val mode: DrivingMode,
    val fuelLabel: String,
    val hydrogenEnabled: Boolean,
    val startMs: Long,
    val endMs: Long,
    val distanceKm: Double,
    val fuelConsumedKg: Double,
    val fuelConsumedUnits: Double,
    val fuelUnit: FuelUnit,
    val cost: Double,
    val energyMj: Double,
    val avgLitersPer100Km: Double?,
    val avgLitersPerHour: Double?,
    val avgSpeedKmh: Double
)
