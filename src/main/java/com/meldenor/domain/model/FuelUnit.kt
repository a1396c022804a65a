/*
 * Units for measuring fuel quantity, each with a short display label.
 */
package com.meldenor.domain.model

enum class FuelUnit(val label: String) {
    LITER("л"),
    CUBIC_METER("м³"),
    KILOGRAM("кг")
}
