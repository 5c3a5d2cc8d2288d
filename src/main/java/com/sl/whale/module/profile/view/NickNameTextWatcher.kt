package com.sl.whale.module.profile.view

import android.text.Editable
import android.text.TextWatcher

/** Keeps a nickname on one line: a line break typed or pasted becomes a space. */
class NickNameTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s == null) return
        var i = s.indexOf('\n')
        while (i >= 0) {
            s.replace(i, i + 1, " ")
            i = s.indexOf('\n')
        }
    }
}
