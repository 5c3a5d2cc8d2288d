package com.sl.whale.module.bindphone.model

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

// 第三方绑定成功的用户信息
class WhaleThirdBindSuccessUserResp() : Serializable {

    // 要绑定第三方的平台类型
    @JSONField(name = "type")
    var type = -1

    // 要绑定的第三方账号昵称
    @JSONField(name = "nickname")
    var nickname = ""

    // 要绑定的第三方头像url信息
    @JSONField(name = "headFile")
    var headFile = ""

    // 要绑定的第三方用户性别信息
    @JSONField(name = "gender")
    var gender = -1
}
