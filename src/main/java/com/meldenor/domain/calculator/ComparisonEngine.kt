/*
 * Groups the given trips' segments by fuel type key and sums distance, energy, volume and cost for
 * each fuel. It then turns each group into a ComparisonRow holding a per-100-km value in the
 * chosen unit and its percentage gap to the lowest value. Segments are first narrowed by the
 * optional driving mode, and the rows come back sorted ascending by that value.
 */
package com.meldenor.domain.calculator

import com.meldenor.data.entity.FuelPriceHistoryEntity
import com.meldenor.data.entity.TripEntity
import com.meldenor.data.entity.TripSegmentEntity
import com.meldenor.domain.model.ComparisonUnit
import com.meldenor.domain.model.DrivingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ComparisonEngine {

    /**
     * Compare fuels across selected trips and mode filter.
     * @param currentPrices map of fuelTypeKey → latest price
     * @param useCurrentPrices if true, use current prices; else use prices at trip time
     */
    fun compare(
        trips: List<TripEntity>,
        segmentsByTrip: Map<Long, List<TripSegmentEntity>>,
        unit: ComparisonUnit,
        modeFilter: DrivingMode?,
        useCurrentPrices: Boolean,
        currentPrices: Map<String, FuelPriceHistoryEntity?>
    ): List<ComparisonRow> {

        // Local mutable accumulator; agg holds exactly one per fuel key.
        data class Agg(
            var dist: Double = 0.0,
            var cost: Double = 0.0,
            var energy: Double = 0.0,
            var volume: Double = 0.0,
            var unit: String = "",
            var label: String = "",
            var typeKey: String = "",
            var priceInfo: String = "",
            var trips: Int = 0,
            var segments: Int = 0
        )

        val agg = mutableMapOf<String, Agg>()

        for (trip in trips) {
            val segments = segmentsByTrip[trip.id].orEmpty()
                .filter { modeFilter == null || it.mode == modeFilter.name }
            /**
             * A trip with no matching segments creates no group and does not count toward
             * tripsCount.
             */
            if (segments.isEmpty()) continue

            val key = trip.fuelTypeKey
            /**
             * The first trip seen for a key fixes the label and unit, so later trips with the same
             * key but a different label keep the first one.
             */
            val a = agg.getOrPut(key) { Agg(label = trip.fuelLabel, typeKey = key, unit = trip.priceUnit) }

            // Price: current or at-trip
            val priceEntry = if (useCurrentPrices) currentPrices[key] else null
            /**
             * Falls back to the at-trip price when current prices are off or the key maps to
             * nothing or to null.
             */
            val livePrice = priceEntry?.pricePerUnit ?: trip.pricePerUnitAtTrip

            /**
             * This is reassigned on every trip, so the row shows the price description of the last
             * trip processed for that fuel.
             */
            a.priceInfo = if (useCurrentPrices && priceEntry != null) {
                "текущая цена от ${formatDate(priceEntry.dateMs)}"
            } else {
                "цена на дату поездки ${formatDate(trip.startMs)}"
            }

            for (seg in segments) {
                a.dist   += seg.distanceKm
                a.energy += seg.energyMj
                a.volume += seg.fuelConsumedUnits
                // All segments of one trip are priced alike; for example, 5 units at 50 adds 250.
                a.cost   += seg.fuelConsumedUnits * livePrice
            }
            a.trips++
            a.segments += segments.size
            if (a.unit.isBlank()) a.unit = trip.priceUnit
        }

        // Groups of 0.1 km or less are dropped, which also keeps the divisions below from using a
        // zero distance.
        val rows = agg.values
            .filter { it.dist > 0.1 }
            .map { a ->
                val valPer100 = when (unit) {
                    // For example, a cost of 900 over 600 km gives 150 per 100 km.
                    ComparisonUnit.MONEY  -> (a.cost   / a.dist) * 100.0
                    ComparisonUnit.VOLUME -> (a.volume / a.dist) * 100.0
                    ComparisonUnit.ENERGY -> (a.energy / a.dist) * 100.0
                }
                val displayUnit = when (unit) {
                    ComparisonUnit.MONEY  -> "₽/100 км"
                    ComparisonUnit.VOLUME -> "${a.unit}/100 км"
                    ComparisonUnit.ENERGY -> "МДж/100 км"
                }
                ComparisonRow(
                    fuelLabel = a.label,
                    fuelTypeKey = a.typeKey,
                    distanceKm = a.dist,
                    valuePer100Km = valPer100,
                    totalCost = a.cost,
                    totalEnergyMj = a.energy,
                    totalVolumeUnits = a.volume,
                    displayUnit = displayUnit,
                    percentDiffVsBest = 0.0, // filled below
                    priceInfo = a.priceInfo,
                    tripsCount = a.trips,
                    eventsCount = a.segments
                )
            }

        // If no rows remain, the empty list is returned unchanged.
        val best = rows.minOfOrNull { it.valuePer100Km } ?: return rows
        return rows
            .map { r ->
                val pct = if (best > 0) ((r.valuePer100Km - best) / best) * 100.0 else 0.0
                r.copy(percentDiffVsBest = pct)
            }
            .sortedBy { it.valuePer100Km }
    }

    /**
     * Builds a new formatter per call, using the device's default locale and time zone.
     */
    private fun formatDate(ms: Long): String {
        val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        return sdf.format(Date(ms))
    }
}
