/*
 * Shows a view supplied by the caller as a full-width dialog, with window gravity and
 * cancelability read from the arguments that newInstance writes. setCustomView must be called
 * before the view is created, because onCreateView is the only place the view is added to the
 * container. While the view exists, shake is turned off on the activity's ShakeBarrageViewModel in
 * setupWindow and turned back on in onDestroyView. Show and dismiss are reported to
 * DialogPageTrackHelper under the page name from getPageName.
 */
package com.sl.whale.module.common.share

import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.util.DisplayMetrics
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sl.whale.R
import com.sl.whale.component.usertrack.DialogPageTrackHelper
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.module.feed.list.product.viewmodel.ShakeBarrageViewModel
import com.selvanix.music.uikit.base.b

/**
 * 公共弹窗分享fragment，可设置任意分享样式。
 */
class ShareDialogFragment : b(), IWhalePageNameHolder {
    private var rootLayout: FrameLayout? = null
    private var customView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_kol_fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // If the inflated root is not a FrameLayout, the cast gives null, the custom view is never
        // added and onCreateView returns null.
        rootLayout = inflater?.inflate(R.layout.whale_layout_share_container, null, false) as? FrameLayout
        DialogPageTrackHelper.onDialogShow(this)
        // setupWindow reads dialog.window and the activity's display, so it runs here, once the
        // dialog exists.
        setupWindow()
        // The custom view is pinned to the bottom at full width with its own height; a view set
        // after this point is not shown.
        customView?.let {
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.BOTTOM
            rootLayout?.addView(it, layoutParams)
        }
        return rootLayout
    }

    private var productViewModel: ShakeBarrageViewModel? = null

    private fun setupWindow() {
        // Missing arguments fall back to bottom gravity and cancelable, the same defaults
        // newInstance uses.
        val gravity = arguments?.getInt(KEY_PARAM_GRAVITY, Gravity.BOTTOM) ?: Gravity.BOTTOM
        val cancelable = arguments?.getBoolean(KEY_PARAM_CANCELABLE, true) ?: true
        val win = dialog.window
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        // A transparent window background leaves only the container layout visible.
        win.setBackgroundDrawableResource(R.color.transparent)
        val lp = win.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = gravity
        isCancelable = cancelable
        (activity as? FragmentActivity)?.takeUnless {
            it.isFinishing
        }?.let {
            productViewModel = ViewModelProviders.of(it).get(ShakeBarrageViewModel::class.java)
        }
        productViewModel?.setShakeEnabled(false)
    }

    override fun onDestroyView() {
        // Re-enables the shake that setupWindow turned off, before the base class tears down the
        // view.
        productViewModel?.setShakeEnabled(true)
        super.onDestroyView()
    }

    fun setCustomView(view: View) {
        customView = view
    }

    companion object Factory {
        private const val KEY_PARAM_GRAVITY = "key_param_gravity"
        private const val KEY_PARAM_CANCELABLE = "key_param_cancelable"

        /**
         * For example, newInstance(Gravity.CENTER, false) gives a centred dialog that back presses
         * and outside taps do not dismiss.
         */
        fun newInstance(gravity: Int = Gravity.BOTTOM, cancelable: Boolean = true): ShareDialogFragment {
            val fragment = ShareDialogFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_PARAM_GRAVITY, gravity)
            bundle.putBoolean(KEY_PARAM_CANCELABLE, cancelable)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        DialogPageTrackHelper.onDialogHide(this, true)
    }

    override fun getPageName(): Pair<String, String> =
        PageNameRegistry2.NodeB.WHALE_FEED_SHARE
}
