/*
 * Holds the parsed app-action error payload; actionType selects which of the other fields the
 * handler reads. The default of 0 matches no handled action, and buttons stays null when absent.
 */
package com.sl.whale.data.net.mtop.errorhandler.model

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class WhaleAppActionErrorModel : Serializable {

    @JSONField(name = "actionType")
    var actionType: Int = 0

    /**
     * 按钮列表
     */
    @JSONField(name = "buttons")
    var buttons: List<WhaleAppActionErrorButtonModel>? = null

    /**
     * 是否显示错误信息, actionType = 2 时使用
     */
    @JSONField(name = "showError")
    var showError: Boolean = false

    /**
     * 跳转的网址, actionType = 1 时使用
     */
    @JSONField(name = "backendUrl")
    var backendUrl: String = ""

    /**
     * 展示的文案, actionType = 2 或 3 时使用
     */
    @JSONField(name = "errorMsg")
    var errorMsg: String = ""
}
