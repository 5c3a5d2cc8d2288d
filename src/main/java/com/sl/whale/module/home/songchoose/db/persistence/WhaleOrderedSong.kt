/*
 * Models one row of the Room table orderedsong, keyed by song id, holding a chosen song's display
 * text, lyric and highlight timings, resource strings and flags.
 */
package com.sl.whale.module.home.songchoose.db.persistence

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.arch.persistence.room.TypeConverters

import com.sl.whale.module.produce.jingband.model.JingEasyGenreModel

/**
 * The time column defaults to the moment the object is built, and the DAO sorts newest first, so
 * inserting a fresh instance with an existing id moves that song to the top. The genre list is the
 * only nullable column and is stored through the converters named in TypeConverters; every other
 * field must be given except time and isWhaleBandAvailable, which defaults to 0.
 */
@Entity(tableName = "orderedsong")
@TypeConverters(JingBandEasyConverters::class)
data class WhaleOrderedSong(
    @PrimaryKey
    @ColumnInfo(name = "id") var id: Long,

    @ColumnInfo(name = "cover_url") var cover_url: String,
    @ColumnInfo(name = "title") var title: String,
    @ColumnInfo(name = "artist") var artist: String,
    @ColumnInfo(name = "autoTuneOneAvailable") var autoTuneOneAvailable: Int,
    @ColumnInfo(name = "beautify_flag") var beautify_flag: Long,
    @ColumnInfo(name = "time") var time: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "lyricStartTime") var lyricStartTime: Int,
    @ColumnInfo(name = "lyricEndTime") var lyricEndTime: Int,
    @ColumnInfo(name = "lyricStartLine") var lyricStartLine: Int,
    @ColumnInfo(name = "duration") var duration: Long,
    @ColumnInfo(name = "hotStartTime") var hotStartTime: Long,
    @ColumnInfo(name = "hotEndTime") var hotEndTime: Long,
    @ColumnInfo(name = "uploaderName") var uploaderName: String,
    @ColumnInfo(name = "bkgID") var bkgID: Long,
    @ColumnInfo(name = "material_version") var material_version: Long,
    @ColumnInfo(name = "midi_json") var midi_json: String,
    @ColumnInfo(name = "asr_graph") var asr_graph: String,
    @ColumnInfo(name = "isWhaleBandAvailable") var isWhaleBandAvailable: Int = 0,
    @ColumnInfo(name = "genreList") val easyGenreList: MutableList<JingEasyGenreModel>? = null,
    @ColumnInfo(name = "whaleBandLyricTrc") var whaleBandLyricTrc: String,
    @ColumnInfo(name = "whaleBandSongResource") var whaleBandSongResource: String,
    @ColumnInfo(name = "whaleBandGuideUrl") var whaleBandGuideUrl: String
)
