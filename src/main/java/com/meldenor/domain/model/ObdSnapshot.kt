/*
 * One timestamped set of engine readings: rpm and speed are required, and every other reading may
 * be null.
 */
package com.meldenor.domain.model

data class ObdSnapshot(
    val timestampMs: Long,
    val rpm: Double,
    val speedKmh: Double,
    val mafGramsPerSec: Double?,
    val mapKpa: Double?,
    val iatCelsius: Double?,
    val coolantCelsius: Double?,
    val stftPercent: Double?,
    val ltftPercent: Double?,
    val engineLoadPercent: Double?,
)
