/*
 * Starts MainActivity under Robolectric, checks the dashboard title, opens the fuel tab and checks
 * that all five seeded fuel names are shown.
 */
package com.meldenor

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A phone-sized screen, so that the whole fuel list shows.
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun opensOnDashboardAndListsTheSeededFuels() {
        rule.onNodeWithText("Мониторинг OBD-II").assertIsDisplayed()
        rule.tap("Топливо")
        // Waits up to ten seconds for the last name, since the list may fill after the tab opens;
        // asserting earlier could fail on an empty list.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Водород (чистый)").fetchSemanticsNodes().isNotEmpty() }
        for (name in listOf("АИ-92", "АИ-95", "Пропан-бутан", "Метан", "Водород (чистый)")) {
            rule.onNodeWithText(name).assertIsDisplayed()
        }
    }
}
