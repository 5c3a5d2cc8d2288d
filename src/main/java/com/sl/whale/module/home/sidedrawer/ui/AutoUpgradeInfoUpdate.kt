/*
 * Copies three captured values onto a drawer menu item when invoked, so an update can be passed
 * around as a plain function.
 */
package com.sl.whale.module.home.sidedrawer.ui

import com.sl.whale.module.home.sidedrawer.ui.viewholder.bean.WhaleHomeDrawerMenuItemBean
import kotlin.jvm.internal.Ref

internal class AutoUpgradeInfoUpdate(
    private val subTitle: Ref.ObjectRef<String?>,
    private val subTitleColor: Ref.ObjectRef<Int?>,
    private val subTitleBg: Ref.ObjectRef<Int?>
) : (WhaleHomeDrawerMenuItemBean) -> Unit {

    /**
     * Reads each Ref's element only when called, so later writes to the refs still apply;
     * subTitleBg feeds selectedIconResId.
     */
    override fun invoke(data: WhaleHomeDrawerMenuItemBean) {
        data.apply {
            subtitle = subTitle.element
            tintColor = subTitleColor.element
            selectedIconResId = subTitleBg.element
        }
    }
}
