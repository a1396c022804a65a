package com.meldenor.domain.calculator

import com.meldenor.domain.model.ConsumptionReading
import com.meldenor.domain.model.DrivingMode
import com.meldenor.domain.model.FuelProfile
import com.meldenor.domain.model.FuelType
import com.meldenor.domain.model.HydrogenSetup
import com.meldenor.domain.model.ObdSnapshot

object FuelCalculator {

    /** Below this speed the engine is treated as idling (MAF reliable, but distance undefined). */
    const val STANDSTILL_SPEED_KMH = 5.0

    /** Coolant temperature (°C) above which the engine is considered warm / trims stabilized. */
    const val WARM_COOLANT_C = 70.0

    /**
     * Lambda from fuel trims. λ < 1 = rich → more fuel per air.
     * Returns 1.0 when trims are unavailable so the base AFR is used unchanged (graceful fallback).
     */
    fun lambdaFromTrims(stft: Double?, ltft: Double?): Double {
        val shortTrim = stft ?: 0.0
        val longTrim = ltft ?: 0.0
        // Null trims count as 0. For example, STFT +5 and LTFT +3 give λ = 1.08, and computed fuel
        // flow then rises by 8 %.
        val lambda = 1.0 + (shortTrim + longTrim) / 100.0
        // Clamp to sane bounds so a corrupt PID can't produce an absurd flow.
        return lambda.coerceIn(0.5, 1.5)
    }

    /**
     * Fuel flow derived from MAF air mass, the profile's stoichiometric AFR and λ(trims).
     * Returns null when MAF is unavailable.
     *  - Hydrogen generator active (non-HYDROGEN fuel): the generated hydrogen takes its share of the
     *    air, the remaining air burns the base fuel.
     *  - HYDROGEN fuel: [FuelFlowResult.baseFuelKgPerHour]=0, fuel = [FuelFlowResult.hydrogenKgPerHour].
     *  - Otherwise: all air at base AFR × λ.
     */
    fun computeFuelFlow(
        snapshot: ObdSnapshot,
        profile: FuelProfile,
        hydrogen: HydrogenSetup,
    ): FuelFlowResult? {
        val maf = snapshot.mafGramsPerSec
        if (maf != null) {
            // Converts g/s to kg/h (×3600 / 1000). For example, 10 g/s becomes 36 kg/h.
            val airKgPerHour = maf * 3.6
            val lambda = lambdaFromTrims(snapshot.stftPercent, snapshot.ltftPercent)
            // Hydrogen fuel never takes this branch even when the generator is enabled; it uses
            // the pure-hydrogen MAF branch below.
            val h2Active = hydrogen.enabled && hydrogen.generatorLitersPerMinute > 0 &&
                profile.type != FuelType.HYDROGEN

            // Generated hydrogen consumes air at an AFR of 34.3; the residual air burns the base fuel.
            val slipH2 = if (h2Active) {
                // Converts kg/min to kg/h.
                hydrogen.hydrogenKgPerMinute() * 60.0
            } else 0.0

            return if (h2Active) {
                val baseAfr = profile.stoichiometricAfr
                val slipAir = slipH2 * 34.3
                // Clamped so that hydrogen air demand above the measured MAF yields zero base fuel
                // rather than negative flow.
                val residualAir = (airKgPerHour - slipAir).coerceAtLeast(0.0)
                val baseFuelKgPerHour = (residualAir / baseAfr) * lambda
                val totalFuel = baseFuelKgPerHour + slipH2
                // effectiveAfr falls back to the base AFR when total fuel is zero, avoiding a
                // division by zero.
                FuelFlowResult(
                    baseFuelKgPerHour = baseFuelKgPerHour,
                    hydrogenKgPerHour = slipH2,
                    totalFuelKgPerHour = totalFuel,
                    effectiveAfr = if (totalFuel > 0) airKgPerHour / totalFuel else baseAfr,
                    airKgPerHour = airKgPerHour,
                )
            } else if (profile.type == FuelType.HYDROGEN) {
                // Pure hydrogen via MAF: all air combines with the fuel at the base AFR scaled by the trims.
                val h2FromMaf = (airKgPerHour / profile.stoichiometricAfr) * lambda
                FuelFlowResult(
                    baseFuelKgPerHour = 0.0,
                    hydrogenKgPerHour = h2FromMaf,
                    totalFuelKgPerHour = h2FromMaf,
                    effectiveAfr = profile.stoichiometricAfr,
                    airKgPerHour = airKgPerHour,
                )
            } else {
                // All air at base AFR × λ.
                val baseFuel = (airKgPerHour / profile.stoichiometricAfr) * lambda
                FuelFlowResult(
                    baseFuelKgPerHour = baseFuel,
                    hydrogenKgPerHour = 0.0,
                    totalFuelKgPerHour = baseFuel,
                    effectiveAfr = profile.stoichiometricAfr,
                    airKgPerHour = airKgPerHour,
                )
            }
        }
        return null
    }

