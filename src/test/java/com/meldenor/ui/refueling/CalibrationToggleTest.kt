/*
 * Inserts a disabled manual calibration and opens the refuels tab, where it is listed with its
 * coefficient and comment. It then flips the calibration's switch on and off, checking that the
 * active calibration line appears and then goes.
 */
package com.meldenor.ui.refueling

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.meldenor.MainActivity
import com.meldenor.data.entity.CalibrationEntity
import com.meldenor.repository
import com.meldenor.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.meldenor.tap
import androidx.compose.ui.test.performScrollTo

@RunWith(RobolectricTestRunner::class)
class CalibrationToggleTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun theSwitchTurnsAStoredCalibrationOnAndOff() {
        runBlocking {
            // 30 kg against 25 kg gives the coefficient 1.2.
            repository().insertCalibration(CalibrationEntity(createdMs = 1_000, refuelId = null, fuelTypeKey = "AI92",
                periodStartMs = null, periodEndMs = null, actualFuelKg = 30.0, calculatedFuelKg = 25.0,
                coefficient = 1.2, enabled = false, comment = "ручная"))
        }
        rule.tap("Заправки")
        rule.waitForText("Коэффициент 1.2000")
        rule.onNodeWithText("ручная").assertExists()

        // The calibration's switch must be the only toggleable node on the tab, and it is scrolled
        // into view first.
        rule.onNode(isToggleable()).performScrollTo().performClick()
        // The active line quotes the comment in parentheses.
        rule.waitForText("Активная калибровка: коэффициент 1.2000 (ручная)")
        rule.onNode(isToggleable()).performScrollTo().performClick()
        // Waits until no node contains the text rather than asserting at once, since the line
        // leaves only after the change has gone through.
        rule.waitUntil(5_000) {
            rule.onAllNodes(androidx.compose.ui.test.hasText("Активная калибровка", substring = true)).fetchSemanticsNodes().isEmpty()
        }
    }
}
