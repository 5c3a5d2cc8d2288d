/*
 * A TextView whose isFocused() reports a stored flag instead of real focus. The flag starts out
 * true, so the view acts as focused until setIsFocused(false) is called.
 */
package com.sl.whale.module.common.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class HorizontalTextView : TextView {

    /**内部使用*/
    private var operationFocused: Boolean = true

    private var isFocused = true

    override fun isFocused(): Boolean {
        return isFocused
    }

    /**
     * Keeps operationFocused equal to the flag that isFocused() returns.
     */
    fun setIsFocused(focused: Boolean) {
        isFocused = focused
        operationFocused = focused
    }


    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
    }
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )
}
