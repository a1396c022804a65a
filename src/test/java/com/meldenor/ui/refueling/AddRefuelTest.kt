/*
 * Saves refuels through the shared addRefuel form and checks the listed entry and how odd input is
 * stored. The form's fuel is left untouched, so entries are expected as АИ-92.
 */
package com.meldenor.ui.refueling

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.meldenor.MainActivity
import com.meldenor.waitForText
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddRefuelTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun savedRefuelIsListedAndWithoutTripsNoAnalysisOpens() {
        rule.waitForText("АИ-95 + H2 (выкл)", substring = true)
        // "40,5" checks the comma, and "abc" is an odometer that is not a number.
        rule.addRefuel("01.02.2024", "40,5", "55.5", "abc")
        rule.waitForText("01.02.2024 — АИ-92")
        // 40.5 × 55.5 = 2247.75, and the odometer "abc" is stored as 0.
        rule.onNodeWithText("Объём: 40.50 л, цена: 55.50, сумма: 2247.75").assertExists()
        rule.onNodeWithText("Одометр: 0.0 км").assertExists()
        rule.waitForIdle()
        // With no trips there is nothing to compare, so no analysis dialog opens.
        rule.onNodeWithText("Анализ заправки").assertDoesNotExist()
    }

    @Test
    fun unparseableDateIsStoredAsToday() {
        rule.waitForText("АИ-95 + H2 (выкл)", substring = true)
        rule.addRefuel("завтра", "10", "50", "1800")
        // Today is formatted the same way as the list, in the default locale.
        rule.waitForText(SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date()) + " — АИ-92")
        rule.onNodeWithText("Одометр: 1800.0 км").assertExists()
    }
}
