/*
 * One index entry of WhaleGroupUserListResp, with an integer position, an integer type and a
 * title; each defaults to zero or empty.
 */
package com.sl.whale.module.whalegroup.edit.model.resp

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class WhaleGroupIndexVO : Serializable {
    @JSONField(name = "index")
    var index: Int = 0

    @JSONField(name = "type")
    var type = 0

    @JSONField(name = "title")
    var title: String = ""
}
