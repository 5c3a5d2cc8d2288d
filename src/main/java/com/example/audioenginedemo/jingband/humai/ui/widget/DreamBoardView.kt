/*
 * Draws a rounded board that turns touches into ripple animations, with an optional chord button
 * and finger overlay, and records those touches or replays recorded data against a play time.
 * Touches pass through processTouchEvent to the touch, chord-button and finger processors, and the
 * resulting draw points go to the ripple processor. onDraw paints background, ripples, chord
 * button, then finger. A HandlerThread loop repaints: each onDraw schedules a message, and the
 * thread answers with postInvalidate. The loop runs only while the view is attached and start()
 * has set a known mode.
 */
package com.example.audioenginedemo.jingband.humai.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.util.extension.safeRequestLayout
import com.sl.whale.module.produce.jingband.ui.dreamboard.IOnBoardTouchListener
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.ChordButtonActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DoubleBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.FingerDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.processor.ChordButtonProcessor
import com.sl.whale.module.produce.jingband.ui.dreamboard.processor.FingerTouchProcessor
import com.sl.whale.module.produce.jingband.ui.dreamboard.processor.RippleProcessor
import com.sl.whale.module.produce.jingband.ui.dreamboard.processor.TouchProcessor
import com.sl.whale.module.produce.jingband.ui.dreamboard.processor.TrackDrawProcessor
import java.lang.ref.WeakReference

class DreamBoardView : View, IDreamBoard {

    companion object {
        /**
         * 刷新消息
         */
        const val DRAW_RECORDING = 2


        /**
         * 刷新间隔（毫秒）
         */
        const val REFRESH_TIME = 10L

        const val ANIMATION_DURATION = 320L

        /**
         * Fallback pixel size for the animation item when the styleable dimension is absent.
         */
        const val ANIMATION_SIZE = 112
    }

