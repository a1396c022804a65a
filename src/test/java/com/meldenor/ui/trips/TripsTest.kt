/*
 * Opens stored trips from the trips tab and checks the detail screen and its CSV export. Trips are
 * written straight to storage, and the helper opens one by tapping its id. The export test follows
 * the share chooser to the file provider URI and reads the CSV back through the content resolver.
 */
package com.meldenor.ui.trips

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.meldenor.MainActivity
import com.meldenor.segmentEntity
import com.meldenor.storeTrip
import com.meldenor.tripEntity
import com.meldenor.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.meldenor.tap

@RunWith(RobolectricTestRunner::class)
// A phone-sized screen, so that the trip's summary and segments show together.
@Config(qualifiers = "w411dp-h891dp")
class TripsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The list row is found by the id's text, and the detail header confirms that the right trip
     * opened.
     */
    private fun openTrip(id: Long) {
        rule.tap("Поездки")
        rule.waitForText(id.toString())
        rule.onNodeWithText(id.toString()).performClick()
        rule.waitForText("Поездка #$id")
    }

    @Test
    fun tappingAListedTripOpensItsDetailWithSummaryAndSegments() {
        val id = runBlocking {
            storeTrip(tripEntity(distanceKm = 42.5), { segmentEntity(it, 0, "CITY") }, { segmentEntity(it, 1, "HIGHWAY", hydrogen = true) })
        }
        openTrip(id)
        // Distance is shown with three decimals.
        rule.waitForText("Дистанция: 42.500 км")
        rule.onNodeWithText("Топливо: АИ-95").assertExists()
        // Segment rows show the index, the mode name and the hydrogen state.
        rule.onNodeWithText("#0 • Город • без водорода").assertExists()
        rule.onNodeWithText("#1 • Трасса • с водородом").assertExists()
    }

    @Test
    fun aTripWithoutSegmentsSaysSo() {
        val id = runBlocking { storeTrip(tripEntity()) }
        openTrip(id)
        // An empty segment list gives this message instead of rows.
        rule.waitForText("Сегменты пока не рассчитаны или выключены в настройках")
    }

    @Test
    fun exportSharesTheCsvThroughTheFileProvider() {
        val id = runBlocking { storeTrip(tripEntity(distanceKm = 12.0), { segmentEntity(it, 0, "CITY", distanceKm = 12.0) }) }
        openTrip(id)
        rule.waitForText("Экспорт CSV")
        rule.tap("Экспорт CSV")

        // The start's permission request comes first among the started activities.
        var chooser: Intent? = null
        rule.waitUntil(10_000) {
            // nextStartedActivity takes the intent off the queue and later polls return null, so
            // "?: chooser" keeps a chooser once it has been seen.
            rule.activityRule.scenario.onActivity { chooser = shadowOf(it).nextStartedActivity ?: chooser }
            chooser?.action == Intent.ACTION_CHOOSER
        }
        // The chooser wraps the SEND intent that carries the CSV.
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.meldenor.fileprovider", uri.authority)
        var csv = ""
        // The URI is read through the activity's content resolver, as a receiving app would read
        // it.
        rule.activityRule.scenario.onActivity { csv = it.contentResolver.openInputStream(uri)!!.reader().readText() }
        val lines = csv.lines()
        assertEquals("Поездка #$id", lines[0])
        assertTrue(lines.contains("Топливо: АИ-95 (AI95)"))
        // Segment rows are separated by semicolons and start with the index, mode, hydrogen flag
        // and fuel label, with distance to four decimals.
        assertTrue(lines.any { it.startsWith("0;CITY;false;АИ-95;") && it.contains(";12.0000;") })
        assertTrue(lines.contains("Показания (детализация)"))
    }
}
