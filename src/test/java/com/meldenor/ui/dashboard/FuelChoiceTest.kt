/*
 * Changes the fuel, the hydrogen switch and the HHO flow rate on the dashboard. It checks both the
 * fuel label and the values held in TripSessionManager's shared state. Finally it picks pure
 * hydrogen and checks that the add-on controls disappear.
 */
package com.meldenor.ui.dashboard

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.meldenor.MainActivity
import com.meldenor.service.TripSessionManager
import com.meldenor.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import androidx.compose.ui.test.performScrollTo

@RunWith(RobolectricTestRunner::class)
class FuelChoiceTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun profileAndHydrogenChoicesReachTheSession() {
        rule.waitForText("Топливо: АИ-95 + H2 (выкл)")
        // Clicking the current fuel's name opens the list, and the next click picks АИ-92.
        rule.onNodeWithText("АИ-95").performClick()
        rule.onNodeWithText("АИ-92").performClick()
        rule.onNode(isToggleable()).performScrollTo().performClick()
        // "1.0" is the flow field's text before editing, and the field is found by that value.
        rule.onNodeWithText("1.0").performTextReplacement("2.5")
        rule.waitForText("Топливо: АИ-92 + H2 (вкл)")
        // The state is read directly rather than from the screen, so the test first lets the edit
        // settle.
        rule.waitForIdle()
        assertEquals(2.5, TripSessionManager.state.value.hydrogen.generatorLitersPerMinute, 0.0)
        // A comma is accepted as the decimal point, so "1,5" must land as 1.5.
        rule.onNodeWithText("2.5").performTextReplacement("1,5")
        rule.waitForIdle()
        assertEquals(1.5, TripSessionManager.state.value.hydrogen.generatorLitersPerMinute, 0.0)

        // Pure hydrogen takes no hydrogen add-on: its controls are hidden and the label drops it.
        rule.onNodeWithText("АИ-92").performClick()
        rule.onNodeWithText("Водород (чистый)").performClick()
        // After this choice the label has no hydrogen suffix at all, not even "(выкл)".
        rule.waitForText("Топливо: Водород (чистый)")
        rule.onNodeWithText("Для топлива «Водород (чистый)» HHO-установка как добавка не применяется.").assertExists()
        rule.onNodeWithText("Расход HHO (л/мин)").assertDoesNotExist()
    }
}
