/*
 * Describes one tag category: its id and name, a maxSelectNum that defaults to 1, and a groupTags
 * list that stays null until filled.
 */
package com.sl.whale.module.whalegroup.edit.model.resp

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable
import java.util.ArrayList

class WhaleGroupTagCategoryVO : Serializable {
    @JSONField(name = "cateId")
    var cateId = ""

    @JSONField(name = "cateName")
    var cateName: String = ""

    @JSONField(name = "maxSelectNum")
    var maxSelectNum: Int = 1

    @JSONField(name = "groupTags")
    var groupTags: ArrayList<WhaleGroupTagVO>? = null
}
