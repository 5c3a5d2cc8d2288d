/*
 * A click listener that does nothing, for buttons that need one.
 */
package com.sl.whale.component.media.ui

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
