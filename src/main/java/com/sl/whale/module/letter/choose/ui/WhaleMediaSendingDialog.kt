/*
 * Shows the loading dialog without animation, using its own layout and tip text view.
 */
package com.sl.whale.module.letter.choose.ui

import com.sl.whale.R
import com.sl.whale.common.base.WhaleLoadingDialog

class WhaleMediaSendingDialog : WhaleLoadingDialog() {

    override fun getDialogStyle() = R.style.dialog_fragment_no_animation

    override fun getLayoutResId() =
        R.layout.whale_fragment_pure_sending_product_dialog

    override fun getTipsViewId() = R.id.send_tip


}
