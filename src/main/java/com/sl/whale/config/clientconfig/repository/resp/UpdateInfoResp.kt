package com.sl.whale.config.clientconfig.repository.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 更新信息
 */
class UpdateInfoResp : Serializable {
    /**
     * 提示信息
     */
    @SerializedName("msg")
    var msg = ""

    /**
     * 大标题
     */
    @SerializedName("title")
    var title = ""
    /**
     * 下载地址
     */
    @SerializedName("url")
    var url= ""

    /**
     * 是否强制更新
     */
    @SerializedName("mustUpdate")
    var mustupdate:Int?=null


}
