/*
 * Configures the base loading dialog with a no-animation style, its own layout, and send_tip as
 * its tip view.
 */
package com.sl.whale.module.letter.choose

import com.sl.whale.R
import com.sl.whale.common.base.WhaleLoadingDialog

class WhaleGroupRcommendLoadingDialog : WhaleLoadingDialog() {
    override fun getDialogStyle(): Int = R.style.dialog_fragment_no_animation

    override fun getTipsViewId(): Int = R.id.send_tip

    override fun getLayoutResId(): Int = R.layout.layout_group_recommend_loading_dialog
}
