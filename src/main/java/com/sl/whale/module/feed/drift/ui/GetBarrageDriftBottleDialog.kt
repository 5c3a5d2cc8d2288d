/*
 * Popup shown when a barrage bottle arrives, full width and wrap-content height, closing itself
 * after 10 seconds through the base class. On construction it reads the current response from the
 * activity's DriftBottleViewModel and shows that response's popMsg message in the tip text.
 */
package com.sl.whale.module.feed.drift.ui

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.getActiveActivity
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.module.feed.drift.c.DriftBottleViewModel
import com.sl.whale.module.feed.drift.model.DriftBottleResp

/**
 *
 * 接收弹幕瓶子dialog
 */
class GetBarrageDriftBottleDialog(context: Context) : DriftBottleBaseDialog(10 * 1000L) {

    /**
     * Stays null when no active activity is found for the context or the view model holds no
     * response; the tip text then keeps its layout default.
     */
    var driftBottleResp: DriftBottleResp? = null
    private var mImageClose: ImageView? = null
    private var mTextTips: TextView? = null


    init {
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.whale_recept_barrage_drift_bottle_layout, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        mImageClose = contentView.findViewById(R.id.iv_close)
        mTextTips = contentView.findViewById(R.id.tv_toast)

        // When this returns null, the view model is not queried.
        val activity = getActiveActivity(context)
        driftBottleResp = activity?.let {
            ViewModelProviders.of(activity)
                .get(DriftBottleViewModel::class.java).response
        }

        driftBottleResp?.let {
            mTextTips?.text = it.popMsg?.message
        }
        initListener()
    }

    private fun initListener() {

        mImageClose?.let {
            it.clickWithTrigger {
                dismiss()
            }
        }
        // Clears the pending 10-second dismissal on every close, including a touch outside the
        // popup.
        setOnDismissListener {
            mainHandler.removeCallbacks(dismissRunnable)
        }
    }
}
