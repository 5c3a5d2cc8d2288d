/*
 * Room queries for orderedsong: list all or one page newest first, find one song by id, insert or
 * delete rows.
 */
package com.sl.whale.module.home.songchoose.db.persistence

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface WhaleOrderedSongDao {
    @Query("SELECT * FROM orderedsong order by time desc")
    fun getAll(): List<WhaleOrderedSong>

    @Query("select * from orderedsong where id = :id")
    fun getOrderedSongById(id: Long): WhaleOrderedSong?

    @Query("SELECT * FROM orderedsong order by time desc limit :start , :size")
    fun getOrderedSongByPage(start: Int, size: Int): MutableList<WhaleOrderedSong>

    /**
     * REPLACE makes an insert with an existing id overwrite that row instead of failing; the
     * returned Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(orderedSong: WhaleOrderedSong): Long

    @Delete
    fun delete(song: WhaleOrderedSong): Int
}
