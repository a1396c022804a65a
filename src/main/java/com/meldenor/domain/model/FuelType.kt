/*
 * Lists the supported fuels with their display names, and the unit a FuelProfile takes when none
 * is given.
 */
package com.meldenor.domain.model

enum class FuelType(val displayName: String, val defaultUnit: FuelUnit) {
    AI92("АИ-92", FuelUnit.LITER),
    AI95("АИ-95", FuelUnit.LITER),
    LPG("Пропан-бутан", FuelUnit.LITER),
    METHANE("Метан", FuelUnit.CUBIC_METER),
    HYDROGEN("Водород (чистый)", FuelUnit.KILOGRAM),
    /** Основное топливо вместе с водородной установкой. */
    BASE_PLUS_HYDROGEN("Основное + водородная установка", FuelUnit.LITER);

    /**
     * True only for BASE_PLUS_HYDROGEN, whose default profile borrows another fuel's parameters.
     */
    val isBasePlusHydrogen: Boolean get() = this == BASE_PLUS_HYDROGEN
}
