/*
 * Immutable record of one fuel type's price per unit at a millisecond timestamp.
 */
package com.meldenor.data.entity

data class FuelPriceHistoryEntity(
    val id: Long = 0,
    val typeKey: String,
    val pricePerUnit: Double,
    val unit: String,
    val dateMs: Long
)
