/*
 * Paints the board's background as the stroke of a ChordHighlight that covers the whole view, in
 * the colour BoardColors supplies.
 */
package com.sl.whale.module.produce.jingbandv6.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.sl.whale.module.produce.jingband.ui.dreamboard.BoardColors
import com.sl.whale.module.produce.jingband.ui.dreamboard.item.ChordHighlight

/**
 * 乐器背景
 */
class JingBandGuideBoardBackgroundView : View {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    var backgroundItemV6 = ChordHighlight()

    init {
        backgroundItemV6.setColor(Color.parseColor(BoardColors.shared.backgroundColor()))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Resized on every layout pass, so the stroke follows the view's current width and height.
        backgroundItemV6.setSize(width.toFloat(), height.toFloat())
        backgroundItemV6.setActive(true)
    }

    override fun draw(canvas: Canvas?) {
        // Drawn before super.draw, so the view's own background and content paint over this
        // stroke.
        canvas?.apply { backgroundItemV6.drawStroke(this) }
        super.draw(canvas)
    }
}
