/*
 * Gson-mapped chorus data: the origin chorus id, the participating users, and the lyric_trc
 * string, each starting as zero or empty.
 */
package com.sl.whale.module.produce.record.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ChorusInfo : Serializable {
    @SerializedName("origin_chorus_id")
    var originChorusId = 0L

    @SerializedName("participate_user_info")
    var participateUserInfo: ArrayList<ParticipateUserInfoV1> = ArrayList()

    @SerializedName("lyric_trc")
    var lyricTrc: String = ""
}
