/*
 * Defines the Room table of timestamped readings, each one tied to a row of the trips table
 * through tripId.
 */
package com.meldenor.data.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a trip also deletes its readings. The tripId index spares full scans when reading a
 * trip's rows or cascading deletes.
 */
@Entity(
    tableName = "trip_readings",
    foreignKeys = [
        ForeignKey(
            entity = TripEntity::class,
            parentColumns = ["id"],
            childColumns = ["tripId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("tripId")]
)
/**
 * The nullable columns, such as stftPercent or coolantCelsius, may be stored as null when the
 * reading has no such value.
 */
data class TripReadingEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val tripId: Long,
    val timestampMs: Long,
    val speedKmh: Double,
    val rpm: Double,
    val mode: String,
    val hydrogenEnabled: Boolean,
    val fuelKgPerHour: Double,
    val litersPer100Km: Double?,
    val stftPercent: Double?,
    val ltftPercent: Double?,
    val coolantCelsius: Double?
)
