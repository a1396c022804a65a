/*
 * Turns a stored profile row into the domain FuelProfile, using runCatching so that no stored
 * string throws: an unknown fuel type becomes AI95, an unknown unit becomes LITER, and an unknown
 * base fuel type becomes null.
 */
package com.meldenor.data.repository

import com.meldenor.data.entity.FuelProfileEntity
import com.meldenor.domain.model.FuelProfile
import com.meldenor.domain.model.FuelType
import com.meldenor.domain.model.FuelUnit

fun FuelProfileEntity.toDomain(): FuelProfile = FuelProfile(
    type = runCatching { FuelType.valueOf(fuelType) }.getOrDefault(FuelType.AI95),
    pricePerUnit = pricePerUnit,
    densityKgPerUnit = densityKgPerUnit,
    stoichiometricAfr = stoichiometricAfr,
    heatingValueMjPerKg = heatingValueMjPerKg,
    unit = runCatching { FuelUnit.valueOf(unit) }.getOrDefault(FuelUnit.LITER),
    baseFuelType = baseFuelType?.let { runCatching { FuelType.valueOf(it) }.getOrNull() },
)
