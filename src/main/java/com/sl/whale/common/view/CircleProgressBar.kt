/*
 * Custom view drawing a circular progress ring: a full background circle plus an arc from the top
 * whose sweep follows progress out of 100. Radius, stroke widths and colours come from XML
 * attributes, are turned into two stroke paints once, and are used on every onDraw. setProgress
 * stores the value and requests a redraw through postInvalidate, which may be called from a non-UI
 * thread.
 */
package com.sl.whale.common.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.sl.whale.AppIds

class CircleProgressBar : View {
    /**
     * This constructor skips initAttrs, so both paints stay null and onDraw draws nothing.
     */
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(context, attrs)
    }

    private var radius = 0f

    private var mStrokeWidth = 0f

    private var mProgressColor: Int = 0

    private var mBackgroundColor: Int = 0

    private var mBackStrokeWidth = 0f

    private var mProgressPaint: Paint? = null

    private var mBackgroundPaint: Paint? = null

    private var mRectF: RectF? = null

    private var mCurrentProgress: Int = 0

    private val mTotalProgress: Int = 100

    /**
     * 解析资源
     */
    private fun initAttrs(context: Context?, attrs: AttributeSet?) {
        val typedArray: TypedArray? = context?.theme?.obtainStyledAttributes(
                attrs,
                AppIds.DoubleDreamBoardStyleable.CircleProgressbar, 0, 0)
        typedArray?.let {
            radius = typedArray.getDimension(2, 0f)
            mStrokeWidth = typedArray.getDimension(4, 0f)
            mProgressColor = typedArray.getColor(3, 0)
            mBackgroundColor = typedArray.getColor(0, 0)
            mBackStrokeWidth = typedArray.getDimension(1, 0f)
            typedArray.recycle()
        }
        // Runs even when no attributes were read, leaving zero widths and the transparent colour
        // 0.
        initPaint()
    }

    /**
     * 初始化画笔
     */
    private fun initPaint() {

        mProgressPaint = Paint()
        mProgressPaint?.run {
            style = Paint.Style.STROKE
            isAntiAlias = true
            isDither = true
            color = mProgressColor
            strokeCap = Paint.Cap.ROUND
            strokeWidth = mStrokeWidth
        }
        mBackgroundPaint = Paint()
        mBackgroundPaint?.run {
            isAntiAlias = true
            isDither = true
            color = mBackgroundColor
            style = Paint.Style.STROKE
            strokeWidth = mBackStrokeWidth
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // Negative progress draws neither the circle nor the arc.
        if (mCurrentProgress < 0) {
            return
        }
        mBackgroundPaint?.let { canvas?.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), radius, it) }
        mProgressPaint?.let { paint ->
            if (mRectF == null) {
                // The arc bounds are built once, from the size at the first draw, and are not
                // rebuilt if the view is later resized.
                mRectF = RectF((width / 2) - radius, (height / 2) - radius, (width / 2) + radius, (height / 2) + radius)
            }
            mRectF?.let {
                // Sweep starts at -90 degrees (the top) and runs clockwise: progress 25 gives 25 /
                // 100 * 360 = 90 degrees, a quarter ring; 100 closes the circle.
                canvas?.drawArc(it, -90f, mCurrentProgress.toFloat() / mTotalProgress * 360, false, paint)
            }
        }

    }

    fun setProgress(progress: Int) {
        mCurrentProgress = progress
        postInvalidate()
    }

}
