package com.meldenor.domain.calculator

import com.meldenor.data.entity.CalibrationEntity
import com.meldenor.data.entity.RefuelEntity
import com.meldenor.data.entity.TripEntity
import kotlin.math.abs

/**
 * CalibrationEngine — сравнивает заправку с суммой расчётных расходов поездок,
 * завершённых до даты заправки.
 *
 * Логика: берём все поездки, которые завершены до даты текущей заправки.
 * Если известен одометр предыдущей заправки — набираем самые поздние поездки,
 * пока их дистанция не покроет 85% пробега между заправками. Считаем сумму расчёта.
 * Если отклонение не меньше 5% — предлагаем коэффициент.
 */
object CalibrationEngine {

    /**
     * @param refuel текущая заправка
     * @param trips все поездки пользователя (могут быть любые)
     * @param previousOdometerKm одометр предыдущей заправки (или null если эта первая)
     * @param densityKgPerUnit плотность фактического топлива в кг/{unit}
     */
    fun evaluate(
        refuel: RefuelEntity,
        trips: List<TripEntity>,
        previousOdometerKm: Double?,
        densityKgPerUnit: Double
    ): CalibrationSuggestion? {
        // 1. Поездки, завершённые не позже текущей заправки
        val candidateTrips = trips.filter { trip ->
            val end = trip.endMs ?: return@filter false
            end <= refuel.dateMs
        }.let { list ->
            if (previousOdometerKm == null) {
                // Первая заправка — берём все поездки (по дате пока что)
                list
            } else {
                // Пробег между заправками слишком мал — оценивать нечего
                if (refuel.odometerKm - previousOdometerKm <= 0.1) return null
                else list.sortedByDescending { it.startMs }
            }
        }

        // Without a previous odometer the list keeps its input order, so that order decides which
        // ten trips are taken.
        if (candidateTrips.isEmpty()) return null

        // Берём поездки, покрывающие пробег между предыдущей и этой заправкой
        // (грубо — по дистанции если есть одометр, иначе по порядку списка)
        val matched = if (previousOdometerKm != null) {
            val targetDist = refuel.odometerKm - previousOdometerKm
            // The list is sorted by start, newest first, so the latest trips fill the distance.
            selectTripsByDistance(candidateTrips, targetDist)
        } else {
            // Для первой заправки берём первые 10 поездок
            candidateTrips.take(10)
        }

        val calculated = matched.sumOf { it.totalFuelKg }
        // Guards the division below against a zero or near-zero total.
        if (calculated <= 0.01) return null

        val actual = refuel.volume * densityKgPerUnit
        if (actual <= 0.01) return null

        // With 40 kg actual and 36 kg calculated, the deviation is about 11.1% and the coefficient
        // about 1.111.
        val deviationPct = ((actual - calculated) / calculated) * 100.0
        val coeff = actual / calculated

        // The result is returned even under 5%, and shouldSuggest tells the two cases apart.
        return CalibrationSuggestion(
            refuel = refuel,
            actualFuelKg = actual,
            calculatedFuelKg = calculated,
            deviationPercent = deviationPct,
            coefficient = coeff,
            matchedTripIds = matched.map { it.id },
            shouldSuggest = abs(deviationPct) >= 5.0
        )
    }

    private fun selectTripsByDistance(tripsDesc: List<TripEntity>, targetDist: Double): List<TripEntity> {
        val selected = mutableListOf<TripEntity>()
        var sum = 0.0
        for (t in tripsDesc) {
            selected += t
            sum += t.distanceKm
            // The trip that crosses 85% of the target is kept, so the total can go past the
            // target. If all trips fall short, all are returned. For a 200 km target the threshold
            // is 170: trips of 100, 60 and 30 km give 190, and all three are chosen.
            if (sum >= targetDist * 0.85) break   // 85% покрытие
        }
        return selected
    }

    /**
     * The note is formatted with the default locale, so its decimal separator can vary.
     */
    fun toEntity(s: CalibrationSuggestion, enabled: Boolean): CalibrationEntity {
        return CalibrationEntity(
            createdMs = System.currentTimeMillis(),
            refuelId = s.refuel.id,
            fuelTypeKey = s.refuel.fuelTypeKey,
            periodStartMs = null,
            periodEndMs = s.refuel.dateMs,
            actualFuelKg = s.actualFuelKg,
            calculatedFuelKg = s.calculatedFuelKg,
            coefficient = s.coefficient,
            enabled = enabled,
            comment = "Отклонение ${"%.1f".format(s.deviationPercent)}%"
        )
    }
}
