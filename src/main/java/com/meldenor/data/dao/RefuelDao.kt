/*
 * Room access to refuel records: rows are inserted, replaced, updated and deleted, and read by
 * timestamp, newest first in the observed list and oldest first in one-shot reads.
 */
package com.meldenor.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.meldenor.data.entity.RefuelEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface RefuelDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(refuel: RefuelEntity): Long

    @Update
    suspend fun update(refuel: RefuelEntity)

    @Delete
    suspend fun delete(refuel: RefuelEntity)

    @Query("SELECT * FROM refuels ORDER BY timestamp DESC")
    fun observeAll(): Flow<List<RefuelEntity>>

    /**
     * BETWEEN includes both ends: fromMs 0 and toMs 100 return rows stamped 0 and 100; fromMs
     * greater than toMs returns nothing.
     */
    @Query("SELECT * FROM refuels WHERE timestamp BETWEEN :fromMs AND :toMs ORDER BY timestamp ASC")
    suspend fun getInRange(fromMs: Long, toMs: Long): List<RefuelEntity>

    @Query("SELECT * FROM refuels ORDER BY timestamp ASC")
    suspend fun getAll(): List<RefuelEntity>
}
