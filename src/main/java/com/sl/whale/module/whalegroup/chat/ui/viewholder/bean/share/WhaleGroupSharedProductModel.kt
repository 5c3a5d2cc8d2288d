/*
 * Serializable record of a shared work, held as a share bean's extra data through sharedProduct.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share

import java.io.Serializable

class WhaleGroupSharedProductModel : Serializable {
    var publisherId: Long = 0L
    var type: Int = 0
    var content: String = ""
    var url: String = ""
    var productId: String = ""
    var sharerName: String = ""
}
