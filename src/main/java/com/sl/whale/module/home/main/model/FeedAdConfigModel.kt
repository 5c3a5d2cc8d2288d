/*
 * Gson model of feed ad configuration: banner items, a share button and skin mini cards, each null
 * when the JSON omits it.
 */
package com.sl.whale.module.home.main.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.common.base.BaseModel

class FeedAdConfigModel : BaseModel {
    @SerializedName("feedsBanner")
    var feedsBanner: ArrayList<FeedBannerItemModel>? = null

    @SerializedName("shareBtn")
    var shareButton: ShareButtonModel? = null

    @SerializedName("skinMiniCard")
    var skinMiniCard: ArrayList<SkinMiniCardItemModel>? = null
}
