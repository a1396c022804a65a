/*
 * Stand-in for the ELM327 OBD-II Bluetooth adapter, a device that is not rebuilt here. It pairs with
 * the app as a bonded Bluetooth device under Robolectric and answers, over the RFCOMM socket that
 * Robolectric hands the app, the AT commands and the Mode 01 PIDs that Elm327Client sends, each
 * reply encoded from the current values of a small simulated car that the run sets.
 */
package com.meldenor.stubs

import android.bluetooth.BluetoothManager
import android.content.Context
import com.meldenor.obd.Elm327Client
import java.io.InputStream
import java.io.OutputStream
import kotlin.math.roundToInt
import org.robolectric.Shadows.shadowOf

/** The car behind the adapter; a null value is a sensor the car does not report (NO DATA). */
class SimulatedCar {
    @Volatile var speedKmh: Double? = 0.0
    @Volatile var rpm: Double? = 800.0
    @Volatile var mafGramsPerSec: Double? = 2.5
    @Volatile var coolantCelsius: Double? = 90.0
    @Volatile var stftPercent: Double? = 0.0
    @Volatile var ltftPercent: Double? = 0.0
    @Volatile var mapKpa: Double? = 35.0
    @Volatile var iatCelsius: Double? = 25.0
    @Volatile var engineLoadPercent: Double? = 20.0
}

class Elm327StandIn(val car: SimulatedCar = SimulatedCar()) {
    private var echo = true
    private var spaces = true

    /** The adapter's reply to one command line, up to and including its ">" prompt. */
    fun reply(line: String): String {
        val cmd = line.trim().uppercase().replace(" ", "")
        val body = when {
            cmd == "ATZ" -> { echo = true; spaces = true; "ELM327 v1.5" }
            cmd.startsWith("ATE") -> { echo = cmd.endsWith("1"); "OK" }
            cmd.startsWith("ATS") && cmd.length == 4 -> { spaces = cmd.endsWith("1"); "OK" }
            cmd.startsWith("AT") -> "OK"
            cmd.length == 4 && cmd.startsWith("01") -> pidData(cmd.substring(2))?.let { data ->
                (listOf(0x41, cmd.substring(2).toInt(16)) + data)
                    .joinToString(if (spaces) " " else "") { "%02X".format(it) }
            } ?: "NO DATA"
            else -> "?"
        }
        return (if (echo) "$line\r" else "") + body + "\r\r>"
    }

    /** Data bytes of a Mode 01 PID in the standard OBD-II encoding, or null when there is no value. */
    private fun pidData(pid: String): List<Int>? = when (pid) {
        "04" -> car.engineLoadPercent?.let { listOf(byte(it * 255 / 100)) }
        "05" -> car.coolantCelsius?.let { listOf(byte(it + 40)) }
        "06" -> car.stftPercent?.let { listOf(byte(it * 128 / 100 + 128)) }
        "07" -> car.ltftPercent?.let { listOf(byte(it * 128 / 100 + 128)) }
        "0B" -> car.mapKpa?.let { listOf(byte(it)) }
        "0C" -> car.rpm?.let { word(it * 4) }
        "0D" -> car.speedKmh?.let { listOf(byte(it)) }
        "0F" -> car.iatCelsius?.let { listOf(byte(it + 40)) }
        "10" -> car.mafGramsPerSec?.let { word(it * 100) }
        else -> null
    }

    private fun byte(v: Double) = v.roundToInt().coerceIn(0, 255)
    private fun word(v: Double) = v.roundToInt().coerceIn(0, 65535).let { listOf(it shr 8, it and 0xFF) }

    /** Answers each command line read from [commands] on [replies], on a daemon thread. */
    fun serve(commands: InputStream, replies: OutputStream): Thread = Thread {
        val line = StringBuilder()
        try {
            while (true) {
                // A pipe throws once its writing thread has ended; polling the count avoids that.
                if (commands.available() == 0) { Thread.sleep(5); continue }
                val c = commands.read()
                if (c.toChar() == '\r') {
                    replies.write(reply(line.toString()).toByteArray())
                    replies.flush()
                    line.clear()
                } else line.append(c.toChar())
            }
        } catch (_: Exception) {
            // The app closed the connection.
        }
    }.apply { isDaemon = true; start() }

    companion object {
        const val NAME = "OBDII"
        const val ADDRESS = "00:1D:A5:68:98:8B"

        /** Bonds the adapter to this device's Bluetooth and serves the socket the app will connect. */
        fun pair(context: Context, car: SimulatedCar = SimulatedCar()): Elm327StandIn {
            val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
            val device = adapter.getRemoteDevice(ADDRESS)
            shadowOf(device).setName(NAME)
            shadowOf(adapter).setBondedDevices(setOf(device))
            val socket = shadowOf(device.createRfcommSocketToServiceRecord(Elm327Client.SPP_UUID))
            return Elm327StandIn(car).also { it.serve(socket.outputStreamSink, socket.inputStreamFeeder) }
        }
    }
}
