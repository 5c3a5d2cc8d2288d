/*
 * Holds dialog settings until WhaleAlertDialogBuilder.create() calls apply, which replays them
 * onto an AlertDialogBuilder through that dialog's public setters. Only the text and button fields
 * have setters here, and those setters are internal to the module.
 */
package com.sl.whale.common.view.dialog

import android.content.Context
import android.content.DialogInterface

/**
 * Alert参数
 */
class AlertParams constructor(val context: Context) {
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var positiveText: CharSequence? = null
    private var positiveListener: WhaleAlertInterface.OnClickListener? = null
    private var negativeText: CharSequence? = null
    private var negativeListener: WhaleAlertInterface.OnClickListener? = null
    private var onCancelListener: DialogInterface.OnCancelListener? = null
    private var onDismissListener: DialogInterface.OnDismissListener? = null
    private var inputMode = false
    private var inputHint: CharSequence? = null
    private var inputSingleLine = false
    private var inputLimit = 0
    private var imageUrl:String? = null
    private var cancelable = true

    internal fun setTitle(title: CharSequence?) {
        this.title = title
    }

    internal fun setMessage(message: CharSequence?) {
        this.message = message
    }

    internal fun setPositiveText(title: CharSequence?) {
        this.positiveText = title
    }

    internal fun setPositiveListener(listener: WhaleAlertInterface.OnClickListener?) {
        this.positiveListener = listener
    }

    internal fun setNegativeText(title: CharSequence?) {
        this.negativeText = title
    }

    internal fun setNegativeListener(listener: WhaleAlertInterface.OnClickListener?) {
        this.negativeListener = listener
    }

    /**
     * Null text fields are skipped, so the dialog keeps its own defaults. A button is set only
     * when its text exists, and its listener is passed along even when that listener is null.
     * Cancelable and the input settings are always written, so they overwrite whatever the dialog
     * held before. setImage is called only when a URL is present, and then always turns image mode
     * on.
     */
    fun apply (dialog: AlertDialogBuilder) {
        title?.let {
            dialog.setTitle(it)
        }
        message?.let {
            dialog.setMessage(it)
        }
        positiveText?.let {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, it, positiveListener)
        }
        negativeText?.let {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, it, negativeListener)
        }
        dialog.setCancelable(cancelable)
        onCancelListener?.let {
            dialog.setOnCancelListener(it)
        }
        onDismissListener?.let {
            dialog.setOnDismissListener(it)
        }
        imageUrl?.let {
            dialog.setImage(true,it)
        }
        dialog.setInput(inputMode,inputHint,inputSingleLine,inputLimit)
    }
}
