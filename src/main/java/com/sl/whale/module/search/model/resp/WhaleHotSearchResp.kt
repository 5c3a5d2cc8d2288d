/*
 * One hot search entry read by Gson: keyword is non-null, while type, link and label are nullable
 * and keep a JSON null; missing keys keep defaults.
 */
package com.sl.whale.module.search.model.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WhaleHotSearchResp : Serializable {

    @SerializedName("flag")
    var flag: Int = 0

    @SerializedName("weight")
    var weight: Int = 0

    @SerializedName("keyword")
    var keyword: String = ""

    @SerializedName("type")
    var type: String? = ""

    @SerializedName("link")
    var link: String? = ""

    @SerializedName("label")
    var label: String? = ""
}
