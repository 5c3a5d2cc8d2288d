/*
 * Declares a shared click listener whose onClick does nothing.
 */
package com.sl.whale.module.whalegroup.edit.viewmodel

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
