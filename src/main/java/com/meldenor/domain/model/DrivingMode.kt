/*
 * Driving regimes a reading can be tagged with, each with a display label.
 */
package com.meldenor.domain.model

enum class DrivingMode(val label: String) {
    IDLE("Холостой ход"),
    CITY("Город"),
    HIGHWAY("Трасса"),
    ACCELERATION("Разгон")
}
