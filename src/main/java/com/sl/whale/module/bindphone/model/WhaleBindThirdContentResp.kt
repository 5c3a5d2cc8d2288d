/*
 * Fastjson wrapper for a third-party bind reply, holding the third-party account details, the
 * bound user and a nullable result flag.
 */
package com.sl.whale.module.bindphone.model

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleBindThirdContentResp() : Serializable {

    @JSONField(name = "bindThirdAccount")
    var bindThirdAccount: WhaleThirdBindSuccessUserResp? = null

    @JSONField(name = "bindUser")
    var bindUser: ThirdBindUserResp? = null

    @JSONField(name = "result")
    var result: Boolean? = null

}
