/*
 * Draws a progress bar as the outline of a rounded rectangle, stroked clockwise from the middle of
 * the top edge. setProgress stores a clamped value and requests a redraw. onDraw then calls
 * dismantlingProgress, which splits the value into five segment fractions: first top half, right,
 * bottom, left and second top half. It builds one Path from a separate sub-path per segment, so
 * each edge is drawn in proportion to its fraction. direction 1 gives a round left end with
 * rounded right corners; any other value gives a round right end with rounded left corners.
 */
package com.sl.whale.module.produce.jingband.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPxFloat

class BandProgressBar : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        // Property initializers run before this body, so the styled values read here replace the
        // field defaults. The one- and two-argument constructors skip this and keep those
        // defaults. Attributes are read by index into the styleable array.
        val typedArray = context.theme.obtainStyledAttributes(attributeSet, AppIds.DoubleDreamBoardStyleable.BandProgressBar, defStyleAttr, 0)
        outsideColor = typedArray.getColor(3, ContextCompat.getColor(context, R.color.colorPrimary))
        outsideRadius = typedArray.getDimension(4, dpToPxFloat(60))
        insideColor = typedArray.getColor(1, Color.WHITE)
        progressTextColor = typedArray.getColor(6, ContextCompat.getColor(context, R.color.colorPrimary))
        progressWidth = typedArray.getDimension(8, dpToPxFloat(10))
        progress = typedArray.getInt(5, 50)
        // The attribute default for direction is 1, while the field default below is 0.
        direction = typedArray.getInt(0, 1)
        maxProgress = typedArray.getInt(2, 100)
        typedArray.recycle()
    }

    var progressTextSize = 0f
    var outsideColor: Int = 0
    /**
     * Used as the size of each corner arc's bounding box, so the drawn corner radius is half of
     * this value.
     */
    var outsideRadius = dpToPxFloat(5)
    private var progressColor = Color.RED
    var insideColor: Int = 0
    var progressTextColor: Int = 0
    var progressWidth = dpToPxFloat(3)

    private var progress: Int = 0

    private var maxProgress: Int = 100

    @Synchronized
    fun getProgress(): Int {
        return progress
    }

    /**
     * Values above maxProgress are cut down to it. Negative values are kept, and
     * dismantlingProgress draws them as empty. postInvalidate lets this be called off the UI
     * thread.
     */
    @Synchronized
    fun setProgress(progress: Int) {
        if (this.progress == progress) {
            return
        }
        this.progress = if (progress > maxProgress) maxProgress else progress
        postInvalidate()
    }

    @Synchronized
    fun getMaxProgress(): Int {
        return maxProgress
    }

    /**
     * Rejects negatives. The progress already stored is not clamped again, and no redraw is
     * requested.
     */
    @Synchronized
    fun setMaxProgress(maxProgress: Int) {
        if (maxProgress < 0) {
            throw IllegalArgumentException("maxProgress should not be less than 0")
        }
        this.maxProgress = maxProgress
    }

    /**
     * These are fractions from 0 to 1 for each of the five segments, rewritten by
     * dismantlingProgress before every draw. A corner arc is added only when the segment leading
     * into it is exactly 1.
     */
    private var offsetLeft = 1f

    private var offsetRight = 1f

    private var offsetBottom = 1f

    private var offsetTopStart = 1f

    private var offsetTopEnd = 1f

    /**
     * 1 selects the round-left layout and split in onDraw and dismantlingProgress; any other value
     * selects the round-right one.
     */
    private var direction = 0

    private val paint = Paint()

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Sizes exclude padding. Every coordinate is inset by half the stroke width so the
        // stroke's outer edge lands on the drawing bounds.
        val width = measuredWidth - paddingLeft - paddingRight
        val height = measuredHeight - paddingTop - paddingBottom
        val diameter = height / 2
        paint.strokeWidth = progressWidth
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.color = progressColor
        dismantlingProgress()
        // Round-left shape: the left end is a semicircle whose diameter is the full height, and
        // the right corners are quarter arcs.
        if (direction == 1) {
            val path = Path()

            //顶部-1.从中间开始
            path.moveTo((width - progressWidth) / 2, progressWidth / 2)
            //顶部-2.向右: 此处偏移是取决于偏移量和圆角的弧度
            val centerOffset = (width - progressWidth) / 2 - outsideRadius / 2 + progressWidth / 2
            // centerOffset is the straight run from the top middle to where the top-right arc
            // begins, scaled by offsetTopStart.
            path.lineTo(centerOffset * offsetTopStart + (width - progressWidth) / 2, progressWidth / 2)
            //顶部-3.右上角1/4圆角
            if (offsetTopStart == 1f) {
                val leftOffset = width - progressWidth / 2 - outsideRadius
                path.addArc(leftOffset, progressWidth / 2, width - progressWidth / 2, outsideRadius + progressWidth / 2, 270f, 90f)
            }

            //右侧-1.从右上角开始，移动1/2圆角的位置
            path.moveTo(width - progressWidth / 2, progressWidth / 2 + outsideRadius / 2)
            //右侧-2.向下：因为是循环附加，所以这部分取决于偏移量
            val subOffset = (height - progressWidth - outsideRadius) * offsetRight
            // subOffset is the length of the right edge between the two corner arcs, scaled by
            // offsetRight.
            path.lineTo(width - progressWidth / 2, subOffset + (progressWidth / 2 + outsideRadius / 2))
            //右侧-3.右下角1/4圆角
            if (offsetRight == 1f) {
                val leftOffset = width - progressWidth / 2 - outsideRadius
                val topOffset = height - progressWidth / 2 - outsideRadius
                path.addArc(leftOffset, topOffset, width - progressWidth / 2, height - progressWidth / 2, 0f, 90f)
            }
            //底部-1.右下角开始的，移动1/2圆角的位置
            path.moveTo(width - progressWidth / 2 - outsideRadius / 2, height - progressWidth / 2)
            //底部-2.向左：因为是循环的，所以这部分取决于偏移量和圆角半径
            val bottomOffset = (width - outsideRadius / 2 - height / 2 - progressWidth / 2) * offsetBottom
            // The bottom edge runs left and ends where the left semicircle begins, height / 2 from
            // the left.
            path.lineTo(width - progressWidth / 2 - outsideRadius / 2 - bottomOffset, height - progressWidth / 2)
            //底部-3，左侧半圆
            val rectF = 180f * offsetLeft
            // The semicircle starts at the bottom (90 degrees) and sweeps clockwise through the
            // left to the top. An offsetLeft of 0.5 therefore draws a quarter circle ending at the
            // far left.
            path.addArc(progressWidth / 2, progressWidth / 2, height - progressWidth / 2, height - progressWidth / 2, 90f, rectF)
            //左侧-1.从左侧半圆的顶端开始：左侧圆角已经被计算进底部的半圆中了
            path.moveTo(height.toFloat() / 2, progressWidth / 2)
            //左侧-2.沿顶部向右移动:  此处偏移量是顶部的偏移量
            path.lineTo(((width - progressWidth) / 2 - height / 2) * offsetTopEnd + height.toFloat() / 2, progressWidth / 2)

            canvas.drawPath(path, paint)
        } else {
            // Round-right shape: the right end is a semicircle of full height starting at the top
            // (270 degrees), and the left corners are quarter arcs.
            val path = Path()

            //顶部-1.从中间开始
            path.moveTo((width - progressWidth) / 2, progressWidth / 2)
            //顶部-2.向右: 此处偏移是取决于偏移量和右侧半圆的半径
            val centerOffset = (width - progressWidth) / 2 - height / 2 + progressWidth / 2
            path.lineTo(centerOffset * offsetTopStart + (width - progressWidth) / 2, progressWidth / 2)
            //顶部-3.右侧半圆
            val rectF = 180f * offsetRight
            path.addArc(width - progressWidth / 2 - height, progressWidth / 2, width - progressWidth / 2, height - progressWidth / 2, 270f, rectF)
            //底部-1.右下圆弧开始的，移动1/2高度的位置
            path.moveTo(width - height / 2 - progressWidth / 2, height - progressWidth / 2)
            //底部-2.向左：因为是循环的，所以这部分取决于偏移量和圆角半径
            val bottomOffset = (width - outsideRadius / 2 - height / 2 - progressWidth) * offsetBottom
            // The bottom run starts under the end of the right semicircle, height / 2 from the
            // right, and moves left by bottomOffset.
            path.lineTo(width - height / 2 - progressWidth / 2 - bottomOffset, height - progressWidth / 2)
            //底部-3.左下角1/4圆角
            if (offsetBottom == 1f) {
                val rightOffset = progressWidth / 2 + outsideRadius
                val topOffset = height - progressWidth / 2 - outsideRadius
                path.addArc(progressWidth / 2, topOffset, rightOffset, height - progressWidth / 2, 90f, 90f)
            }
            //左侧-1.从左下角开始，移动1/2圆角的位置
            val leftOffset = (height - outsideRadius - progressWidth) * offsetLeft
            // leftOffset is the left edge between the two left corner arcs, scaled by offsetLeft
            // and drawn upward from the bottom.
            path.moveTo(progressWidth / 2, height - progressWidth / 2 - outsideRadius / 2)
            //左侧-2.向上移动， 因为是循环附件，所以这部分取决于偏移量
            path.lineTo(progressWidth / 2, height - progressWidth / 2 - outsideRadius / 2 - leftOffset)
            //左侧-3.左上角1/4圆角
            if (offsetLeft == 1f) {
                path.addArc(progressWidth / 2, progressWidth / 2, progressWidth / 2 + outsideRadius, outsideRadius + progressWidth / 2, 180f, 90f)
            }
            //顶部-1.从左上角开始，移动1/2圆角的位置
            path.moveTo(progressWidth / 2 + outsideRadius / 2, progressWidth / 2)
            //顶部-2.向右移动，因为是循环，故取决于偏移量
            path.lineTo(((width - progressWidth) / 2 - outsideRadius / 2) * offsetTopEnd + (progressWidth / 2 + outsideRadius / 2), progressWidth / 2)

            canvas.drawPath(path, paint)
        }

    }

    /**
     * Treats progress as a percentage whatever maxProgress is. 0 or less leaves all five fractions
     * at 0, and 100 or more sets all to 1. In between, earlier segments are set full and the
     * current one gets the used part of its share. Example with direction 1 and progress 50: top
     * start and right are 1, and the bottom gets (50 - 40) / 25 = 0.4.
     */
    private fun dismantlingProgress() {
        offsetTopEnd = 0f
        offsetTopStart = 0f
        offsetBottom = 0f
        offsetRight = 0f
        offsetLeft = 0f
        if (progress > 0) {
            if (progress >= 100) {
                offsetTopEnd = 1f
                offsetTopStart = 1f
                offsetBottom = 1f
                offsetRight = 1f
                offsetLeft = 1f
            } else {

                if (direction == 1) {
                    /*
                        顶部第一部分：从顶部中间起始，为15%
                        右侧：为25%
                        底部：为25%
                        左侧：为25%
                        顶部第二部分：最后，为10%
                    */
                    if (progress <= 15) {
                        offsetTopStart = progress.toFloat() / 15
                        return
                    }
                    if (progress <= 15 + 25) {
                        offsetTopStart = 1f
                        //15-40: 25
                        val offset = progress - 15
                        offsetRight = offset.toFloat() / 25
                        return
                    }
                    if (progress <= 15 + 25 * 2) {
                        offsetTopStart = 1f
                        offsetRight = 1f
                        //40-65 : 25
                        val offset = progress - 15 - 25
                        offsetBottom = offset.toFloat() / 25
                        return
                    }
                    if (progress <= 15 + 25 * 3) {
                        offsetTopStart = 1f
                        offsetRight = 1f
                        offsetBottom = 1f
                        //65-90 : 25
                        val offset = progress - 15 - 25 * 2
                        offsetLeft = offset.toFloat() / 25
                        return
                    }

                    if (progress <= 15 + 25 * 3 + 10) {
                        offsetTopStart = 1f
                        offsetRight = 1f
                        offsetBottom = 1f
                        offsetLeft = 1f
                        //90-100 : 10
                        val offset = progress - 15 - 25 * 3
                        offsetTopEnd = offset.toFloat() / 10
                        return
                    }
                } else {
                    /*
                        顶部第一部分：从顶部中间起始，为10%
                        右侧：为25%
                        底部：为25%
                        左侧：从左下角向上，为25%
                        顶部第二部分：最后，为15%
                    */
                    if (progress <= 10) {
                        // In this layout, progress 30 gives top start 1 and right (30 - 10) / 25 =
                        // 0.8.
                        offsetTopStart = progress.toFloat() / 10
                        return
                    }
                    if (progress <= 10 + 25) {
                        offsetTopStart = 1f
                        //10-35: 25
                        val offset = progress - 10
                        offsetRight = offset.toFloat() / 25
                        return
                    }
                    if (progress <= 10 + 25 * 2) {
                        offsetTopStart = 1f
                        offsetRight = 1f
                        //35-60 : 25
                        val offset = progress - 10 - 25
                        offsetBottom = offset.toFloat() / 25
                        return
                    }
                    if (progress <= 10 + 25 * 3) {
                        offsetTopStart = 1f
                        offsetRight = 1f
                        offsetBottom = 1f
                        //60-85 : 25
                        val offset = progress - 10 - 25 * 2
                        offsetLeft = offset.toFloat() / 25
                        return
                    }

                    if (progress <= 10 + 25 * 3 + 15) {
                        offsetTopStart = 1f
                        offsetRight = 1f
                        offsetBottom = 1f
                        offsetLeft = 1f
                        //85-100 : 15
                        val offset = progress - 10 - 25 * 3
                        offsetTopEnd = offset.toFloat() / 15
                        return
                    }
                }
            }

        }
    }

    /**
     * invalidate has to run on the UI thread, unlike setProgress, which posts its redraw.
     */
    fun setDirection(direction: Int) {
        this.direction = direction
        invalidate()
    }

    /**
     * An EXACTLY spec is used as given. For any other mode each side becomes 2 * outsideRadius +
     * progressWidth, whatever the spec size, e.g. 60 + 60 + 10 = 130 px with radius 60 and stroke
     * 10.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width: Int
        val height: Int
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        width = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            sizeWidth
        } else {
            (2 * outsideRadius + progressWidth).toInt()
        }
        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            sizeHeight
        } else {
            (2 * outsideRadius + progressWidth).toInt()
        }
        setMeasuredDimension(width, height)
    }

    /**
     * No redraw is requested here; the new color shows on the next draw.
     */
    fun setProgressColor(progressColor: Int) {
        this.progressColor = progressColor
    }
}
