/*
 * Room DAO for the lazyresource table, used by LazyResourceCache to read all rows, insert rows and
 * delete rows.
 */
package com.sl.whale.component.lazyresource.cache

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.sl.whale.component.lazyresource.model.LazyResource

@Dao
interface LazyResourceDao {
    @Query("SELECT * FROM lazyresource")
    fun getAllResource(): List<LazyResource>

    /**
     * REPLACE overwrites a row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(lazyResource: LazyResource): Long

    @Delete
    fun delete(lazyResource: LazyResource): Int
}
