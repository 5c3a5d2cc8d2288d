/*
 * Click listener whose onClick ignores the click; used as the cancel button handler.
 */
package com.sl.whale.module.feed.comment.ui

import android.view.View

object NoOpClickListener: View.OnClickListener {
    override fun onClick(view: View?) {
    }

}
