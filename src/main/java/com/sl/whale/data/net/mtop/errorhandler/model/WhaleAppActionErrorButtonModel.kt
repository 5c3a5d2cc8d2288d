/*
 * Describes one dialog button: its label and the URL opened on click, each defaulting to empty
 * when the JSON leaves it out.
 */
package com.sl.whale.data.net.mtop.errorhandler.model

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class WhaleAppActionErrorButtonModel : Serializable {
    /**
     * 点击后跳转的URL
     */
    @JSONField(name = "schemeUrl")
    var schemeUrl: String = ""

    /**
     * 显示的文本
     */
    @JSONField(name = "text")
    var text: String = ""
}
