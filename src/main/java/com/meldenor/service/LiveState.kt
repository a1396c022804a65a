package com.meldenor.service

import com.meldenor.domain.model.ConsumptionReading
import com.meldenor.domain.model.DrivingMode
import com.meldenor.domain.model.FuelType
import com.meldenor.domain.model.FuelUnit
import com.meldenor.domain.model.HydrogenSetup
import com.meldenor.domain.model.ObdSnapshot

/**
 * Live state of the ELM327 connection and the current trip, as TripSessionManager publishes it.
 */
data class LiveState(
    val connecting: Boolean = false,
    val connected: Boolean = false,
    val deviceName: String? = null,
    val error: String? = null,
    val fuelLabel: String = FuelType.AI95.displayName,
    val unit: FuelUnit = FuelUnit.LITER,
    val hydrogen: HydrogenSetup = HydrogenSetup(),
    val tripActive: Boolean = false,
    val tripId: Long? = null,
    val tripDistanceKm: Double = 0.0,
    val tripFuelKg: Double = 0.0,
    val tripCost: Double = 0.0,
    val warning: String? = null,
    val snapshot: ObdSnapshot? = null,
    val currentConsumption: ConsumptionReading? = null,
    val currentMode: DrivingMode = DrivingMode.IDLE,
    val warm: Boolean = true
)
