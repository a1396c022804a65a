/*
 * Runs the refuel analysis dialog three times against one stored trip and checks what each button
 * does to the stored calibrations. Each refuel is dated one day later with an odometer 100 km
 * further. Each time, the dialog compares the refuel's mass with the trip's 29.8 kg.
 */
package com.meldenor.ui.refueling

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.meldenor.MainActivity
import com.meldenor.repository
import com.meldenor.storeTrip
import com.meldenor.tripEntity
import com.meldenor.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalibrationAnalysisTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The calibrations currently stored, read once from the repository's flow.
     */
    private fun calibrations() = runBlocking { repository().calibrations.first() }

    /** Adds a refuel whose 44 l of АИ-92 (32.78 kg) is 10 % above the 29.8 kg the trips computed. */
    private fun refuelAndAnswer(day: Int, button: String) {
        // day must be 1 to 9 to give a two-digit day, and the odometer is day × 100 km.
        rule.addRefuel("0$day.03.2024", "44", "50", "${day * 100}")
        rule.waitForText("Анализ заправки")
        // 32.78 kg from 44 l is 0.745 kg per litre.
        rule.onNodeWithText("Фактически (по чеку): 32.780 кг").assertExists()
        rule.onNodeWithText("Расчёт по OBD: 29.800 кг").assertExists()
        // 32.78 / 29.8 = 1.1, which gives a 10 % deviation and the coefficient 1.1.
        rule.onNodeWithText("Отклонение: 10.0%").assertExists()
        rule.onNodeWithText("Коэффициент: 1.1000").assertExists()
        rule.onNodeWithText(button).performClick()
        rule.waitForIdle()
    }

    @Test
    fun analysisIsClosedSavedOrAppliedAsItsButtonsSay() {
        // A trip that ended a month before the refuels, over the 100 km between them.
        runBlocking { storeTrip(tripEntity(startMs = 1_706_745_600_000, distanceKm = 100.0, fuelKg = 29.8)) }
        rule.waitForText("АИ-95 + H2 (выкл)", substring = true)

        refuelAndAnswer(1, "Закрыть")
        // Закрыть stores nothing.
        assertEquals(0, calibrations().size)

        refuelAndAnswer(2, "Только сохранить")
        rule.waitUntil(5_000) { calibrations().size == 1 }
        // Только сохранить stores the calibration switched off, so no active one is shown.
        assertEquals(false, calibrations().single().enabled)
        rule.onNodeWithText("Активная калибровка", substring = true).assertDoesNotExist()

        refuelAndAnswer(3, "Принять и применить")
        rule.waitForText("Активная калибровка: коэффициент 1.1000 (Отклонение 10.0%)")
        // The applied calibration comes first and is enabled, while the earlier saved one stays
        // off.
        assertEquals(listOf(true, false), calibrations().map { it.enabled })
    }
}
