/*
 * Room access to fuel profiles: single or batched upserts, lookup and deletion by key, and an
 * observed list with built-in profiles first, then sorted by label.
 */
package com.meldenor.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import com.meldenor.data.entity.FuelProfileEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FuelProfileDao {

    /**
     * Upsert updates a row with a matching key in place rather than deleting it first.
     */
    @Upsert
    suspend fun upsert(profile: FuelProfileEntity)

    @Upsert
    suspend fun upsertAll(profiles: List<FuelProfileEntity>)

    @Query("SELECT * FROM fuel_profiles WHERE key = :key")
    suspend fun get(key: String): FuelProfileEntity?

    @Query("SELECT * FROM fuel_profiles ORDER BY isBuiltin DESC, label ASC")
    fun observeAll(): Flow<List<FuelProfileEntity>>

    @Delete
    suspend fun delete(profile: FuelProfileEntity)
}
