/*
 * Carries the app key, serialized under the JSON name appkey.
 */
package com.alibaba.xlab.im.adapter.whalegroup.repository.req

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleDingTalkTokenReq : Serializable {
    @JSONField(name = "appkey")
    var appkey : String= ""
}
