/*
 * Top-level config read by Gson. It maps group keys to resource groups and stays null if
 * "configGroups" is missing.
 */
package com.sl.whale.module.produce.jingbandv5.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.common.base.BaseModel

class ResourceConfigModel : BaseModel {
    @SerializedName("configGroups")
    var configGroups: MutableMap<String, JingBandResourceModel>? = null
}