    /**
     * This constructor skips init, so no styleable values are read: the processors keep their own
     * defaults, no chord or finger colors are set and mItemNeedScale stays true.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        init(attributeSet)
    }


    //展示和接受点击背景颜色
    private var mBackground: Int = 0


    //宽度
    private var mWidth = 0f


    //高度
    private var mHeight = 0f


    // led板动画团的属性
    //动画的size
    private var mAnimItemASize = 0


    //动画的type
    private var mAnimType: Int = 0


    //动画时长
    private var mItemAnimDuration = 0


    //是否按屏幕比例进行放大缩小
    private var mItemNeedScale = true


    //是否等宽高比
    private var mAdaptEqualRatio: Boolean = false


    //放当前的模式
    private var mMode = IDreamBoard.MODE_UNKNOWN

    //是否响应触摸
    private var mEnable = true

    //播放时间
    private var mPlayTime: Int = 0

    // 当前开启的灯
    private var mCurrentShowLight = false

    // 当前时间
    private var mCurrentTime: Long = 0L

    // 用于listener的数据回调
    private var mOnDreamBoardTouchListener: OnDreamBoardTouchListener? = null


    // 和弦按钮
    private var mShowChordButton = false
    private var mChordButtonColor = "#00000000"
    private var mChordButtonPressedColor = "#00000000"


    // 用于手指相关的逻辑处理
    private var mShowFingerAnim = false
    private var mFingerColor: String? = null


    // 管理绘图循环，每十毫秒刷新一次界面
    private var mRefreshThread: RefreshThread? = null


    private var mRippleColor: String? = null

    private var mPaint = Paint()

    private var mEventProcessor: TouchProcessor = TouchProcessor()
    private var mDrawProcessor: RippleProcessor =
        RippleProcessor()
    private var mDataProcessor: TrackDrawProcessor =
        TrackDrawProcessor()

    private var mChordButtonProcessor: ChordButtonProcessor =
        ChordButtonProcessor()

    private var mFingerProcessor: FingerTouchProcessor =
        FingerTouchProcessor()


    override fun getDoubleBoardActionData(): DoubleBoardActionDataModel {
        return DoubleBoardActionDataModel()
    }

    override fun initDoubleBoardAction(data: DoubleBoardActionDataModel) {

    }

    private fun init(attributeSet: AttributeSet) {
        val ty = context?.obtainStyledAttributes(attributeSet, R.styleable.DreamBoardView)
        ty?.let {
            // Styleable values are read by index, and each getter's second argument is the
            // fallback used when that attribute is missing.
            mBackground = ty.getColor(2, 0)
            mItemNeedScale = ty.getBoolean(7, false);
            // Without the attribute the duration falls back to 320 ms.
            mItemAnimDuration = ty.getInteger(6, 320);
            mAdaptEqualRatio = ty.getBoolean(0, false);
            mAnimItemASize = ty.getDimensionPixelSize(8, ANIMATION_SIZE);
            mAnimType = ty.getType(1);
            mRippleColor = ty.getString(9);
            mShowChordButton = ty.getBoolean(10, false);
            // A missing string keeps the transparent default set on the field.
            mChordButtonColor = ty.getString(3)
                    ?: mChordButtonColor;
            mChordButtonPressedColor = ty.getString(
                4
            ) ?: mChordButtonPressedColor

            mShowFingerAnim = ty.getBoolean(11, false);
            mFingerColor = ty.getString(5);

            mPaint.color = mBackground
            ty.recycle()
        }
        // The ripple processor gets the duration as a count of refresh frames: with the default
        // 320 ms, 320 / 10 gives 32.
        mDrawProcessor.setRippleColor((mItemAnimDuration / REFRESH_TIME).toInt());
        // The track processor, unlike the ripple processor, gets the duration in milliseconds.
        mDataProcessor.setAnimDuration(mItemAnimDuration.toLong())

        mChordButtonProcessor.enabled = mShowChordButton
        mChordButtonProcessor.setColors(mChordButtonColor, mChordButtonPressedColor)

        val rippleColor = mRippleColor
        // The touch processor's own default color is only replaced when a non-empty color was
        // given.
        if (!rippleColor.isNullOrEmpty()) {
            mEventProcessor.setColor(rippleColor)
        }
        val fingerColor = mFingerColor
        if (!fingerColor.isNullOrEmpty()) {
            // Color.parseColor throws on a string it cannot parse, so a malformed finger color
            // fails here; the same frame count as the ripple, 32 by default, goes to
            // setFingerColor.
            mFingerProcessor.setFingerShape(Color.parseColor(fingerColor))
            mFingerProcessor.setFingerColor((mItemAnimDuration / REFRESH_TIME).toInt())
        }

    }

    override fun initResource(startTime: Long) {
        // Hands the start time to the touch processor as its time offset.
        mEventProcessor.setTimeOffset(startTime)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // With equal ratio, sizes are not forwarded on an unequal change; the height is set to the
        // width and the next call forwards them. Example: 300×500 sets height 300, and the
        // following 300×300 call takes the else branch.
        if (mAdaptEqualRatio && w != h) {
            // 宽高不等 根据宽度重新设置高度
            layoutParams.height = width
            this.safeRequestLayout()
        } else {
            mWidth = width.toFloat()
            mHeight = height.toFloat()
            // Every processor gets the same size, and setCenterAndStyle runs only after the ripple
            // processor has its size.
            mEventProcessor.setSize(width, height)
            mDataProcessor.setSize(width, height)
            mDrawProcessor.setSize(width, height, mItemNeedScale)
            mChordButtonProcessor.layout(width, height)
            mFingerProcessor.setSize(width, height)
            mDrawProcessor.setCenterAndStyle(mAnimItemASize, mAnimType)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            it.save()
            //画背景
            it.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), 20f, 20f, mPaint)
            // 点击动画
            mDrawProcessor.draw(it);
            // 和弦按钮
            if (mShowChordButton) {
                mChordButtonProcessor.draw(it)
            }
            // 虚拟手指
            if (mShowFingerAnim) {
                mFingerProcessor.draw(it)
            }
            it.restore()
            // 发送下次刷新
            mRefreshThread?.mHandler?.sendEmptyMessageDelayed(DRAW_RECORDING, REFRESH_TIME)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            // Only normal and record modes consume touches; with mEnable false they are still
            // consumed but ignored.
            when (mMode) {
                IDreamBoard.MODE_NORMAL,
                IDreamBoard.MODE_RECORD -> {
                    if (mEnable) {
                        processTouchEvent(event)
                    }
                    return true;
                }
                else -> {
                }
            }
        }
        // In play or unknown mode the event is not consumed, so it can reach the parent.
        return false
    }

    private fun processTouchEvent(event: MotionEvent) {
        // Listener down and up callbacks fire before routing, for every touch that reaches this
        // method.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mOnDreamBoardTouchListener?.onViewTouchDown()
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                mOnDreamBoardTouchListener?.onViewTouchUp()
            }
        }

        when {

            // 和弦按钮按下
            mChordButtonProcessor.isButtonDown(event) && !mEventProcessor.isPressed -> {
                mOnDreamBoardTouchListener?.onChordButtonUpdateChord()
                mChordButtonProcessor.handleTouch(event);
                // A chord press also adds chord ripple points to the drawing.
                mDrawProcessor.addDrawPoints(mEventProcessor.productDrawDataForChord())
            }
            mChordButtonProcessor.isIdle() -> {
                // A touch that lands on the button while it is idle ends the touch processor's
                // current touch instead of drawing a ripple.
                if (!mChordButtonProcessor.hitsButton(event)) {//未点到和弦按钮
                    mDrawProcessor.addDrawPoints(
                        mEventProcessor.onTouchEvent(event)
                    )
                } else {//点到和弦按钮
                    mEventProcessor.onTouchUp(event)
                }
            }
            else -> mChordButtonProcessor.handleTouch(event)
        }

        // The finger processor sees every event, whichever routing branch was taken.
        if (mShowFingerAnim) {
            mFingerProcessor.onTouchEvent(event);
        }
    }

    /**
     * Notes from outside add ripple points for those notes and report a chord-button click to the
     * listener.
     */
    override fun processExtraInfo(notes: IntArray) {
        mOnDreamBoardTouchListener?.onChordButtonClick()
        mDrawProcessor.addDrawPoints(
            mEventProcessor.productDrawDataForNotes(notes)
        )
    }

