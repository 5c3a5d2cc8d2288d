/*
 * Callback that the container uses to report that its extension panels were hidden.
 */
package com.sl.whale.module.whalegroup.chat.widget.keyboard

interface IXKeyboardExtensionListener {
	fun onExtensionBoardHide()
}
