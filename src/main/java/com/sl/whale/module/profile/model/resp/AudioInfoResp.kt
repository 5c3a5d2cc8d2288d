/*
 * Holds the rawAudio string, defaulting to empty when the response omits it.
 */
package com.sl.whale.module.profile.model.resp

import com.google.gson.annotations.SerializedName

class AudioInfoResp {
    // 原始音频
    @SerializedName("rawAudio")
    val rawAudio: String = ""
}
