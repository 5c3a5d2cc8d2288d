/*
 * Placeholder parsed with fastjson from the keys value, schemaUrl and placeholder. The last two
 * fields hold its range in the final hint text.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.hint

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class WhaleGroupHintPlaceHolderItem: Serializable {
    @JSONField(name = "value")
    var replaceText: String = ""
    @JSONField(name = "schemaUrl")
    var schemeUrl: String = ""
    @JSONField(name = "placeHolder")
    var replaceSymbol: String = ""

    /**
     * -1 means the item has not been placed; the span builder sets both ends.
     */
    var replaceSt: Int  = -1
    var replaceEd: Int = -1
}
