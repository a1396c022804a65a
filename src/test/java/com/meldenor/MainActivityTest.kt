package com.meldenor

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun opensOnDashboardAndListsTheSeededFuels() {
        rule.onNodeWithText("Мониторинг OBD-II").assertIsDisplayed()
        rule.onNodeWithText("Топливо").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Водород (чистый)").fetchSemanticsNodes().isNotEmpty() }
        for (name in listOf("АИ-92", "АИ-95", "Пропан-бутан", "Метан", "Водород (чистый)")) {
            rule.onNodeWithText(name).assertIsDisplayed()
        }
    }
}
