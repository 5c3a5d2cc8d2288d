/*
 * Shows a centered confirmation dialog with a title, content and two buttons, filled in by its
 * nested Builder. The Builder stores texts resolved from string resources, plus click callbacks.
 * build() constructs the dialog, whose init sets up the window and inflates the layout, and then
 * pushes each stored value into a view. An empty title, content or negative text hides that view.
 * Each button runs its callback and then dismisses the dialog.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.annotation.StringRes
import android.support.v7.app.AppCompatDialog
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R

class WhaleGroupConfirmDialog(context: Context) : AppCompatDialog(context) {

    /**
     * Views are found lazily, on first use after setContentView in init; the !! throws if the
     * layout has no view with that id.
     */
    private val textOk: TextView by lazy { findViewById<TextView>(AppIds.ViewIds.confirm)!! }
    private val textCancel: TextView by lazy { findViewById<TextView>(AppIds.ViewIds.cancel)!! }
    private val titleText: TextView by lazy { findViewById<TextView>(AppIds.ViewIds.text_title)!! }
    private val contentText: TextView by lazy { findViewById<TextView>(AppIds.ViewIds.text_content)!! }

    init {
        // Window features are requested here, before setContentView, because Android rejects
        // requestFeature once content has been added.
        initWindow()
        setContentView(R.layout.whale_group_join_setting_dialog_layout)
    }

    private fun initWindow() {
        // With no window, all window setup is skipped, but the content view is still set.
        val window = this.window ?: return
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        window.attributes = lp
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.requestFeature(Window.FEATURE_NO_TITLE)
        // A transparent background replaces the default dialog frame, so only the inflated layout
        // is drawn.
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }

    private fun setTitleText(text: CharSequence?) {
        // TextUtils.isEmpty treats both null and "" as empty, so an unset Builder title hides the
        // view.
        if (TextUtils.isEmpty(text)) {
            titleText.visibility = View.GONE
        } else {
            titleText.text = text
            titleText.visibility = View.VISIBLE
        }
    }

    private fun setContentText(text: CharSequence?) {
        if (TextUtils.isEmpty(text)) {
            contentText.visibility = View.GONE
        } else {
            contentText.text = text
            contentText.visibility = View.VISIBLE
        }
    }

    private fun setOkButton(text: CharSequence?, listener: ((View) -> Unit)?) {
        // The ok button is never hidden, even with null text; a null listener still lets the click
        // dismiss the dialog.
        textOk.text = text
        textOk.setOnClickListener {
            listener?.invoke(it)
            dismiss()
        }
    }

    private fun setCancelButton(text: CharSequence?, listener: ((View) -> Unit)?) {
        // Without negative text, the cancel view is hidden and gets no click listener.
        if (TextUtils.isEmpty(text)) {
            textCancel.visibility = View.GONE
        } else {
            textCancel.text = text
            textCancel.visibility = View.VISIBLE
            textCancel.setOnClickListener {
                listener?.invoke(it)
                dismiss()
            }
        }
    }

    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var content: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var positiveListener: ((View) -> Unit)? = null
        private var negativeText: CharSequence? = null
        private var negativeListener: ((View) -> Unit)? = null
        /**
         * Defaults to true: back press and outside touch both cancel unless the caller changes
         * this.
         */
        private var cancelable: Boolean = true

        fun setTitle(@StringRes text: Int): Builder {
            // getText keeps any styling spans in the resource string, which a plain String would
            // drop.
            this.title = context.getText(text)
            return this
        }

        fun setContent(@StringRes text: Int): Builder {
            this.content = context.getText(text)
            return this
        }

        fun setPositiveButton(@StringRes text: Int, listener: ((View) -> Unit)? = null): Builder {
            this.positiveText = context.getText(text)
            this.positiveListener = listener
            return this
        }

        fun setNegativeButton(@StringRes text: Int, listener: ((View) -> Unit)? = null): Builder {
            this.negativeText = context.getText(text)
            this.negativeListener = listener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun build(): WhaleGroupConfirmDialog {
            return WhaleGroupConfirmDialog(context).apply {
                setTitleText(title)
                setContentText(content)
                setOkButton(positiveText, positiveListener)
                setCancelButton(negativeText, negativeListener)
                // One flag drives both settings, so false also blocks dismissal by touching
                // outside.
                setCancelable(cancelable)
                setCanceledOnTouchOutside(cancelable)
            }
        }
    }
}
