/*
 * Join response that adds applyResult to the common result fields.
 */
package com.sl.whale.module.whalegroup.chat.repository.resp

import com.alibaba.fastjson.annotation.JSONField
import com.sl.whale.common.model.resp.WhaleResultResp

class WhaleGroupJoinResp : WhaleResultResp() {

    /**
     * 检查规则及申请结果
     */
    @JSONField(name = "applyResult")
    var applyResult: Int = -1

}