    //点击按钮
    fun processExtraInfo() {
        mOnDreamBoardTouchListener?.onChordButtonClick()
        mDrawProcessor.addDrawPoints(
            mEventProcessor.productDrawDataForChord()
        )
    }

    override fun initActionData(data: DreamBoardActionDataModel) {
        mDataProcessor.setOutputData(data)
    }

    /**
     * Only the drawing paint changes; getBackgroundColor still returns the attribute color.
     */
    fun setLightBackground(background: Int) {
        mPaint.color = background
    }

    fun getBackgroundColor(): Int {
        return mBackground
    }

    //设置和弦按钮上的文字
    fun setChordText(text: String) {
        if (mShowChordButton) {
            mChordButtonProcessor.setChordName(text)
        }
    }

    //设置是否亮灯
    fun showLight(light: Boolean) {
        // The chord button's active state follows the light only when the finger animation is
        // shown.
        mCurrentShowLight = light
        if (mShowFingerAnim) {
            mChordButtonProcessor.setChordActive(light)
        }
    }

    fun setEnable(enable: Boolean) {
        mEnable = enable
    }

    /**
     * The mode is stored first, so onTouchEvent and the refresh thread see it before the
     * processors start.
     */
    override fun start(mode: Int) {
        mMode = mode
        mRefreshThread?.dreamModel = mMode
        when (mode) {
            // Normal and record modes run the same steps.
            IDreamBoard.MODE_NORMAL -> {
                mEventProcessor.enable()
                mFingerProcessor.start();
                mChordButtonProcessor.start();
            }
            IDreamBoard.MODE_RECORD -> {
                mEventProcessor.enable()
                mFingerProcessor.start()
                mChordButtonProcessor.start()
            }
            // Play mode resets the play time and the track processor so replay starts from its
            // beginning.
            IDreamBoard.MODE_PLAY -> {
                mPlayTime = 0
                mDataProcessor.reset()
            }
        }
        // Launches the refresh loop if none runs yet; any start(), play mode included, can begin
        // it.
        prepareStart();
    }

    //开始录制动作数据
    override fun startRecordActionData() {
        // Earlier recorded data is cleared before touches are enabled, so a new recording starts
        // empty.
        mEventProcessor.clearActionData2()
        mFingerProcessor.clearData()
        mChordButtonProcessor.clearActionData()
        mEventProcessor.setTouchEnabled(true)
        if (mShowFingerAnim) {
            mFingerProcessor.setRecording(true)
        }
        if (mShowChordButton) {
            mChordButtonProcessor.recording = true
        }
    }

    //播放的时候会读取当前的数据
    override fun updateTime(time: Int) {
        // Adds the draw points the track processor yields for this time, then moves the finger and
        // chord replay to the same time when they are shown.
        mDrawProcessor.addDrawPoints(
            mDataProcessor.productDrawData(time)
        )
        if (mShowFingerAnim) {
            mFingerProcessor.seekTo(time)
        }
        if (mShowChordButton) {
            mChordButtonProcessor.applyPlaybackTime(time)
        }
    }

