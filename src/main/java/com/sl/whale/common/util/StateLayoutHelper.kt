/*
 * Shows a nullable StateLayout in its loading state, or hides it and resets it to INIT; a null
 * layout is ignored.
 */
package com.sl.whale.common.util

import android.view.View
import com.selvanix.music.uikit.statelayout.StateLayout

/**
 * 状态布局帮助类
 */
class StateLayoutHelper {
    /**
     * 显示加载中页面
     *
     * */
    fun showLoading(baseStateLayout: StateLayout?){
        baseStateLayout?.visibility = View.VISIBLE
        baseStateLayout?.changeState(StateLayout.State.Loading)
    }

    /**
     * 重置页面状态
     * */
    fun resetLayout(baseStateLayout: StateLayout?){
        baseStateLayout?.visibility = View.GONE
        baseStateLayout?.changeState(StateLayout.State.INIT)
    }
}
