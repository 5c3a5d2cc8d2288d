/*
 * Resource group read by Gson, pairing a pad resource with its play-instrument list. Either field
 * stays null when its JSON key is absent.
 */
package com.sl.whale.module.produce.jingbandv5.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.common.base.BaseModel
import com.sl.whale.module.produce.jingband.model.PlayInstModel

class JingBandResourceModel : BaseModel {
    @SerializedName("padResource")
    var padModel: JingbandPadModel? = null

    @SerializedName("playInstList")
    var playInstList: MutableList<PlayInstModel>? = null
}
