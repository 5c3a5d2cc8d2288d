/*
 * Serializable title and cancelability that CommonBottomDialog reads from its arguments.
 */
package com.sl.whale.common.view.bottomdialog

import java.io.Serializable

class BottomDialogParams : Serializable {
    var title: String = ""
    var isCancelable: Boolean = true
}
