/*
 * Draws two pulsing chord buttons with expanding finger marks on top, and turns touches on those
 * buttons into down events for a guide listener. A touch-down on an enabled button adds a
 * FingerItem at the touch point, puts that button into its pressed state, reports the button index
 * and starts a redraw loop. Touch-up returns the buttons to their touchable or disabled state. The
 * loop runs through mHandler: drawAnim posts runnable, and runnable invalidates and posts again.
 * It stops when onAnimFinish sees no running finger and no pulsing button, or when the view is
 * detached.
 */
package com.sl.whale.module.produce.jingbandv6.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.module.produce.jingband.ui.dreamboard.BoardColors
import com.sl.whale.module.produce.jingband.ui.dreamboard.IBoardGuideEventListener
import com.sl.whale.module.produce.jingband.ui.dreamboard.item.FingerItem
import com.sl.whale.module.produce.jingband.ui.dreamboard.item.PulseBox
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.ChordButtonParam
import com.selvanix.music.util.DensityUtil

/**
 * v6 乐器画布，不含通知能力
 */
class JingBandGuideBoard : View, FingerItem.OnAnimCallback {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    private val buttonTopDraw = PulseBox()
    private val buttonBottomDraw = PulseBox()
    /**
     * Finished fingers stay in this list and keep being drawn. The list is cleared only when a new
     * finger arrives while mFingerCount is 0.
     */
    var fingerList = arrayListOf<FingerItem>()
    var mTouchFinger: FingerItem? = null
    var mWidth = 0f
    var mHeight = 0f
    var mScale = 1f
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * view, which is where invalidate runs.
     */
    var mHandler = Handler()
    /**
     * 0 means the top button and 1 the bottom one. It stays -1 until the first hit and is not
     * reset on touch-up.
     */
    var mTouchButtonIndex = -1
    private fun createFinger(): FingerItem {
        return FingerItem(
            0f, 0f,
            ResourceUtils.getDimension2(R.dimen.jing_band_board_finger_radius), 0,
            Color.parseColor(BoardColors.shared.fingerColor()),
            32,
            mScale
        )
    }

    fun setTouchAble(touchable: Boolean) {
        mTouchAble = touchable
    }

    val buttonWidth = ResourceUtils.getDimension2(R.dimen.jing_band_board_button_width)
    var padding = ResourceUtils.getDimension2(R.dimen.jing_band_board_button_padding)
    var paddingLeft = ResourceUtils.getDimension2(R.dimen.jing_band_board_button_padding_left)
    var paddingTop = ResourceUtils.getDimension2(R.dimen.jing_band_board_button_padding_top)
    var paddingBottom =
        ResourceUtils.getDimension2(R.dimen.jing_band_board_button_padding_bottom)

    init {
        // The top box gets half of padding below it and the bottom box gets half above it, so the
        // gap between the two buttons adds up to one full padding.
        buttonTopDraw.setPadding(paddingLeft, paddingTop, 0f, padding / 2)
        buttonBottomDraw.setPadding(paddingLeft, padding / 2, 0f, paddingBottom)

        buttonTopDraw.setColors(BoardColors.shared.topButtonColor())
        buttonBottomDraw.setColors(BoardColors.shared.bottomButtonColor())
    }

    /**
     * Declared here but assigned in the later init block; Kotlin runs init blocks in order, so it
     * is set before any drawAnim call.
     */
    var runnable: Runnable
    override fun draw(canvas: Canvas?) {
        // super.draw runs first, so the buttons and fingers paint over the view's own background.
        super.draw(canvas)
        canvas?.apply {
            buttonTopDraw.draw(this)
            buttonBottomDraw.draw(this)
            // Fingers are drawn last, so they appear above both buttons.
            fingerList.forEach { it.draw(this) }
        }
    }

