package com.meldenor.domain.calculator

/**
 * Rows come sorted by valuePer100Km ascending, and the best row has percentDiffVsBest 0.
 */
data class ComparisonRow(
    val fuelLabel: String,
    val fuelTypeKey: String,
    val distanceKm: Double,
    val valuePer100Km: Double,       // cost or volume or energy depending on unit
    val totalCost: Double,
    val totalEnergyMj: Double,
    val totalVolumeUnits: Double,
    val displayUnit: String,
    val percentDiffVsBest: Double,
    val priceInfo: String,           // description of which price was used
    val tripsCount: Int,             // trips that went into the row
    val eventsCount: Int             // segments that went into the row
)
