/*
 * A clickable text span whose subclass supplies the click action. It draws with a normal or a
 * pressed text color, a fixed background color and an optional underline, and setPressed picks the
 * text color used on the next draw.
 */
package com.selvanix.music.component.ugc.core

import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class ColorClickableSpan(normalTextColor: Int,
                                  pressedTextColor: Int,
                                  mSpanBgColor: Int,
                                  isUnderLineEnabled: Boolean) : ClickableSpan() {
    private var pressed = false

    private val normalColor = normalTextColor
    private val pressedColor = pressedTextColor
    private val spanBgColor = mSpanBgColor
    private val underlineEnabled = isUnderLineEnabled

    fun setPressed(isPressed : Boolean) {
        this.pressed = isPressed
    }


    /**
     * Drawing state is applied again on every draw, so a change to the pressed flag only shows
     * once the text is redrawn.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = if (pressed) pressedColor else normalColor
        ds.bgColor = spanBgColor
        ds.isUnderlineText = underlineEnabled
    }

}
