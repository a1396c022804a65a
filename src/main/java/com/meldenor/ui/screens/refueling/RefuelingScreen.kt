/*
 * Shows the refuel history and stored calibrations from MainViewModel, lets the user record a
 * refuel, and walks them through the calibration suggestion that comes back. RefuelingScreen
 * collects four view-model flows, keeps two pieces of local UI state, and renders RefuelCard and
 * CalibrationItem rows inside one LazyColumn. Saving in AddRefuelDialog turns the typed strings
 * into a RefuelEntity and hands it to vm.addRefuel, whose callback stores a CalibrationSuggestion.
 * A non-null suggestion opens the analysis dialog, and each of its buttons clears it again,
 * calling applyCalibration first on two of them.
 */
package com.meldenor.ui.screens.refueling

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.meldenor.data.entity.CalibrationEntity
import com.meldenor.data.entity.RefuelEntity
import com.meldenor.domain.calculator.CalibrationSuggestion
import com.meldenor.ui.viewmodel.MainViewModel
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun RefuelingScreen(vm: MainViewModel) {
    // collectAsState recomposes the screen whenever the view model emits a new profile list,
    // refuel list, calibration list or active calibration.
    val profiles by vm.profiles.collectAsState()
    val refuels by vm.refuels.collectAsState()
    val calibrations by vm.calibrations.collectAsState()
    val active by vm.activeCalibration.collectAsState()

    // Both values are remembered so they survive recomposition; suggestion stays null until
    // addRefuel's callback delivers a result, and setting it back to null closes the analysis
    // dialog.
    var showAdd by remember { mutableStateOf(false) }
    var suggestion by remember { mutableStateOf<CalibrationSuggestion?>(null) }

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Заправки и калибровка", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Text(
            "После заправки введите данные — приложение сравнит фактический расход с расчётным по OBD.",
            style = MaterialTheme.typography.bodySmall
        )

        Button(onClick = { showAdd = true }) { Text("Добавить заправку") }

        // Shown only while the view model reports an active calibration; a null comment leaves
        // empty parentheses, so a coefficient of 1.02 with no comment appears as "1.0200 ()".
        active?.let { cal ->
            Text("Активная калибровка: коэффициент ${"%.4f".format(cal.coefficient)} (${cal.comment ?: ""})", fontWeight = FontWeight.SemiBold)
        }

        // weight(1f) gives the list the height left under the header and button, so refuels and
        // calibrations scroll together as one list split by two header items.
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item { Text("История заправок:", fontWeight = FontWeight.SemiBold) }
            items(refuels) { RefuelCard(it) }

            item { Text("Калибровки:", fontWeight = FontWeight.SemiBold) }
            items(calibrations) { c ->
                CalibrationItem(c, vm)
            }
        }
    }

    // Profiles whose fuelType is BASE_PLUS_HYDROGEN are not offered, and each remaining profile
    // becomes a (typeKey, displayName) pair; the add dialog closes right after addRefuel is
    // called, without waiting for the suggestion callback.
    if (showAdd) {
        AddRefuelDialog(
            profiles = profiles.filter { p -> p.fuelType != "BASE_PLUS_HYDROGEN" }
                .map { it.typeKey to it.displayName },
            onDismiss = { showAdd = false },
            onSave = { entity ->
                vm.addRefuel(entity) { suggestion = it }
                showAdd = false
            }
        )
    }

    // The numbers are computed by the view model and only formatted here; shouldSuggest changes
    // just the advice text, and all three buttons stay available either way.
    suggestion?.let { s ->
        AlertDialog(
            onDismissRequest = { suggestion = null },
            title = { Text("Анализ заправки") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("Фактически (по чеку): ${"%.3f".format(s.actualFuelKg)} кг")
                    Text("Расчёт по OBD: ${"%.3f".format(s.calculatedFuelKg)} кг")
                    Text("Отклонение: ${"%.1f".format(s.deviationPercent)}%")
                    Text("Коэффициент: ${"%.4f".format(s.coefficient)}")
                    Text(
                        if (s.shouldSuggest) "Отклонение > 5–7%. Рекомендуется применять коэффициент к последующим расчётам."
                        else "Отклонение в пределах нормы, применение не обязательно."
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    vm.applyCalibration(s, true)
                    suggestion = null
                }) { Text("Принять и применить") }
            },
            dismissButton = {
                Row {
                    // Passes false where the confirm button passes true; both clear suggestion
                    // afterwards so the dialog closes.
                    TextButton(onClick = {
                        vm.applyCalibration(s, false)
                        suggestion = null
                    }) { Text("Только сохранить") }
                    // Closes without calling applyCalibration, so the suggested coefficient is
                    // discarded.
                    TextButton(onClick = { suggestion = null }) { Text("Закрыть") }
                }
            }
        )
    }
}

