/*
 * Serializable Gson model holding the nullable work list read from the productInfoVOList key.
 */
package com.sl.whale.module.feed.list.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AntiSingPO : Serializable {
    // 产品信息的集合
    @SerializedName("productInfoVOList")
    var productInfoVO: List<AntiSingUserWorkResp>? = null
}
