/*
 * Draws a horizontal progress line that the user can drag to seek. It has two looks: a thin bar in
 * the normal state, and a thicker bar with a round thumb once isSeekState is true. Touch handling
 * tells a tap from a horizontal drag: a tap switches to the seek state, while a drag past the slop
 * distance updates dragProgress, which is committed to progress on release. Changes to
 * isSeekState, progress and dragProgress go through observable delegates that redraw the view, and
 * gestures are reported to seekListener in the order start, changes, stop.
 */
package com.sl.whale.module.feed.list.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.dpToPxFloat
import com.sl.whale.common.util.extension.observable
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import kotlin.math.abs

class SeekProgressBar : View {
    companion object {
        /**
         * Minimum horizontal movement, in pixels, before a press becomes a seek drag; smaller
         * moves still count as a tap.
         */
        private val TOUCH_SLOP = dpToPx(4)
    }

    private var isTouching = false
    /**
     * True only between the move that crosses TOUCH_SLOP and the following ACTION_UP; while it is
     * set in the seek state, onDraw shows dragProgress instead of progress.
     */
    private var isSeekDragging = false

    private var mTouchDownX: Float = 0f
    private var mTouchDownY: Float = 0f

    var seekListener: OnSeekBarChangeListener? = null

    /**
     * Setting it reports the new value through onState and redraws; a tap without dragging sets it
     * to true.
     */
    var isSeekState: Boolean by observable(false) {
        seekListener?.onState(isSeekState)
        invalidate()
    }

    var progress: Int by observable(0) {
        invalidate()
    }

    private var dragProgress: Int by observable(0) {
        invalidate()
    }
    /**
     * Divisor for every progress fraction, so progress is expected within 0..maxProgress; changing
     * it does not trigger a redraw.
     */
    var maxProgress: Int = 100


    private val backgroundColor = ResourceUtils.getColor2(R.color.whale_tran10_white)
    private val progressColor = ResourceUtils.getColor2(R.color.whale_tran60_white)
    private val thumbColor = ResourceUtils.getColor2(R.color.whale_white)
    private val thumbSize = dpToPxFloat(20)
    private val progressBarHeight = dpToPxFloat(1)
    private val seekBarHeight = dpToPxFloat(8)

    /**
     * Shared by both draw paths, which reset color and stroke width before drawing each line.
     */
    private val paint = Paint()

    constructor(context: Context?) : super(context) {
        paint.isAntiAlias = true
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        paint.isAntiAlias = true
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        paint.isAntiAlias = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouching = true
                isSeekDragging = false // 重置状态

                mTouchDownX = event.x
                mTouchDownY = event.y
                (context as? WhaleHomeActivity)
                    ?.requestViewPagerDisallowTouchEvent(true)
                // Returning true claims the gesture so that MOVE and UP reach this view; the home
                // activity's view pager is also asked to stop taking touches.
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - mTouchDownX
                val dy = event.y - mTouchDownY
                if (isSeekDragging) {
                    // 只有快进模式进行更新
                    var newProgress = (event.x / width * maxProgress).toInt()

                    // Progress follows the finger's x as a share of the width; for example, x 100
                    // on a 400 px wide bar with maxProgress 100 gives 25.
                    dragProgress = newProgress
                    seekListener?.onProgressChanged(this, dragProgress, true)
                }
                // 只有当发生了足够的距离发生后，才考虑切换状态，防误判
                else if (abs(dx) > abs(dy) && abs(dx) > TOUCH_SLOP) {
                    // 判定为 横向拖拽 -> 正式进入快进状态
                    isSeekDragging = true
                    // 此时再次确保父容器不拦截
                    parent.requestDisallowInterceptTouchEvent(true)
                    var newProgress = (event.x / width * maxProgress).toInt()
                    dragProgress = newProgress
                    // The first drag step only sets dragProgress; onProgressChanged is reported
                    // from the next move on.
                    seekListener?.onStartTrackingTouch(this)
                }

            }

            MotionEvent.ACTION_UP -> {
                isTouching = false
                // A drag commits dragProgress to progress, while a press released without crossing
                // the slop counts as a tap and switches to the seek state.
                if (isSeekDragging) {
                    // 完成了快进
                    progress = dragProgress
                    seekListener?.onStopTrackingTouch(this)
                } else {
                    // 未完成快进，则尝试切换状态
                    isSeekState = true
                }
                // Cleared after the commit, so the redraw that progress requested shows the
                // committed value.
                isSeekDragging = false
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * - 一直是普通状态，按下去才判断点击还是快进
     * - 在快进的时候，即使手离开了原本触摸区域，也不切换会普通状态，直到 up。
     */
    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            if (isSeekState) {
                // The drag preview appears only in the seek state; in the normal state, a drag
                // changes the drawn bar only on release.
                drawSeekStateView(canvas, if (isSeekDragging) dragProgress else progress)
            } else {  // 不是快进状态则就是默认状态
                drawNormalStateView(canvas)
            }
        }
    }

    /**
     * 普通信息流状态, 包括默认状态, 化为 canvas 的绘制
     */
    private fun drawNormalStateView(canvas: Canvas) {
        paint.color = backgroundColor
        paint.strokeWidth = progressBarHeight
        val centerY = height / 2.0f
        canvas.drawLine(0f, centerY, width.toFloat(), centerY, paint)
        // 内进度
        paint.color = progressColor
        // For example, progress 50 of 100 on a 300 px wide view fills to x 150.
        val p = progress.toFloat() / maxProgress
        canvas.drawLine(0f, centerY, width * p, centerY, paint)
    }

    private fun drawSeekStateView(canvas: Canvas, progress: Int) {
        paint.color = backgroundColor
        paint.strokeWidth = seekBarHeight
        // The line is centred half its thickness above the view's middle.
        val centerY = height / 2.0f - (seekBarHeight / 2)
        canvas.drawLine(0f, centerY, width.toFloat(), centerY, paint)
        // 内进度
        paint.color = progressColor
        // Maps progress onto thumbSize/2..width-thumbSize/2 so the thumb circle stays inside the
        // view horizontally; for example, width 420, thumb 20 and progress 50 of 100 give 10 + 0.5
        // × 400 = 210.
        var endX = thumbSize / 2 + (progress.toFloat() / maxProgress) * (width - thumbSize)
        canvas.drawLine(0f, centerY, endX, centerY, paint)

        // 滑动按钮
        paint.color = thumbColor
        canvas.drawCircle(endX, centerY, thumbSize / 2, paint)
    }

    /**
     * Receives seek gestures: onStartTrackingTouch when a drag begins, onProgressChanged on later
     * moves with fromUser true, onStopTrackingTouch on release, and onState whenever isSeekState
     * is set.
     */
    interface OnSeekBarChangeListener {
        fun onStopTrackingTouch(seekBar: SeekProgressBar)
        fun onStartTrackingTouch(seekBar: SeekProgressBar)

        /**
         * @param fromUser 是否由快进改变，非回调秒数监听
         */
        fun onProgressChanged(seekBar: SeekProgressBar, progress: Int, fromUser: Boolean)
        fun onState(isSeek: Boolean)
    }
}
