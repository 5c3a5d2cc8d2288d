/*
 * Room DAO for the jinggenre table, which reads rows by one genreId or by a list of them and
 * writes with replace-on-conflict.
 */
package com.sl.whale.module.home.songchoose.db.persistence

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.sl.whale.module.produce.jingband.model.JingBandGenreModel

@Dao
interface WhaleJindGenreDao {

    @Query("SELECT * FROM jinggenre where genreId IN (:id)")
    fun getSongGenreByIds(id: List<Int>): List<JingBandGenreModel>

    /**
     * Returns null when no row has this genreId.
     */
    @Query("select * from jinggenre where genreId = :id")
    fun getSongGenreById(id: Int): JingBandGenreModel?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(songGenres: List<JingBandGenreModel>)

    /**
     * On a primary-key or unique-index clash, the stored row is removed and this one is inserted,
     * so repeated saves overwrite rather than fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(songGenre: JingBandGenreModel)

    @Delete
    fun delete(songGenre: JingBandGenreModel): Int
}
