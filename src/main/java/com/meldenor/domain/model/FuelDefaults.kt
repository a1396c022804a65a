/*
 * Builds the built-in fuel profile for each FuelType. The hydrogen combination reuses another
 * fuel's profile, so its numbers follow that fuel.
 */
package com.meldenor.domain.model

/** Справочные параметры видов топлива. */
object FuelDefaults {

    /**
     * FuelProfile arguments are positional: price per unit, kg per unit, air-fuel ratio, then
     * MJ/kg. The base argument matters only for BASE_PLUS_HYDROGEN.
     */
    fun defaultProfile(type: FuelType, base: FuelType = FuelType.AI95): FuelProfile = when (type) {
        FuelType.AI92 -> FuelProfile(type, 55.0, 0.745, 14.7, 44.0)
        FuelType.AI95 -> FuelProfile(type, 58.0, 0.745, 14.7, 44.0)
        FuelType.LPG -> FuelProfile(type, 30.0, 0.54, 15.5, 46.0)
        FuelType.METHANE -> FuelProfile(type, 32.0, 0.72, 17.2, 49.0, FuelUnit.CUBIC_METER)
        FuelType.HYDROGEN -> FuelProfile(type, 400.0, 1.0, 34.3, 120.0, FuelUnit.KILOGRAM)
        FuelType.BASE_PLUS_HYDROGEN -> {
            // параметры наследуются от основного топлива
            val b = defaultProfile(base)
            // Base AI95 gives price 58.0, density 0.745, unit LITER and baseFuelType AI95. The
            // unit is copied from the base profile, so base METHANE yields CUBIC_METER.
            b.copy(type = FuelType.BASE_PLUS_HYDROGEN,
                   baseFuelType = base)
        }
    }
}
