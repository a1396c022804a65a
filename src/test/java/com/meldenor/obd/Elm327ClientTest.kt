package com.meldenor.obd

import android.bluetooth.BluetoothManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.meldenor.stubs.Elm327StandIn
import com.meldenor.stubs.SimulatedCar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Elm327ClientTest {
    @Test
    fun repliesAreParsedWithoutTheirHeaderBytesAndNoDataGivesNull() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val car = SimulatedCar().apply {
            rpm = 1726.0; speedKmh = 63.0; mafGramsPerSec = null; coolantCelsius = 83.0
            stftPercent = -12.5; ltftPercent = 25.0; mapKpa = null; iatCelsius = 21.0; engineLoadPercent = 100.0
        }
        Elm327StandIn.pair(context, car)
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val client = Elm327Client()

        val snap = runBlocking {
            // getOrThrow fails the test with the connect error instead of going on to read.
            client.connect(adapter.getRemoteDevice(Elm327StandIn.ADDRESS)).getOrThrow()
            client.readSnapshot()
        }

        assertEquals(1726.0, snap.rpm, 0.0)
        assertEquals(63.0, snap.speedKmh, 0.0)
        assertNull(snap.mafGramsPerSec)
        assertNull(snap.mapKpa)
        assertEquals(83.0, snap.coolantCelsius!!, 0.0)
        assertEquals(21.0, snap.iatCelsius!!, 0.0)
        assertEquals(-12.5, snap.stftPercent!!, 0.0)
        assertEquals(25.0, snap.ltftPercent!!, 0.0)
        assertEquals(100.0, snap.engineLoadPercent!!, 0.0)
    }
}
