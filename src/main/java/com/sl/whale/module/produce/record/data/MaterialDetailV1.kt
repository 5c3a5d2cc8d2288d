/*
 * Serializable duet material record. Its download id and download audio URL come from
 * originDuetVideoId and originDuetAudioUrl when originDuetVideoId is positive, and otherwise from
 * its own id and audioUrl.
 */
package com.sl.whale.module.produce.record.data

import java.io.Serializable

class MaterialDetailV1 : Serializable {
    var id = ""
    var audioUrl = ""
    var userId = 0L
    var userName = ""
    var durationInTimeMillis = 0L
    var originDuetVideoId = 0L
    var originDuetAudioUrl = ""
    //如果originDuetVideoId有值，取originDuetVideoId作为下载id
    //否则取id，作为下载id
    var downloadId = ""
        get() = if (originDuetVideoId > 0) originDuetVideoId.toString() else id
    /**
     * Example: originDuetVideoId 42 returns originDuetAudioUrl, while 0 returns audioUrl.
     */
    var downloadAudioUrl = ""
        get() = if (originDuetVideoId > 0) originDuetAudioUrl else audioUrl

    var avatar = ""
    var duetPart = arrayListOf<DuetPart>()
    var myVocalActiveArray: IntArray? = null
    var participateUserInfo = arrayListOf<ParticipateUserInfoV1>()
}
