/*
 * Gson-mapped detail of a genre group with its id, name, color, levels and sub-instruments. The
 * strings default to empty and the lists to null when keys are absent.
 */
package com.sl.whale.module.produce.jingband.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class JingEasyGenreDetailModel : Serializable {
    /**
     * 组id
     */
    @SerializedName("groupId")
    var groupId = ""

    /**
     * 组名
     */
    @SerializedName("groupName")
    var groupName = ""

    @SerializedName("color")
    var color = ""

    /**
     * Declared as ArrayList rather than List, unlike subinstList.
     */
    @SerializedName("levelList")
    var levelList: ArrayList<JingEasyLevelModel>? = null

    @SerializedName("subinstList")
    var subinstList: List<JingEasySubinstInfoModel>? = null

}
