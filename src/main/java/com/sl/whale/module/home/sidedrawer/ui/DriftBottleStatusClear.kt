/*
 * Function object that switches a drift-bottle menu item to its unread-bottle animation and hides
 * both badge and dot.
 */
package com.sl.whale.module.home.sidedrawer.ui

import com.sl.whale.module.home.sidedrawer.ui.viewholder.bean.WhaleHomeDrawerMenuItemBean

internal object DriftBottleStatusClear : (WhaleHomeDrawerMenuItemBean, ) -> Unit {

    override fun invoke(item: WhaleHomeDrawerMenuItemBean) {
        item.apply {
            applyUnreadBottleAnim()
            // Zero clears the placeholder, since Android resource ids are never 0.
            placeholderResId = 0
            badgeVisible = false
            dotVisible = false
        }
    }
}
