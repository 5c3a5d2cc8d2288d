/*
 * Response carrying a single group id that defaults to an empty string.
 */
package com.sl.whale.module.whalegroup.edit.model.resp

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class WhaleCreateGroupResp : Serializable {
    @JSONField(name = "groupId")
    var groupId : String = ""
}
