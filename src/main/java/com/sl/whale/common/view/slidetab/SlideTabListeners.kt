/*
 * Holds the optional callbacks SlideTabController uses to paint tab states and report selections.
 */
package com.sl.whale.common.view.slidetab

import android.view.View

class SlideTabListeners {

    /** 标签状态改变回调*/
    var tabStateListener: ((View, Boolean) -> Unit)? = null

    /** tab选中回调*/
    var pageSelectListener: ((Int, Boolean) -> Unit)? = null
}
