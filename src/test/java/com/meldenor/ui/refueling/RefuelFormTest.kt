/*
 * Shared helper that fills in and saves the refuel dialog. The date replaces the field's text, the
 * other fields have text typed in, and the fuel is left as the dialog offers it.
 */
package com.meldenor.ui.refueling

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.meldenor.tap

/** Opens the refuels tab and saves a refuel through the "Добавить заправку" dialog. */
fun AndroidComposeTestRule<*, *>.addRefuel(date: String, volume: String, price: String, odometer: String) {
    tap("Заправки")
    onNodeWithText("Добавить заправку").performClick()
    // Replacement drops any text the date field already holds.
    onNodeWithText("Дата (dd.MM.yyyy)").performTextReplacement(date)
    onNodeWithText("Объём").performTextInput(volume)
    onNodeWithText("Цена за ед.").performTextInput(price)
    onNodeWithText("Одометр при заправке (км)").performTextInput(odometer)
    onNodeWithText("Сохранить").performClick()
}