    var mBottomTouchAble = true
    var mTopTouchAble = true
    var mTouchAble = true
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false lets the touch fall through to views underneath.
        if (!mTouchAble) {
            return false
        }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // The two hit tests are separate ifs, so a point inside both boxes would create
                // two fingers and leave mTouchButtonIndex at 1.
                if (buttonTopDraw.hitTest(event.x, event.y) && mTopTouchAble) {
                    createFinger(event)
                    mTouchButtonIndex = 0
                    mGuideEventListener?.onViewTouchDown(0)
                    buttonTopDraw.setState(3)//按下时状态
                    drawAnim()
                }

                if (buttonBottomDraw.hitTest(event.x, event.y) && mBottomTouchAble) {//检测按下
                    createFinger(event)
                    mTouchButtonIndex = 1
                    mGuideEventListener?.onViewTouchDown(1)
                    buttonBottomDraw.setState(3)//按下时状态
                    drawAnim()
                }
            }
            MotionEvent.ACTION_UP -> {
                // Only the most recently created finger is switched to mode 2; earlier fingers
                // keep their mode.
                mTouchFinger?.mode = 2
                changeButtonState()
                drawAnim()
            }
        }
        invalidate()
        // Consuming ACTION_DOWN is what makes the view receive the later ACTION_UP. Other actions,
        // such as MOVE, match no branch and only trigger a redraw.
        return true
    }


    var mGuideEventListener: IBoardGuideEventListener? = null

    var mFingerCount = 0
    private fun createFinger(event: MotionEvent) {
        mTouchFinger = createFinger().apply {
            x = event.x
            y = event.y
            callback = this@JingBandGuideBoard
            // mFingerCount counts fingers whose animation has not finished, so the list is emptied
            // only when none is still running.
            if (mFingerCount == 0) fingerList.clear()
            mFingerCount++
            fingerList.add(this)
        }
    }

    fun drawAnim() {
        // The hasMessages check keeps at most one frame pending, so repeated calls from touches
        // and from runnable do not stack into parallel loops.
        if (!mHandler.hasMessages(DRAW_WHAT)) {
            val message = Message.obtain(mHandler, runnable)
            message.what = DRAW_WHAT
            // With a 10 ms delay, the loop redraws at most about 100 times a second.
            mHandler.sendMessageDelayed(message, 10)
        }
    }

    /**
     * topTouchAble / bottomTouchAble 上下按钮是否可触摸
     */
    fun setButtonState(topTouchAble: Boolean, bottomTouchAble: Boolean) {
        mTopTouchAble = topTouchAble
        mBottomTouchAble = bottomTouchAble
        // Applying the state at once means a button disabled mid-touch loses its pressed look
        // immediately.
        changeButtonState()
        invalidate()
    }

    // 2: 可触摸，1: 不可触摸
    private fun changeButtonState(){
        buttonTopDraw.setState(if (mTopTouchAble) {
            2
        } else {
            1
        })

        buttonBottomDraw.setState(if (mBottomTouchAble) {
            2
        } else {
            1
        })
    }

    override fun onAnimFinish() {
        // Each finger reports here once its animation ends. Removing every message stops the loop,
        // but only when no finger is left and neither button still pulses.
        mFingerCount--
        if (mFingerCount == 0 && !buttonBottomDraw.isPulsing() && !buttonTopDraw.isPulsing()) {
            mHandler.removeCallbacksAndMessages(null)
        }
    }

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
        // For example, a 1080-pixel-wide screen gives 1080 / 1200 = 0.9, and fingers created after
        // this use that scale.
        mScale = DensityUtil.getScreenWidth().toFloat() / 1200
        // Called after the boxes get new geometry, so their state matches the current touchable
        // flags.
        changeButtonState()
    }

    init {
        // 逐帧重绘并调度下一帧
        runnable = Runnable {
            invalidate()
            drawAnim()
        }

    }

    override fun onDetachedFromWindow() {
        // Drops any pending frame, so runnable stops invalidating a view that is no longer
        // attached.
        mHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()

    }

    companion object {
        const val DRAW_WHAT = 0x111
    }

}
