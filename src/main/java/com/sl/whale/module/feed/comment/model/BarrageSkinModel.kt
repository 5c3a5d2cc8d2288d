/*
 * Gson-mapped description of a barrage skin, where every field, flags and times included, arrives
 * as a nullable string.
 */
package com.sl.whale.module.feed.comment.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BarrageSkinModel : Serializable {
    /**
     * deleted, isNew, isUse and online are strings rather than booleans, so callers compare text;
     * no date parsing happens for the time fields either.
     */
    @SerializedName("deleted")
    var deleted: String? = null
    //结束时间
    @SerializedName("endTime")
    var endTime: String? = null
    //id
    @SerializedName("id")
    private var id: String? = null
    //是否是新增
    @SerializedName("isNew")
    var isNew: String? = null
    //是否已使用该皮肤
    @SerializedName("isUse")
    var isUse: String? = null
    //皮肤名字
    @SerializedName("name")
    var name: String? = null
    //是否上线
    @SerializedName("online")
    var online: String? = null
    //皮肤描述
    @SerializedName("skinDesc")
    var skinDesc: String? = null
    //皮肤id
    @SerializedName("skinId")
    var skinId: String? = null
    //皮肤类型
    @SerializedName("skinType")
    var skinType: String? = null
    //开始时间
    @SerializedName("startTime")
    var startTime: String? = null
    //更新时间
    @SerializedName("updateTime")
    var updateTime: String? = null
}
