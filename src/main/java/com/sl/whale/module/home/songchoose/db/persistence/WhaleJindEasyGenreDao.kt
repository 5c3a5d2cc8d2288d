/*
 * Room DAO for the easygenre table, which looks rows up by genreId one at a time or as a list and
 * writes them with replace-on-conflict.
 */
package com.sl.whale.module.home.songchoose.db.persistence

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.sl.whale.module.produce.jingband.model.JingEasyGenreModel

@Dao
interface WhaleJindEasyGenreDao {

    /**
     * Room binds one parameter for each list element, and ids with no matching row are simply
     * absent from the result.
     */
    @Query("SELECT * FROM easygenre where genreId IN (:id)")
    fun getEasyGenreByIds(id: List<Int>): List<JingEasyGenreModel>

    @Query("select * from easygenre where genreId = :id")
    fun getEasyGenreById(id: Int): JingEasyGenreModel?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(songGenres: List<JingEasyGenreModel>)

    /**
     * REPLACE deletes any row that clashes on the primary key or a unique index and inserts the
     * new row instead of throwing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(songGenre: JingEasyGenreModel)

    @Delete
    fun delete(songGenre: JingEasyGenreModel): Int
}
