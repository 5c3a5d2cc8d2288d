/*
 * Click listener that, on click, posts an OperationResultEvent built from its stored boolean flag
 * to EventCenter2.
 */
package com.sl.whale.module.profile.viewmodel

import android.view.View
import com.sl.whale.module.profile.event.OperationResultEvent
import com.selvanix.music.eventcenter.EventCenter2

internal class WithdrawConfirmListener(private val s: String, private val z: Boolean) : View.OnClickListener {
	override fun onClick(v: View) {
		EventCenter2.getInstance().post(OperationResultEvent(z))
	}
}
