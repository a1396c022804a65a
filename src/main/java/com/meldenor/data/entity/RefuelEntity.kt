/*
 * Immutable record of one refuel: volume, unit price, total cost and odometer reading in
 * kilometres.
 */
package com.meldenor.data.entity

/**
 * id defaults to 0; receiptPhotoUri and note may be null.
 */
data class RefuelEntity(
    val id: Long = 0,
    val dateMs: Long,
    val fuelTypeKey: String,
    val fuelLabel: String,
    val volume: Double,
    val unit: String,
    val pricePerUnit: Double,
    val totalCost: Double,
    val odometerKm: Double,
    val receiptPhotoUri: String?,
    val note: String?
)
