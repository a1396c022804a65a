/*
 * Holds one segment of a trip: its timing, distance, fuel use, cost, energy and average speed and
 * consumption, tied to its trip by tripId.
 */
package com.meldenor.data.entity

/**
 * id defaults to 0, and both consumption averages are nullable.
 */
data class TripSegmentEntity(
    val id: Long = 0,

    val tripId: Long,

    val segmentIndex: Int,

    val mode: String,

    val hydrogenEnabled: Boolean,

    val fuelLabel: String,

    val startMs: Long,

    val endMs: Long,

    val distanceKm: Double,

    val fuelConsumedKg: Double,

    val fuelConsumedUnits: Double,

    val fuelUnit: String,

    val cost: Double,

    val energyMj: Double,

    val avgLitersPer100Km: Double?,

    val avgLitersPerHour: Double?,

    val avgSpeedKmh: Double
)
