/*
 * Serializable Gson model with begin, end, play-begin and play-end integers plus a nullable list
 * of lyric ids; each integer starts at 0.
 */
package com.sl.whale.module.feed.list.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AttractBlankInfo : Serializable {
    @SerializedName("beginTime")
    var beginTime = 0

    @SerializedName("endTime")
    var endTime = 0

    @SerializedName("lyricTrcId")
    var lyricTrcId: List<Int>? = null

    @SerializedName("playBeginTime")
    var playBeginTime = 0

    @SerializedName("playEndTime")
    var playEndTime = 0
}
