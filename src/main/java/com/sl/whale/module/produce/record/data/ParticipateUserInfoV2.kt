/*
 * Participant entry parsed from camelCase JSON keys, with the same fields as
 * ParticipateUserInfoV1. toOldParticipateData copies every field one to one so that older code
 * taking ParticipateUserInfoV1 can use it. NewChorusInfo.toOldData calls it for each participant.
 */
package com.sl.whale.module.produce.record.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ParticipateUserInfoV2 : Serializable {
    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("name")
    var userName: String? = null

    /**
     * The key headUrl fills headFile, the same property that V1 fills from head_file.
     */
    @SerializedName("headUrl")
    var headFile: String? = null

    @SerializedName("videoId")
    var videoId = 0L

    @SerializedName("audioUrl")
    var audioUrl: String? = null

    @SerializedName("gender")
    var gender = 0

    @SerializedName("beginTime")
    var beginTime = 0

    @SerializedName("endTime")
    var endTime = 0

    @SerializedName("isWavGen")
    var isWavGen = 0

    @SerializedName("wavGenType")
    var wavGenType = 0

    //伴奏pitch等级
    @SerializedName("f0ShiftOriginal")
    var duetPitchLevel = 0

    //长度
    @SerializedName("duration")
    var duration = 0L

    //伴奏偏移
    @SerializedName("duetAccAlignOffset")
    var duetAccAlignOffset = 0

    // 是否可合唱
    @SerializedName("isDuetAvailable")
    var isDuetAvailable: Int = 1

    //兼容老代码
    fun toOldParticipateData(): ParticipateUserInfoV1 {
        // When the V1 result is written out with Gson, its keys become snake_case, so a userId key
        // read here comes out as user_id.
        val oldData = ParticipateUserInfoV1()
        // isDuetAvailable carries over as is, including its default of 1 when the key was absent.
        oldData.isDuetAvailable = isDuetAvailable
        oldData.userId = userId
        oldData.userName = userName
        oldData.headFile = headFile
        oldData.audioUrl = audioUrl
        oldData.videoId = videoId
        oldData.gender = gender
        oldData.beginTime = beginTime
        oldData.endTime = endTime
        oldData.isWavGen = isWavGen
        oldData.wavGenType = wavGenType
        oldData.duetPitchLevel = duetPitchLevel
        oldData.duration = duration
        oldData.duetAccAlignOffset = duetAccAlignOffset
        return oldData
    }
}
