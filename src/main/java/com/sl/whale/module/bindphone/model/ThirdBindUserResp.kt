/*
 * Fastjson model for a bound user's id, name and head image URL, each defaulting to an empty
 * string.
 */
package com.sl.whale.module.bindphone.model

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

//绑定的相关用户的信息
class ThirdBindUserResp : Serializable {
    @JSONField(name = "userId")
    var userId = ""

    @JSONField(name = "name")
    var name = ""

    @JSONField(name = "headUrl")
    var headUrl = ""
}
