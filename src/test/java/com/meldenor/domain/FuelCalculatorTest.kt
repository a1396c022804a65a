/*
 * Checks FuelCalculator on the default AI95 and pure hydrogen profiles: fuel flow from mass air
 * flow, the generator's hydrogen share, per-100 km and cost figures, and the trim and warm-up
 * checks.
 */
package com.meldenor.domain

import com.meldenor.domain.calculator.FuelCalculator
import com.meldenor.domain.model.DrivingMode
import com.meldenor.domain.model.FuelDefaults
import com.meldenor.domain.model.FuelType
import com.meldenor.domain.model.HydrogenSetup
import com.meldenor.domain.model.ObdSnapshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FuelCalculatorTest {
    private val petrol = FuelDefaults.defaultProfile(FuelType.AI95)
    private val hydrogen = FuelDefaults.defaultProfile(FuelType.HYDROGEN)

    private fun snap(maf: Double?, speed: Double = 60.0, stft: Double? = null, ltft: Double? = null) =
        ObdSnapshot(1_000, 2000.0, speed, maf, null, null, 90.0, stft, ltft, null)

    @Test
    fun plainFuelBurnsAllAirAtItsAfrTimesLambda() {
        // 10 g/s of air is 36 kg/h. Divided by 14.7 and raised by the summed trims, 5 % + 3 %, it
        // gives 36 / 14.7 × 1.08.
        val flow = FuelCalculator.computeFuelFlow(snap(10.0, stft = 5.0, ltft = 3.0), petrol, HydrogenSetup())!!
        assertEquals(36.0 / 14.7 * 1.08, flow.totalFuelKgPerHour, 1e-9)
        assertEquals(0.0, flow.hydrogenKgPerHour, 0.0)
    }

    @Test
    fun generatorHydrogenTakesItsShareOfTheAir() {
        val h2 = HydrogenSetup(generatorLitersPerMinute = 2.0, enabled = true)
        val flow = FuelCalculator.computeFuelFlow(snap(10.0), petrol, h2)!!
        // 2 L/min gives 0.0072 kg/h of hydrogen. The air it uses, slip × 34.3, is removed before
        // the rest is divided by 14.7.
        val slip = 2.0 * 0.06 / 1000.0 * 60.0
        assertEquals(slip, flow.hydrogenKgPerHour, 1e-12)
        assertEquals((36.0 - slip * 34.3) / 14.7, flow.baseFuelKgPerHour, 1e-9)
        // A switched-off generator changes nothing.
        assertEquals(36.0 / 14.7, FuelCalculator.computeFuelFlow(snap(10.0), petrol, h2.copy(enabled = false))!!.totalFuelKgPerHour, 1e-9)
    }

    @Test
    fun pureHydrogenIgnoresTheGeneratorAndCountsAllFuelAsHydrogen() {
        // With the HYDROGEN profile all 36 kg/h of air goes to hydrogen at 34.3 and no base fuel
        // is counted. hydrogenActive stays false although the generator is on.
        val flow = FuelCalculator.computeFuelFlow(snap(10.0), hydrogen, HydrogenSetup(enabled = true))!!
        assertEquals(0.0, flow.baseFuelKgPerHour, 0.0)
        assertEquals(36.0 / 34.3, flow.hydrogenKgPerHour, 1e-9)
        assertFalse(FuelCalculator.instantConsumption(snap(10.0), hydrogen, HydrogenSetup(enabled = true), DrivingMode.CITY)!!.hydrogenActive)
    }

    @Test
    fun noMafGivesNoReadingAndStandstillGivesNoPer100Figure() {
        assertNull(FuelCalculator.instantConsumption(snap(null), petrol, HydrogenSetup(), DrivingMode.CITY))
        // At 4.9 km/h there is no per-100 km figure. At 60 km/h it is units per hour / 60 × 100,
        // and cost per hour uses the default price of 58.
        assertNull(FuelCalculator.instantConsumption(snap(10.0, speed = 4.9), petrol, HydrogenSetup(), DrivingMode.IDLE)!!.litersPer100Km)
        val moving = FuelCalculator.instantConsumption(snap(10.0, speed = 60.0), petrol, HydrogenSetup(), DrivingMode.CITY)!!
        assertEquals(moving.fuelUnitsPerHour / 60.0 * 100.0, moving.litersPer100Km!!, 1e-9)
        assertEquals(moving.fuelUnitsPerHour * 58.0, moving.costPerHour, 1e-9)
    }

    @Test
    fun trimsAreHighFromTwentyPercentOfTheirAbsoluteSum() {
        // |15| + |−5| = 20 reaches the threshold, and a missing trim means not high. Unknown
        // coolant counts as warm; 69.9 °C does not.
        assertTrue(FuelCalculator.isTrimHigh(15.0, -5.0))
        assertFalse(FuelCalculator.isTrimHigh(15.0, null))
        assertTrue(FuelCalculator.isWarm(snap(1.0).copy(coolantCelsius = null)))
        assertFalse(FuelCalculator.isWarm(snap(1.0).copy(coolantCelsius = 69.9)))
    }
}
