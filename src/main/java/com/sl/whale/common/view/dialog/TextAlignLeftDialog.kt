/*
 * Variant of CommonDialog2 that swaps in a layout with left-aligned content and binds its own
 * confirm and cancel views in the same way. Its builder accepts string resources only and creates
 * this class. Title and message go to the inherited setters.
 */
package com.sl.whale.common.view.dialog

import android.content.Context
import android.support.annotation.StringRes
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R

/**
 * 内容左对齐弹窗
 */
class TextAlignLeftDialog(context: Context) : CommonDialog2(context) {

    /**
     * Runs after CommonDialog2's init, so this layout replaces the one set there.
     */
    init {
        setContentView(R.layout.whale_common_dialog_text_align_left)
    }

    /**
     * These private members are separate from the identically named ones in CommonDialog2. Since
     * they resolve lazily, after both init blocks have run, they find the views in the
     * left-aligned layout.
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
     * Null or empty text hides the cancel button and leaves it without a click handler.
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
    class TextAlignLeftDialogBuilder(private val context: Context) {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var positiveListener: View.OnClickListener? = null
        private var negativeText: CharSequence? = null
        private var negativeListener: View.OnClickListener? = null
        /**
         * No setter changes this value, so built dialogs are always cancelable and close on a
         * touch outside.
         */
        private var cancelable = true

        fun setTitle(@StringRes resId: Int): TextAlignLeftDialogBuilder {
            this.title = context.getText(resId)

            return this
        }

        fun setMessage(@StringRes resId: Int): TextAlignLeftDialogBuilder {
            this.message = context.getText(resId)

            return this
        }

        fun setPositiveButton(@StringRes resId: Int, listener: View.OnClickListener): TextAlignLeftDialogBuilder {
            this.positiveText = context.getText(resId)
            this.positiveListener = listener

            return this
        }

        fun setNegativeButton(@StringRes resId: Int, listener: View.OnClickListener): TextAlignLeftDialogBuilder {
            this.negativeText = context.getText(resId)
            this.negativeListener = listener

            return this
        }

        /**
         * Calls this class's own private bind methods rather than the parent's, so the buttons of
         * the active layout receive the texts and handlers.
         */
        fun create(): CommonDialog {
            val dialog = TextAlignLeftDialog(context)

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
