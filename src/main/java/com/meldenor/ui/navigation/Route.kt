/*
 * Defines the navigation destinations, each pairing a route string with a Russian screen title.
 */
package com.meldenor.ui.navigation

sealed class Route(val route: String, val title: String) {
    data object Dashboard : Route("dashboard", "Мониторинг")
    data object Fuels : Route("fuels", "Топливо")
    data object Trips : Route("trips", "Поездки")
    data object Refueling : Route("refueling", "Заправки")
    data object Comparison : Route("comparison", "Сравнение")
    data object About : Route("about", "О программе")

    /**
     * create fills the {id} placeholder, so create(42) yields trip/42.
     */
    data object TripDetail : Route("trip/{id}", "Поездка") {
        fun create(id: Long) = "trip/$id"
    }
}
