/*
 * Defines the Room table of trips, one row per trip. Each row holds the start time, an optional
 * end time, the fuel properties stored on the row itself, and the running totals and averages.
 */
package com.meldenor.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Inserting with id 0 lets Room assign the key. Totals start at zero, averages start null and
 * calibrationApplied starts at 1.0 until a row is written with other values.
 */
@Entity(tableName = "trips")
data class TripEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val startMs: Long,
    val endMs: Long?,
    val fuelType: String,
    val fuelTypeKey: String,
    val baseFuelType: String?,
    val fuelLabel: String,
    val pricePerUnitAtTrip: Double,
    val priceUnit: String,
    val densityKgPerUnit: Double,
    val stoichiometricAfr: Double,
    val heatingValueMjPerKg: Double,
    val hydrogenGeneratorLpm: Double?,
    val distanceKm: Double = 0.0,
    val totalFuelKg: Double = 0.0,
    val totalCost: Double = 0.0,
    val totalEnergyMj: Double = 0.0,
    val avgLPer100Km: Double? = null,
    val avgLPerHour: Double? = null,
    val calibrationApplied: Double = 1.0,
    val notes: String? = null
)
