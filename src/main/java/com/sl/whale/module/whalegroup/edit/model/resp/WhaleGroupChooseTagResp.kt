/*
 * Response holding the group tag categories; the list is null until set, so readers need a null
 * check before iterating it.
 */
package com.sl.whale.module.whalegroup.edit.model.resp

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable
import java.util.ArrayList

class WhaleGroupChooseTagResp : Serializable {
    @JSONField(name = "groupTagCategories")
    var groupTagCategories: ArrayList<WhaleGroupTagCategoryVO>? = null
}
