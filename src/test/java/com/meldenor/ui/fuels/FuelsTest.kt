/*
 * Edits fuel profiles on the fuel tab and checks what the repository stores. The edit helper opens
 * a fuel's dialog and replaces one field, found by its label. Each test then saves or cancels and
 * reads the profile or its price history back. Saves land asynchronously, so reads first wait with
 * waitUntil.
 */
package com.meldenor.ui.fuels

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.meldenor.MainActivity
import com.meldenor.repository
import com.meldenor.tap
import com.meldenor.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FuelsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * fuel is both the text to wait for and the row to tap; field is the label of the text field
     * to replace.
     */
    private fun edit(fuel: String, field: String, value: String) {
        rule.tap("Топливо")
        rule.waitForText(fuel)
        rule.tap(fuel)
        rule.waitForText("Параметры топлива")
        rule.onNodeWithText(field).performTextReplacement(value)
    }

    @Test
    fun aSavedPriceIsListedAndAppendedToThePriceHistory() {
        // A comma is read as the decimal point.
        edit("АИ-92", "Цена за единицу (АИ-92)", "56,5")
        rule.onNodeWithText("Сохранить").performClick()
        // "56,5" is shown back as 56.5.
        rule.waitForText("56.5")
        rule.waitUntil(5_000) { runBlocking { repository().priceHistory("AI92").first() }.size == 2 }
        // The history keeps the old price first, 55.0, followed by the saved 56.5.
        assertEquals(listOf(55.0, 56.5), runBlocking { repository().priceHistory("AI92").first() }.map { it.pricePerUnit })
    }

    @Test
    fun aFieldThatIsNotANumberKeepsItsOldValueAndCancelChangesNothing() {
        // "дорого" is not a number.
        edit("АИ-95", "Цена за единицу (АИ-95)", "дорого")
        rule.onNodeWithText("Плотность, кг на единицу (АИ-95)").performTextReplacement("0.8")
        rule.onNodeWithText("Сохранить").performClick()
        // The density change shows the save has landed, and the price must still be 58.0.
        rule.waitUntil(5_000) { runBlocking { repository().getProfile("AI95") }!!.densityKgPerUnit == 0.8 }
        assertEquals(58.0, runBlocking { repository().getProfile("AI95") }!!.pricePerUnit, 0.0)

        edit("АИ-95", "Название", "Газ")
        rule.onNodeWithText("Отмена").performClick()
        rule.waitForIdle()
        assertEquals("АИ-95", runBlocking { repository().getProfile("AI95") }!!.displayName)
        // One entry is there from the start and the save above added one even though the price
        // stayed 58. The cancelled edit adds none.
        assertEquals(2, runBlocking { repository().priceHistory("AI95").first() }.size)
    }

    @Test
    fun theAboutTabShowsTheHelpScreen() {
        rule.tap("О программе")
        rule.waitForText("Назначение приложения")
    }
}
