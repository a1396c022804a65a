package com.meldenor.ui.dashboard

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.meldenor.MainActivity
import com.meldenor.repository
import com.meldenor.service.TripSessionManager
import com.meldenor.stubs.Elm327StandIn
import com.meldenor.stubs.SimulatedCar
import com.meldenor.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.meldenor.chooseStandIn
import com.meldenor.tap
import androidx.compose.ui.test.performScrollTo

@RunWith(RobolectricTestRunner::class)
class LiveTripTest {
    /**
     * Coolant starts at 60, which the screen is expected to report as warming up; it is raised to
     * 90 later.
     */
    private val car = SimulatedCar().apply { speedKmh = 40.0; rpm = 2000.0; mafGramsPerSec = 12.0; coolantCelsius = 60.0 }

    init {
        Elm327StandIn.pair(ApplicationProvider.getApplicationContext(), car)
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Timestamp of the newest snapshot, or null before any. A changed value means a new reading
     * has arrived.
     */
    private fun readingsSoFar() = TripSessionManager.state.value.let { it.snapshot?.timestampMs }

    /** Waits until the poller has delivered [count] more readings. */
    private fun waitForReadings(count: Int) {
        repeat(count) {
            val last = readingsSoFar()
            // Each pass waits up to 15 s for a timestamp different from the one seen at its start,
            // so count passes need count fresh readings.
            rule.waitUntil(15_000) { readingsSoFar().let { it != null && it != last } }
        }
    }

    @Test
    fun tripIsRecordedLiveAndStoredInSegmentsOnStop() {
        // Starting before any connection must be refused with the "connect first" message.
        runBlocking { TripSessionManager.startTrip() }
        rule.waitForText("Сначала подключите ELM327")

        rule.chooseStandIn()
        rule.waitForText("Подключение: Подключено (${Elm327StandIn.NAME})")
        rule.tap("Начать поездку")

        // Cold engine in town.
        rule.waitForText("Режим: Город")
        rule.waitForText("Двигатель прогревается", substring = true)
        rule.waitForText("В движении:", substring = true)
        // The engine counts as warm from here on.
        car.coolantCelsius = 90.0
        waitForReadings(2)
        // Standing still shows the hourly rate.
        car.speedKmh = 0.0
        rule.waitForText("На стоянке:", substring = true)
        rule.waitForText("Режим: Холостой ход")
        waitForReadings(1)
        // The hydrogen add-on switched on mid-trip, back in town.
        car.speedKmh = 40.0
        rule.onNode(isToggleable()).performScrollTo().performClick()
        rule.waitForText("Режим: Город")
        waitForReadings(2)
        // Stopped while the poller is inside its next snapshot read: that read reports no error
        // after the stop.
        Thread.sleep(1_500)
        rule.tap("Завершить поездку")
        // A null trip id shows that the stop has finished and the trip is closed.
        rule.waitUntil(15_000) { TripSessionManager.state.value.tripId == null }
        // Leaves time for the interrupted read to end, so any error it raised would appear in the
        // state.
        Thread.sleep(3_000)
        assertNull(TripSessionManager.state.value.error)

        val repo = repository()
        // single() requires exactly one completed trip, so the refused start must not have stored
        // one.
        val trip = runBlocking { repo.completedTrips() }.single()
        val segments = runBlocking { repo.segmentsForTrip(trip.id) }
        assertNotNull(trip.endMs)
        // Indices run 0, 1, 2 and so on, without gaps.
        assertEquals((0 until segments.size).toList(), segments.map { it.segmentIndex })
        // Each segment is one run of driving mode x hydrogen on/off.
        segments.zipWithNext().forEach { (a, b) -> assertTrue(a.mode != b.mode || a.hydrogenEnabled != b.hydrogenEnabled) }
        assertTrue(segments.any { it.mode == "IDLE" && !it.hydrogenEnabled })
        assertTrue(segments.any { it.mode == "CITY" && it.hydrogenEnabled })
        assertEquals(segments.sumOf { it.fuelConsumedKg }, trip.totalFuelKg, 1e-9)
        assertEquals(segments.sumOf { it.distanceKm }, trip.distanceKm, 1e-9)
        assertNotEquals(0.0, trip.totalCost, 0.0)
        // No calibration is stored in this run, so the applied coefficient is 1.0.
        assertEquals(1.0, trip.calibrationApplied, 0.0)
    }
}
