/*
 * newInstance stores the title, the labels and the single-button flag as fragment arguments.
 * onCreateView reads them back to fill the views and wire the buttons, and onActivityCreated then
 * blocks outside touches and routes the back key. The dialog never dismisses itself, so the
 * listener given to setOnDialogListener must call dismiss. With no listener, taps and back do
 * nothing.
 */
package com.sl.whale.user.view

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R

/**
 * A question with a confirm button and (unless [KEY_SINGLE_BUTTON]) a cancel button. The buttons
 * and the back key go to the [OnDialogClickListenr]; the listener decides whether to dismiss.
 */
class WhaleConfirmDialog : DialogFragment() {

    interface OnDialogClickListenr {
        fun onConfirm()

        fun onCancel()

        fun onBack()
    }

    private var listener: OnDialogClickListenr? = null

    fun setOnDialogListener(listener: OnDialogClickListenr?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.whale_common_dialog, container, false)
        // Without arguments, an empty Bundle stands in, so the title is blank and both buttons
        // keep the layout's labels.
        val args = arguments ?: Bundle()
        view.findViewById<TextView>(R.id.text_title).text = args.getString(KEY_TITLE, "")
        // The body text view is always hidden, so only the title carries the question.
        view.findViewById<TextView>(R.id.text_content).visibility = View.GONE
        val confirm = view.findViewById<TextView>(R.id.confirm)
        val cancel = view.findViewById<TextView>(R.id.cancel)
        // An empty button text keeps the layout's default label.
        args.getString(KEY_CONFIRM_TEXT)?.takeUnless { TextUtils.isEmpty(it) }?.let { confirm.text = it }
        args.getString(KEY_CANCEL_TEXT)?.takeUnless { TextUtils.isEmpty(it) }?.let { cancel.text = it }
        cancel.visibility = if (args.getBoolean(KEY_SINGLE_BUTTON, false)) View.GONE else View.VISIBLE
        confirm.setOnClickListener { listener?.onConfirm() }
        cancel.setOnClickListener { listener?.onCancel() }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        // Both the down and the up event of the back key are consumed, so the dialog's own cancel
        // never runs and onBack fires once, on the up event. Any other key returns false and
        // passes through.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                listener?.onBack()
                true
            } else {
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_SINGLE_BUTTON = "single_button"
        private const val KEY_CONFIRM_TEXT = "confirm_text"
        private const val KEY_CANCEL_TEXT = "cancel_text"

        /**
         * [singleButton] hides the cancel button; empty [confirmText] / [cancelText] keep the
         * default labels (确定 / 取消).
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(title: String, singleButton: Boolean = false, confirmText: String = "", cancelText: String = ""): WhaleConfirmDialog {
            val dialog = WhaleConfirmDialog()
            // The arguments survive the fragment being rebuilt by the system. The listener is a
            // plain field, so it is null again after such a rebuild.
            dialog.arguments = Bundle().apply {
                putString(KEY_TITLE, title)
                putBoolean(KEY_SINGLE_BUTTON, singleButton)
                putString(KEY_CONFIRM_TEXT, confirmText)
                putString(KEY_CANCEL_TEXT, cancelText)
            }
            return dialog
        }
    }
}
