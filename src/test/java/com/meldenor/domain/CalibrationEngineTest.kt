/*
 * Checks how CalibrationEngine.evaluate picks trips for a refuel and turns actual against
 * calculated fuel into a coefficient, a deviation and a suggestion flag. Each trip from the helper
 * burns exactly 1 kg, so calculated fuel equals the number of trips matched.
 */
package com.meldenor.domain

import com.meldenor.data.entity.RefuelEntity
import com.meldenor.domain.calculator.CalibrationEngine
import com.meldenor.tripEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CalibrationEngineTest {
    private val day = 86_400_000L

    private fun refuel(volume: Double, odometerKm: Double = 1_000.0, dateMs: Long = 100 * day) = RefuelEntity(
        id = 9, dateMs = dateMs, fuelTypeKey = "AI95", fuelLabel = "АИ-95", volume = volume, unit = "л",
        pricePerUnit = 50.0, totalCost = volume * 50.0, odometerKm = odometerKm, receiptPhotoUri = null, note = null)

    /** A trip of [km] that ends on [endDay] and burned 1 kg. */
    private fun trip(id: Long, endDay: Long, km: Double = 10.0) =
        tripEntity(id = id, startMs = endDay * day - 3_600_000, endMs = endDay * day, distanceKm = km, fuelKg = 1.0)

    @Test
    fun tripsEndingAfterTheRefuelOrStillOpenAreLeftOut() {
        // The refuel is on day 100. Trip 1 ends on day 99 and counts; trip 2 ends on day 101 and
        // trip 3 has no end, so both are dropped. With last argument 1.0, volume 2.0 against 1 kg
        // gives coefficient 2.0 and deviation 100 %.
        val trips = listOf(trip(1, 99), trip(2, 101), tripEntity(id = 3, endMs = null))
        val s = CalibrationEngine.evaluate(refuel(volume = 2.0), trips, null, 1.0)!!
        assertEquals(listOf(1L), s.matchedTripIds)
        assertEquals(1.0, s.calculatedFuelKg, 0.0)
        assertEquals(2.0, s.coefficient, 1e-12)
        assertEquals(100.0, s.deviationPercent, 1e-9)
    }

    @Test
    fun aFirstRefuelTakesAtMostTenTripsInListOrder() {
        // Trips end on days 49 down to 38; with no previous odometer only the first ten by list
        // position are taken.
        val trips = (1L..12L).map { trip(it, endDay = 50 - it) }
        val s = CalibrationEngine.evaluate(refuel(volume = 10.0), trips, null, 1.0)!!
        assertEquals((1L..10L).toList(), s.matchedTripIds)
    }

    @Test
    fun withAPreviousOdometerTheNewestTripsCoverEightyFivePercentOfTheGap() {
        val trips = listOf(trip(1, 10, km = 100.0), trip(2, 30, km = 60.0), trip(3, 20, km = 30.0), trip(4, 5, km = 50.0))
        val s = CalibrationEngine.evaluate(refuel(volume = 3.0, odometerKm = 1_200.0), trips, 1_000.0, 1.0)!!
        // 60 + 30 + 100 = 190 km reaches 85 % of the 200 km driven; the oldest trip is not needed.
        assertEquals(listOf(2L, 3L, 1L), s.matchedTripIds)
        // An odometer gap of only 0.1 km yields no result.
        assertNull(CalibrationEngine.evaluate(refuel(volume = 3.0, odometerKm = 100.1), trips, 100.0, 1.0))
    }

    @Test
    fun aCoefficientIsSuggestedFromFivePercentDeviation() {
        // One 1 kg trip: volume 1.05 or 0.95 is a 5 % deviation either way and is suggested; 1.04
        // is not, though its coefficient is still computed.
        val trips = listOf(trip(1, 10, km = 100.0))
        assertTrue(CalibrationEngine.evaluate(refuel(volume = 1.05), trips, null, 1.0)!!.shouldSuggest)
        assertTrue(CalibrationEngine.evaluate(refuel(volume = 0.95), trips, null, 1.0)!!.shouldSuggest)
        val small = CalibrationEngine.evaluate(refuel(volume = 1.04), trips, null, 1.0)!!
        assertFalse(small.shouldSuggest)
        assertEquals(1.04, small.coefficient, 1e-12)
    }
}
