/*
 * Audit result response that adds code and msg fields to WhaleResultResp, defaulting to 0 and to
 * an empty string.
 */
package com.sl.whale.module.whalegroup.edit.model.resp

import com.alibaba.fastjson.annotation.JSONField
import com.sl.whale.common.model.resp.WhaleResultResp

class WhaleGroupAuditUserApplyResp : WhaleResultResp() {
    @JSONField(name = "code")
    var code : Int = 0

    @JSONField(name = "msg")
    var msg :String = ""
}
