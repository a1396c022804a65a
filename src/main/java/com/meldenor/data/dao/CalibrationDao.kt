/*
 * Room access to the calibration table: rows are inserted or replaced and updated, and the row
 * flagged active is read either once or as a Flow that re-emits on table changes.
 */
package com.meldenor.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.meldenor.data.entity.CalibrationEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CalibrationDao {

    /**
     * REPLACE swaps out a row with the same primary key; the returned Long is the new rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(calibration: CalibrationEntity): Long

    @Update
    suspend fun update(calibration: CalibrationEntity)

    /**
     * Without ORDER BY, several active rows yield an unspecified one; none yields null.
     */
    @Query("SELECT * FROM calibration WHERE active = 1 LIMIT 1")
    suspend fun getActive(): CalibrationEntity?

    @Query("SELECT * FROM calibration WHERE active = 1 LIMIT 1")
    fun observeActive(): Flow<CalibrationEntity?>

    @Query("SELECT * FROM calibration ORDER BY id DESC")
    fun observeAll(): Flow<List<CalibrationEntity>>
}