@Composable
fun RefuelCard(r: RefuelEntity) {
    // remember keeps one formatter per card instead of building a new one on each recomposition;
    // dateMs is shown as day, month and four-digit year.
    val sdf = remember { SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()) }
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text("${sdf.format(Date(r.dateMs))} — ${r.fuelLabel}", fontWeight = FontWeight.SemiBold)
            // Values fill the placeholders in order volume, price, total, each with two decimals;
            // the unit string is placed into the template before format runs.
            Text("Объём: %.2f ${r.unit}, цена: %.2f, сумма: %.2f".format(r.volume, r.pricePerUnit, r.totalCost))
            Text("Одометр: ${"%.1f".format(r.odometerKm)} км")
            // Only the presence of a receipt photo is shown, not the stored URI.
            if (r.receiptPhotoUri != null) {
                Text("Фото чека: прикреплено", style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/**
 * One stored calibration; its switch turns the coefficient on or off.
 */
@Composable
fun CalibrationItem(c: CalibrationEntity, vm: MainViewModel) {
    val sdf = remember { SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()) }
    Card(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Коэффициент ${"%.4f".format(c.coefficient)}", fontWeight = FontWeight.SemiBold)
                c.comment?.let { Text(it) }
                Text(sdf.format(Date(c.createdMs)), style = MaterialTheme.typography.bodySmall)
            }
            // The switch shows c.enabled from the stored entity, and onCheckedChange only calls
            // toggleCalibration, so the switch moves once the calibrations flow emits the updated
            // entity.
            Switch(checked = c.enabled, onCheckedChange = { vm.toggleCalibration(c, it) })
        }
    }
}

/**
 * The opt-in is required for ExposedDropdownMenuBox, an experimental Material 3 API; all form
 * fields are held as raw strings and parsed only when Save is pressed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddRefuelDialog(
    profiles: List<Pair<String, String>>,
    onDismiss: () -> Unit,
    onSave: (RefuelEntity) -> Unit
) {
    // Starts on the first offered profile; with an empty list it falls back to the key "AI95",
    // which then also serves as its own label because no pair matches. dateStr is pre-filled with
    // today in the same pattern the save handler parses.
    var fuelKey by remember { mutableStateOf(profiles.firstOrNull()?.first ?: "AI95") }
    var dateStr by remember { mutableStateOf(SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date())) }
    var volume by remember { mutableStateOf("") }
    var unit by remember { mutableStateOf("л") }
    var price by remember { mutableStateOf("") }
    var odometer by remember { mutableStateOf("") }
    var photoUri by remember { mutableStateOf<Uri?>(null) }

    // GetContent returns the chosen image's URI, or null if the user backs out, which also clears
    // any earlier choice.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        photoUri = uri
    }

    // On save, a date that fails to parse falls back to the current time, and volume, price and
    // odometer accept a comma as decimal separator, with unreadable input becoming 0.0; totalCost
    // is volume times price, so "40,5" at "52" gives 40.5 × 52 = 2106.0. Cancel and an outside
    // dismiss both call onDismiss without saving.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Новая заправка") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // выбор типа
                var expanded by remember { mutableStateOf(false) }
                // expanded lives inside the dialog content, so the menu starts closed each time
                // the dialog opens.
                ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }) {
                    OutlinedButton(onClick = { expanded = true }) {
                        // Shows the display name of the selected key, or the raw key when no
                        // profile matches it.
                        Text(profiles.find { it.first == fuelKey }?.second ?: fuelKey)
                    }
                    ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                        profiles.forEach { p ->
                            DropdownMenuItem(
                                text = { Text(p.second) },
                                onClick = {
                                    fuelKey = p.first
                                    expanded = false
                                }
                            )
                        }
                    }
                }

                // None of these fields validate input as it is typed; bad values are only replaced
                // by defaults when Save builds the entity.
                OutlinedTextField(value = dateStr, onValueChange = { dateStr = it }, label = { Text("Дата (dd.MM.yyyy)") })
                OutlinedTextField(value = volume, onValueChange = { volume = it }, label = { Text("Объём") })
                OutlinedTextField(value = unit, onValueChange = { unit = it }, label = { Text("Единица") })
                OutlinedTextField(value = price, onValueChange = { price = it }, label = { Text("Цена за ед.") })
                OutlinedTextField(value = odometer, onValueChange = { odometer = it }, label = { Text("Одометр при заправке (км)") })
                OutlinedButton(onClick = { picker.launch("image/*") }) {
                    Text(if (photoUri == null) "Добавить фото чека (опц.)" else "Фото выбрано")
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                val time = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).parse(dateStr, ParsePosition(0))?.time ?: System.currentTimeMillis()
                val v = volume.replace(",", ".").toDoubleOrNull() ?: 0.0
                val p = price.replace(",", ".").toDoubleOrNull() ?: 0.0
                val od = odometer.replace(",", ".").toDoubleOrNull() ?: 0.0
                onSave(
                    RefuelEntity(
                        dateMs = time,
                        fuelTypeKey = fuelKey,
                        fuelLabel = profiles.find { it.first == fuelKey }?.second ?: fuelKey,
                        volume = v,
                        unit = unit,
                        pricePerUnit = p,
                        totalCost = v * p,
                        odometerKm = od,
                        receiptPhotoUri = photoUri?.toString(),
                        note = null
                    )
                )
            }) { Text("Сохранить") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } }
    )
}
