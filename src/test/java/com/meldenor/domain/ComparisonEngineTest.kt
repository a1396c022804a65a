/*
 * Compares two one-trip fuels. AI95 has a 50 km city and a 50 km highway segment at price 50; LPG
 * has one 50 km city segment at price 30. Money values come from units times the trip's price, not
 * the segments' stored cost.
 */
package com.meldenor.domain

import com.meldenor.data.entity.FuelPriceHistoryEntity
import com.meldenor.domain.calculator.ComparisonEngine
import com.meldenor.domain.model.ComparisonUnit
import com.meldenor.domain.model.DrivingMode
import com.meldenor.segmentEntity
import com.meldenor.tripEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ComparisonEngineTest {
    private val petrol = tripEntity(id = 1, price = 50.0)
    private val gas = tripEntity(id = 2, key = "LPG", label = "Пропан-бутан", price = 30.0)
    private val segments = mapOf(
        1L to listOf(segmentEntity(1, 0, "CITY", 50.0, 4.0), segmentEntity(1, 1, "HIGHWAY", 50.0, 3.0)),
        2L to listOf(segmentEntity(2, 0, "CITY", 50.0, 6.0)),
    )

    private fun compare(
        unit: ComparisonUnit = ComparisonUnit.MONEY, mode: DrivingMode? = null, current: Boolean = false,
        prices: Map<String, FuelPriceHistoryEntity?> = emptyMap(), segs: Map<Long, List<com.meldenor.data.entity.TripSegmentEntity>> = segments,
    ) = ComparisonEngine.compare(listOf(petrol, gas), segs, unit, mode, current, prices)

    @Test
    fun rowsAreSortedBestFirstWithTheirPercentageAgainstTheBest() {
        // AI95 burns 7 units over 100 km at 50, giving 350. LPG burns 6 units over 50 km at 30,
        // giving 180, i.e. 360 per 100 km, which is 10/350 ≈ 2.86 % worse. Volume mode gives AI95
        // its 7 units.
        val rows = compare()
        assertEquals(listOf("АИ-95", "Пропан-бутан"), rows.map { it.fuelLabel })
        assertEquals(listOf(350.0, 360.0), rows.map { it.valuePer100Km })
        assertEquals(listOf(0.0, 10.0 / 350.0 * 100.0), rows.map { it.percentDiffVsBest })
        assertEquals(listOf(1, 1), rows.map { it.tripsCount })
        assertEquals(listOf(2, 1), rows.map { it.eventsCount })
        assertEquals("₽/100 км", rows[0].displayUnit)
        assertEquals(7.0, compare(ComparisonUnit.VOLUME).first { it.fuelTypeKey == "AI95" }.valuePer100Km, 1e-9)
    }

    @Test
    fun theModeFilterKeepsOnlyThatModesSegments() {
        // Only AI95's highway segment is left: 3 units × 50 over 50 km gives 300; LPG has no such
        // segment and disappears.
        val rows = compare(mode = DrivingMode.HIGHWAY)
        assertEquals(listOf("AI95"), rows.map { it.fuelTypeKey })
        assertEquals(300.0, rows.single().valuePer100Km, 1e-9)
        assertEquals(1, rows.single().eventsCount)
    }

    @Test
    fun currentPricesReplaceTripPricesAndAFuelWithoutOneKeepsItsTripPrice() {
        val now = FuelPriceHistoryEntity(typeKey = "AI95", pricePerUnit = 58.0, unit = "LITER", dateMs = 0)
        // AI95 at the current 58 gives 7 × 58 = 406; LPG's null entry keeps its trip price, so 360
        // stays.
        val rows = compare(current = true, prices = mapOf("AI95" to now, "LPG" to null))
        assertEquals(406.0, rows.first { it.fuelTypeKey == "AI95" }.valuePer100Km, 1e-9)
        assertEquals(360.0, rows.first { it.fuelTypeKey == "LPG" }.valuePer100Km, 1e-9)
        assertTrue(rows.first { it.fuelTypeKey == "AI95" }.priceInfo.startsWith("текущая цена от"))
        assertTrue(rows.first { it.fuelTypeKey == "LPG" }.priceInfo.startsWith("цена на дату поездки"))
    }

    @Test
    fun fuelsOverATenthOfAKilometreOrLessAreDropped() {
        // The map addition replaces LPG's segments with a single 0.1 km one, which is too little
        // to keep that fuel.
        val rows = compare(segs = segments + (2L to listOf(segmentEntity(2, 0, "CITY", 0.1, 6.0))))
        assertEquals(listOf("AI95"), rows.map { it.fuelTypeKey })
    }
}
