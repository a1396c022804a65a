package com.meldenor.domain.calculator

import com.meldenor.data.entity.RefuelEntity

/**
 * Результат оценки заправки на калибровку.
 */
data class CalibrationSuggestion(
    val refuel: RefuelEntity,
    val actualFuelKg: Double,     // из заливки
    val calculatedFuelKg: Double, // сумма расчёта поездок
    val deviationPercent: Double, // (actual - calc) / calc * 100
    val coefficient: Double,      // actual / calc — множитель для коррекции
    val matchedTripIds: List<Long>,
    val shouldSuggest: Boolean    // |deviation| >= 5% → предложить пересчёт
)
