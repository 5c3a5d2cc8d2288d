/*
 * Callback WhalePopupMenu invokes with the clicked item before possibly dismissing itself.
 */
package com.sl.whale.common.view.popupmenu

/**
 * 菜单item点击事件
 */
interface WhalePopupMenuListener {
    fun onItemClick(item: WhalePopupMenuItem)
}
