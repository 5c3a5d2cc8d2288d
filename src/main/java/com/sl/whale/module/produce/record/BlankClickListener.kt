/*
 * Shared click listener object whose onClick ignores every click.
 */
package com.sl.whale.module.produce.record

import android.view.View

internal object BlankClickListener : View.OnClickListener {
    override fun onClick(view: View) {
    }
}
