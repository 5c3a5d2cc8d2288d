/*
 * Serializable product card extension; fastjson maps the JSON keys userUrl, userName and count,
 * which default to empty strings and zero.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class GroupProductExtensionBean : Serializable {
    @JSONField(name = "userUrl")
    var userUrl = ""

    @JSONField(name = "userName")
    var userName = ""

    @JSONField(name = "count")
    var count = 0
}
