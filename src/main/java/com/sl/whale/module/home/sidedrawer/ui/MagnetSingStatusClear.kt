/*
 * Function object that clears a menu item's notice state by hiding its dot and emptying its
 * subtitle.
 */
package com.sl.whale.module.home.sidedrawer.ui

import com.sl.whale.module.home.sidedrawer.ui.viewholder.bean.WhaleHomeDrawerMenuItemBean

internal object MagnetSingStatusClear : (WhaleHomeDrawerMenuItemBean, ) -> Unit {

    override fun invoke(item: WhaleHomeDrawerMenuItemBean) {
        item.apply {
            dotVisible = false
            subtitle = ""
        }
    }
}
