/*
 * Supplies a click listener with an empty body, used for the OK button of the join-failure dialog.
 */
package com.sl.whale.module.whalegroup.creator.ui

import android.view.View

class JoinFailedClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        /** 什么都不做 */
    }

}
