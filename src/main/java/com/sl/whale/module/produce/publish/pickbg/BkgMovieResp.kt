/*
 * Serializable background item parsed by Gson, which accepts each key in camelCase or snake_case,
 * and tied to BgViewHolder for display in lists.
 */
package com.sl.whale.module.produce.publish.pickbg

import com.google.gson.annotations.SerializedName
import com.selvanix.music.uikit.LegoBean

import java.io.Serializable

@LegoBean(vhClass = BgViewHolder::class)
class BkgMovieResp : Serializable{
    /**
     * Keys missing from the JSON keep these defaults: zero for the numbers and empty for the
     * strings.
     */
    @SerializedName(value = "bkgId", alternate = ["bkg_id"])
    var id = 0L

    @SerializedName(value = "recFlag", alternate = ["rec_flag"])
    var rec_flag = 0L

    @SerializedName(value = "videoCacheKey", alternate = ["video_cache_key"])
    var video_cache_key: String = ""

    @SerializedName(value = "videoUrl", alternate = ["video_url"])
    var video_url: String = ""

    @SerializedName(value = "firstFrame", alternate = ["first_frame"])
    var first_frame: String = ""

    /**
     * BgViewHolder loads this URL as the cover and shows uploader_name in its credit text.
     */
    @SerializedName(value = "coverUrl", alternate = ["cover_url"])
    var cover_url: String = ""

    @SerializedName(value = "uploaderName", alternate = ["uploader_name"])
    var uploader_name: String = ""

}
