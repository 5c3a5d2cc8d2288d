/*
 * Loading dialog for the group edit screen. It gives the WhaleLoadingDialog base its style, layout
 * and tip view id, and shows a stored tip text once its view is created.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleLoadingDialog

class WhaleGroupEditLoadingDialog : WhaleLoadingDialog() {
    override fun getDialogStyle() = R.style.dialog_fragment_no_animation

    override fun getTipsViewId() = R.id.send_tip

    override fun getLayoutResId() = R.layout.whale_fragment_pure_uploading_dialog

    /**
     * Holds the tip view found by tipsViewId in onViewCreated; it stays null until then.
     */
    var mTipsView: TextView? = null

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mTipsView = view?.findViewById(tipsViewId)
        mTipsView?.text = tip
    }

    private var tip: String = "上传中"
    /**
     * Only stores the text. onViewCreated is the only place it is copied into mTipsView, so a call
     * made after the view exists does not change what is shown.
     */
    fun updateText(string: String) {
        tip = string
    }
}
