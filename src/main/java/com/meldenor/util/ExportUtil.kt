/*
 * Builds a plain-text trip report and shares it as a file. The report has a summary block of
 * "label: value" lines, then a semicolon-separated segment table and a per-reading table. The text
 * is written to the app cache, exposed through a FileProvider content URI, and returned as an
 * ACTION_SEND intent that the caller must launch.
 */
package com.meldenor.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.meldenor.data.entity.TripEntity
import com.meldenor.data.entity.TripReadingEntity
import com.meldenor.data.entity.TripSegmentEntity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ExportUtil {

    fun exportTrip(context: Context, trip: TripEntity, segments: List<TripSegmentEntity>, readings: List<TripReadingEntity>): Intent {
        // Timestamps use the device's default locale and time zone, so the same trip can render
        // differently on another device.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val csv = buildString {
            appendLine("Поездка #${trip.id}")
            appendLine("Начало: ${sdf.format(Date(trip.startMs))}")
            // An unfinished trip has a null endMs, which prints as "-".
            appendLine("Конец: ${trip.endMs?.let { sdf.format(Date(it)) } ?: "-"}")
            appendLine("Топливо: ${trip.fuelLabel} (${trip.fuelTypeKey})")
            // The summary numbers are formatted without an explicit locale, so they may use a
            // comma decimal separator, while table cells use fmt with a dot.
            appendLine("Дистанция, км: ${"%.3f".format(trip.distanceKm)}")
            appendLine("Расход всего, кг: ${"%.3f".format(trip.totalFuelKg)}")
            appendLine("Стоимость: ${"%.2f".format(trip.totalCost)}")
            appendLine("Энергия, МДж: ${"%.3f".format(trip.totalEnergyMj)}")
            // In the summary a missing average shows "-"; in the tables below, null values become
            // empty cells instead.
            appendLine("Средний расход, л/100км: ${trip.avgLPer100Km?.let { "%.2f".format(it) } ?: "-"}")
            appendLine("Коэффициент калибровки: ${trip.calibrationApplied}")
            appendLine()
            appendLine("Сегменты")
            // This header's column order must match the order of the listOf values for each
            // segment row.
            appendLine("index;mode;hydrogen;label;start;end;distance_km;fuel_kg;fuel_units;unit;cost;energy_mj;avg_l_per_100km;avg_l_per_h;avg_speed")
            segments.forEach { s ->
                appendLine(
                    listOf(
                        s.segmentIndex,
                        s.mode,
                        s.hydrogenEnabled,
                        s.fuelLabel,
                        sdf.format(Date(s.startMs)),
                        sdf.format(Date(s.endMs)),
                        fmt(s.distanceKm),
                        fmt(s.fuelConsumedKg),
                        fmt(s.fuelConsumedUnits),
                        s.fuelUnit,
                        fmt(s.cost),
                        fmt(s.energyMj),
                        s.avgLitersPer100Km?.let { fmt(it) } ?: "",
                        s.avgLitersPerHour?.let { fmt(it) } ?: "",
                        fmt(s.avgSpeedKmh)
                    ).joinToString(";")
                )
            }
            appendLine()
            appendLine("Показания (детализация)")
            // As with segments, these headers must stay aligned with the reading row built below.
            appendLine("timestamp;speed_kmh;rpm;mode;hydrogen;fuel_kg_per_h;l_per_100km;stft;ltft;coolant_c")
            readings.forEach { r ->
                appendLine(
                    listOf(
                        sdf.format(Date(r.timestampMs)),
                        fmt(r.speedKmh),
                        fmt(r.rpm),
                        r.mode,
                        r.hydrogenEnabled,
                        fmt(r.fuelKgPerHour),
                        r.litersPer100Km?.let { fmt(it) } ?: "",
                        r.stftPercent?.let { fmt(it) } ?: "",
                        r.ltftPercent?.let { fmt(it) } ?: "",
                        r.coolantCelsius?.let { fmt(it) } ?: ""
                    ).joinToString(";")
                )
            }
        }

        // The mkdirs result is ignored; the call also succeeds harmlessly when the folder already
        // exists.
        val dir = File(context.cacheDir, "exports").apply { mkdirs() }
        // The name depends only on the trip id and start time, so exporting the same trip again
        // overwrites the earlier file.
        val file = File(dir, "trip_${trip.id}_${trip.startMs}.csv")
        file.writeText(csv)

        // The authority must match a provider declared with the same authority, and the file must
        // lie in one of its configured paths. Otherwise getUriForFile throws
        // IllegalArgumentException.
        val uri: Uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        return Intent(Intent.ACTION_SEND).apply {
            type = "text/csv"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, "Поездка #${trip.id} - Fuel Analyzer")
            // This flag lets the receiving app read the content URI without any storage
            // permission.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    /**
     * Uses four decimals with Locale.US so cells always use a dot; for example, 12.5 becomes
     * "12.5000".
     */
    private fun fmt(v: Double): String = "%.4f".format(Locale.US, v)
}
