/*
 * Holds one immutable reading taken at timestampMs: driving mode, speed, rpm, hourly fuel flow by
 * mass, by unit, by cost and by energy, plus the hydrogen flag and optional sensor values, which
 * may be null.
 */
package com.meldenor.domain.model

data class ConsumptionReading(
    val timestampMs: Long,
    val mode: DrivingMode,
    val speedKmh: Double,
    val rpm: Double,
    val fuelKgPerHour: Double,
    val fuelUnitsPerHour: Double,
    val litersPer100Km: Double?,
    val costPerHour: Double,
    val energyMjPerHour: Double,
    val hydrogenActive: Boolean,
    val coolantCelsius: Double?,
    val stftPercent: Double?,
    /** Долгосрочная корректировка топлива (LTFT), %. */
    val ltftPercent: Double?
)
