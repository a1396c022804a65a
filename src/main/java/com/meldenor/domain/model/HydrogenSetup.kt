/*
 * Describes a hydrogen generator by its output flow and an on/off flag, and converts that flow to
 * hydrogen mass per minute.
 */
package com.meldenor.domain.model

data class HydrogenSetup(
    val generatorLitersPerMinute: Double = 1.0,
    val enabled: Boolean = false
) {
    // Массы газа на литр, г/л.
    fun gasMassGramsPerLiter(): Double = 0.54
    fun hydrogenMassGramsPerLiterHho(): Double = 0.06

    /**
     * L/min × g/L ÷ 1000 gives kg/min, so the default 1.0 L/min yields 0.00006 kg/min.
     */
    fun hydrogenKgPerMinute(): Double = generatorLitersPerMinute * hydrogenMassGramsPerLiterHho() / 1000.0
}
