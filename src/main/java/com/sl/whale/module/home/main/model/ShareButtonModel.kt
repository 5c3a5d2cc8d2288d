/*
 * Share button config: a link, empty by default, and an activityTipsMax count defaulting to 0.
 */
package com.sl.whale.module.home.main.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.common.base.BaseModel

class ShareButtonModel : BaseModel {
    @SerializedName("link")
    var link = ""

    @SerializedName("activityTipsMax")
    var activityTipsMax = 0
}
