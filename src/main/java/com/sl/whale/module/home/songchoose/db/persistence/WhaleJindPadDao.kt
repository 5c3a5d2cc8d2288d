/*
 * Room DAO for the jingpad table, which reads all pads or reads them by padId, inserts with
 * replace-on-conflict and deletes single rows.
 */
package com.sl.whale.module.home.songchoose.db.persistence

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.sl.whale.module.produce.jingbandv5.model.JingbandPadModel

@Dao
interface WhaleJindPadDao {

    /**
     * Has no ORDER BY, so rows come back in whatever order SQLite scans them.
     */
    @Query("SELECT * FROM jingpad")
    fun getAllPadModels(): List<JingbandPadModel>

    @Query("SELECT * FROM jingpad where padId IN (:id)")
    fun getPadModelListByIds(id: List<Int>): List<JingbandPadModel>

    @Query("select * from jingpad where padId = :id")
    fun getPadModelById(id: Int): JingbandPadModel?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(padModel: JingbandPadModel)

    /**
     * Room matches the row to delete by the primary key of the passed model and returns the count
     * removed, which is 0 if no row matched.
     */
    @Delete
    fun delete(model: JingbandPadModel): Int
}
