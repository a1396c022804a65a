/*
 * Room access to trips: rows are inserted, replaced, updated and deleted, one trip is looked up by
 * id once or as a Flow, and lists are ordered by startTime.
 */
package com.meldenor.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.meldenor.data.entity.TripEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TripDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(trip: TripEntity): Long

    @Update
    suspend fun update(trip: TripEntity)

    @Delete
    suspend fun delete(trip: TripEntity)

    @Query("SELECT * FROM trips WHERE id = :id")
    suspend fun getById(id: Long): TripEntity?

    @Query("SELECT * FROM trips WHERE id = :id")
    fun observeById(id: Long): Flow<TripEntity?>

    @Query("SELECT * FROM trips ORDER BY startTime DESC")
    fun observeAll(): Flow<List<TripEntity>>

    /**
     * Only trips with a non-null endTime are returned, newest start first.
     */
    @Query("SELECT * FROM trips WHERE endTime IS NOT NULL ORDER BY startTime DESC")
    suspend fun getCompleted(): List<TripEntity>

    /**
     * Filters by startTime alone, both ends inclusive, so a trip starting just before fromMs is
     * left out even if it runs into the range.
     */
    @Query("SELECT * FROM trips WHERE startTime BETWEEN :fromMs AND :toMs ORDER BY startTime ASC")
    suspend fun getInRange(fromMs: Long, toMs: Long): List<TripEntity>
}
