/*
 * Base for product messages: an optional button name plus title, cover and product id, each empty
 * by default.
 */
package com.sl.whale.module.letter.chat.viewholder.bean.product

import com.sl.whale.module.letter.model.BaseMessageVO

open class BaseProductMessageModel() : BaseMessageVO() {
    var buttonName: String? = null
    var title: String = ""
    var cover: String = ""
    var productId: String = ""
}
