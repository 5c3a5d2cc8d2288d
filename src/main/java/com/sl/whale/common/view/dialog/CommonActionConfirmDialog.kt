/*
 * A dialog fragment that slides in from the bottom and asks the user to confirm or cancel an
 * action, with an optional title. The static show method creates it only for an unfinished
 * FragmentActivity. It keeps the title in the arguments and the callback in a field, then shows
 * the dialog under TAG. Once the view exists, the confirm and cancel labels call the matching
 * callback and then dismiss, while the outer cancel area only dismisses.
 */
package com.sl.whale.common.view.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseDialogFragment
import com.sl.whale.common.util.extension.clickWithTrigger

class CommonActionConfirmDialog : WhaleUiBaseDialogFragment() {

    /**
     * These lazy lookups read the fragment's view, so they must first run after onCreateView has
     * returned it, as onViewCreated does.
     */
    private val mTextTitle by lazy {
        view.findViewById<TextView>(R.id.tv_title)
    }

    private val mTextConfirm by lazy {
        view.findViewById<TextView>(R.id.tv_confirm)
    }

    private val mTextCancel by lazy {
        view.findViewById<TextView>(R.id.tv_cancel)
    }

    private val mLayoutCancel by lazy {
        view.findViewById<View>(R.id.v_cancel)
    }

    /**
     * Held only in this field, not in the arguments bundle. When it is null, both buttons just
     * dismiss.
     */
    var onItemClick: OnItemClick? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NO_TITLE,
            R.style.dialog_bottom_in_animation
        )
    }

    override fun onStart() {
        super.onStart()
        val dialog = this.dialog
        if (dialog != null && dialog.window != null) {
            // Keeps the window fullscreen so the status bar stays hidden while the dialog shows.
            dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.common_action_confirm_dialog, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        val title = arguments?.getString(KEY_TITLE)
        // The title view is only made visible for a non-empty title; otherwise it keeps the
        // layout's own visibility.
        if (!title.isNullOrEmpty()) {
            mTextTitle.visibility = View.VISIBLE
            mTextTitle.text = title
        }
        mTextConfirm.clickWithTrigger {
            onItemClick?.onConfirmClick()
            dismiss()
        }
        mTextCancel.clickWithTrigger {
            onItemClick?.onCancelClick()
            dismiss()
        }
        mLayoutCancel.clickWithTrigger {
            dismiss()
        }
    }


    companion object {
        private const val KEY_TITLE = "title"
        const val TAG = "CommonActionConfirmDialog"

        /**
         * Returns null when the context is not a FragmentActivity or the activity is finishing.
         */
        fun show(context: Context, title: String?, onItemClick: OnItemClick?): CommonActionConfirmDialog? {
            var target: CommonActionConfirmDialog? = null
            (context as? FragmentActivity)?.run {
                if (!isFinishing) {
                    target = CommonActionConfirmDialog()
                    target?.onItemClick = onItemClick
                    target!!.arguments = Bundle().apply {
                        // Stored with putSerializable and read back with getString, which works
                        // because String is Serializable.
                        putSerializable(KEY_TITLE, title)
                    }

                    target!!.show(this.supportFragmentManager, TAG)
                }
            }
            return target
        }

    }

    interface OnItemClick {
        fun onConfirmClick()
        fun onCancelClick()
    }
}
