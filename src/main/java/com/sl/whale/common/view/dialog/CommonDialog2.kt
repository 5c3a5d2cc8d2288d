/*
 * Shows a dialog with a short-text layout whose confirm and cancel buttons are wired by the nested
 * CommonDialogBuilder. The builder stores texts, resolved string resources and listeners. Its
 * create() builds a CommonDialog2, passes the title and message to the inherited CommonDialog
 * setters, binds both buttons and sets cancelation. Because the binding methods are private,
 * buttons are bound only through create().
 */
package com.sl.whale.common.view.dialog

import android.content.Context
import android.support.annotation.StringRes
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R

open class CommonDialog2 internal constructor(context: Context) : CommonDialog(context) {

    /**
     * Replaces the content view at construction, so the lazy lookups below search this layout.
     */
    init {
        setContentView(R.layout.whale_common_dialog_little_text)
    }

    /**
     * Lazy, so findViewById runs at first use, after the layout above has been set.
     */
    private val textOk by lazy { findViewById<TextView>(AppIds.ViewIds.confirm) }
    private val textCancel by lazy { findViewById<TextView>(AppIds.ViewIds.cancel) }

    /**
     * The click runs the listener, if any, then always dismisses the dialog.
     */
    private fun bindConfirm(txt: CharSequence?, listener: View.OnClickListener?) {
        textOk.text = txt
        textOk.setOnClickListener {
            listener?.onClick(it)
            dismiss()
        }
    }

    /**
     * Null or empty text hides the cancel button and attaches no click handler. Otherwise the
     * button is shown, and a click runs the listener, if any, then dismisses the dialog.
     */
    private fun bindCancel(txt: CharSequence?, listener: View.OnClickListener?) {
        if (TextUtils.isEmpty(txt)) {
            textCancel.visibility = View.GONE
        } else {
            textCancel.text = txt
            textCancel.visibility = View.VISIBLE
            textCancel.setOnClickListener {
                listener?.onClick(it)
                dismiss()
            }
        }
    }

    /**
     * 简化Builder
     */
    class CommonDialogBuilder(private val context: Context) {
        /**
         * The resource overloads store context.getText results, so styled string resources keep
         * their spans.
         */
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var positiveListener: View.OnClickListener? = null
        private var negativeText: CharSequence? = null
        private var negativeListener: View.OnClickListener? = null
        /**
         * No setter changes this value, so every dialog built here is cancelable and closes on a
         * touch outside.
         */
        private var cancelable = true

        fun setTitle(@StringRes resId: Int): CommonDialogBuilder {
            this.title = context.getText(resId)

            return this
        }

        fun setTitle(title: CharSequence): CommonDialogBuilder {
            this.title = title

            return this
        }

        fun setMessage(@StringRes resId: Int): CommonDialogBuilder {
            this.message = context.getText(resId)

            return this
        }

        fun setMessage(content: CharSequence): CommonDialogBuilder {
            this.message = content

            return this
        }

        fun setPositiveButton(@StringRes resId: Int, listener: View.OnClickListener): CommonDialogBuilder {
            this.positiveText = context.getText(resId)
            this.positiveListener = listener

            return this
        }

        fun setPositiveButton(text: CharSequence, listener: View.OnClickListener): CommonDialogBuilder {
            this.positiveText = text
            this.positiveListener = listener

            return this
        }

        fun setNegativeButton(@StringRes resId: Int, listener: View.OnClickListener): CommonDialogBuilder {
            this.negativeText = context.getText(resId)
            this.negativeListener = listener

            return this
        }

        /**
         * The declared return type is CommonDialog, so callers see only the base class API.
         */
        fun create(): CommonDialog {
            val dialog = CommonDialog2(context)

            dialog.also {
                it.setTitle(title)
                it.setContent(message)
                it.bindConfirm(positiveText, positiveListener)
                it.bindCancel(negativeText, negativeListener)
                it.setCancelable(cancelable)
                it.setCanceledOnTouchOutside(cancelable)
            }

            return dialog
        }
    }

}
