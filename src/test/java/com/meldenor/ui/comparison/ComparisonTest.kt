/*
 * Drives the comparison tab end to end. It waits for the dashboard, opens the tab while storage is
 * empty, writes two trips straight to storage, and then checks the cost per 100 km, the order, the
 * price basis and the segment count. It also checks how each chip or switch reloads the list.
 * Costs trace as fuel over distance times price, and each segment is 50 km long.
 */
package com.meldenor.ui.comparison

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.meldenor.MainActivity
import com.meldenor.segmentEntity
import com.meldenor.storeTrip
import com.meldenor.tap
import com.meldenor.tripEntity
import com.meldenor.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A phone-sized screen, so that the chips and rows fit.
@Config(qualifiers = "w411dp-h891dp")
class ComparisonTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Top edge of the node in root coordinates; a smaller value is higher on screen, which is how
     * the order is checked.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun comparisonReloadsOnEveryChoiceAndSortsBestFirst() {
        rule.waitForText("АИ-95 + H2 (выкл)", substring = true)
        rule.tap("Сравнение")
        rule.waitForText("Нет данных. Добавьте поездки и события.")

        runBlocking {
            // АИ-95 bought at 50 (58 now): 4 l in town and 3 l on the highway over 100 km.
            storeTrip(tripEntity(price = 50.0), { segmentEntity(it, 0, "CITY", 50.0, 4.0) }, { segmentEntity(it, 1, "HIGHWAY", 50.0, 3.0) })
            storeTrip(tripEntity(key = "LPG", label = "Пропан-бутан", price = 30.0), { segmentEntity(it, 0, "CITY", 50.0, 6.0) })
        }
        // Choosing a chip reloads the list, which picks up the trips stored after the tab opened.
        rule.onNodeWithText("Все").performClick()
        // At the trip price, АИ-95 uses 7 l over 100 km at 50, which gives 350. The gas uses 6 l
        // over 50 km, which is 12 l per 100 km, and at 30 that gives 360.
        rule.waitForText("350.0 ₽/100 км")
        rule.onNodeWithText("360.0 ₽/100 км").assertExists()
        assertTrue(top("АИ-95") < top("Пропан-бутан"))
        assertEquals(2, rule.onAllNodesWithText("цена на дату поездки", substring = true).fetchSemanticsNodes().size)
        rule.onNodeWithText("2").assertExists() // АИ-95: two segments of one trip

        // The current-price switch is the only toggleable node. With it on, АИ-95 costs 7 × 58 =
        // 406 and drops below the gas.
        rule.onNode(isToggleable()).performClick()
        rule.waitForText("406.0 ₽/100 км")
        assertTrue(top("Пропан-бутан") < top("АИ-95"))
        assertEquals(2, rule.onAllNodesWithText("текущая цена от", substring = true).fetchSemanticsNodes().size)

        rule.onNodeWithText("Трасса").performClick()
        // On the highway, 3 l over 50 km is 6 l per 100 km, which at 58 gives 348. The gas trip
        // has no highway segment, so its row goes.
        rule.waitForText("348.0 ₽/100 км")
        rule.onNodeWithText("Пропан-бутан").assertDoesNotExist()

        rule.onNodeWithText("По объёму").performClick()
        // The volume view shows the same 6 l per 100 km, with the unit written as LITER.
        rule.waitForText("6.0 LITER/100 км")
    }
}
