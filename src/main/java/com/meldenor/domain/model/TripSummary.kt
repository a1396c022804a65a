/*
 * Trip-wide totals for one fuel type, with the per-segment breakdown kept in segments.
 */
package com.meldenor.domain.model

data class TripSummary(
    val tripId: Long,
    val startMs: Long,
    val endMs: Long,
    val fuelType: FuelType,
    val fuelLabel: String,
    val distanceKm: Double,
    val totalFuelKg: Double,
    val totalCost: Double,
    val totalEnergyMj: Double,
    val segments: List<SegmentStats>
)
