package com.sl.whale.module.home.main.ui

import android.view.View

private object WhaleHomeActivityClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // skip
    }
}
