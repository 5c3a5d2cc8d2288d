/*
 * Gson model of one feed banner: a target link plus collapsed and expanded image strings, any of
 * which may be null.
 */
package com.sl.whale.module.home.main.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.common.base.BaseModel

class FeedBannerItemModel : BaseModel {
    @SerializedName("link")
    var link: String? = null
    @SerializedName("collapseImg")
    var collapseImage: String? = null
    @SerializedName("expandImg")
    var expandImage: String? = null
}
