/*
 * Draws a highlighted interval as two dots joined by a line, on a horizontal line near the view's
 * vertical centre. update() stores start, end and total times and requests a redraw, and onDraw
 * maps those times to x positions in proportion to the view's width. init() sets the dot radius,
 * line width and vertical offset, and getIntervalCenterPosX() returns the midpoint of the last
 * drawn interval.
 */
package com.sl.whale.module.feed.list.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.sl.whale.common.util.extension.dpToPxFloat
import com.selvanix.music.util.logtrack.LogTrack

/**
 * Describe: Feed interval progress view.
 */
class WhaleFeedIntervalProgressView : View {
    private val TAG = "WhaleFeedIntervalProgressView"
    /**
     * Both x positions are computed only in onDraw, so they stay 0 until the first valid draw.
     */
    private var mStartPos = 0f
    private var mEndPos = 0f
    private val mPaint = Paint()

    private var mTotalTime: Long = 0
    private var mStartTime: Long = 0
    private var mEndTime: Long = 0

    private var mDefaultRadius = dpToPxFloat(3)//两端的圆点半径
    private var mRadius = mDefaultRadius//两端的圆点半径

    private var mDefaultPaintColor = Color.parseColor("#FFDC23")
    private var mPaintColor = mDefaultPaintColor//间隔的颜色

    private var mDefaultLineStrokeWidth = dpToPxFloat(1)//间隔线
    private var mStrokeLineWidth = mDefaultLineStrokeWidth//间隔线
    private var mOffsetY = dpToPxFloat(0)//偏移量

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Avoids dividing by zero and skips an empty, reversed or out-of-range interval; times
        // that were never set draw nothing.
        if (mTotalTime == 0L || mStartTime >= mEndTime || mEndTime > mTotalTime) {
            return
        }
        LogTrack.log(TAG, "width:${width}")
        mPaint.isAntiAlias = true
        // The multiplication happens in Long before the division, so precision is kept: width 300,
        // start 2000, total 10000 gives 60.
        mStartPos = (width * mStartTime / mTotalTime).toFloat()
        mEndPos = (width * mEndTime / mTotalTime).toFloat()
        mPaint.color = mPaintColor
        // A positive offset moves the dots and line upward.
        val cy = height.toFloat() / 2 - mOffsetY
        canvas?.drawCircle(mStartPos, cy, mRadius, mPaint)
        canvas?.drawCircle(mEndPos, cy, mRadius, mPaint)
        mPaint?.strokeWidth = mStrokeLineWidth
        canvas?.drawLine(mStartPos, cy, mEndPos, cy, mPaint)
    }

    fun update(startTime: Long, endTime: Long, totalTime: Long) {
        LogTrack.log(TAG, "startTime:${startTime}")
        LogTrack.log(TAG, "endTime:${endTime}")
        LogTrack.log(TAG, "totalTime:${totalTime}")
        // Invalid values are ignored, and the previously drawn interval stays.
        if (totalTime == 0L || startTime >= endTime || endTime > totalTime) {
            return
        }

        this@WhaleFeedIntervalProgressView.mStartTime = startTime
        this@WhaleFeedIntervalProgressView.mEndTime = endTime
        this@WhaleFeedIntervalProgressView.mTotalTime = totalTime

        invalidate()
    }

    /**
     * No redraw is requested here; the values apply at the next draw.
     */
    fun init(radius: Float, strokeLineWidth: Float, offsetY: Float = 0f) {
        this@WhaleFeedIntervalProgressView.mRadius = radius
        this@WhaleFeedIntervalProgressView.mStrokeLineWidth = strokeLineWidth
        this@WhaleFeedIntervalProgressView.mOffsetY = offsetY
    }

    /**
     * Uses the positions from the last onDraw, not the stored times: start 60 and end 180 give
     * 120.
     */
    fun getIntervalCenterPosX(): Float {
        return mStartPos + (mEndPos - mStartPos) / 2
    }
}
