/*
 * Stores an enabled calibration for АИ-95 and records a short live trip against a car with fixed
 * MAF and speed. It then checks that the trip and its segment carry the coefficient. The fuel rate
 * is taken from the live state while the trip runs, since the car's values do not change
 * afterwards.
 */
package com.meldenor.ui.refueling

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.meldenor.MainActivity
import com.meldenor.data.entity.CalibrationEntity
import com.meldenor.repository
import com.meldenor.service.TripSessionManager
import com.meldenor.stubs.Elm327StandIn
import com.meldenor.stubs.SimulatedCar
import com.meldenor.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.meldenor.chooseStandIn
import com.meldenor.tap

@RunWith(RobolectricTestRunner::class)
class CalibratedTripTest {
    init {
        Elm327StandIn.pair(ApplicationProvider.getApplicationContext(), SimulatedCar().apply { speedKmh = 50.0; mafGramsPerSec = 10.0 })
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun theActiveCoefficientIsAppliedToTheNextTrip() {
        runBlocking {
            // 25 kg actual against 20 kg calculated gives the coefficient 1.25.
            repository().insertCalibration(CalibrationEntity(createdMs = 1_000, refuelId = null, fuelTypeKey = "AI95",
                periodStartMs = null, periodEndMs = null, actualFuelKg = 25.0, calculatedFuelKg = 20.0,
                coefficient = 1.25, enabled = true, comment = null))
        }
        rule.chooseStandIn()
        rule.waitForText("Подключение: Подключено (${Elm327StandIn.NAME})")
        rule.tap("Начать поездку")
        // Two readings: the first only starts the clock, the second adds fuel.
        rule.waitUntil(20_000) { TripSessionManager.state.value.tripFuelKg > 0.0 }
        val live = TripSessionManager.state.value
        val flowKgPerHour = live.currentConsumption!!.fuelKgPerHour
        rule.tap("Завершить поездку")
        rule.waitUntil(15_000) { TripSessionManager.state.value.tripId == null }

        val trip = runBlocking { repository().completedTrips() }.single()
        assertEquals(1.25, trip.calibrationApplied, 0.0)
        val segment = runBlocking { repository().segmentsForTrip(trip.id) }.first()
        // The last reading of a segment counts for one second, hence the extra 1000 ms. For
        // example, a 2000 ms segment gives 3000 / 3 600 000 h.
        val hours = (segment.endMs - segment.startMs + 1_000) / 3_600_000.0
        // The expected fuel is rate × hours × 1.25. With the car held constant every reading gives
        // the same rate, so one product covers the whole segment.
        assertEquals(flowKgPerHour * hours * 1.25, segment.fuelConsumedKg, 1e-9)
    }
}
