/*
 * Shared singleton click listener that does nothing, such as for a dialog's cancel button.
 */
package com.sl.whale.module.profile.viewmodel

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
	override fun onClick(v: View?) {
	}
}
