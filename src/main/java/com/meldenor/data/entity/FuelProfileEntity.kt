/*
 * Immutable description of a fuel: price per unit, density per unit, stoichiometric air-fuel ratio
 * and heating value.
 */
package com.meldenor.data.entity

/**
 * Only baseFuelType may be null.
 */
data class FuelProfileEntity(
    val typeKey: String,
    val displayName: String,
    val fuelType: String,
    val baseFuelType: String?,
    val pricePerUnit: Double,
    val unit: String,
    val densityKgPerUnit: Double,
    val stoichiometricAfr: Double,
    val heatingValueMjPerKg: Double
)
