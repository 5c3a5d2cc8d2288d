/*
 * Genre record that Gson fills from JSON and Room stores as a row of the "easygenre" table, and
 * that the list UI binds through the view holder named in @LegoBean. Every field has a default, so
 * the class has a no-arg constructor. Fields missing from a response keep "" or 0.
 */
package com.sl.whale.module.produce.jingband.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.arch.persistence.room.TypeConverters

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.home.songchoose.db.persistence.JingEasyGenreConverters
import com.sl.whale.module.produce.jingband.ui.viewholder.JingEasyGenreModelViewHolder
import com.selvanix.music.uikit.LegoBean

/**
 * Room cannot store a List column by itself, so the converter class named here turns genreDetail
 * to and from a storable column value.
 */
@Entity(tableName = "easygenre")
@TypeConverters(JingEasyGenreConverters::class)
@LegoBean(vhClass = JingEasyGenreModelViewHolder::class)
class JingEasyGenreModel : BaseGenreModel() {
    /**
     * genreId is the row key, so two genres sharing an id map to the same row.
     */
    @SerializedName("genreId")
    @ColumnInfo(name = "genreId")
    @PrimaryKey
    var genreId: Int = 0

    @SerializedName("genreName")
    @ColumnInfo(name = "genreName")
    var genreName: String = ""

    @SerializedName("bkgPath")
    @ColumnInfo(name = "bkgPath")
    var bkgPath: String = ""

    @SerializedName("horizontalBkgUrl")
    @ColumnInfo(name = "horizontalBkgUrl")
    var horizontalBkgUrl: String = ""

    @SerializedName("bkgUrl")
    @ColumnInfo(name = "bkgUrl")
    var bkgUrl: String = ""

    /**
     * This stays null when the JSON has no "genreDetail" key.
     */
    @SerializedName("genreDetail")
    @ColumnInfo(name = "genreDetail")
    var genreDetail: List<JingEasyGenreDetailModel>? = null

}
