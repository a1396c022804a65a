/*
 * Immutable record pairing actual and calculated fuel mass in kilograms with a coefficient and an
 * enabled flag.
 */
package com.meldenor.data.entity

/**
 * Refuel link, fuel type, period bounds and comment are all nullable.
 */
data class CalibrationEntity(
    val id: Long = 0,
    val createdMs: Long,
    val refuelId: Long?,
    val fuelTypeKey: String?,
    val periodStartMs: Long?,
    val periodEndMs: Long?,
    val actualFuelKg: Double,
    val calculatedFuelKg: Double,
    val coefficient: Double,
    val enabled: Boolean,
    val comment: String?
)
