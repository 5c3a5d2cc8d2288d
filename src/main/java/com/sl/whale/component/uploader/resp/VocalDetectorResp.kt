package com.sl.whale.component.uploader.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The answer to an uploaded vocal fragment (SongFragment/Upload): the fragment's id and link, and
 * whether a singing voice was found in it.
 */
class VocalDetectorResp : Serializable {
    @SerializedName("song_fragment_id")
    var songFragmentId: Long = 0

    @SerializedName("link")
    var link: String? = null

    @SerializedName("has_vocal")
    var hasVocal: Boolean = false
}
