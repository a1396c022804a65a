package com.meldenor.domain.model

/**
 * Профиль вида топлива.
 * @param pricePerUnit цена за [unit]
 * @param densityKgPerUnit масса 1 единицы [unit] в кг
 * @param stoichiometricAfr стехиометрическое воздушно-топливное отношение (по массе)
 * @param heatingValueMjPerKg теплота сгорания, МДж/кг
 */
data class FuelProfile(
    val type: FuelType,
    val pricePerUnit: Double,
    val densityKgPerUnit: Double,
    val stoichiometricAfr: Double,
    val heatingValueMjPerKg: Double,
    val unit: FuelUnit = type.defaultUnit,
    /** Заполняется для [FuelType.BASE_PLUS_HYDROGEN] — основное топливо. */
    val baseFuelType: FuelType? = null
) {
    /**
     * Non-positive density yields 0.0 instead of dividing; e.g. AI95: 58.0 / 0.745 ≈ 77.85 per kg.
     */
    fun pricePerKg(): Double = if (densityKgPerUnit > 0) pricePerUnit / densityKgPerUnit else 0.0
}
