/*
 * One skin mini card: a link, a nullable skin type, and a showType choosing page or dialog display
 * via the constants below, page by default.
 */
package com.sl.whale.module.home.main.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.common.base.BaseModel

class SkinMiniCardItemModel : BaseModel {
    @SerializedName("link")
    var link: String? = null

    @SerializedName("skinType")
    var skinType: Int? = null

    @SerializedName("showType")
    var showType = SHOW_TYPE_PAGE

    companion object {
        const val SHOW_TYPE_PAGE = 1
        const val SHOW_TYPE_DIALOG = 2
    }
}
