/*
 * Pressing shrinks the button to 95% in both directions over 100 ms, and lifting or cancelling
 * animates back to full size. Disabling sets alpha to 0.5. Touch handling itself stays with
 * AppCompatButton.
 */
package com.sl.whale.common.view

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * A button that shrinks a little while pressed and springs back on release, and is drawn half
 * transparent while disabled.
 */
class AnimatorButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.support.v7.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    /**
     * The animation runs only when the button is enabled. Every event then goes to super and its
     * result is returned, so clicks and pressed state work as in a plain button.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isEnabled) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start()
            }
        }
        return super.onTouchEvent(event)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Alpha is set on every call, so a button that is enabled again after being disabled goes
        // back to fully opaque.
        alpha = if (enabled) 1f else DISABLED_ALPHA
    }

    companion object {
        private const val PRESSED_SCALE = 0.95f
        private const val DISABLED_ALPHA = 0.5f
        private const val DURATION = 100L
    }
}
