/*
 * Shows a centered dialog with an optional title, a text field, a confirm button and an optional
 * cancel button, and is put together by the nested EditTextDialogBuilder. The constructor sets up
 * the window and then inflates the layout. build() then passes the builder's stored values into
 * the private setters in a fixed order. Views are looked up lazily, so they resolve only after
 * setContentView has run. Confirm hands the current text to its listener without closing the
 * dialog, while cancel runs its listener and then dismisses; showing and dismissing also open and
 * close the soft keyboard for the field.
 */
package com.sl.whale.common.view.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.annotation.StringRes
import android.support.v7.app.AppCompatDialog
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.selvanix.music.util.KeyboardUtils

/**
 * 通用文本编辑输入框Dialog
 */
class CommonEditTextDialog(context: Context) : AppCompatDialog(context) {

    /**
     * A copy of the hint; setHint writes it together with the EditText's own hint, and nothing
     * else in the class reads it.
     */
    private var hint: CharSequence?=null
    /**
     * Lazy so that findViewById runs on first access, after init has called setContentView; before
     * that the ids would not resolve to views.
     */
    private val layoutContent: View by lazy {
        findViewById<LinearLayout>(AppIds.ViewIds.layout_content)
    }

    private val textTitle: TextView by lazy {
        findViewById<TextView>(AppIds.ViewIds.text_title)
    }

    private val textContent: EditText by lazy {
        findViewById<EditText>(AppIds.ViewIds.text_content)
    }

    private val textOk: TextView by lazy {
        findViewById<TextView>(AppIds.ViewIds.confirm)
    }

    private val textCancel: TextView by lazy {
        findViewById<TextView>(AppIds.ViewIds.cancel)
    }

    /**
     * initWindow must come first: Android only accepts window feature requests such as
     * FEATURE_NO_TITLE before content is set, and throws otherwise.
     */
    init {
        initWindow()

        setContentView(R.layout.whale_common_edit_text_dialog)
    }

    /**
     * A null or empty title hides the title view entirely instead of leaving a blank row.
     */
    override fun setTitle(title: CharSequence?) {
        if (TextUtils.isEmpty(title)) {
            textTitle.visibility = View.GONE
        } else {
            textTitle.text = title
            textTitle.visibility = View.VISIBLE
        }

    }

    /**
     * build() always passes the builder's maxLength here, and its default of Integer.MAX_VALUE
     * leaves input length effectively unbounded.
     */
    fun setMaxLength(maxLength: Int) {
        val inputFilters: Array<InputFilter> = textContent.filters
        // keeps the first existing filter and adds the length limit after it
        textContent.filters = arrayOf(inputFilters.first(), InputFilter.LengthFilter(maxLength))

    }


    fun setHint(hint: CharSequence?) {
        this.hint = hint
        textContent.hint = hint
    }

    /**
     * Asks for the keyboard on the text field first, then shows the dialog window.
     */
    override fun show() {

        KeyboardUtils.showSoftInput(context, textContent)
        super.show()
    }

    /**
     * The cancel button's click also ends here, so the keyboard is hidden on every dismiss path
     * that goes through this method.
     */
    override fun dismiss() {

        KeyboardUtils.hideSoftInput(context, textContent)
        super.dismiss()
    }

    /**
     * Confirm does not dismiss; closing the dialog is left to the listener. With a null listener
     * the click does nothing.
     */
    private fun setConfirmButton(
        confirmText: CharSequence?,
        confirmListener: OnConfirmClickListener?
    ) {

        textOk.text = confirmText
        textOk.setOnClickListener {
            confirmListener?.onConfirmClick(textContent.text.toString())
        }
    }


    /**
     * A null or empty cancelText hides the button, and no click handler is attached in that case.
     */
    private fun setCancelButton(
        cancelText: CharSequence?,
        cancelListener: OnCancelClickListener?
    ) {
        if (TextUtils.isEmpty(cancelText)) {
            textCancel.visibility = View.GONE
        } else {
            textCancel.text = cancelText
            textCancel.visibility = View.VISIBLE
            textCancel.setOnClickListener {
                cancelListener?.onCancelClick()
                dismiss()
            }

        }

    }

    /**
     * Centers the dialog and sets a transparent ColorDrawable(0) background, so only the inflated
     * layout is visible; the support and window requests both ask for no title bar.
     */
    private fun initWindow() {
        val window = window
        if (window != null) {
            val params = window.attributes
            params.gravity = Gravity.CENTER
            window.attributes = params
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawable(ColorDrawable(0))
        }
    }

    /**
     * Keeps settings in fields and applies them only in build(); each build() call creates a new
     * dialog from the current values.
     */
    class EditTextDialogBuilder(private val context: Context) {

        private var title: CharSequence? = null
        private var hint: CharSequence?=null
        private var confirmText: CharSequence? = null
        private var confirmListener: OnConfirmClickListener? = null

        private var cancelText: CharSequence? = null
        private var cancelListener: OnCancelClickListener? = null
        private var maxLength: Int = Integer.MAX_VALUE
        /**
         * Drives both back-key cancelling and outside-touch cancelling in build().
         */
        private var cancelable = true

        fun setTitleRes(@StringRes res: Int): EditTextDialogBuilder {
            title = context.getText(res)
            return this
        }

        fun setConfirmButton(@StringRes res: Int, listener: OnConfirmClickListener): EditTextDialogBuilder {
            confirmText = context.getText(res)
            confirmListener = listener
            return this
        }

        fun setCancelButton(@StringRes res: Int, listener: OnCancelClickListener): EditTextDialogBuilder {
            cancelText = context.getText(res)
            cancelListener = listener
            return this
        }

        fun setHint(hint: CharSequence): EditTextDialogBuilder {
            this.hint = hint
            return this
        }

        fun setCancelable(cancelable: Boolean): EditTextDialogBuilder {
            this.cancelable = cancelable
            return this
        }
        /**
         * A null title, cancel text or hint simply leaves that view hidden or empty; the order of
         * the setters does not matter because each one touches different views.
         */
        fun build(): CommonEditTextDialog {
            val dialog = CommonEditTextDialog(context)
            dialog.setTitle(title)
            dialog.setConfirmButton(confirmText, confirmListener)
            dialog.setCancelButton(cancelText, cancelListener)
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(cancelable)
            dialog.setMaxLength(maxLength)
            dialog.setHint(hint)
            return dialog
        }
    }

    /**
     * content is the field's text at click time, converted to a String, and may be empty.
     */
    interface OnConfirmClickListener {
        fun onConfirmClick(content:String)
    }

    interface OnCancelClickListener {
        fun onCancelClick()
    }


}
