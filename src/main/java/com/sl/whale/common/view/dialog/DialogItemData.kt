/*
 * Describes one list-dialog row: a caller-chosen id, its label and a text color defaulting to
 * blue.
 */
package com.sl.whale.common.view.dialog

import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils

data class DialogItemData(
    /*自定义id*/
    val id: Int,
    val text: String,
    val textColor: Int = ResourceUtils.getColor2(R.color.whale_dialog_list_item_blue)
)
