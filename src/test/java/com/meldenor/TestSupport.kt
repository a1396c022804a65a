package com.meldenor

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.meldenor.data.entity.TripEntity
import com.meldenor.data.entity.TripSegmentEntity
import com.meldenor.data.repository.FuelRepository
import com.meldenor.stubs.Elm327StandIn

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 15_000) =
    waitUntil(timeoutMs) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Taps a control inside a scrolling row or screen (a tab, a dashboard button), scrolling to it first. */
fun ComposeTestRule.tap(text: String) = onNodeWithText(text).performScrollTo().performClick()

/** Chooses the paired ELM327 stand-in in the dashboard's device dialog. */
fun ComposeTestRule.chooseStandIn() {
    tap("Подключение ELM327")
    onNodeWithText("${Elm327StandIn.NAME} (${Elm327StandIn.ADDRESS})").performClick()
}

fun repository(): FuelRepository = FuelRepository.get(ApplicationProvider.getApplicationContext())

/** A completed one-hour trip on a litre fuel of density 0.745. */
fun tripEntity(
    id: Long = 0, key: String = "AI95", label: String = "АИ-95", price: Double = 58.0,
    startMs: Long = 1_700_000_000_000, endMs: Long? = startMs + 3_600_000,
    distanceKm: Double = 50.0, fuelKg: Double = 3.0,
) = TripEntity(
    id = id, startMs = startMs, endMs = endMs, fuelType = key, fuelTypeKey = key, baseFuelType = null,
    fuelLabel = label, pricePerUnitAtTrip = price, priceUnit = "LITER", densityKgPerUnit = 0.745,
    stoichiometricAfr = 14.7, heatingValueMjPerKg = 44.0, hydrogenGeneratorLpm = null,
    distanceKm = distanceKm, totalFuelKg = fuelKg, totalCost = fuelKg / 0.745 * price, totalEnergyMj = fuelKg * 44.0,
)

fun segmentEntity(
    tripId: Long, index: Int = 0, mode: String = "CITY", distanceKm: Double = 50.0, units: Double = 4.0,
    startMs: Long = 1_700_000_000_000L + index, hydrogen: Boolean = false,
) = TripSegmentEntity(
    tripId = tripId, segmentIndex = index, mode = mode, hydrogenEnabled = hydrogen, fuelLabel = "АИ-95",
    startMs = startMs, endMs = startMs + 1_000, distanceKm = distanceKm, fuelConsumedKg = units * 0.745,
    fuelConsumedUnits = units, fuelUnit = "LITER", cost = units * 58.0, energyMj = units * 0.745 * 44.0,
    avgLitersPer100Km = units / distanceKm * 100.0, avgLitersPerHour = units, avgSpeedKmh = 50.0,
)

/** Stores a trip with its segments through the app's own repository; returns the trip's id. */
suspend fun storeTrip(trip: TripEntity, vararg segments: (Long) -> TripSegmentEntity): Long {
    val id = repository().startTrip(trip)
    repository().saveSegments(segments.map { it(id) })
    return id
}
