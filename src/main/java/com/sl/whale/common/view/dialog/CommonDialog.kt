/*
 * Shows a centered dialog from the whale_common_dialog layout with an optional title, an optional
 * message, a confirm button and an optional cancel button. The constructor prepares the window and
 * then sets the layout, and the view properties resolve from that layout on first use. The nested
 * Builder only collects values, and build() creates the dialog and pushes them all in one pass.
 * Both buttons run the caller's listener and then dismiss.
 */
package com.sl.whale.common.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.annotation.StringRes
import android.support.v7.app.AppCompatDialog
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R

open class CommonDialog(context: Context) : AppCompatDialog(context) {

    /**
     * These lookups are lazy because property initializers run before init, so an eager
     * findViewById would run before setContentView had added the layout.
     */
    private val layoutContent by lazy { findViewById<LinearLayout>(AppIds.IDS.layout_content) }
    private val textTitle by lazy { findViewById<TextView>(AppIds.IDS.text_title) }
    private val textContent by lazy { findViewById<TextView>(AppIds.IDS.text_content) }
    private val textOk by lazy { findViewById<TextView>(AppIds.IDS.confirm) }
    private val textCancel by lazy { findViewById<TextView>(AppIds.IDS.cancel) }

    /**
     * Window setup must come first, because Android throws if a window feature is requested after
     * content has been added.
     */
    init {
        setupWindow()
        setContentView(R.layout.whale_common_dialog)
    }

    /**
     * Null or empty text hides the title instead of leaving a blank row. Other text also sets it
     * visible again, so a later call can bring it back.
     */
    override fun setTitle(title: CharSequence?) {
        when (TextUtils.isEmpty(title)) {
            true -> textTitle.visibility = View.GONE
            else -> {
                textTitle.text = title
                textTitle.visibility = View.VISIBLE
            }
        }
    }

    fun setContent(msg: CharSequence?) {
        when (TextUtils.isEmpty(msg)) {
            true -> textContent.visibility = View.GONE
            else -> {
                textContent.text = msg
                textContent.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The listener runs before dismiss, so it still sees the dialog open.
     */
    private fun bindConfirm(text: CharSequence?, listener: View.OnClickListener?) {
        textOk.text = text
        textOk.setOnClickListener { view ->
            listener?.onClick(view)
            dismiss()
        }
    }

    /**
     * A null or empty label hides the cancel button and attaches no click handler.
     */
    private fun bindCancel(text: CharSequence?, listener: View.OnClickListener?) {
        when (TextUtils.isEmpty(text)) {
            true -> {
                textCancel.visibility = View.GONE
            }
            else -> {
                textCancel.text = text
                textCancel.visibility = View.VISIBLE
                textCancel.setOnClickListener { view ->
                    listener?.onClick(view)
                    dismiss()
                }
            }
        }
    }

    /**
     * The title bar is dropped through both the support and the framework request. The transparent
     * background leaves only the layout's own shape visible.
     */
    private fun setupWindow() {
        window?.run {
            val attrs = attributes
            attrs.gravity = Gravity.CENTER
            attributes = attrs
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }


    /**
     * Nothing reaches a dialog until build(). Each setter returns this for chaining, and a later
     * call overwrites an earlier value.
     */
    class Builder(
            private val context: Context
    ) {
        private var title: CharSequence? = null
        private var content: CharSequence? = null
        private var okText: CharSequence? = null
        private var okListener: View.OnClickListener? = null
        private var cancelText: CharSequence? = null
        private var cancelListener: View.OnClickListener? = null
        private var cancelable: Boolean = true

        /**
         * Text is resolved now through context.getText, which keeps any styling in the resource.
         */
        fun setTitle(@StringRes id: Int): Builder {
            this.title = context.getText(id)
            return this
        }

        fun setTitle(title: CharSequence): Builder {
            this.title = title
            return this
        }

        /** The callers' names for the two setTitle overloads. */
        fun setTitle2(@StringRes id: Int): Builder = setTitle(id)

        fun setTitle3(title: CharSequence): Builder = setTitle(title)

        fun setContent(@StringRes id: Int): Builder {
            this.content = context.getText(id)
            return this
        }

        fun setContent(content: CharSequence): Builder {
            this.content = content
            return this
        }

        fun setOkButton(@StringRes id: Int, listener: View.OnClickListener): Builder {
            this.okText = context.getText(id)
            this.okListener = listener
            return this
        }

        fun setOkButton(text: CharSequence, listener: View.OnClickListener): Builder {
            this.okText = text
            this.okListener = listener
            return this
        }

        fun setCancelButton(@StringRes id: Int, listener: View.OnClickListener): Builder {
            this.cancelText = context.getText(id)
            this.cancelListener = listener
            return this
        }

        fun setCancelButton(text: CharSequence, listener: View.OnClickListener): Builder {
            this.cancelText = text
            this.cancelListener = listener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * Inside with(dialog), these names resolve to the dialog's own members, not to the
         * Builder's setters. The cancelable flag controls both back-key cancelling and
         * outside-touch dismissal. For example, a builder with only content set yields a dialog
         * whose title and cancel button are hidden.
         */
        fun build(): CommonDialog {
            val dialog = CommonDialog(context)
            with(dialog) {
                setTitle(title)
                setContent(content)
                bindConfirm(okText, okListener)
                bindCancel(cancelText, cancelListener)
                setCancelable(cancelable)
                setCanceledOnTouchOutside(cancelable)
            }
            return dialog
        }

    }

}
