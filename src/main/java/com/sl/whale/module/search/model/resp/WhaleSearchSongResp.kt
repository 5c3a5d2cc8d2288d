/*
 * Gson model of one song in search results, open for subclassing, with LegoBean naming
 * WhaleSearchSongViewHolder. Many fields take a camelCase key plus a snake_case alternate: Gson
 * reads either name and writes the camelCase one, so coverUrl or cover_url both fill cover_url and
 * it is written back as coverUrl. A key absent from the JSON leaves the Kotlin default, 0 or an
 * empty string, in place.
 */
package com.sl.whale.module.search.model.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.produce.publish.pickbg.BkgMovieResp
import com.sl.whale.module.search.view.viewholder.WhaleSearchSongViewHolder
import com.selvanix.music.uikit.LegoBean

import java.io.Serializable
import java.util.ArrayList

@LegoBean(vhClass = WhaleSearchSongViewHolder::class)
open class WhaleSearchSongResp : Serializable{
    @SerializedName(value = "id")
    var id: Long = 0

    @SerializedName(value = "title")
    var title: String = ""

    @SerializedName(value = "artist")
    var artist: String = ""

    @SerializedName(value = "blocked")
    var blocked: Long = 0

    @SerializedName(value = "uploader")
    var uploader: Long = 0

    @SerializedName(value = "album")
    var album: String = ""

    /**
     * If one reply held both coverUrl and cover_url, Gson keeps whichever of the two appears last
     * in the object.
     */
    @SerializedName(value = "coverUrl", alternate = ["cover_url"])
    var cover_url: String = ""

    @SerializedName(value = "language")
    var language: String = ""

    @SerializedName(value = "duration")
    var duration: Long = 0

    @SerializedName(value = "releasedTime", alternate = ["released_time"])
    var released_time: String = ""

    @SerializedName(value = "info")
    var info: String = ""

    @SerializedName(value = "labels")
    var labels: String = ""

    @SerializedName(value = "hotStartTime", alternate = ["hot_start_time"])
    var hot_start_time: Long = 0

    @SerializedName(value = "hotEndTime", alternate = ["hot_end_time"])
    var hot_end_time: Long = 0

    @SerializedName(value = "deleted")
    var deleted: Long = 0

    /**
     * Unlike the Long counts around it, played_count is a String, so it holds the value as the
     * text Gson reads.
     */
    @SerializedName(value = "played_count")
    var played_count: String = ""

    @SerializedName(value = "chorus_count")
    var chorus_count: Long = 0

    @SerializedName(value = "solo_count")
    var solo_count: Long = 0

    /**
     * The property name autoTuneOneAvailable matches neither JSON key, so code reading the value
     * must use the property name.
     */
    @SerializedName(value = "autoTuneAvailable", alternate = ["auto_tune_available"])
    var autoTuneOneAvailable :Int = 0

    @SerializedName(value = "human_audit")
    var human_audit: Long = 0

    @SerializedName(value = "uploaderName", alternate = ["uploader_name"])
    var uploader_name: String = ""

    /**
     * Either bkgVideos or bkg_movie fills this list; with neither key present it stays an empty
     * list.
     */
    @SerializedName(value = "bkgVideos", alternate = ["bkg_movie"])
    var bkg_movie: ArrayList<BkgMovieResp> = arrayListOf()

    /**
     * 美化标记
     */
    @SerializedName(value = "beautifyFlag", alternate = ["beautify_flag"])
    var beautify_flag: Long = 0

    /**
     * 宏视频使用人数
     */
    @SerializedName(value = "videoCount", alternate = ["video_count"])
    var video_count: Long = 0

    /**
     * traceId
     */
    @SerializedName(value = "trace_id")
    var trace_id: String = ""

    /**
     * bucket
     */
    @SerializedName(value = "bucket")
    var bucket: String = ""

    /**
     * 点赞数
     */
    @SerializedName(value = "thumbup_count")
    var thumbup_count: Long = 0

    /**
     * 是否显示分轨
     */
    @SerializedName(value = "isWhaleBandAvailable")
    var isWhaleBandAvailable: String? = ""

    /**
     * 是否来自话题
     */
    var fromTopicName : String ="";
}
