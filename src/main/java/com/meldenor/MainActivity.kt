/*
 * Sets up the app's one activity. It asks for the Bluetooth connect permission when needed, then
 * shows a scrollable tab row above a navigation host. The row and the host share one nav
 * controller. The selected tab is worked out from the current back stack entry instead of being
 * stored, so back presses and in-screen navigation keep the row in step. One MainViewModel is
 * handed to every screen.
 */
package com.meldenor

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.meldenor.ui.navigation.Route
import com.meldenor.ui.screens.comparison.ComparisonScreen
import com.meldenor.ui.screens.dashboard.DashboardScreen
import com.meldenor.ui.screens.fuels.FuelsScreen
import com.meldenor.ui.screens.refueling.RefuelingScreen
import com.meldenor.ui.screens.trips.TripDetailScreen
import com.meldenor.ui.screens.trips.TripsScreen
import com.meldenor.ui.viewmodel.MainViewModel

class MainActivity : ComponentActivity() {

    /**
     * Tab order is list order, and the selected index points into this list; Trips, at index 2, is
     * the fallback for routes that have no tab.
     */
    private val tabs = listOf(Route.Dashboard, Route.Fuels, Route.Trips, Route.Refueling, Route.Comparison, Route.About)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dashboard's list of bonded devices needs this permission from Android 12 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
        ) {
            // The request does not wait for an answer: content is set right after either way, and
            // the request is made again on each onCreate while the permission is not granted.
            requestPermissions(arrayOf(Manifest.permission.BLUETOOTH_CONNECT), 1)
        }
        setContent {
            MaterialTheme {
                Surface {
                    val nav = rememberNavController()
                    // Obtained outside the NavHost, so it belongs to the activity rather than to a
                    // back stack entry and lives on across tab changes.
                    val vm: MainViewModel = viewModel()
                    val entry by nav.currentBackStackEntryAsState()
                    // The entry is null before the first destination is composed, so the dashboard
                    // route, and with it tab 0, is assumed.
                    val route = entry?.destination?.route ?: Route.Dashboard.route
                    // The trip detail has no tab of its own and keeps the trips tab selected.
                    val selected = tabs.indexOfFirst { it.route == route }.takeIf { it >= 0 } ?: tabs.indexOf(Route.Trips)
                    Column {
                        ScrollableTabRow(selectedTabIndex = selected) {
                            tabs.forEachIndexed { i, r ->
                                Tab(
                                    selected = i == selected,
                                    onClick = {
                                        nav.navigate(r.route) {
                                            // Pops every entry above the dashboard but keeps the
                                            // dashboard, so after a tab tap the stack is the
                                            // dashboard plus that tab and back returns to the
                                            // dashboard; launchSingleTop stops a tap on the
                                            // current tab from adding a second copy.
                                            popUpTo(Route.Dashboard.route)
                                            launchSingleTop = true
                                        }
                                    },
                                    text = { Text(r.title) }
                                )
                            }
                        }
                        NavHost(nav, startDestination = Route.Dashboard.route) {
                            composable(Route.Dashboard.route) { DashboardScreen(vm) }
                            composable(Route.Fuels.route) { FuelsScreen(vm) }
                            composable(Route.Trips.route) {
                                TripsScreen(vm) { id -> nav.navigate(Route.TripDetail.create(id)) }
                            }
                            composable(Route.Refueling.route) { RefuelingScreen(vm) }
                            composable(Route.Comparison.route) { ComparisonScreen(vm) }
                            composable(Route.About.route, content = aboutDestination)
                            composable(
                                Route.TripDetail.route,
                                arguments = listOf(navArgument("id") { type = NavType.LongType })
                            ) { TripDetailScreen(vm, it.arguments?.getLong("id") ?: 0L) }
                        }
                    }
                }
            }
        }
    }
}
