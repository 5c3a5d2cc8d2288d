/*
 * Gson model of chorus info with camelCase keys. toOldData converts it into the ChorusInfo and
 * ParticipateUserInfoV1 types that the older code takes.
 */
package com.sl.whale.module.produce.record.data

import com.google.gson.annotations.SerializedName
import com.sl.whale.common.util.extension.isEmptyOrNull
import java.io.Serializable

class NewChorusInfo : Serializable {
    @SerializedName("originChorusId")
    var originChorusId = 0L

    @SerializedName("participateUserInfo")
    var participateUserInfo = arrayListOf<ParticipateUserInfoV2>()

    @SerializedName("lyricTrc")
    var lyricTrc: String = ""

    //兼容老代码
    fun toOldData(): ChorusInfo {
        val chorusInfo = ChorusInfo()
        chorusInfo.originChorusId = originChorusId
        chorusInfo.lyricTrc = lyricTrc
        // Starts from a new list and maps each participant through toOldParticipateData only when
        // isEmptyOrNull is false; otherwise ChorusInfo gets an empty list.
        val oldParCollection = arrayListOf<ParticipateUserInfoV1>().also { l ->
            if (!participateUserInfo.isEmptyOrNull()) {
                l.addAll(participateUserInfo.map {
                    it.toOldParticipateData()
                })
            }
        }

        chorusInfo.participateUserInfo = oldParCollection
        return chorusInfo
    }
}
