/*
 * Talks to an ELM327 adapter over a Bluetooth RFCOMM socket and turns its replies to OBD-II mode
 * 01 requests into an ObdSnapshot. connect() opens the socket and streams, then runs a fixed AT
 * setup sequence. readSnapshot() sends nine PIDs one by one: each goes through sendCommand, then
 * cleanResponse, then bytesForPid and a per-PID formula. The socket and stream fields are shared
 * state: connect() fills them, close() clears them, and any query made before a successful connect
 * fails inside queryPid and yields null.
 */
package com.meldenor.obd

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import com.meldenor.domain.model.ObdSnapshot
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Минимальный коннектор по Classic Bluetooth (SPP/RFCOMM).
 */
class Elm327Client {
    /**
     * connect sets these three fields together and close clears them together; sendCommand throws
     * IOException("Not connected") when either stream is null.
     */
    private var socket: BluetoothSocket? = null
    private var input: BufferedInputStream? = null
    private var output: BufferedOutputStream? = null

    fun isConnected(): Boolean = socket?.isConnected == true

    /**
     * The socket is stored before s.connect(), so if connecting or initialize() fails, onFailure's
     * close() also releases the half-open socket; the exception is returned as a failed Result.
     */
    suspend fun connect(device: BluetoothDevice): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            close()
            val s = device.createRfcommSocketToServiceRecord(SPP_UUID)
            socket = s
            s.connect()
            input = BufferedInputStream(s.inputStream)
            output = BufferedOutputStream(s.outputStream)
            initialize()
        }.onFailure { close() }
    }

    /**
     * ATZ comes first because it resets the adapter, which would undo any settings sent before it;
     * any IOException here fails connect().
     */
    private fun initialize() {
        // Базовая инициализация ELM327
        sendCommand("ATZ", 1200)   // reset
        sendCommand("ATE0", 300)   // echo off
        sendCommand("ATL0", 300)   // linefeeds off
        sendCommand("ATS0", 300)   // spaces off
        sendCommand("ATH0", 300)   // headers off
        sendCommand("ATSP0", 500)  // auto protocol
    }

    @Synchronized
    private fun sendCommand(cmd: String, waitMs: Long = 250): String {
        val os = output ?: throw IOException("Not connected")
        val inp = input ?: throw IOException("Not connected")
        val payload = (cmd + "\r").toByteArray(Charsets.UTF_8)
        os.write(payload)
        os.flush()

        Thread.sleep(waitMs)

        // Читаем с простым таймаутом
        val buf = ByteArray(1024)
        val sb = StringBuilder()
        // Only idle 40 ms polls count toward the limit, so after waitMs the loop gives up after
        // about 400 ms of silence; it stops earlier when the ">" prompt arrives.
        var attempts = 0
        while (attempts < 10) {
            val available = inp.available()
            if (available > 0) {
                val read = inp.read(buf, 0, minOf(available, buf.size))
                if (read > 0) sb.append(String(buf, 0, read, Charsets.UTF_8))
                if (sb.contains(">")) break
            } else {
                // нет данных, но уже что-то ждём
                if (sb.contains(">")) break
                Thread.sleep(40)
                attempts++
            }
        }
        return sb.toString().replace("\r", "\n")
    }

    /**
     * Any exception, including "Not connected", becomes null, so one failed PID does not stop the
     * rest of readSnapshot.
     */
    private fun queryPid(pid: String): String? = try {
        val resp = sendCommand(pid, 220)
        cleanResponse(resp)
    } catch (e: Exception) { null }

    /**
     * Example: "41 0C 1A F8\n\n>" becomes "410C1AF8". Because spaces are removed before the check,
     * an adapter reply of "NO DATA" is matched as "NODATA" and returns null.
     */
    private fun cleanResponse(raw: String): String? {
        val lines = raw.lines()
            .map { it.trim() }
            .filter { it.isNotEmpty() && it != ">" }
            .filter { !it.startsWith("AT", ignoreCase = true) }
            .filter { it != "OK" }
            .filter { !it.contains("SEARCHING", ignoreCase = true) }
        val joined = lines.joinToString(" ").replace(" ", "")
        return joined.takeIf { it.isNotEmpty() && !it.contains("NODATA", true) && !it.contains("ERROR", true) && !it.contains("?") }
    }

    /**
     * Requires at least two whole bytes, e.g. "410C1AF8" -> [0x41, 0x0C, 0x1A, 0xF8]; an odd digit
     * count returns null.
     */
    private fun parseBytes(hex: String): List<Int>? {
        val clean = hex.filter { it.isDigit() || it in 'A'..'F' || it in 'a'..'f' }
        if (clean.length < 4 || clean.length % 2 != 0) return null
        return clean.chunked(2).mapNotNull { it.toIntOrNull(16) }
    }

    /**
     * Queries run one after another on the IO dispatcher; missing rpm and speed become 0.0, the
     * other fields stay null.
     */
    suspend fun readSnapshot(): ObdSnapshot = withContext(Dispatchers.IO) {
        val rpm = queryPid("010C")?.let { parseRpm(it) } ?: 0.0
        val speed = queryPid("010D")?.let { parseSpeed(it) } ?: 0.0
        val maf = queryPid("0110")?.let { parseMaf(it) }
        val coolant = queryPid("0105")?.let { parseTemp(it) }
        val stft = queryPid("0106")?.let { parseFuelTrim(it) }
        val ltft = queryPid("0107")?.let { parseFuelTrim(it) }
        val map = queryPid("010B")?.let { parseMap(it) }
        val iat = queryPid("010F")?.let { parseTemp(it) }
        val load = queryPid("0104")?.let { parseLoad(it) }

        ObdSnapshot(
            timestampMs = System.currentTimeMillis(),
            rpm = rpm,
            speedKmh = speed,
            mafGramsPerSec = maf,
            mapKpa = map,
            iatCelsius = iat,
            coolantCelsius = coolant,
            stftPercent = stft,
            ltftPercent = ltft,
            engineLoadPercent = load
        )
    }

    /**
     * Example: [0x41, 0x0C, 0x1A, 0xF8] -> [0x1A, 0xF8]; a reply not starting with 0x41 is passed
     * through unchanged.
     */
    private fun bytesForPid(resp: String): List<Int>? {
        val bytes = parseBytes(resp) ?: return null
        // Ответ формата 41 0C ... (заголовок + PID). Отбрасываем первые два слова если начинаются с 41
        return if (bytes.size >= 2 && bytes[0] == 0x41) bytes.drop(2) else bytes
    }

    private fun parseRpm(resp: String): Double? {
        val d = bytesForPid(resp) ?: return null
        if (d.size < 2) return null
        // Example: 0x1A, 0xF8 -> (256*26 + 248) / 4 = 1726.0 rpm.
        return (256 * d[0] + d[1]) / 4.0
    }

    private fun parseSpeed(resp: String): Double? {
        val d = bytesForPid(resp) ?: return null
        return d.firstOrNull()?.toDouble()
    }

    private fun parseMaf(resp: String): Double? {
        val d = bytesForPid(resp) ?: return null
        if (d.size < 2) return null
        // Example: 0x01, 0xF4 -> 500 / 100 = 5.0 g/s.
        return (256 * d[0] + d[1]) / 100.0
    }

    private fun parseTemp(resp: String): Double? {
        val d = bytesForPid(resp) ?: return null
        // Offset of 40, e.g. 0x5A (90) -> 50.0 °C; range is -40..215.
        return d.firstOrNull()?.let { it - 40.0 }
    }

    /**
     * Example: 0x90 (144) -> (144-128)*100/128 = 12.5 %; 0x00 gives -100 %.
     */
    private fun parseFuelTrim(resp: String): Double? {
        val d = bytesForPid(resp) ?: return null
        // 0x80 = 0 %, значения 0..255 -> (A-128)*100/128
        return d.firstOrNull()?.let { (it - 128) * 100.0 / 128.0 }
    }

    private fun parseMap(resp: String): Double? {
        val d = bytesForPid(resp) ?: return null
        // The single byte is taken as kPa directly, 0..255.
        return d.firstOrNull()?.toDouble()
    }

    private fun parseLoad(resp: String): Double? {
        val d = bytesForPid(resp) ?: return null
        // Example: 0x80 (128) -> 128*100/255 ≈ 50.2 %; 0xFF gives 100 %.
        return d.firstOrNull()?.let { it * 100.0 / 255.0 }
    }

    /**
     * Each close has its own try, so one failure does not skip the others; with nothing open the
     * null-safe calls do nothing, which lets connect() call it first.
     */
    fun close() {
        try { input?.close() } catch (e: Exception) {}
        try { output?.close() } catch (e: Exception) {}
        try { socket?.close() } catch (e: Exception) {}
        input = null
        output = null
        socket = null
    }

    /**
     * SUPPORTED_PIDS pairs the same nine codes that readSnapshot queries with a display label.
     */
    companion object {
        // Стандартный SPP UUID для последовательных портов
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

        // Часто используемые стандартные PIDs для отображения
        val SUPPORTED_PIDS = listOf(
            "0104" to "Расчётная нагрузка двигателя", // (LOAD)
            "0105" to "Температура охлаждающей жидкости", // (ECT)
            "0106" to "Краткосрочная топливная коррекция (STFT)",
            "0107" to "Долгосрочная топливная коррекция (LTFT)",
            "010B" to "Давление во впускном коллекторе (MAP)",
            "010C" to "Обороты двигателя (RPM)",
            "010D" to "Скорость автомобиля",
            "010F" to "Температура воздуха на впуске (IAT)",
            "0110" to "Массовый расход воздуха (MAF)"
        )
    }
}
