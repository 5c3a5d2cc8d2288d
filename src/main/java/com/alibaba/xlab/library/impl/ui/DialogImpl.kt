/*
 * Implements IXUIDialog with Android dialogs. One AlertDialog and one ProgressDialog are kept in
 * fields. Each show call first dismisses the previous dialog of its kind and then builds a new
 * one. Button clicks are routed to the caller's IXUIDialogAction. The progress dialog can be
 * skipped or closed once the current progress equals the max, depending on dismissOnReachMax.
 */
package com.alibaba.xlab.library.impl.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import com.alibaba.xlab.library.res.Res.ResStyles
import com.alibaba.xlab.library.adapter.ui.IXUIDialog
import com.alibaba.xlab.library.adapter.ui.IXUIDialogAction
import com.alibaba.xlab.library.log.AutoUpdateLogger

class DialogImpl : IXUIDialog {

    private var alertDialog: AlertDialog? = null
    private var progressDialog: ProgressDialog? = null

    override fun showDialog(context: Context,
                            message: String,
                            action: IXUIDialogAction,
                            actionCancelable: Boolean) {
        dismissDialog()
        // The buttons get null listeners here. Their real handlers are attached in the show
        // listener below.
        val builder = AlertDialog.Builder(context, ResStyles.XAutoUpdate_Dialog_Theme)
            .setCancelable(actionCancelable)
            .setMessage(message)
            .setTitle(action.getTitleText())
            .setPositiveButton(action.getConfirmText(), null)
        // The cancel button exists only when the dialog is cancelable. Otherwise the user has only
        // the confirm button, and back-press cancel is disabled too.
        if (actionCancelable) {
            builder.setNegativeButton(action.getCancelText(), null)
        }
        alertDialog = builder.create()
        alertDialog?.setCanceledOnTouchOutside(false)
        // Buttons can be fetched only after the dialog is shown. Replacing their click listeners
        // removes the automatic dismiss. As a result, a non-cancelable dialog stays open after
        // confirm, so the action must close it if needed.
        alertDialog?.setOnShowListener { dialog ->
            val btnOk = alertDialog?.getButton(AlertDialog.BUTTON_POSITIVE)
            btnOk?.setOnClickListener {
                action.onConfirm()
                if (actionCancelable) {
                    dialog.dismiss()
                }
            }
            if (actionCancelable) {
                val btnCancel = alertDialog?.getButton(AlertDialog.BUTTON_NEGATIVE)
                btnCancel?.setOnClickListener {
                    action.onCancel()
                    dialog.dismiss()
                }
            }
        }
        alertDialog?.show()
    }

    override fun dismissDialog() {
        // Dismisses only a showing dialog. The field keeps the old instance until the next
        // showDialog replaces it.
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
        }
    }

    override fun showProgressDialog(context: Context,
                                    currProgress: Int,
                                    maxProgress: Int,
                                    action: IXUIDialogAction,
                                    actionCancelable: Boolean,
                                    dismissOnReachMax: Boolean) {
        dismissProgressDialog()
        // Example: currProgress 100, maxProgress 100 and dismissOnReachMax true. The previous
        // dialog was already dismissed above and no new one is shown.
        if (dismissOnReachMax && currProgress == maxProgress) {
            return
        }
        progressDialog = ProgressDialog(context, ResStyles.XAutoUpdate_Dialog_Theme)
        progressDialog?.apply {
            setCancelable(actionCancelable)
            isIndeterminate = false
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setCanceledOnTouchOutside(false)
            progress = currProgress
            max = maxProgress
            setTitle(action.getTitleText())
            // A non-cancelable progress dialog gets no buttons at all, so it closes only through
            // the dismiss methods.
            if (actionCancelable) {
                setButton(ProgressDialog.BUTTON_POSITIVE,
                    action.getConfirmText(),
                    DialogInterface.OnClickListener { dialog, _ ->
                    action.onConfirm()
                    dialog?.dismiss()
                })
                setButton(ProgressDialog.BUTTON_NEGATIVE,
                    action.getCancelText(),
                    DialogInterface.OnClickListener { dialog, _ ->
                    action.onCancel()
                    dialog?.dismiss()
                })
            }
        }
        progressDialog?.show()
    }

    /**
     * Updates apply only to a progress dialog that is currently showing. Otherwise the call is
     * logged and no new dialog is created.
     */
    override fun updateProgressDialog(currProgress: Int, maxProgress: Int, dismissOnReachMax: Boolean) {
        if (progressDialog?.isShowing == true) {
            progressDialog?.max = maxProgress
            progressDialog?.progress = currProgress
        } else {
            AutoUpdateLogger.error("XUIDialogImpl") { "updateProgressDialog call showProgressDialog first" }
        }
        // Runs even when no dialog was showing. In that case dismissProgressDialog does nothing.
        if (dismissOnReachMax && currProgress == maxProgress) {
            dismissProgressDialog()
        }
    }

    override fun dismissProgressDialog() {
        // Guarded like dismissDialog. The dismissed instance stays in the field until the next
        // showProgressDialog.
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }
}
