/*
 * Builds the fuel comparison screen, keeping the unit, path segment and price-basis filters as
 * remembered state and showing the rows the view model returns for them. Every chip tap or switch
 * toggle first updates its filter and then calls run(), which replaces the whole row list when the
 * view model answers. The loading flag is set around each request; it drives the progress bar and
 * hides the empty-data message while a load is pending.
 */
package com.meldenor.ui.screens.comparison

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.meldenor.domain.calculator.ComparisonRow
import com.meldenor.domain.model.ComparisonUnit
import com.meldenor.domain.model.DrivingMode
import com.meldenor.ui.viewmodel.MainViewModel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

@Composable
fun ComparisonScreen(vm: MainViewModel) {
    // Tied to this composition, so leaving the screen also cancels any pending comparison request.
    val scope = rememberCoroutineScope()
    // Starts empty, so the empty-data message can appear on the first frame, before the initial
    // load sets loading.
    var rows by remember { mutableStateOf(listOf<ComparisonRow>()) }
    var unit by remember { mutableStateOf(ComparisonUnit.MONEY) }
    // Null means all segments; the "Все" chip is selected exactly when this is null.
    var mode by remember { mutableStateOf<DrivingMode?>(null) }
    // False compares at the prices recorded on each trip's date; true re-prices with current
    // prices.
    var useCurrentPrices by remember { mutableStateOf(false) }
    var loading by remember { mutableStateOf(false) }

    // Reloads the comparison rows for the currently selected filters; a reload still running is
    // cancelled first, so its stale rows cannot overwrite the newer ones.
    fun run() {
        // The scope's only children are launches made here, so this cancels just older reloads; a
        // cancelled one never reaches its loading = false, and the new launch clears it instead.
        scope.coroutineContext.cancelChildren()
        scope.launch {
            loading = true
            // Each onClick assigns its filter before calling run(), so this request already sees
            // the new selection.
            rows = vm.buildComparison(unit, mode, useCurrentPrices)
            loading = false
        }
    }

    // Keyed on Unit, so the initial load runs once on entering the screen, not on every
    // recomposition.
    LaunchedEffect(Unit) { run() }

    Column(modifier = Modifier
        .fillMaxSize()
        .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Сравнение топлива", style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold)
        Text(
            "Честное сравнение по одинаковым сегментам пути (город/трасса/разгон/холостой).",
            style = MaterialTheme.typography.bodySmall)
        Text("Единица сравнения", fontWeight = FontWeight.SemiBold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One chip per enum constant, in declaration order; exactly one is selected because
            // unit is never null.
            ComparisonUnit.values().forEach { u ->
                FilterChip(selected = unit == u,
                    onClick = { unit = u; run() },
                    label = { Text(u.label) })
            }
        }
        Text("Сегмент пути")
        // Offers only CITY and HIGHWAY besides the all-segments choice.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FilterChip(selected = mode == null,
                onClick = { mode = null; run() },
                label = { Text("Все") })
            FilterChip(selected = mode == DrivingMode.CITY,
                onClick = { mode = DrivingMode.CITY; run() },
                label = { Text("Город") })
            FilterChip(selected = mode == DrivingMode.HIGHWAY,
                onClick = { mode = DrivingMode.HIGHWAY; run() },
                label = { Text("Трасса") })
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Switch(checked = useCurrentPrices,
                onCheckedChange = { useCurrentPrices = it; run() })
            Spacer(Modifier.width(8.dp))
            Text(if (useCurrentPrices) "Пересчёт по текущим ценам"
            else "По ценам на дату поездки")
        }
        // Old rows stay listed under the bar until the new result replaces them.
        if (loading) LinearProgressIndicator(Modifier.fillMaxWidth())
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The header is the first lazy item, so it scrolls away together with the rows.
            item {
                // Column weights 1, 1, 0.7 and 0.7 match those in each row card, keeping headers
                // above their values.
                Row(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                    Text("Топливо", modifier = Modifier.weight(1f),
                        fontWeight = FontWeight.Bold)
                    Text("Стоимость", modifier = Modifier.weight(1f),
                        fontWeight = FontWeight.Bold)
                    Text("Поездки", modifier = Modifier.weight(0.7f),
                        fontWeight = FontWeight.Bold)
                    Text("Событий", modifier = Modifier.weight(0.7f),
                        fontWeight = FontWeight.Bold)
                }
                HorizontalDivider()
            }
            items(rows) { r ->
                ElevatedCard {
                    Row(Modifier.fillMaxWidth().padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(r.fuelLabel, fontWeight = FontWeight.Bold)
                            // The price line is left out when the row has no non-blank price text.
                            if (r.priceInfo.isNotBlank())
                                Text(r.priceInfo, style = MaterialTheme.typography.bodySmall)
                        }
                        // One decimal in the default locale with the chosen unit, e.g. 1234.56
                        // becomes "1234.6 ₽/100 км".
                        Text("%.1f ${r.displayUnit}".format(r.valuePer100Km),
                            modifier = Modifier.weight(1f))
                        Text(r.tripsCount.toString(),
                            modifier = Modifier.weight(0.7f))
                        Text(r.eventsCount.toString(),
                            modifier = Modifier.weight(0.7f))
                    }
                }
            }
            // Shown only once loading is false, so an in-flight reload with an empty previous
            // result shows the progress bar rather than this message.
            if (rows.isEmpty() && !loading) item {
                Text("Нет данных. Добавьте поездки и события.") }
        }
    }
}
