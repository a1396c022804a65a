/*
 * Renders one trip's detail page in Compose: a title, the trip's stored totals with a CSV export
 * button, then one card per computed segment. TripDetailScreen collects the trip and its segments
 * from the view model and passes the trip, a shared date formatter, a coroutine scope and the
 * context down to TripSummary. At export time TripSummary fetches segments and readings again.
 * modeLabel turns segment mode codes into display labels and falls back to the raw code.
 */
package com.meldenor.ui.screens.trips

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.meldenor.data.entity.TripEntity
import com.meldenor.data.entity.TripSegmentEntity
import com.meldenor.ui.viewmodel.MainViewModel
import com.meldenor.util.ExportUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun TripDetailScreen(vm: MainViewModel, tripId: Long) {
    // The trip stays null until the flow first emits, and until then the list shows the loading
    // line instead of the summary.
    val trip by vm.trip(tripId).collectAsState(initial = null)
    val segments by vm.segments(tripId).collectAsState(initial = emptyList())
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered so that one formatter is reused across recompositions; the pattern gives
    // day.month.year and 24-hour time with seconds.
    val sdf = remember { SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault()) }

    LazyColumn(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { TripHeader(tripId) }
        // A local copy is needed because a delegated property can't be smart-cast to non-null.
        val t = trip
        if (t != null) {
            item { TripSummary(sdf, t, scope, vm, tripId, ctx) }
            item { Text("Посегментная детализация", style = MaterialTheme.typography.titleMedium) }
            // For an empty list this adds no rows, so the placeholder below is then the only
            // segment entry.
            items(segments) { SegmentCard(it) }
            if (segments.isEmpty()) {
                item { Text("Сегменты пока не рассчитаны или выключены в настройках") }
            }
        } else {
            item { Text("Загрузка поездки...") }
        }
    }
}

@Composable
fun TripHeader(tripId: Long) {
    Text("Поездка #$tripId", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
}

/**
 * The trip's stored totals, and a button that exports the trip with its segments and readings as
 * CSV through the share chooser.
 */
@Composable
fun TripSummary(sdf: SimpleDateFormat, t: TripEntity, scope: CoroutineScope, vm: MainViewModel, tripId: Long, ctx: Context) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text("Начало: ${sdf.format(Date(t.startMs))}")
            // endMs is nullable, and a trip without an end time shows "-".
            Text("Конец: ${t.endMs?.let { sdf.format(Date(it)) } ?: "-"}")
            Text("Топливо: ${t.fuelLabel}", fontWeight = FontWeight.SemiBold)
            // Three decimals, so 12.3456 km is shown as "12.346".
            Text("Дистанция: %.3f км".format(t.distanceKm))
            Text("Расход: %.4f кг • %.2f ₽ • %.2f МДж".format(t.totalFuelKg, t.totalCost, t.totalEnergyMj))
            Text("Средний расход: ${t.avgLPer100Km?.let { "%.2f/100км".format(it) } ?: "-"}")
            Text("Коэффициент калибровки: %.4f".format(t.calibrationApplied))
            Button(onClick = {
                scope.launch {
                    // Segments and readings are fetched inside the launched coroutine rather than
                    // taken from the collected state, so the export also carries readings that
                    // this screen never displays.
                    val intent = ExportUtil.exportTrip(ctx, t, vm.getSegments(tripId), vm.getReadings(tripId))
                    // The chooser wraps the intent that ExportUtil returns, so the user picks
                    // which app receives it.
                    ctx.startActivity(Intent.createChooser(intent, "Экспорт поездки"))
                }
            }) { Text("Экспорт CSV") }
        }
    }
}

@Composable
fun SegmentCard(s: TripSegmentEntity) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text("#${s.segmentIndex} • ${modeLabel(s.mode)} • ${if (s.hydrogenEnabled) "с водородом" else "без водорода"}", fontWeight = FontWeight.SemiBold)
            Text(s.fuelLabel, style = MaterialTheme.typography.bodySmall)
            Text("Дистанция: %.3f км, ср. скорость: %.1f км/ч".format(s.distanceKm, s.avgSpeedKmh))
            Text("Топливо: %.4f кг (%.4f ${s.fuelUnit}) • %.2f ₽ • %.2f МДж".format(s.fuelConsumedKg, s.fuelConsumedUnits, s.cost, s.energyMj))
            // A null average shows "-"; for example 6.456 becomes "6.46/100км".
            val consumption100 = s.avgLitersPer100Km?.let { "%.2f/100км".format(it) } ?: "-"
            val consumptionHour = s.avgLitersPerHour?.let { "%.2f/ч".format(it) } ?: "-"
            Text("Средний расход: $consumption100 / $consumptionHour")
        }
    }
}

/**
 * Unknown codes are returned unchanged, so a new mode still displays its raw code.
 */
fun modeLabel(mode: String): String = when (mode) {
    "IDLE" -> "Холостой ход"
    "CITY" -> "Город"
    "HIGHWAY" -> "Трасса"
    "ACCELERATION" -> "Разгон"
    else -> mode
}
