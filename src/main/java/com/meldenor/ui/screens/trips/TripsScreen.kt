/*
 * Shows the trips held by the view model as a screen: a bold heading, then either an empty-state
 * message or a scrolling list. Each row is a trip's id, and tapping it hands that id to onOpen.
 * The screen recomposes whenever vm.trips emits a new list.
 */
package com.meldenor.ui.screens.trips

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.meldenor.ui.viewmodel.MainViewModel

import java.text.SimpleDateFormat
import java.util.Locale

@Composable
fun TripsScreen(vm: MainViewModel, onOpen: (Long) -> Unit) {
    // collectAsState subscribes for as long as the screen is composed, and each new list triggers
    // recomposition.
    val trips by vm.trips.collectAsState()
    // remember keeps one formatter across recompositions, so the default locale is read only once,
    // on first composition.
    val sdf = remember { SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()) }

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text("Поездки", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(8.dp))
        // An empty list shows this text instead of an empty LazyColumn.
        if (trips.isEmpty()) {
            Text("Нет сохранённых поездок.")
        } else {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each row prints the raw id and passes that same id to onOpen, so a trip with id
                // 42 shows "42" and opens 42.
                items(trips) { t ->
                    Text(
                        text = t.id.toString(),
                        modifier = Modifier.clickable(onClick = { onOpen(t.id) })
                    )
                }
            }
        }
    }
}
