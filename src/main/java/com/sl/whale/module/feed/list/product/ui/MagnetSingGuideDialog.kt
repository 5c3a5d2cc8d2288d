/*
 * Shows a guide dialog in a transparent style. onCreate sets the style, onCreateView inflates the
 * layout and wires the clicks, and onStart plays an entry animation on the content. Tapping the
 * button or the empty root area dismisses the dialog and runs onDismissListener first. When the
 * fragment is destroyed, it stores a flag saying the guide has been shown.
 */
package com.sl.whale.module.feed.list.product.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseDialogFragment
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.easyIn
import com.sl.whale.module.profile.util.WhaleSharePreference

class MagnetSingGuideDialog : WhaleUiBaseDialogFragment() {

    private var mLayoutRoot: View? = null
    private var mLayoutContent: View? = null
    private var mGoBtn: TextView? = null
    var onDismissListener: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The no-title feature is requested here because requestWindowFeature has to run before
        // the dialog's content view is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater?.inflate(R.layout.magnet_sing_guide_dialog_fragment_layout, container, false)
        initView(view)
        initListener()
        return view
    }

    private fun initListener() {
        mGoBtn?.clickWithTrigger { dismissAllowingStateLoss() }
        mLayoutRoot?.clickWithTrigger { dismissAllowingStateLoss() }
    }

    private fun initView(view: View?) {
        mLayoutRoot = view?.findViewById(R.id.empty_area)
        mLayoutContent = view?.findViewById(R.id.content_layout)
        mGoBtn = view?.findViewById(R.id.tv_sure)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogTransparent)
    }

    override fun onStart() {
        super.onStart()
        mLayoutContent?.apply { easyIn() }
    }

    override fun dismissAllowingStateLoss() {
        try {
            onDismissListener?.invoke()
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The flag is written on destroy, so it is set however the dialog was closed.
        WhaleSharePreference.getInstance().putBooleanForWhale("key_has_show_magnet_sing_guide", true)
    }
}
