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
    /** Shows [kolDecodePassword] in the bound views; runs each time it is set. */
    open fun refresh() {
        bindData()
    }

    /** Fills the bound views from [getResp]. */
    abstract fun bindData()

    fun getResp(): KOLDecodePasswordResp? = kolDecodePassword

    fun setRootView(rootView: View?) {
        bindView(rootView)
    }

    /** Keeps the decoded password and shows it. */
    fun bindData(resp: KOLDecodePasswordResp?) {
        kolDecodePassword = resp
    }
    abstract fun setOnClickShowDetailListener(listener: OnClickShowDetailLisenter?)

    interface OnClickShowDetailLisenter {
        fun onClickShowDetail(v: View?)
    }
}
