package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share

import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean

/**
 * Share cards use WhaleGroupSharedProductModel as their chat data type. Fields here mirror part of
 * it, but not type or sharerName.
 */
open class WhaleGroupShareBaseBean : AbsWhaleGroupChatBaseBean<WhaleGroupSharedProductModel>() {

    var publisherId: Long = 0L

    /**
     * 是否选中
     */
    var selected: Boolean = false

    var content: String = ""
    /**
     * 转到url
     */
    var url: String = ""
    /**
     * 商品ID
     */
    var productId: String = ""

    /** The work the shared barrage or comment belongs to (the bean's extra data). */
    var sharedProduct: WhaleGroupSharedProductModel?
        get() = extraData
        set(value) { extraData = value }
}
