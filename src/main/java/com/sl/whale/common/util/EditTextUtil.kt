/*
 * Places an EditText's cursor after its last character.
 */
package com.sl.whale.common.util

import android.widget.EditText

object EditTextUtil {

    fun moveCursorToEnd(view: EditText) {
        view.setSelection(view.text.toString().length)
    }

}
