/*
 * Click listener that ignores every click; the conflict dialog's cancel button uses it.
 */
package com.sl.whale.module.login.viewmodel

import android.view.View

// 创建点击监听者
object AccountConflictNoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        //do nothing
    }
}
