/*
 * Room DAO for the playinst table, keyed by string playInstId, which reads all rows, a list of
 * rows or one row and writes with replace-on-conflict.
 */
package com.sl.whale.module.home.songchoose.db.persistence

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.sl.whale.module.produce.jingband.model.PlayInstModel

@Dao
interface WhaleJingPlayInstDao {


    @Query("SELECT * FROM playinst")
    fun getAllPlayInst(): List<PlayInstModel>

    /**
     * Each id in the list becomes its own bound parameter, and ids with no matching row are left
     * out of the result.
     */
    @Query("SELECT * FROM playinst where playInstId IN (:ids)")
    fun getPlayInstByIds(ids: List<String>): List<PlayInstModel>

    @Query("select * from playinst where playInstId = :id")
    fun getPlayInstById(id: String): PlayInstModel?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(playInsts: List<PlayInstModel>)

    /**
     * REPLACE overwrites a row that clashes on the primary key or a unique index, so saving the
     * same instrument again updates it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(playInst: PlayInstModel)

    @Delete
    fun delete(playInst: PlayInstModel): Int
}
