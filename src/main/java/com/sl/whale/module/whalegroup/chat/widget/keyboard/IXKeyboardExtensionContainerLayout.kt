/*
 * Contract for a container that can raise the soft keyboard for a given target view.
 */
package com.sl.whale.module.whalegroup.chat.widget.keyboard

import android.view.View

interface IXKeyboardExtensionContainerLayout {
	fun onShowKeyboard(keyboardTargetView: View)
}