    override fun stop() {
        // Only turns the touch processor off; the refresh loop keeps repainting.
        mEventProcessor.disable()
    }


    /**
     * Resets replay state; finger and chord state reset only when those overlays are shown.
     */
    override fun reset() {
        mDataProcessor.reset()
        if (mShowFingerAnim) {
            mFingerProcessor.reset()
        }
        if (mShowChordButton) {
            mChordButtonProcessor.resetPlayback()
        }
    }

    override fun getOutputActionData(): DreamBoardActionDataModel {
        return mEventProcessor.getActionData()
    }

    /**
     * 手指模拟
     */
    fun initFingerActionData(data: ArrayList<FingerDataModel>) {
        mFingerProcessor.addDataModels(data)
    }

    /**
     * 手指模拟数据获取
     */
    fun getFingerActionData(): ArrayList<FingerDataModel> {
        return mFingerProcessor.getDataModels();
    }

    /**
     * 和弦按钮
     */
    fun initChordButtonActionData(data: ChordButtonActionDataModel) {
        mChordButtonProcessor.actionData = data
    }

    /**
     * 和弦按钮
     */
    fun getChordButtonActionData(): ChordButtonActionDataModel {
        return mChordButtonProcessor.actionData;
    }


    fun getCurrentMode(): Int {
        return mMode
    }

    /**
     * The show flags are read at call time, so finger and chord processors get the listener only
     * if those overlays are already on.
     */
    fun setOnDreamBoardTouchListener(listener: OnDreamBoardTouchListener?) {
        mEventProcessor.setTouchListener(listener)
        if (mShowFingerAnim) {
            mFingerProcessor.setTouchListener(listener)
        }
        if (mShowChordButton) {
            mChordButtonProcessor.touchListener = listener
        }
        mOnDreamBoardTouchListener = listener
    }


    private fun prepareStart() {
        // Prevents a second thread, and unknown mode starts no loop.
        if (mRefreshThread == null && mMode != IDreamBoard.MODE_UNKNOWN) {
            mRefreshThread = RefreshThread(this, mMode, "BandBoardView");
            mRefreshThread?.start();
            // mHandler is created in onLooperPrepared on the new thread, so it can be null right
            // after start(); the 20 ms delay gives it time, and if it is still null the ?. skips
            // the first tick.
            postDelayed({
                mRefreshThread?.mHandler?.sendEmptyMessageDelayed(DRAW_RECORDING, REFRESH_TIME)
            }, 20)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop, and clearing the field lets onAttachedToWindow build a new thread.
        mRefreshThread?.destroyThread();
        mRefreshThread = null;
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the refresh loop after reattach when a mode was set before.
        prepareStart();
    }

    /**
     * Only the flag and a redraw change; the processor's enabled state and listener set earlier
     * are not updated here.
     */
    fun showClickChordButton(isShow: Boolean) {
        mShowChordButton = isShow
        postInvalidate()
    }

    /**
     * 刷新线程，定时触发重绘
     */
    private class RefreshThread(
        view: DreamBoardView,
        model: Int, name: String?
    ) : HandlerThread(name), Handler.Callback {

        /**
         * Weak, so a pending message does not keep a detached view alive.
         */
        private var drawView: WeakReference<DreamBoardView>;
        var mHandler: Handler? = null;
        var dreamModel = IDreamBoard.MODE_UNKNOWN;

        init {
            drawView = WeakReference(view)
            dreamModel = model
        }

        /**
         * Returns true for every message; only DRAW_RECORDING posts an invalidate, and
         * postInvalidate may be called from this non-UI thread.
         */
        override fun handleMessage(msg: Message?): Boolean {
            val flag = msg?.what
            if (flag == DRAW_RECORDING) {
                when (dreamModel) {
                }
                drawView?.get()?.postInvalidate()
            }
            return true
        }

        override fun onLooperPrepared() {
            super.onLooperPrepared()
            // The handler runs on this thread's looper and sends its messages to handleMessage
            // here.
            mHandler = Handler(looper, this)
        }

        fun destroyThread() {
            // quitSafely delivers messages already due and drops delayed ones, such as the next
            // refresh tick.
            quitSafely()
        }

    }


    /**
     * Chord callbacks have empty defaults, so a listener overrides only what it needs.
     */
    interface OnDreamBoardTouchListener : IOnBoardTouchListener {

        fun onChordButtonClick() {}
        fun onChordButtonUpdateChord() {}
        fun onChordButtonClickUp() {}
    }
}
