/*
 * Closes the given dialog when it is confirmed or cancelled, and does nothing on back.
 */
package com.sl.whale.rank

import com.sl.whale.user.view.WhaleConfirmDialog

class DismissDialogListener(val dialog: WhaleConfirmDialog) :WhaleConfirmDialog.OnDialogClickListenr {
    override fun onConfirm() {
        dialog.dismiss()
    }

    override fun onCancel() {
        dialog.dismiss()
    }

    override fun onBack() {

    }

}
