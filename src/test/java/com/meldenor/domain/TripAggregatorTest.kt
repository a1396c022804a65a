/*
 * Checks TripAggregator.aggregate, which turns one trip's readings into numbered segments. The
 * helper fixes speed and fuel rate, so only time, mode and the hydrogen flag vary between
 * readings. The first test feeds the readings shuffled and expects them in time order, with a new
 * segment wherever the mode or the hydrogen flag changes. The second traces fuel, distance and
 * cost through the coefficient.
 */
package com.meldenor.domain

import com.meldenor.data.entity.TripReadingEntity
import com.meldenor.domain.calculator.TripAggregator
import com.meldenor.domain.model.FuelDefaults
import com.meldenor.domain.model.FuelType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TripAggregatorTest {
    private val petrol = FuelDefaults.defaultProfile(FuelType.AI95)

    /**
     * 36 km/h is 10 m/s and 3.6 kg/h is 1 g/s, so each second a reading covers adds 10 m and 1 g
     * before the coefficient.
     */
    private fun reading(ms: Long, mode: String, h2: Boolean = false, kgh: Double = 3.6) =
        TripReadingEntity(tripId = 1, timestampMs = ms, speedKmh = 36.0, rpm = 2000.0, mode = mode, hydrogenEnabled = h2,
            fuelKgPerHour = kgh, litersPer100Km = null, stftPercent = null, ltftPercent = null, coolantCelsius = 90.0)

    @Test
    fun readingsSplitIntoSegmentsOnModeAndHydrogenChanges() {
        // The shuffle means aggregate must sort by timestamp itself, and the UNKNOWN reading is
        // expected to land in a segment reported as CITY.
        val readings = listOf(
            reading(0, "CITY"), reading(10_000, "CITY"), reading(20_000, "HIGHWAY"),
            reading(30_000, "HIGHWAY", h2 = true), reading(40_000, "UNKNOWN", h2 = true),
        ).shuffled()
        val segments = TripAggregator.aggregate(7, readings, petrol, 1.0, "АИ-95")

        assertEquals(listOf(0, 1, 2, 3), segments.map { it.segmentIndex })
        assertEquals(listOf("CITY", "HIGHWAY", "HIGHWAY", "CITY"), segments.map { it.mode })
        assertEquals(listOf(false, false, true, true), segments.map { it.hydrogenEnabled })
        // Only the hydrogen segment gets the " + H2" suffix on the given label.
        assertEquals("АИ-95 + H2", segments[2].fuelLabel)
        assertEquals(listOf(0L, 20_000L, 30_000L, 40_000L), segments.map { it.startMs })
        assertEquals(7L, segments[0].tripId)
    }

    @Test
    fun eachReadingCoversTheTimeToTheNextAndTheLastOneSecond() {
        val segments = TripAggregator.aggregate(1, listOf(reading(0, "CITY"), reading(10_000, "CITY"), reading(20_000, "HIGHWAY")), petrol, 2.0, "АИ-95")
        // 3.6 kg/h over 20 s and 1 s, times the coefficient 2.
        assertEquals(3.6 * 20 / 3600 * 2, segments[0].fuelConsumedKg, 1e-12)
        // The two CITY readings span 20 s at 10 m/s, so 0.2 km.
        assertEquals(36.0 * 20 / 3600, segments[0].distanceKm, 1e-12)
        assertEquals(3.6 / 3600 * 2, segments[1].fuelConsumedKg, 1e-12)
        // 58.0 is the unit price the test expects from the default АИ-95 profile.
        assertEquals(segments[0].fuelConsumedUnits * 58.0, segments[0].cost, 1e-12)
        // A one-reading segment has no duration and so no hourly average.
        assertNull(segments[1].avgLitersPerHour)
    }
}
