/*
 * Room access to trip segments: batch insert, reads for one trip as a Flow or once, or for all
 * trips, each in startTimeMs order, and deletion per trip.
 */
package com.meldenor.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.meldenor.data.entity.TripSegmentEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TripSegmentDao {

    @Insert
    suspend fun insertAll(segments: List<TripSegmentEntity>)

    @Query("SELECT * FROM trip_segments WHERE tripId = :tripId ORDER BY startTimeMs ASC")
    fun observeForTrip(tripId: Long): Flow<List<TripSegmentEntity>>

    @Query("SELECT * FROM trip_segments WHERE tripId = :tripId ORDER BY startTimeMs ASC")
    suspend fun getForTrip(tripId: Long): List<TripSegmentEntity>

    @Query("SELECT * FROM trip_segments ORDER BY startTimeMs ASC")
    suspend fun getAll(): List<TripSegmentEntity>

    /**
     * Deleting before insertAll replaces a trip's segments; insertAll alone adds to any rows
     * already stored.
     */
    @Query("DELETE FROM trip_segments WHERE tripId = :tripId")
    suspend fun deleteForTrip(tripId: Long)
}
