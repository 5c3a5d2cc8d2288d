package com.sl.whale.module.home.main.ui

import android.view.View
import com.sl.whale.module.home.main.model.KOLDecodePasswordResp

abstract class WhaleBaseKOLViewDelegate {
    var kolDecodePassword: KOLDecodePasswordResp? = null
        set(value) {
            field = value
            refresh()
        }
    abstract fun bindView(rootView: View?)
    abstract fun refresh();
    abstract fun setOnClickShowDetailListener(listener: OnClickShowDetailLisenter?)

    interface OnClickShowDetailLisenter {
        fun onClickShowDetail(v: View?)
    }
}
