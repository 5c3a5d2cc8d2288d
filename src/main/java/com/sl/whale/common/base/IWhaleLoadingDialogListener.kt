/*
 * Callbacks for a loading dialog's creation, dismissal and cancellation. Dismiss and cancel may
 * receive null.
 */
package com.sl.whale.common.base

import android.app.Dialog
import android.content.DialogInterface

/**
 * Whale 加载dialog的回调
 */
interface IWhaleLoadingDialogListener {
    fun onCreateDialog(dialog: Dialog)
    fun onDismiss(dialog: DialogInterface?)
    fun onCancel(dialog: DialogInterface?)
}
