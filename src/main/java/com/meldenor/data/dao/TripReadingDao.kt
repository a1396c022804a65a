/*
 * Room access to per-trip readings: single or batch inserts with the default ABORT conflict
 * handling, one trip's readings in timestamp order, and removal of all readings for a trip.
 */
package com.meldenor.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.meldenor.data.entity.TripReadingEntity

@Dao
interface TripReadingDao {

    @Insert
    suspend fun insert(reading: TripReadingEntity)

    @Insert
    suspend fun insertAll(readings: List<TripReadingEntity>)

    @Query("SELECT * FROM trip_readings WHERE tripId = :tripId ORDER BY timestamp ASC")
    suspend fun getForTrip(tripId: Long): List<TripReadingEntity>

    @Query("DELETE FROM trip_readings WHERE tripId = :tripId")
    suspend fun deleteForTrip(tripId: Long)
}
