/*
 * Stateless click listener object whose onClick has no effect on anything.
 */
package com.sl.whale.module.produce.record

import android.view.View

internal object IgnoreClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        // Do nothing
    }
}
