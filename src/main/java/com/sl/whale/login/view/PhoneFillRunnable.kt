/*
 * Fills the given activity's phone input with the number and moves the cursor to its end, as a
 * Runnable that can be posted or run later.
 */
package com.sl.whale.login.view

import android.widget.EditText

import com.sl.whale.ViewIds
import com.sl.whale.util.EditTextHelper

class PhoneFillRunnable(private val activity : RegisterOrLoginActivity, private val phone: String) : Runnable {
    override fun run() {
        activity.findViewById<EditText>(ViewIds.ViewIdRes.phoneEdit).setText(phone)
        EditTextHelper.moveCursorToEnd(activity.findViewById<EditText>(ViewIds.ViewIdRes.phoneEdit))
    }

}
