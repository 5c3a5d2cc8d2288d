/*
 * A click listener that ignores every click, shared through one companion instance.
 */
package com.sl.whale.module.bindphone.ui

import android.view.View

internal class NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {}

    companion object {

        val noOpListener = NoOpClickListener()
    }
}
