package com.sl.whale.common.view.dialog

import android.content.DialogInterface

/**
 * Implementers must also provide DialogInterface's cancel and dismiss.
 */
interface WhaleAlertInterface : DialogInterface {
    /**
     * Interface used to allow the creator of a dialog to run some code when an
     * item is clicked.
     */
    interface OnClickListener {
        /**
         * This method will be invoked when a button in the dialog is clicked.
         *
         * @param dialog The dialog that received the click.
         * @param which The button that was clicked.
         */
        fun onClick(dialog: WhaleAlertInterface?, which: Int)
    }

    /**
     * This is nullable, so callers must handle absent text as well as empty text.
     */
    val inputText: String?
}
