/*
 * Draws the same two PulseBox buttons as the guide board, with the same paddings, colours and
 * geometry, but only as static pictures. There is no touch handling, no finger and no redraw loop.
 * Geometry is built in onSizeChanged from the view's height, and drawTop and drawBottom decide
 * which of the two boxes paint.
 */
package com.sl.whale.module.produce.jingbandv6.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.module.produce.jingband.ui.dreamboard.BoardColors
import com.sl.whale.module.produce.jingband.ui.dreamboard.item.PulseBox
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.ChordButtonParam

/**
 * v6 乐器画布，不含通知能力
 */
class JingBandGuideBoardButton : View {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    private val buttonTopDraw = PulseBox()
    private val buttonBottomDraw = PulseBox()
    var mWidth = 0f
    var mHeight = 0f

    val buttonWidth = ResourceUtils.getDimension2(R.dimen.jing_band_board_button_width)
    var padding = ResourceUtils.getDimension2(R.dimen.jing_band_board_button_padding)
    var paddingLeft = ResourceUtils.getDimension2(R.dimen.jing_band_board_button_padding_left)
    var paddingTop = ResourceUtils.getDimension2(R.dimen.jing_band_board_button_padding_top)
    var paddingBottom =
        ResourceUtils.getDimension2(R.dimen.jing_band_board_button_padding_bottom)

    init {
        // Half of padding goes under the top box and half above the bottom box, so the gap between
        // them equals one full padding.
        buttonTopDraw.setPadding(paddingLeft, paddingTop, 0f, padding / 2)
        buttonBottomDraw.setPadding(paddingLeft, padding / 2, 0f, paddingBottom)

        buttonTopDraw.setColors(BoardColors.shared.topButtonColor())
        buttonBottomDraw.setColors(BoardColors.shared.bottomButtonColor())
    }

    override fun draw(canvas: Canvas?) {
        // The buttons paint before super.draw, so the view's own content lands on top of them.
        canvas?.apply {
            if (drawTop) {
                buttonTopDraw.draw(this)
            }
            if (drawBottom){
                buttonBottomDraw.draw(this)
            }
        }
        super.draw(canvas)
    }

    /**
     * These are read only in draw, so changing them shows nothing until the view is redrawn.
     */
    var drawTop = true
    var drawBottom = true
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mHeight = height.toFloat()
        mWidth = width.toFloat()
        buttonTopDraw.setFromParam(ChordButtonParam.topParam(0f, 0f, buttonWidth, mHeight))
        buttonBottomDraw.setFromParam(
            ChordButtonParam.bottomParam(
                0f,
                0f,
                buttonWidth,
                mHeight
            )
        )
        buttonTopDraw.setPulseFrames(32)
        buttonBottomDraw.setPulseFrames(32)
        // Both boxes are set to state 2 on every resize; in the guide board, state 2 is the look
        // of a touchable button.
        buttonTopDraw.setState(2)
        buttonBottomDraw.setState(2)
    }
}
