/*
 * A custom View for picking a sub-range of a video by dragging a left and a right handle, with the
 * playback progress drawn inside that range. Each handle position is kept as a fraction from 0 to
 * 1 of the width between the two handle strips, from getStartX to getEndX. Drawing, hit tests and
 * drag clamping turn those fractions into pixels through getLeftHandlerPosition and
 * getRightHandlerPosition. Dragging stays off until setup stores a maxDuration larger than
 * minRangeDuration. After layout, setup turns the duration limits into pixel distances. Touch
 * moves update the fractions, report them to the listener and request a redraw. Each draw
 * refreshes the handle rectangles that the next touch hit test reads.
 */
package com.sl.whale.common.view.videorangeseekbar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.sl.whale.R
import com.selvanix.music.util.DensityUtil

class WhaleVideoRangeSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Pixel distance a finger must move in one step before a handle follows it. It is 0 until the
     * post in setup runs.
     */
    private var touchSlop: Float = 0.toFloat()
    /**
     * 左右最小间隔时长
     */
    private var minRangeDuration: Long = 0
    /**
     * Pixel gap always kept between the two handles. For example, a 1000px available width, a
     * maxDuration of 10000ms and a minRangeDuration of 2000ms give 0.1 px/ms, so the gap is 200px.
     */
    private var minRangeWidth: Float = 0.toFloat()
    /**
     * 播放进度百分比
     */
    private var progressPercent = 0f

    /**
     * 获取左handler滑块的位置
     */
    var leftHandlerPositionPercent = 0f
        /**
         * Only updateHandlerPosition writes this. A value of 0 puts the handle's inner edge at
         * getStartX.
         */
        private set

    /**
     * 获取右handler滑块的位置
     */
    var rightHandlerPositionPercent = 1f
        private set
    /**
     * Total duration in milliseconds. It is also used by canDrag.
     */
    private var maxDuration: Long = 0

    /**
     * Heights of the border bands. The masks, progress cover and indicator are drawn between them.
     */
    private var topLineHeight = DensityUtil.dp2px(4f).toFloat()
    private var bottomLineHeight = DensityUtil.dp2px(4f).toFloat()
    private var leftHandlerWidth = DensityUtil.dp2px(20f).toFloat()
    private var rightHandlerWidth = DensityUtil.dp2px(20f).toFloat()

    @ColorInt
    private var topLineColor = Color.parseColor("#2E2E2E")

    @ColorInt
    private var bottomLineColor = Color.parseColor("#2E2E2E")

    @ColorInt
    private var progressCoverColor = Color.parseColor("#80FFFFFF")

    @ColorInt
    private var maskCoverColor = Color.parseColor("#b3000000")

    private var showProgressCover = false
    private var showProgressIndicator = true
    private var showHandler = true
    private var showTopAndBottomLine = true

    private val maskCoverPaint = Paint()
    private val topLinePaint = Paint()
    private val bottomLinePaint = Paint()
    private val progressIndicatorPaint = Paint()
    private val progressCoverPaint = Paint()

    private var indicatorDstRect = Rect()

    private var leftHandlerDstRect = Rect()
    private var rightHandlerDstRect = Rect()
    /**
     * These bitmaps are decoded in init. They can be replaced by the update methods, and they are
     * recycled on detach.
     */
    private var indicatorBitmap: Bitmap
    private var leftHandlerBitmap: Bitmap
    private var rightHandlerBitmap: Bitmap
    /**
     * Which handle the gesture holds: -1 for none, 0 for left, 1 for right. It is set on
     * ACTION_DOWN and reset on up or cancel.
     */
    private var draggingHandler: Int = -1
    private val indicatorWidth = DensityUtil.dp2px(3f).toInt()
    /**
     * This is integer division, so an odd width rounds down: 7 gives 3.
     */
    private val indicatorHalfWidth = indicatorWidth / 2
    /**
     * X position of the down event or of the last move that passed the slop. Each dx is measured
     * from here, so small moves add up until they pass touchSlop.
     */
    private var lastContinueDownX: Float = 0.toFloat()
    /**
     * Makes onStartDrag fire only once per gesture, on the first move that passes the slop.
     */
    private var isDraging = false


    /**
     * While this is false, onTouchEvent returns false and consumes nothing. That is the case with
     * the default 0/0 values before setup runs.
     */
    private fun canDrag(): Boolean = maxDuration > minRangeDuration

    var listener: WhaleVideoRangeSeekBarListener? = null

    /**
     * 初始化时调用
     */
    fun setup(maxDuration: Long, minDraggableGapDuration: Long, minRangeDuration: Long) {
        this.maxDuration = maxDuration
        this.minRangeDuration = minRangeDuration
        // Deferred with post so that width is known. Until this runs, touchSlop and minRangeWidth
        // keep their previous values.
        post {
            val availableWidth = getAvailableRangeWidth()
            // Float divided by Long gives Float pixels per millisecond. For example, 1000px over
            // 10000ms gives 0.1.
            val pxPerMillSec = availableWidth / maxDuration
            touchSlop = minDraggableGapDuration * pxPerMillSec
            minRangeWidth = minRangeDuration * pxPerMillSec
        }
    }

    /**
     * The bitmap passed in is recycled in onDetachedFromWindow, together with the others.
     */
    fun updateIndicatorBitmap(bitmap: Bitmap) {
        indicatorBitmap = bitmap
        postInvalidate()
    }

    fun updateHandlerBitmap(leftHandler: Bitmap, rightHandler: Bitmap) {
        leftHandlerBitmap = leftHandler
        rightHandlerBitmap = rightHandler
        postInvalidate()
    }

    /**
     * Changing these widths moves getStartX and getEndX, so the same fractions map to new pixels.
     * touchSlop and minRangeWidth are recomputed only when setup runs.
     */
    fun updateHandlerWidth(leftHandlerWidth: Float, rightHandlerWidth: Float) {
        this.leftHandlerWidth = leftHandlerWidth
        this.rightHandlerWidth = rightHandlerWidth
        postInvalidate()
    }

    fun updateBorderLineHeight(topLineHeight: Float, bottomLineHeight: Float) {
        this.topLineHeight = topLineHeight
        this.bottomLineHeight = bottomLineHeight
        postInvalidate()
    }

    /**
     * Clamps the value into [0, 1]. Only the band between the handles and lines is invalidated,
     * because the cover and indicator are drawn there.
     */
    fun updateProgressPercent(progressPercent: Float) {
        this.progressPercent = progressPercent
        if (this.progressPercent < 0) {
            this.progressPercent = 0f
        }
        if (this.progressPercent > 1) {
            this.progressPercent = 1f
        }
        postInvalidate(
            getLeftHandlerPosition().toInt(),
            getStartY().toInt(),
            getRightHandlerPosition().toInt(),
            getEndY().toInt()
        )
    }

    /**
     * 更新handler位置
     */
    private fun updateHandlerPosition(leftPositionPercent: Float, rightPositionPercent: Float) {
        // Takes the fractions as given with no clamping. processMoveAction clamps them before
        // calling this.
        this.leftHandlerPositionPercent = leftPositionPercent

        this.rightHandlerPositionPercent = rightPositionPercent
        postInvalidate()
    }

    /**
     * 更新边框颜色
     */
    fun updateLineColor(@ColorInt topLineColor: Int, @ColorInt bottomLineColor: Int) {
        // Stores the colors and pushes them into the paints that drawTopLine and drawBottomLine
        // use.
        this.topLineColor = topLineColor
        this.bottomLineColor = bottomLineColor
        topLinePaint.setColor(topLineColor)
        bottomLinePaint.setColor(bottomLineColor)
        postInvalidate()
    }

    fun updateMaskCoverColor(@ColorInt maskCoverColor: Int) {
        this.maskCoverColor = maskCoverColor
        maskCoverPaint.setColor(maskCoverColor)
        postInvalidate()
    }

    fun showProgressCover(show: Boolean) {
        showProgressCover = show
        postInvalidate()
    }

    fun showProgressIndicator(show: Boolean) {
        showProgressIndicator = show
        postInvalidate()
    }

    fun showHandler(show: Boolean) {
        showHandler = show
        // Turns off the border lines along with the handles.
        showTopAndBottomLine = show
        if (!show) {
            // onDraw stops refreshing these rects while handles are hidden, so they are cleared
            // here instead of keeping stale bounds.
            leftHandlerDstRect.setEmpty()
            rightHandlerDstRect.setEmpty()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        var handeled = false
        if (canDrag()) {
            when (event?.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    draggingHandler = getDraggingHandler(event.x, event.y)
                    // Returning false on DOWN, when no handle is hit, means this view gets no
                    // further events of the gesture.
                    if (-1 == draggingHandler) {
                        return false
                    }
                    lastContinueDownX = event.x
                }
                MotionEvent.ACTION_MOVE -> {
                    processMoveAction(event)
                }
                // Up and cancel both report the final fractions, even if no move ever passed the
                // slop.
                MotionEvent.ACTION_UP -> {
                    isDraging = false
                    draggingHandler = -1
                    listener?.onEndDrag(leftHandlerPositionPercent, rightHandlerPositionPercent)
                }
                MotionEvent.ACTION_CANCEL -> {
                    isDraging = false
                    draggingHandler = -1
                    listener?.onEndDrag(leftHandlerPositionPercent, rightHandlerPositionPercent)
                }
            }
            // Every action reached while canDrag is true, apart from an empty DOWN, counts as
            // consumed.
            handeled = true
        }
        return handeled
    }

    private fun processMoveAction(event: MotionEvent) {
        val currentX = event.x
        val dx = currentX - lastContinueDownX
        // Returns before updating lastContinueDownX, so sub-slop moves add up instead of being
        // lost.
        if (Math.abs(dx) < touchSlop) {
            return
        }
        if (!isDraging) {
            listener?.onStartDrag(
                draggingHandler,
                leftHandlerPositionPercent,
                rightHandlerPositionPercent
            )
            isDraging = true
        }
        lastContinueDownX = currentX
        when (draggingHandler) {
            0 -> {
                // 左边的handler滑块处理
                var destPos = getLeftHandlerPosition() + dx
                if (destPos < getStartX()) {
                    destPos = getStartX()
                }
                val maxLeft = getRightHandlerPosition() - minRangeWidth
                if (destPos > maxLeft) {
                    destPos = maxLeft
                }
                val availableWidth = getAvailableRangeWidth()
                val newPositionPercent = (destPos - getStartX()) / availableWidth
                // The listener receives the new fractions before the fields are updated.
                listener?.onHandlerDrag(draggingHandler, newPositionPercent, rightHandlerPositionPercent)
                updateHandlerPosition(newPositionPercent, this.rightHandlerPositionPercent)

            }
            1 -> {
                // 右边的handler滑块处理
                var destPos = getRightHandlerPosition() + dx
                if (destPos > getEndX()) {
                    destPos = getEndX()
                }
                val minRight = getLeftHandlerPosition() + minRangeWidth
                if (destPos < minRight) {
                    destPos = minRight
                }
                val availableWidth = getAvailableRangeWidth()
                val newPositionPercent = (destPos - getStartX()) / availableWidth
                listener?.onHandlerDrag(draggingHandler, this.leftHandlerPositionPercent, newPositionPercent)
                updateHandlerPosition(this.leftHandlerPositionPercent, newPositionPercent)
            }
            else -> {
            }
        }
    }

    /**
     * Uses the rects from the last draw, which are empty before the first draw. The left rect is
     * checked first, so it wins where the two overlap.
     */
    private fun getDraggingHandler(touchX: Float, touchY: Float): Int {
        var draggingHandler = -1
        if (showHandler) {
            if (leftHandlerDstRect.contains(touchX.toInt(), touchY.toInt())) {
                draggingHandler = 0
            } else if (rightHandlerDstRect.contains(touchX.toInt(), touchY.toInt())) {
                draggingHandler = 1
            }
        }
        return draggingHandler
    }

    /**
     * Later draws paint on top: masks, then lines, then the progress cover, then the handles, then
     * the indicator.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            drawLeftMaskCover(it)
            drawRightMaskCover(it)
            if (showTopAndBottomLine) {
                drawTopLine(it)
                drawBottomLine(it)
            }
            if (showProgressCover) {
                drawProgressCover(it)
            }
            if (showHandler) {
                drawLeftHandler(it)
                drawRightHandler(it)
            }
            if (showProgressIndicator) {
                drawProgressIndicator(it)
            }
        }
    }

    private fun getLeftHandlerPosition(): Float {
        // Pixel x of the left handle's inner edge. A fraction of 0 maps to getStartX.
        return leftHandlerPositionPercent * getAvailableRangeWidth() + leftHandlerWidth
    }

    private fun getRightHandlerPosition(): Float {
        // Uses the same origin of leftHandlerWidth as the left handle, so a fraction of 1 maps to
        // getEndX.
        return rightHandlerPositionPercent * getAvailableRangeWidth() + leftHandlerWidth
    }

    private fun calCenterRangeSize(): Float {
        // Pixel width of the selected range. It is used to place the progress point inside it.
        return (rightHandlerPositionPercent - leftHandlerPositionPercent) * getAvailableRangeWidth()
    }

    private fun getStartX(): Float {
        return leftHandlerWidth
    }

    private fun getEndX(): Float {
        return width - rightHandlerWidth
    }

    private fun getStartY(): Float {
        return topLineHeight
    }

    private fun getEndY(): Float {
        return height - bottomLineHeight
    }

    /**
     * This is negative if the view is narrower than the two handle widths together.
     */
    private fun getAvailableRangeWidth() = getEndX() - getStartX()

    init {
        maskCoverPaint.style = Paint.Style.FILL_AND_STROKE
        topLinePaint.style = Paint.Style.FILL_AND_STROKE
        bottomLinePaint.style = Paint.Style.FILL_AND_STROKE
        progressIndicatorPaint.style = Paint.Style.FILL_AND_STROKE
        progressCoverPaint.style = Paint.Style.FILL_AND_STROKE
        topLinePaint.color = topLineColor
        // The bottom line starts with topLineColor. Both default colors are the same, and
        // updateLineColor sets them separately.
        bottomLinePaint.color = topLineColor
        progressCoverPaint.color = progressCoverColor
        maskCoverPaint.color = maskCoverColor
        indicatorBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.whale_video_range_seekbar_indicator)
        leftHandlerBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.whale_video_range_seekbar_handler_dark_left)
        rightHandlerBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.whale_video_range_seekbar_handler_dark_right)
    }

    private fun drawLeftHandler(canvas: Canvas) {
        // The left handle is drawn outside the range, ending at the inner edge, and spans the full
        // height. The rect is saved for hit tests.
        val left = getLeftHandlerPosition() - leftHandlerWidth
        val right = getLeftHandlerPosition()
        leftHandlerDstRect.set(left.toInt(), 0, right.toInt(), height)
        canvas.drawBitmap(leftHandlerBitmap, null, leftHandlerDstRect, null)
    }

    private fun drawRightHandler(canvas: Canvas) {
        // The right handle starts at the inner edge and extends rightward by rightHandlerWidth.
        val left = getRightHandlerPosition()
        val right = getRightHandlerPosition() + rightHandlerWidth
        rightHandlerDstRect.set(left.toInt(), 0, right.toInt(), height)
        canvas.drawBitmap(rightHandlerBitmap, null, rightHandlerDstRect, null)
    }

    private fun drawProgressCover(canvas: Canvas) {
        // The cover runs from the left handle to the progress point and is capped at the right
        // handle. It is widened by 1px on each side.
        val leftPosition = getLeftHandlerPosition()
        val rightPosition = leftPosition + progressPercent * calCenterRangeSize()
        val maxRight = getRightHandlerPosition()
        val finalRight = if (rightPosition > maxRight) maxRight else rightPosition
        val startY = getStartY()
        val endY = getEndY()
        canvas.drawRect(
            leftPosition - 1,
            startY, finalRight + 1, endY, progressCoverPaint
        )
    }

    private fun drawProgressIndicator(canvas: Canvas) {
        // Centers the indicator on the progress point, then shifts it so it stays between the
        // handles. For example, with progress 0 and the left handle at 120, a width of 3 gives a
        // left of 119, which is pushed to 120–123.
        val position = getLeftHandlerPosition() + progressPercent * calCenterRangeSize()
        val left = (position - indicatorHalfWidth).toInt()
        val right = left + indicatorWidth
        var finalRight = right
        var finalLeft = left
        val minLeft = getLeftHandlerPosition().toInt()
        if (left < minLeft) {
            finalLeft = minLeft
            finalRight = finalLeft + indicatorWidth
        }
        val maxRight = getRightHandlerPosition().toInt()
        if (finalRight > maxRight) {
            finalRight = maxRight
            finalLeft = finalRight - indicatorWidth
        }
        indicatorDstRect.set(finalLeft, topLineHeight.toInt(), finalRight, (height - bottomLineHeight).toInt())
        canvas.drawBitmap(indicatorBitmap, null, indicatorDstRect, null)
    }

    private fun drawTopLine(canvas: Canvas) {
        canvas.drawRect(
            getLeftHandlerPosition() - 1,
            0f,
            getRightHandlerPosition() + 1,
            getStartY(),
            topLinePaint
        )
    }

    private fun drawBottomLine(canvas: Canvas) {
        canvas.drawRect(
            getLeftHandlerPosition() - 1,
            getEndY(),
            getRightHandlerPosition() + 1,
            height.toFloat(),
            bottomLinePaint
        )
    }

    private fun drawLeftMaskCover(canvas: Canvas) {

        canvas.drawRect(
            getStartX(),
            getStartY() - 1,
            getLeftHandlerPosition(),
            getEndY() + 1,
            maskCoverPaint
        )
    }

    private fun drawRightMaskCover(canvas: Canvas) {
        // Dims the unselected span from the right handle to the end of the range.
        canvas.drawRect(
            getRightHandlerPosition(),
            getStartY() - 1,
            getEndX(),
            getEndY() + 1,
            maskCoverPaint
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Each bitmap is recycled only if it is not already recycled. This covers bitmaps supplied
        // through the update methods as well.
        if (!indicatorBitmap.isRecycled) {
            indicatorBitmap.recycle()
        }
        if (!leftHandlerBitmap.isRecycled) {
            leftHandlerBitmap.recycle()
        }
        if (!rightHandlerBitmap.isRecycled) {
            rightHandlerBitmap.recycle()
        }
    }

}
