/*
 * Participant entry of a duet, read from JSON with snake_case keys.
 * ParticipateUserInfoV2.toOldParticipateData and MaterialStore produce it for the older code.
 */
package com.sl.whale.module.produce.record.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ParticipateUserInfoV1 : Serializable {
    @SerializedName("user_id")
    var userId: String? = null

    /**
     * The JSON key name fills userName here, unlike the deprecated class, where the property
     * itself is called name.
     */
    @SerializedName("name")
    var userName: String? = null

    @SerializedName("head_file")
    var headFile: String? = null

    @SerializedName("video_id")
    var videoId = 0L

    @SerializedName("audio_url")
    var audioUrl: String? = null

    @SerializedName("gender")
    var gender = 0

    @SerializedName("begin_time")
    var beginTime = 0

    @SerializedName("end_time")
    var endTime = 0

    /**
     * is_wav_gen is held as an Int flag, not a Boolean.
     */
    @SerializedName("is_wav_gen")
    var isWavGen = 0

    @SerializedName("wav_gen_type")
    var wavGenType = 0

    //伴奏pitch等级
    @SerializedName("f0_shift_original")
    var duetPitchLevel = 0

    //长度
    @SerializedName("duration")
    var duration = 0L

    //伴奏偏移
    @SerializedName("duet_acc_align_offset")
    var duetAccAlignOffset = 0

    // 是否可合唱
    @SerializedName("is_duet_available")
    var isDuetAvailable: Int = 1
}
