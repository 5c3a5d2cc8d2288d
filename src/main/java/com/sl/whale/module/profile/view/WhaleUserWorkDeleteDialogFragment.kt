/*
 * A bottom-anchored confirmation sheet for deleting a user work passes Confirm and Cancel taps to
 * a listener the host sets. Its dialog setup follows the same steps as
 * WhaleUserWorkActionDialogFragment: a custom style in onCreate, a transparent, untitled,
 * bottom-gravity window in onCreateView, and onActivityCreated setting up the dialog without the
 * fragment's listeners. Neither button closes the sheet itself. A tap on the empty area dismisses
 * it without notifying the listener.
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
import com.selvanix.music.amui.layout.AMUITextView

class WhaleUserWorkDeleteDialogFragment : DialogFragment() {

    private var mConfirm: AMUITextView? = null
    private var mCancel: AMUITextView? = null
    private var mEmptyView: View? = null

    /**
     * The listener is null until the host sets it, and also after the system rebuilds the
     * fragment, because it is not kept in the arguments.
     */
    private var mOnDeleteUserWorkDialogListener: OnDeleteUserWorkDialogListener? = null

    fun setOnDeleteUserWorkDialogListener(listener: OnDeleteUserWorkDialogListener) {
        mOnDeleteUserWorkDialogListener = listener
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.dialog_fragment)
    }

    // Sets up the dialog like the base class, but without its show/cancel/dismiss listeners
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Clearing these and switching showsDialog off before the base call keeps the base class
        // from taking over the dialog. The steps after the call redo the rest of its setup.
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
            if (contentView.parent != null) {
                // Content that already has a parent cannot be moved into the dialog window.
                throw IllegalStateException("DialogFragment can not be attached to a container view")
            }
            dialog.setContentView(contentView)
        }
        val activity = activity
        if (activity != null) {
            dialog.setOwnerActivity(activity)
        }

        if (savedInstanceState != null) {
            val dialogState = savedInstanceState.getBundle("android:savedDialogState")
            if (dialogState != null) {
                dialog.onRestoreInstanceState(dialogState)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(ColorDrawable(0x00000000))
        // Outside taps do not cancel the dialog; the emptyArea view is the way to close it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        dialog.window.setGravity(Gravity.BOTTOM)
        val view = inflater.inflate(R.layout.whale_delete_userwork_dialog_layout, container,
                false)
        initViews(view)
        initListener()
        return view
    }


    private fun initViews(view: View?) {
        mConfirm = view?.findViewById(R.id.confirm)
        mCancel = view?.findViewById(R.id.cancel)
        mEmptyView = view?.findViewById(R.id.emptyArea)
    }

    private fun initListener() {

        mConfirm?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the listener is told; deleting and dismissing are left to it.
                mOnDeleteUserWorkDialogListener?.onConfirm()
            }
        })

        mCancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mOnDeleteUserWorkDialogListener?.onCancel()
            }
        })


        mEmptyView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener is not called here, so the host gets no signal when the sheet is
                // closed this way.
                dismissAllowingStateLoss()
            }
        })
    }


    interface OnDeleteUserWorkDialogListener {
        fun onConfirm()
        fun onCancel()
    }
}
