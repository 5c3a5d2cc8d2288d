/*
 * A loading dialog with its own layout and a no-animation style, returning −1 where the base class
 * asks for a tips view id.
 */
package com.sl.whale.common.view

import com.sl.whale.R
import com.sl.whale.common.base.WhaleLoadingDialog

class WhalePureLoadingDialog : WhaleLoadingDialog() {

    override fun getDialogStyle(): Int {
        return R.style.dialog_fragment_no_animation
    }


    override fun getTipsViewId(): Int {

        return -1
    }

    override fun getLayoutResId(): Int {
        return R.layout.whale_fragment_pure_loading_dialog
    }

}
