/*
 * Draws the trip dashboard: Bluetooth device picker, fuel profile choice, hydrogen add-on
 * settings, trip start/stop and live consumption figures. Everything shown comes from two flows,
 * the shared TripSessionManager.state and the view model's profile list, collected as Compose
 * state. User choices go back to the session in two ways. LaunchedEffects keyed on the local
 * inputs send fuel and hydrogen settings. Buttons launch connect, startTrip and stopTrip in a
 * coroutine scope tied to this composition. Most controls are gated on live.connected and
 * live.tripActive, so the device and fuel cannot change during a trip.
 */
package com.meldenor.ui.screens.dashboard

import android.bluetooth.BluetoothManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.meldenor.data.repository.toDomain
import com.meldenor.domain.calculator.FuelCalculator
import com.meldenor.domain.model.FuelDefaults
import com.meldenor.domain.model.FuelType
import com.meldenor.domain.model.FuelUnit
import com.meldenor.domain.model.HydrogenSetup
import com.meldenor.service.TripSessionManager
import com.meldenor.ui.viewmodel.MainViewModel
import kotlinx.coroutines.launch

/**
 * Holds only UI state: the profile key, the raw hydrogen text, the switch and dialog visibility.
 * It pushes them into TripSessionManager whenever they change, so the session always reflects the
 * latest selection.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(vm: MainViewModel) {
    val ctx = androidx.compose.ui.platform.LocalContext.current
    val scope = rememberCoroutineScope()
    // The manager's state is process-wide, so a trip started elsewhere still disables the controls
    // here; each emission recomposes the whole screen.
    val live by TripSessionManager.state.collectAsState()
    val profiles by vm.profiles.collectAsState()

    // Starts at "AI95" before any profile is loaded; if no stored profile has this key, the effect
    // below sends the built-in AI95 default instead.
    var selectedProfileKey by remember { mutableStateOf("AI95") }
    // Kept as raw text so partial input like "1," can be typed; it is parsed only inside the
    // effect.
    var hydrogenLpm by remember { mutableStateOf("1.0") }
    var hydrogenEnabled by remember { mutableStateOf(false) }
    var showDeviceDialog by remember { mutableStateOf(false) }

    // Keyed on the whole profile list as well as the key, so an edit to the stored profile is
    // resent even when the selection stays the same.
    LaunchedEffect(profiles, selectedProfileKey) {
        val p = profiles.firstOrNull { it.typeKey == selectedProfileKey }?.toDomain()
            ?: FuelDefaults.defaultProfile(FuelType.AI95)
        // The selected key is passed even when the fallback profile was used, so key and profile
        // may describe different entries.
        TripSessionManager.setFuel(selectedProfileKey, p)
    }

    // A comma is read as the decimal point, so "1,5" is sent as 1.5. Text that still does not
    // parse as a Double, such as an empty field, falls back to 1.0 L/min.
    LaunchedEffect(hydrogenLpm, hydrogenEnabled) {
        // Every keystroke restarts this effect, so the session sees each intermediate value;
        // typing "1.5" sends 1.0 for "1" and "1." before 1.5.
        TripSessionManager.setHydrogen(
            HydrogenSetup(
                generatorLitersPerMinute = hydrogenLpm.replace(",", ".").toDoubleOrNull() ?: 1.0,
                enabled = hydrogenEnabled
            )
        )
    }

    val profileEntity = profiles.firstOrNull { it.typeKey == selectedProfileKey }
    // False when no stored profile matches the key, so the add-on controls stay visible until
    // profiles load. Hiding them does not reset hydrogenEnabled, and the last switch value keeps
    // being sent.
    val isPureHydrogenFuel = profileEntity?.fuelType == "HYDROGEN"
    // Hydrogen addon is allowed only for non-hydrogen primary fuel.
    val canUseHydrogenAddon = !isPureHydrogenFuel

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Мониторинг OBD-II", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)

        Card {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // A connected session with a null device name shows empty parentheses.
                val status = if (live.connected) "Подключено (${live.deviceName ?: ""})" else "Не подключено"
                Text("Подключение: $status")
                if (live.connecting) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
                live.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }

                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Locked during a trip so the device cannot be swapped while data is being
                    // collected.
                    Button(
                        onClick = {
                            showDeviceDialog = true
                        },
                        enabled = !live.tripActive
                    ) { Text("Подключение ELM327") }

                    // Shown only when connected, and also locked while a trip is active.
                    if (live.connected) {
                        OutlinedButton(
                            onClick = { TripSessionManager.disconnect() },
                            enabled = !live.tripActive
                        ) { Text("Отключить") }
                    }
                }
            }
        }

        Card {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Топливо перед поездкой", fontWeight = FontWeight.SemiBold)
                // Remembered inside this card, so the menu's open state is local to this dropdown
                // only.
                var expanded by remember { mutableStateOf(false) }
                ExposedDropdownMenuBox(
                    expanded = expanded,
                    onExpandedChange = { if (!live.tripActive) expanded = !expanded }
                ) {
                    // Read-only, and shows the raw key when no matching profile exists yet, e.g.
                    // "AI95" before the list arrives.
                    OutlinedTextField(
                        value = profileEntity?.displayName ?: selectedProfileKey,
                        onValueChange = {},
                        readOnly = true,
                        label = { Text("Профиль топлива") },
                        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
                        modifier = Modifier
                            .menuAnchor()
                            .fillMaxWidth(),
                        enabled = !live.tripActive
                    )
                    ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                        // Choosing an item changes selectedProfileKey, which restarts the fuel
                        // effect above and sends the new profile.
                        profiles.forEach {
                            DropdownMenuItem(
                                text = { Text(it.displayName) },
                                onClick = {
                                    selectedProfileKey = it.typeKey
                                    expanded = false
                                }
                            )
                        }
                    }
                }

                if (canUseHydrogenAddon) {
                    Text(
                        "Водородная установка (HHO) — доступна для любого основного топлива",
                        fontWeight = FontWeight.SemiBold
                    )
                    OutlinedTextField(
                        value = hydrogenLpm,
                        onValueChange = { hydrogenLpm = it },
                        label = { Text("Расход HHO (л/мин)") },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !live.tripActive
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Установка водорода: ")
                        // Unlike the other inputs this switch has no trip lock, so toggling
                        // mid-trip reruns the hydrogen effect with the new state.
                        Switch(checked = hydrogenEnabled, onCheckedChange = { hydrogenEnabled = it })
                        Spacer(Modifier.width(8.dp))
                        Text(if (hydrogenEnabled) "Вкл" else "Выкл")
                    }
                    Text(
                        "Можно включать/выключать в середине поездки — поездка разделится на сегменты «с водородом» и «без водорода».",
                        style = MaterialTheme.typography.bodySmall
                    )
                } else {
                    Text(
                        "Для топлива «Водород (чистый)» HHO-установка как добавка не применяется.",
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Requires an active connection and no running trip; startTrip runs in the
                    // composition scope, so it is cancelled if the screen leaves composition.
                    Button(
                        onClick = {
                            scope.launch {
                                TripSessionManager.startTrip()
                            }
                        },
                        enabled = live.connected && !live.tripActive
                    ) { Text("Начать поездку") }

                    // Enabled only while a trip runs, so the start and stop buttons are never both
                    // enabled.
                    OutlinedButton(
                        onClick = {
                            scope.launch {
                                TripSessionManager.stopTrip()
                            }
                        },
                        enabled = live.tripActive
                    ) { Text("Завершить поездку") }
                }
            }
        }

        Card {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Текущий расход", fontWeight = FontWeight.SemiBold)
                val r = live.currentConsumption
                if (r != null) {
                        // Below the standstill speed a per-distance figure is meaningless, so the
                        // hourly rate is shown. At 0 km/h with 0.8 units/h this reads "На стоянке:
                        // 0.80 л/ч" for litres.
                        if (r.speedKmh < FuelCalculator.STANDSTILL_SPEED_KMH) {
                            Text(
                                "На стоянке: %.2f %s/ч".format(r.fuelUnitsPerHour, unitLabel(live.unit)),
                                style = MaterialTheme.typography.headlineMedium
                            )
                        } else {
                            // A null per-distance value is displayed as 0.00, with the unit taken
                            // from live.unit.
                            Text(
                                "В движении: %.2f %s/100 км".format(r.litersPer100Km ?: 0.0, unitLabel(live.unit)),
                                style = MaterialTheme.typography.headlineMedium
                            )
                        }
                    // RPM is printed with no decimals, speed with one.
                    Text("Скорость: %.1f км/ч   RPM: %.0f".format(r.speedKmh, r.rpm))
                    Text("Мгновенно: %.2f %s/ч • %.2f ₽/ч".format(r.fuelUnitsPerHour, unitLabel(live.unit), r.costPerHour))
                    Text("Режим: ${live.currentMode.label}")
                } else {
                    Text("Нет данных. Подключите ELM327 и начните поездку.")
                }

                Divider()
                // Trip fuel is always shown in kilograms with three decimals, whatever the
                // selected fuel unit.
                Text("Поездка: %.2f км • %.3f кг • %.2f ₽".format(live.tripDistanceKm, live.tripFuelKg, live.tripCost))
                Text("Топливо: ${live.fuelLabel}")
                // While the engine is cold a notice is shown; readings still appear above.
                if (!live.warm) {
                    Text(
                        "Двигатель прогревается — данные не учитываются в статистике экономичности.",
                        color = MaterialTheme.colorScheme.tertiary
                    )
                }
                live.warning?.let { Text(it, color = MaterialTheme.colorScheme.error) }

                // Any missing trim or coolant reading shows as "-"; an STFT of 2.34 prints as
                // "2.3%".
                live.snapshot?.let { s ->
                    val st = s.stftPercent?.let { "%.1f%%".format(it) } ?: "-"
                    val lt = s.ltftPercent?.let { "%.1f%%".format(it) } ?: "-"
                    val ct = s.coolantCelsius?.let { "%.0f°C".format(it) } ?: "-"
                    Text("STFT: $st  LTFT: $lt  Охл.ж.: $ct", style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }

    if (showDeviceDialog) {
        // The safe cast and adapter lookup give null on devices without Bluetooth, which leads to
        // an empty list and the pairing hint.
        val manager = ctx.getSystemService(android.content.Context.BLUETOOTH_SERVICE) as? BluetoothManager
        val adapter = manager?.adapter
        // Reading bonded devices can throw a SecurityException when the Bluetooth connect
        // permission is missing; any exception becomes an empty list. This lookup repeats on each
        // recomposition while the dialog is open.
        val bonded = try {
            adapter?.bondedDevices?.toList().orEmpty()
        } catch (_: Exception) {
            emptyList()
        }
        AlertDialog(
            onDismissRequest = { showDeviceDialog = false },
            confirmButton = {
                TextButton(onClick = { showDeviceDialog = false }) { Text("Отмена") }
            },
            title = { Text("Выбор Bluetooth устройства") },
            text = {
                Column {
                    if (bonded.isEmpty()) {
                        Text("Нет сопряжённых устройств. Выполните сопряжение ELM327 в настройках Bluetooth.")
                    }
                    // Tapping a device closes the dialog at once; connection progress then shows
                    // through live.connecting and live.error.
                    bonded.forEach { d ->
                        TextButton(
                            onClick = {
                                scope.launch { TripSessionManager.connect(d) }
                                showDeviceDialog = false
                            }
                        ) {
                            // A device without a name is printed as "null" by the string template.
                            Text("${d.name} (${d.address})")
                        }
                    }
                }
            }
        )
    }
}

/**
 * Exhaustive over FuelUnit with no else branch, so adding a unit forces this mapping to be updated
 * before the code compiles.
 */
fun unitLabel(u: FuelUnit): String = when (u) {
    FuelUnit.LITER -> "л"
    FuelUnit.CUBIC_METER -> "м³"
    FuelUnit.KILOGRAM -> "кг"
}
