/*
 * One associate suggestion read by Gson from the weight and keyword keys; a missing key leaves 0f
 * or an empty string; LegoBean names WhaleAssociateViewHolder.
 */
package com.sl.whale.module.search.model.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.search.view.viewholder.WhaleAssociateViewHolder
import com.selvanix.music.uikit.LegoBean

import java.io.Serializable

@LegoBean(vhClass = WhaleAssociateViewHolder::class)
class WhaleAssociaiteItemResp : Serializable {
    @SerializedName("weight")
    var weight: Float = 0f

    @SerializedName("keyword")
    var keyword: String = ""
}
