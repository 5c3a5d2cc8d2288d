/*
 * Draws a volume meter as a column of MAX_ITEM_COUNT short, slanted, round-capped bars. config
 * must run first, because it converts the dp geometry to pixels and sets the stroke width; before
 * that every size is zero. setCurrentLevel turns a level fraction into a count of lit bars and
 * requests a redraw. onDraw then walks from the top bar, index 14, down to index 1, and
 * getColorFromIndex picks each bar's color from its index and the lit count.
 */
package com.sl.whale.module.produce.record.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.selvanix.music.util.DensityUtil

class RecordVolumeEnergyBarView : View {

    /**
     * One paint is shared by all bars; draw sets its color before each line.
     */
    private val mPaint = Paint()

    private var mStartX = 0F
    private var mStartY = 0F
    private var mItemHeight = 0F
    private var mItemWidth = 0F
    private var mItemMargin = 0F
    private var mBiasOffset = 0F
    private var mCurrentItemCount = 0

    constructor(context: Context) : super(context) {
        // Round caps and a stroke as thick as a bar turn each drawn line into a rounded bar.
        mPaint.style = Paint.Style.FILL_AND_STROKE
        mPaint.isAntiAlias = true
        mPaint.strokeCap = Paint.Cap.ROUND
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        mPaint.style = Paint.Style.FILL_AND_STROKE
        mPaint.isAntiAlias = true
        mPaint.strokeCap = Paint.Cap.ROUND
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        mPaint.style = Paint.Style.FILL_AND_STROKE
        mPaint.isAntiAlias = true
        mPaint.strokeCap = Paint.Cap.ROUND
    }


    fun config(x: Float, y: Float, width: Float, height: Float, marginH: Float, biasOffset: Float) {
        this.mStartX = DensityUtil.dpToPx(x).toFloat()
        this.mStartY = DensityUtil.dpToPx(y).toFloat()
        this.mItemWidth = DensityUtil.dpToPx(width).toFloat()
        this.mItemHeight = DensityUtil.dpToPx(height).toFloat()
        this.mItemMargin = DensityUtil.dpToPx(marginH).toFloat()
        this.mBiasOffset = DensityUtil.dpToPx(biasOffset).toFloat()
        // The line thickness equals the item height, so bar height comes from the stroke and not
        // from the line's geometry.
        mPaint.strokeWidth = mItemHeight
    }


    fun setCurrentLevel(level: Float) {
        // Truncates toward zero: level 0.5 gives 7 lit bars, and 0.99 gives 13. The level is not
        // clamped, so any count of 14 or more lights every bar.
        this.mCurrentItemCount = (MAX_ITEM_COUNT * level).toInt()
        invalidate()
    }

    /**
     * An index above the lit count is unlit. Lit indices 1 to 11 get the low color, 12 the mid
     * color, and 13 to 14 the high color. The else branch is reached only by indices above 14,
     * which onDraw never passes.
     */
    private fun getColorFromIndex(index: Int) = when {
        (index > mCurrentItemCount) -> DEFAULT_VOLUME_COLOR
        (index < MID_THRESHOLD) -> LOW_VOLUME_COLOR
        (index == MID_THRESHOLD) -> MID_VOLUME_COLOR
        (index <= HIGH_THRESHOLD) -> HIGH_VOLUME_COLOR
        else -> DEFAULT_VOLUME_COLOR
    }

    private fun draw(canvas: Canvas, color: Int, startX: Float, startY: Float) {
        mPaint.color = color
        // The end point sits mBiasOffset lower than the start, which slants the bar.
        canvas.drawLine(startX, startY, startX + mItemWidth, startY + mBiasOffset, mPaint)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return
        // Bars are drawn top to bottom, starting with the highest level index
        var currentStartY = mStartY
        for (index in 0 until MAX_ITEM_COUNT) {
            // Runs from 14 down to 1, so the top bar is the highest index and index 0 is never
            // drawn.
            val currentItemIndex = MAX_ITEM_COUNT - index
            val currentColor = getColorFromIndex(currentItemIndex)
            // Y advances before each draw, so the first bar sits one step below mStartY. With
            // height 4px and margin 2px, bars land at 6, 12, and so on up to 84.
            currentStartY += mItemHeight + mItemMargin
            draw(canvas, currentColor, mStartX, currentStartY)
        }
    }

    companion object {

        private val LOW_VOLUME_COLOR = Color.parseColor("#FF49C250")
        private val MID_VOLUME_COLOR = Color.parseColor("#FFFC9801")
        private val HIGH_VOLUME_COLOR = Color.parseColor("#FFF60060")
        private val DEFAULT_VOLUME_COLOR = Color.parseColor("#1AFFFFFF")

        private const val MAX_ITEM_COUNT = 14
        private const val MID_THRESHOLD = 12
        private const val HIGH_THRESHOLD = 14

        const val DEGREE_ONE = 0.10714286F
    }
}
