/*
 * Function object that returns a drift-bottle menu item to its static look: group icon as
 * placeholder, animation reset, badge and dot hidden.
 */
package com.sl.whale.module.home.sidedrawer.ui

import com.sl.whale.R
import com.sl.whale.module.home.sidedrawer.ui.viewholder.bean.WhaleHomeDrawerMenuItemBean

internal object DriftBottleIconReset : (WhaleHomeDrawerMenuItemBean, ) -> Unit {

    override fun invoke(item: WhaleHomeDrawerMenuItemBean) {
        item.apply {
            placeholderResId = R.drawable.slide_msg_center_whale_group_icon
            resetAnim()
            badgeVisible = false
            dotVisible = false
        }
    }
}
