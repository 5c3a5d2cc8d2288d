/*
 * Draws a button that fills from left to right with a bitmap image as progress rises, inside a
 * rounded background of a normal colour. Styled attributes set the radius, colours, image and
 * start values, and callers then drive it with setProgress, which also toggles whether the button
 * is enabled. onDraw picks one of three fill shapes by how far the fill reaches relative to the
 * corner radius. Once progress reaches the maximum it marks itself finished and swaps the
 * background to the progress image, and reset clears that state.
 */
package com.sl.whale.common.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.sl.whale.AppIds
import com.sl.whale.common.util.extension.dpToPxFloat

import org.jetbrains.anko.backgroundDrawable

class ProgressButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(
    context, attributeSet, defStyle
) {

    private var mCornerRadius = 0F //按钮圆弧半径
    private var mBkgPaint: Paint //背景画笔
    private var mProgressResId: Int = 0 //进度图片资源
    private var mShader: BitmapShader? = null
    /**
     * Stays at 100 in this class; the fill fraction is computed between mMinProgress and this
     * value.
     */
    private var mMaxProgress = 100 //最大进度
    private var mMinProgress: Int = 0
    private var mFailedColor: Int = 0 //失败色
    private var mProgressPaint: Paint
    private val mRectPath: Path //路径
    private val mCirclePath: Path
    private var mProgress: Int = 0 //当前进度
    /**
     * Read from styleable index 7; when it is false, onDraw turns drawing off through
     * setWillNotDraw(true).
     */
    private var mEnableShowProgress = true
    /**
     * Set once the fill reaches the maximum, so later draws skip the fill; only reset clears it.
     */
    private var isFinished = false //是否成功结束

    private fun initialize(
        context: Context,
        attributeSet: AttributeSet
    ) {
        context.obtainStyledAttributes(attributeSet, AppIds.DoubleDreamBoardStyleable.ProgressButton).apply {
            try {
                mCornerRadius =
                        getDimension(1, 0F)
                mProgressResId = getResourceId(6, 0)
                val normalColor =
                    getColor(0, 0)
                mFailedColor = getColor(2, 0)
                mProgress = getInteger(5, mProgress)
                mMinProgress = getInteger(4, mMinProgress)
                mEnableShowProgress =
                        getBoolean(7, true)
                mBkgPaint.apply {
                    color = normalColor
                    style = Paint.Style.FILL
                    isAntiAlias = true
                }
                setWillNotDraw(false)
            }finally {
                recycle()
            }
        }
    }


    /**
     * This block must stay above the one that calls initialize, because initialize configures
     * mBkgPaint and init blocks run in source order.
     */
    init {
        mBkgPaint = Paint()
        mProgressPaint = Paint()
        mRectPath = Path()
        mCirclePath = Path()
    }

    init {
        if (null != attributeSet) {
            initialize(context, attributeSet)
        }
    }

    override fun onDraw(canvas: Canvas) {
        //如果不显示进度 跳出
        if(!mEnableShowProgress){
            // After this call the view skips onDraw on later frames, and nothing in this class
            // turns drawing back on.
            setWillNotDraw(true)
            super.onDraw(canvas)
            return
        }
        drawBkg(canvas)
        //进度在范围内且未结束时绘制进度
        if (mMinProgress + 1 <= mProgress && mMaxProgress >= mProgress && !isFinished) {
            // The fill width is the fraction of the range times the width. For example, min 0, max
            // 100, progress 50 and width 200 give 100 px, and with radius 20 this falls in the
            // last branch, which draws the left cap plus a strip from 20 to 100.
            var progressWidth = ((mProgress - mMinProgress).toFloat() / (mMaxProgress - mMinProgress)) * measuredWidth
            // A fill still inside the left corner gets only a clipped half-disc. A fill past the
            // start of the right corner also gets the rounded right cap. Anything else gets the
            // left cap plus a straight strip.
            if (progressWidth <= mCornerRadius) {
                drawLeftHalfCircle(canvas, progressWidth)
            } else if (progressWidth > measuredWidth - mCornerRadius) {
                drawHalfCircle(canvas)
                drawProgressRect(canvas, progressWidth)
                drawProgressRectAndHalfCircle(canvas, progressWidth)
            } else {
                drawHalfCircle(canvas)
                drawProgressRect(canvas, progressWidth)
            }
            if (mProgress >= mMaxProgress) {
                isFinished = true
                // From now on the finished look comes from the background drawable, because
                // isFinished stops any further fill drawing.
                backgroundDrawable = resources.getDrawable(mProgressResId,null)
            }
        }
        super.onDraw(canvas)
    }


    private fun drawProgressRect(canvas: Canvas, progressWidth: Float) {
        canvas.drawRect(mCornerRadius, 0F, progressWidth, measuredHeight.toFloat(), mProgressPaint)
    }

    /**
     * Draws the left half of the circle inscribed in a square the size of the height; the sweep
     * runs 180 degrees clockwise from the bottom (90) through the left to the top.
     */
    private fun drawHalfCircle(canvas: Canvas) {
        canvas.drawArc(
            0F, 0F,
            measuredHeight.toFloat(), measuredHeight.toFloat(),
            90F, 180F, true, mProgressPaint
        )
    }

    /**
     * Draws the right cap: the strip from width minus radius to progressWidth is intersected with
     * the right half of a circle spanning the last 2 * radius of the width, so the right edge of
     * the fill follows the round corner.
     */
    private fun drawProgressRectAndHalfCircle(canvas: Canvas, progressWidth: Float) {
        mRectPath.reset()
        mCirclePath.reset()
        mRectPath.addRect(
            (width - mCornerRadius),
            0F,
            progressWidth,
            height.toFloat(),
            Path.Direction.CW
        )
        mCirclePath.addArc(
            (width - 2 * mCornerRadius),
            0F,
            width.toFloat(),
            height.toFloat(),
            270F,
            180F
        )
        mRectPath.op(mCirclePath, Path.Op.INTERSECT)
        canvas.drawPath(mRectPath, mProgressPaint)
    }

    /**
     * Intersects the rect from 0 to progressWidth with the left half-circle, so a short fill stays
     * inside the rounded left corner.
     */
    private fun drawLeftHalfCircle(canvas: Canvas, progressWidth: Float) {
        mRectPath.reset()
        mCirclePath.reset()
        mRectPath.addRect(0F, 0F, progressWidth, height.toFloat(), Path.Direction.CW)
        mCirclePath.addArc(
            0F,
            0F,
            measuredHeight.toFloat(),
            measuredHeight.toFloat(),
            90F,
            180F
        )
        mRectPath.op(mCirclePath, Path.Op.INTERSECT)
        canvas.drawPath(mRectPath, mProgressPaint)
    }

    private fun drawBkg(canvas: Canvas) {
        // The shader is built lazily on the first draw, when measuredWidth and measuredHeight are
        // known; its scale then stays fixed for later draws.
        if(mShader == null){
            val bitmap = BitmapFactory.decodeResource(resources, mProgressResId)
            mShader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            // Stretches the image to cover the view exactly; for example, a 100x30 bitmap on a
            // 200x60 view gives sx = sy = 2.
            val sx: Float = measuredWidth.toFloat() / bitmap.width
            val sy: Float = measuredHeight.toFloat() / bitmap.height
            val matrix = Matrix()
            matrix.setScale(sx, sy)
            mShader?.setLocalMatrix(matrix)
            mProgressPaint.shader = mShader
            mProgressPaint.isAntiAlias = true
            mProgressPaint.style = Paint.Style.FILL_AND_STROKE
            mProgressPaint.strokeWidth = dpToPxFloat(1)
        }
        canvas.drawRoundRect(
            0F,
            0F,
            measuredWidth.toFloat(),
            measuredHeight.toFloat(),
            mCornerRadius,
            mCornerRadius,
            mBkgPaint
        )
    }

    fun setProgress(progress: Int, action: () -> Unit) {
        // The button is enabled only outside the running range: with max 100, a progress of -1 or
        // 100 enables it, while 0 through 99 disables it.
        isEnabled = progress < 0 || progress >= mMaxProgress
        mProgress = progress
        invalidate()
        // Runs synchronously right after invalidate, before the redraw has taken place.
        action.invoke()
    }

    fun reset() {
        mProgress = mMinProgress
        isFinished = false
        invalidate()
        // Clears the image that onDraw set on completion, so the plain rounded background returns.
        backgroundDrawable = null as Drawable?
    }
}
