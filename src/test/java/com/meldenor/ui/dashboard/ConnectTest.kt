package com.meldenor.ui.dashboard

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.meldenor.MainActivity
import com.meldenor.stubs.Elm327StandIn
import com.meldenor.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.meldenor.chooseStandIn
import com.meldenor.tap

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    /**
     * The init block runs before the rule property is set up, so the adapter is already bonded
     * when MainActivity starts and can be found among the bonded devices.
     */
    init {
        Elm327StandIn.pair(ApplicationProvider.getApplicationContext())
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun connectsToTheBondedAdapterDisconnectsAndShowsAFailedReconnect() {
        rule.chooseStandIn()
        rule.waitForText("Подключение: Подключено (${Elm327StandIn.NAME})")

        rule.tap("Отключить")
        rule.waitForText("Подключение: Не подключено")

        // Robolectric hands out one socket per device, and the closed one refuses a new connect.
        rule.chooseStandIn()
        // Only a substring is matched, since the error text comes from the socket layer.
        rule.waitForText("socket", substring = true)
        rule.onNodeWithText("Подключение: Не подключено").assertExists()
    }
}