    /** Converts kg of fuel into user-facing units (kg for hydrogen, liters otherwise). */
    fun kgToUnits(kg: Double, profile: FuelProfile): Double =
        if (profile.densityKgPerUnit > 0) kg / profile.densityKgPerUnit else kg

    /** Converts a fuel amount in genuine user units (L or kg) back into kg, for integration / cost. */
    fun unitsToKg(units: Double, profile: FuelProfile): Double =
        units * profile.densityKgPerUnit

    /**
     * Computes one instantaneous reading, or null if MAF is missing.
     */
    fun instantConsumption(
        snapshot: ObdSnapshot,
        profile: FuelProfile,
        hydrogen: HydrogenSetup,
        mode: DrivingMode,
    ): ConsumptionReading? {
        val flow = computeFuelFlow(snapshot, profile, hydrogen) ?: return null
        // With a non-positive density the kg value passes through unchanged, so price and per-100
        // figures are then per kg.
        val fuelUnitsPerHour = kgToUnits(flow.totalFuelKgPerHour, profile)

        // Per-100 km consumption is null below standstill speed, where dividing by a near-zero
        // speed would explode. For example, 6 units/h at 60 km/h gives 10 per 100 km.
        val consumptionPer100 = if (snapshot.speedKmh >= STANDSTILL_SPEED_KMH) {
            (fuelUnitsPerHour / snapshot.speedKmh) * 100.0
        } else null

        val costPerHour = fuelUnitsPerHour * profile.pricePerUnit
        // Hydrogen heating value: 120 MJ/kg.
        val energyMjPerHour = flow.baseFuelKgPerHour * profile.heatingValueMjPerKg +
            flow.hydrogenKgPerHour * 120.0

        // hydrogenActive repeats the h2Active condition of computeFuelFlow; the two must stay
        // identical or the flag mislabels readings.
        return ConsumptionReading(
            timestampMs = snapshot.timestampMs,
            mode = mode,
            speedKmh = snapshot.speedKmh,
            rpm = snapshot.rpm,
            fuelKgPerHour = flow.totalFuelKgPerHour,
            fuelUnitsPerHour = fuelUnitsPerHour,
            litersPer100Km = consumptionPer100,
            costPerHour = costPerHour,
            energyMjPerHour = energyMjPerHour,
            hydrogenActive = hydrogen.enabled && hydrogen.generatorLitersPerMinute > 0 &&
                profile.type != FuelType.HYDROGEN,
            coolantCelsius = snapshot.coolantCelsius,
            stftPercent = snapshot.stftPercent,
            ltftPercent = snapshot.ltftPercent,
        )
    }

    /** Engine reached operating temperature (trims / econometer are meaningful). */
    fun isWarm(snapshot: ObdSnapshot): Boolean {
        // Null coolant counts as warm.
        val coolant = snapshot.coolantCelsius ?: return true // unknown → don't block insights
        return coolant >= WARM_COOLANT_C
    }

    /** |STFT| + |LTFT| above a threshold → the ECU is rich/lean correcting a lot. */
    fun isTrimHigh(stft: Double?, ltft: Double?, thresholdPercent: Double = 20.0): Boolean {
        // Absolute values stop opposite corrections from cancelling. For example, +15 and −10 give
        // 25, which exceeds the default 20.
        val total = kotlin.math.abs(stft ?: 0.0) + kotlin.math.abs(ltft ?: 0.0)
        return total >= thresholdPercent
    }

    data class FuelFlowResult(
        val baseFuelKgPerHour: Double,
        val hydrogenKgPerHour: Double,
        val totalFuelKgPerHour: Double,
        /** Air-to-fuel ratio of the resulting mix. */
        val effectiveAfr: Double,
        /** Total air mass flow from MAF (kg/h). */
        val airKgPerHour: Double,
    )
}
