/*
 * Room queries over dated price entries per fuelTypeKey: entries are inserted, looked up as of a
 * moment or as the newest, and observed oldest first.
 */
package com.meldenor.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.meldenor.data.entity.FuelPriceHistoryEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FuelPriceHistoryDao {

    /**
     * REPLACE overwrites an entry with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: FuelPriceHistoryEntity)

    /** Цена действующая в момент atMs (последняя запись не позже atMs). */
    @Query(
        "SELECT * FROM fuel_price_history WHERE fuelTypeKey = :typeKey " +
        "AND effectiveFromMs <= :atMs ORDER BY effectiveFromMs DESC LIMIT 1",
    )
    /**
     * Example: entries effective at 100 and 200 give the 100 entry for atMs 150, the 200 entry for
     * atMs 200, and null for atMs 50, since nothing starts at or before it.
     */
    suspend fun priceAt(typeKey: String, atMs: Long): FuelPriceHistoryEntity?

    @Query("SELECT * FROM fuel_price_history WHERE fuelTypeKey = :typeKey ORDER BY effectiveFromMs DESC LIMIT 1")
    suspend fun latest(typeKey: String): FuelPriceHistoryEntity?

    @Query("SELECT * FROM fuel_price_history WHERE fuelTypeKey = :typeKey ORDER BY effectiveFromMs ASC")
    fun observeForFuel(typeKey: String): Flow<List<FuelPriceHistoryEntity>>
}
