/*
 * Three ways to compare results, each with a display label.
 */
package com.meldenor.domain.model

enum class ComparisonUnit(val label: String) {
    MONEY("По деньгам"),
    VOLUME("По объёму"),
    ENERGY("По энергии")
}
