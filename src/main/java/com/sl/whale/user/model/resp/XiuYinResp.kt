/*
 * Describes one entry of a list returned by the API, mapped by Gson from snake_case JSON keys.
 * Numeric fields are Long and text fields default to empty strings.
 */
package com.sl.whale.user.model.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @Name: 修音列表返回
 */
class XiuYinResp :Serializable{
    @SerializedName("id")
    var id=0L
    @SerializedName("activity_part")
    var activityPart=0L
    @SerializedName("activity_id")
    var activityId=0L
    @SerializedName("choose_user_dbid")
    var chooseUserDbid=0L
    @SerializedName("thumbup_count")
    var thumbupCount=0L
    @SerializedName("wav_path_ns")
    var wavPathNs=""
    /**
     * isThumbup is a Long rather than a Boolean, so the JSON must carry a number here.
     */
    @SerializedName("is_thumbup")
    var isThumbup=0L
    @SerializedName("song_name")
    var songName=""
    @SerializedName("artist")
    var artist=""
    @SerializedName("lyric_text")
    var lyricText=""
    @SerializedName("lyric_trc")
    var lyricTrc=""
    @SerializedName("cover")
    var cover=""
    @SerializedName("begin_time")
    var beginTime=0L
}
