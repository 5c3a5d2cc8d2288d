/*
 * Abstraction for showing, updating and dismissing a progress dialog and a message dialog, whose
 * title, button texts and click handling come from an IXUIDialogAction.
 */
package com.alibaba.xlab.library.adapter.ui

import android.content.Context

interface IXUIDialog {

    fun showProgressDialog(context: Context, progress: Int, max: Int, action: IXUIDialogAction,
                           canDismiss: Boolean,
                           autoDismissOnReachMax: Boolean
    )

    fun updateProgressDialog(progress: Int, max: Int, autoDismissOnReachMax: Boolean)

    fun showDialog(context: Context, message: String, action: IXUIDialogAction,
                   canDismiss: Boolean)

    fun dismissProgressDialog()

    fun dismissDialog()
}
