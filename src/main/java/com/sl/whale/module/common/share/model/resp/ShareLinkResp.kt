/*
 * Gson model of a share-link response, holding a channel, an spm value and nested share content.
 * All fields are nullable and default to null.
 */
package com.sl.whale.module.common.share.model.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ShareLinkResp : Serializable {

    @SerializedName("channel")
    var channel: String? = null

    /**
     * The JSON key shareLinkDTO maps to this field. ShareCommonInfo.updateShareContent copies its
     * title, desc, imgUrl, link and dataUrl over its own share fields.
     */
    @SerializedName("shareLinkDTO")
    var shareContent: ShareContent? = null

    @SerializedName("spm")
    var spm: String? = null

    class ShareContent : Serializable {

        @SerializedName("dataUrl")
        var dataUrl: String? = null

        @SerializedName("desc")
        var desc: String? = null

        @SerializedName("imgUrl")
        var imgUrl: String? = null

        @SerializedName("link")
        var link: String? = null

        @SerializedName("title")
        var title: String? = null
    }


}
