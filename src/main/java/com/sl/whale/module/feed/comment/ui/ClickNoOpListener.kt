/*
 * Click listener that does nothing when a view is clicked.
 */
package com.sl.whale.module.feed.comment.ui

import android.view.View

/**
 * **[View.OnClickListener]** 空实现类，默认一般不处理点击事件
 *
 */

object ClickNoOpListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }


}
