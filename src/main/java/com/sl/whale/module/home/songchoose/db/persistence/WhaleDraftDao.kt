/*
 * Room DAO for the draft table, where every list query returns the newest rows first by time and
 * two of them also filter on the publishing flag.
 */
package com.sl.whale.module.home.songchoose.db.persistence

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

@Dao
interface WhaleDraftDao {
    @Query("SELECT * FROM draft order by time desc")
    fun getAll(): List<WhaleDraft>

    @Query("SELECT * FROM draft where isPublishing = :isPublishing order by time desc")
    fun getPublishingDraft(isPublishing: Boolean): List<WhaleDraft>

    /**
     * SQLite reads "limit start, size" as offset then count, so start 20 and size 10 returns the
     * 21st to 30th matching drafts.
     */
    @Query("SELECT * FROM draft where isPublishing = :isPublishing order by time desc limit :start , :size")
    fun getDraftByPage(start: Int, size: Int, isPublishing: Boolean): List<WhaleDraft>

    /**
     * Returns the new row id, while update and delete below return how many rows they changed.
     */
    @Insert
    fun insert(draft: WhaleDraft): Long

    @Update
    fun update(draft: WhaleDraft): Int

    @Delete
    fun delete(draft: WhaleDraft): Int

    @Query("select * from draft where id = :id")
    fun getDraftById(id: Long): WhaleDraft?

}
