/*
 * A bottom-anchored action sheet for one of the user's works offers pin or unpin, delete and
 * cancel, and passes each tap to a listener the host sets. createInstance packs two flags into the
 * arguments, and onCreate reads them back. onCreateView then inflates the layout, initViews uses
 * the flags to hide the pin row or choose its label, and initListener wires the clicks. The
 * listener must be set before the user taps, because every click reaches it through a null-safe
 * call and does nothing without it. Only a tap on the empty area dismisses the sheet itself, and
 * it then reports onDismiss.
 */
package com.sl.whale.module.profile.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.selvanix.music.amui.layout.AMUITextView

class WhaleUserWorkActionDialogFragment : DialogFragment() {

    private var mDelete: AMUITextView? = null
    private var mUpdateTop: AMUITextView? = null
    private var mCancel: AMUITextView? = null
    private var mEmptyView: View? = null

    /**
     * Both flags come only from the arguments and stay false when the fragment was built without
     * them.
     */
    private var mIsVideoPrivate = false
    private var mIsVideoTop = false

    /**
     * The listener is not stored in the arguments, so a fragment that the system rebuilds starts
     * without one until the host sets it again.
     */
    private var mOnUserWorksActionDialogListener: OnUserWorksActionDialogListener? = null

    fun setOnUserWorksActionDialogListener(listener: OnUserWorksActionDialogListener) {
        mOnUserWorksActionDialogListener = listener
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.dialog_fragment)

        // A missing argument bundle or key gives false, so the pin row then shows with the "update
        // top" label.
        mIsVideoPrivate = arguments?.getBoolean(KEY_IS_VIDEO_PRIVATE) ?: false
        mIsVideoTop = arguments?.getBoolean(KEY_IS_VIDEO_TOP) ?: false

    }

    // Sets up the dialog like the base class, but without its show/cancel/dismiss listeners
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // With showsDialog off, the base onActivityCreated skips its own dialog setup, so the
        // fragment is not installed as the dialog's listeners. The flag is turned back on right
        // after the base call so the fragment is still shown as a dialog.
        dialog.setOnShowListener(null)
        dialog.setOnCancelListener(null)
        dialog.setOnDismissListener(null)
        if (showsDialog) {
            showsDialog = false
        }

        super.onActivityCreated(savedInstanceState)
        showsDialog = true
        val contentView = view
        if (contentView != null) {
            // A view that was attached to a parent cannot also become the dialog's content, so
            // that case fails fast.
            if (contentView.parent != null) {
                throw IllegalStateException("DialogFragment can not be attached to a container view")
            }
            dialog.setContentView(contentView)
        }
        val activity = activity
        if (activity != null) {
            dialog.setOwnerActivity(activity)
        }

        if (savedInstanceState != null) {
            // The base class saves dialog state under this key, and it is restored here by hand
            // because the base setup was skipped.
            val dialogState = savedInstanceState.getBundle("android:savedDialogState")
            if (dialogState != null) {
                dialog.onRestoreInstanceState(dialogState)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature has to be requested before content is set, and setContentView only
        // runs later in onActivityCreated, so this order holds.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(ColorDrawable(0x00000000))
        // Outside taps do not cancel the dialog; the layout's emptyArea view handles dismissal
        // instead.
        dialog.setCanceledOnTouchOutside(false)
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        dialog.window.setGravity(Gravity.BOTTOM)
        val view = inflater.inflate(R.layout.whale_userworks_action_dialog_layout, container,
                false)
        initViews(view)
        initListener()
        return view
    }


    private fun initViews(view: View?) {
        mUpdateTop = view?.findViewById(R.id.updateTop)
        mDelete = view?.findViewById(R.id.delete)
        mCancel = view?.findViewById(R.id.cancel)
        mEmptyView = view?.findViewById(R.id.emptyArea)

        // A private work hides the pin row whatever its top state. A public work that is already
        // on top gets the cancel-top label, and any other public work gets the update-top label.
        if (mIsVideoPrivate) {
            mUpdateTop?.visibility = View.GONE
        } else {
            mUpdateTop?.text = if (mIsVideoTop)
                ResourceUtils.getString(R.string.whale_share_cancel_video_top)
            else
                ResourceUtils.getString(R.string.whale_share_update_video_top)
        }
    }

    private fun initListener() {

        mUpdateTop?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Pinning and unpinning share one callback, so the listener has to know the
                // current state itself.
                mOnUserWorksActionDialogListener?.onVideoTop()
            }
        })

        mDelete?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mOnUserWorksActionDialogListener?.onDelete()
            }
        })

        mCancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mOnUserWorksActionDialogListener?.onCancel()
            }
        })


        mEmptyView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // dismissAllowingStateLoss does not throw if state was already saved. The listener
                // hears onDismiss only after dismissal has been requested.
                dismissAllowingStateLoss()
                mOnUserWorksActionDialogListener?.onDismiss()
            }
        })
    }


    interface OnUserWorksActionDialogListener {
        fun onVideoTop()
        fun onDelete()
        fun onCancel()
        fun onDismiss()
    }


    companion object {
        const val KEY_IS_VIDEO_PRIVATE = "key_is_video_private"
        const val KEY_IS_VIDEO_TOP = "key_is_video_top"
        /**
         * Use this instead of the constructor so the two flags survive re-creation through the
         * arguments.
         */
        fun createInstance(isVideoPrivate: Boolean, isVideoTop: Boolean): WhaleUserWorkActionDialogFragment {
            val fragment = WhaleUserWorkActionDialogFragment()
            val args = Bundle()
            args.putBoolean(KEY_IS_VIDEO_PRIVATE, isVideoPrivate)
            args.putBoolean(KEY_IS_VIDEO_TOP, isVideoTop)
            fragment.arguments = args
            return fragment
        }
    }
}
