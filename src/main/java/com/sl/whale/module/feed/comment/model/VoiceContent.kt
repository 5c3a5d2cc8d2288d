/*
 * Gson-mapped voice clip data, serializable and cloneable. clone is the plain Object.clone copy,
 * and every field is a primitive or a String.
 */
package com.sl.whale.module.feed.comment.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VoiceContent : Serializable, Cloneable {

    @SerializedName("createTime")
    var createTime: Long = 0

    @SerializedName("startOffsetTime")
    var startOffsetTime: Int = 0

    @SerializedName("voiceDuration")
    var voiceDuration: Int = 0

    @SerializedName("voiceFileUrl")
    var voiceFileUrl: String = ""

    @SerializedName("content")
    var content: String = ""
    @SerializedName("fileMd5Voice")
    var fileMd5Voice: String = ""

    /**
     * A default instance counts as null, because a createTime of 0 or below, or an empty
     * voiceFileUrl, makes this true.
     */
    val isNull: Boolean
        get() = createTime <= 0 || voiceFileUrl.isEmpty()

    public override fun clone(): VoiceContent {
        return super.clone() as VoiceContent
    }

}
