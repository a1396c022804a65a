/*
 * Shows the fuel profiles emitted by the view model as a list of cards and lets the user edit one
 * of them in a dialog. Tapping a card stores that profile in local state, and the dialog is shown
 * while that state is non-null. The dialog keeps each field as editable text and, on confirm,
 * builds a copy of the profile that is handed to vm.saveProfile. Cancelling or saving clears the
 * state, which closes the dialog.
 */
package com.meldenor.ui.screens.fuels

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import com.meldenor.data.entity.FuelProfileEntity
import com.meldenor.ui.viewmodel.MainViewModel

@Composable
fun FuelsScreen(vm: MainViewModel) {
    // Recomposes whenever the profiles flow emits, so the list always shows the latest emitted
    // profiles.
    val profiles by vm.profiles.collectAsState()
    // Holds the profile snapshot being edited; null means no dialog is shown.
    var editing by remember { mutableStateOf<FuelProfileEntity?>(null) }

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text("Виды топлива и параметры", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(8.dp))
        Text(
            "Для каждого топлива задаются цена, плотность, стехиометрия и теплотворность. Цена сохраняется в истории.",
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.height(8.dp))
        // Profiles whose fuelType is exactly "BASE_PLUS_HYDROGEN" are never listed, so they cannot
        // be opened for editing here. The filter runs again on every recomposition.
        val shown = profiles.filter { it.fuelType != "BASE_PLUS_HYDROGEN" }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(shown) { profile ->
                Card(Modifier.fillMaxWidth().clickable { editing = profile }) {
                    Column(Modifier.padding(12.dp)) {
                        Text(profile.displayName, fontWeight = FontWeight.Bold)
                        // Shows the raw Double text with no unit or rounding, so 52.5 appears as
                        // "52.5".
                        Text(profile.pricePerUnit.toString(), style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
    }

    // Placed after the Column so the dialog draws over the screen. On save, the profile is passed
    // to the view model first, and only then is the dialog closed.
    editing?.let { p ->
        FuelEditDialog(
            p = p,
            onDismiss = { editing = null },
            onSave = { updated ->
                vm.saveProfile(updated)
                editing = null
            }
        )
    }
}

@Composable
fun FuelEditDialog(p: FuelProfileEntity, onDismiss: () -> Unit, onSave: (FuelProfileEntity) -> Unit) {
    // Keying each field on p resets all the texts from the new profile when a different profile is
    // passed in.
    var name by remember(p) { mutableStateOf(p.displayName) }
    var price by remember(p) { mutableStateOf(p.pricePerUnit.toString()) }
    var density by remember(p) { mutableStateOf(p.densityKgPerUnit.toString()) }
    var afr by remember(p) { mutableStateOf(p.stoichiometricAfr.toString()) }
    var heat by remember(p) { mutableStateOf(p.heatingValueMjPerKg.toString()) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = {
            onSave(
                p.copy(
                    displayName = name,
                    pricePerUnit = price.replace(",", ".").toDoubleOrNull() ?: p.pricePerUnit,
                    densityKgPerUnit = density.replace(",", ".").toDoubleOrNull() ?: p.densityKgPerUnit,
                    stoichiometricAfr = afr.replace(",", ".").toDoubleOrNull() ?: p.stoichiometricAfr,
                    heatingValueMjPerKg = heat.replace(",", ".").toDoubleOrNull() ?: p.heatingValueMjPerKg
                )
            )
        }) { Text("Сохранить") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } },
        title = { Text("Параметры топлива") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Название") })
                OutlinedTextField(value = price, onValueChange = { price = it }, label = { Text("Цена за единицу (${p.displayName})") })
                OutlinedTextField(value = density, onValueChange = { density = it }, label = { Text("Плотность, кг на единицу (${p.displayName})") })
                OutlinedTextField(value = afr, onValueChange = { afr = it }, label = { Text("Стихиометрический AFR") })
                OutlinedTextField(value = heat, onValueChange = { heat = it }, label = { Text("Теплотворность, МДж/кг") })
                // This is hint text only; none of these defaults are applied to the fields.
                Text("По умолчанию: бензин AFR 14.7, пропан-бутан 15.5, метан 17.2, водород 34.3; теплота ~44/46/48-50/120 МДж/кг.",
                    style = MaterialTheme.typography.bodySmall)
            }
        }
    )
}
