/*
 * Hosts an interactive band board: a background looper thread ticks every REFRESH_TIME ms,
 * releasing resources in BandItemController, feeding it time-indexed draw models from
 * BandActionHolder during playback modes, and requesting a redraw. onDraw delegates painting to
 * the controller and queues another redraw, so frames keep coming while the looper lives. Touches
 * go through BandTouchRecorder into the controller, and the public board methods switch mMode and
 * reload data. mMode and the playback clocks are written on the UI thread and read on the worker
 * thread.
 */
package com.sl.whale.module.produce.jingband.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.sl.whale.module.produce.jingband.ui.bandcontrol.BandActionHolder
import com.sl.whale.module.produce.jingband.ui.bandcontrol.BandItemController
import com.sl.whale.module.produce.jingband.ui.bandcontrol.BandTouchRecorder
import com.sl.whale.module.produce.jingband.ui.model.BandPoint
import com.sl.whale.module.produce.jingband.ui.model.BandStyleModel
import com.sl.whale.module.produce.jingband.ui.model.JingBandActionModel

class BandBoardView : View, IJingBandBoard {

    /**
     * Mode values are the ones stored in mMode; the message codes are the only two handled by
     * RefreshThread.
     */
    companion object {
        const val MODE_LOAD = 0
        const val MODE_RECORD = 1
        const val MODE_PLAY_RECORDER = 2
        const val MODE_PLAY_ACTION_DATA = 3

        const val DIVIDER_OFFSET = 0.1

        /**
         * Milliseconds between animation ticks, so about 50 ticks per second.
         */
        const val REFRESH_TIME = 20L

        const val HANDLER_DRAW = 1

        const val HANDLER_ANIMATION = 2

        const val MATRIX_WIDTH = 7

    }

    private var mWidth = 0f
    private var mHeight = 0f
    private var mPaddingLeft = 0f
    private var mPaddingTop = 0f
    private var mRect: RectF? = null
    /**
     * Playback position pushed in from outside through updateTime and read each tick in
     * MODE_PLAY_ACTION_DATA.
     */
    private var playUpdateTime: Long = 0

    /**
     * Its looper owns mReceiver, so both message types run on this thread rather than the UI
     * thread.
     */
    private inner class RefreshThread(name: String?) : HandlerThread(name), Handler.Callback {

        override fun handleMessage(msg: Message?): Boolean {

            when (msg?.what) {
                HANDLER_ANIMATION -> {
                    onAnimation()
                    when (mMode) {
                        MODE_PLAY_ACTION_DATA -> {
                            val action = mInputDataProcessor.getDrawModels(playUpdateTime)
                            mDrawProcessor.applyDrawModels(action)
                        }
                        MODE_PLAY_RECORDER -> {
                            // The draw models are fetched for the current position before the
                            // clock advances.
                            val action = mInputDataProcessor.getDrawModels(playRecorderTime)
                            mDrawProcessor.applyDrawModels(action)

                            // A zero playRunTime marks the first tick after playRecorder, which
                            // only stamps the wall clock, so playback starts at 0. Ticks at 1000
                            // and 1020 ms then move playRecorderTime from 0 to 20.
                            if (playRunTime != 0L) {
                                playRecorderTime += System.currentTimeMillis() - playRunTime
                            }
                            playRunTime = System.currentTimeMillis()
                        }
                    }
                    postInvalidate()
                }
                HANDLER_DRAW -> {
                    postInvalidate()
                }
            }
            return true
        }

        override fun onLooperPrepared() {
            super.onLooperPrepared()
            // mReceiver exists only once the looper is ready, so sends made earlier are skipped by
            // the null-safe calls; the first HANDLER_ANIMATION starts the self-rescheduling tick
            // loop.
            mReceiver = Handler(looper, this)
            mReceiver?.sendEmptyMessage(HANDLER_ANIMATION)
        }

    }

    private var mScale: Float = 1f

    private var mMode: Int = MODE_RECORD //默认为录制模式:0加载，1录制，2播放,3 播放拖动记录


    private var mPaint = Paint()
    private var mDrawProcessor = BandItemController()
    private var mTouchProcessor = BandTouchRecorder()

    private var mInputDataProcessor = BandActionHolder()


    private var mRefreshThread: RefreshThread? = null
    private var mReceiver: Handler? = null

    private var withDrawCell: Boolean = true

    /**
     * Wall-clock time of the previous MODE_PLAY_RECORDER tick, with 0 meaning not started;
     * playRecorderTime is the elapsed playback position in ms.
     */
    private var playRunTime: Long = 0
    private var playRecorderTime: Long = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init()
    }

    private fun init() {
        mPaint.color = Color.BLUE
        mRefreshThread = RefreshThread("BandBoardView")
        mRefreshThread?.start()
    }

    /**
     * Translating by padding and then scaling puts the controller in the content-area coordinates
     * set in onSizeChanged; save and restore keep the transform from leaking.
     */
    override fun onDraw(canvas: Canvas?) {
        canvas?.save()
        canvas?.translate(mPaddingLeft, mPaddingTop)
        canvas?.scale(mScale, mScale)
        mDrawProcessor.drawItems(canvas)
        canvas?.restore()

        withDrawCell = false
        // Asking the worker for another invalidate after each draw keeps the view redrawing
        // continuously.
        mReceiver?.sendEmptyMessage(HANDLER_DRAW)
    }

    /**
     * Each tick schedules the next one 20 ms later, until destroy quits the looper.
     */
    private fun onAnimation() {
        mDrawProcessor.releaseResources()
        mReceiver?.sendEmptyMessageDelayed(HANDLER_ANIMATION, REFRESH_TIME)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mPaddingLeft = paddingLeft.toFloat()
        mPaddingTop = paddingTop.toFloat()

        // Content size without padding, e.g. w = 1080 with 24 px on each side gives nw = 1032.
        val nw = w - paddingLeft - paddingRight
        val nh = h - paddingTop - paddingBottom
        mDrawProcessor.setViewSize(nw, nh)
        mTouchProcessor.setScale(nw, nh)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // While a recording plays back, the view refuses gestures; in every other mode touches
        // reach the recorder and trigger a redraw.
        if (mMode == MODE_PLAY_RECORDER) {
            return false
        } else {
            processTouchEvent(event)
            mReceiver?.sendEmptyMessage(HANDLER_DRAW)
        }
        return true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Width and height are captured on the first layout only, and this mWidth is the value
        // later passed to loadActionData.
        if (mWidth == 0f) {
            mWidth = (right - left).toFloat()

            mHeight = (bottom - top).toFloat()



            if (null == mRect) {
                mRect = RectF(0f, 0f, mWidth, mWidth)
            }

        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        destroy()
    }

    fun destroy() {
        // Quitting the looper ends the tick loop; the thread is started only in init.
        mRefreshThread?.looper?.quit()
        mDrawProcessor.recycleItems()
    }

    private fun processTouchEvent(event: MotionEvent?) {
        val touchEvent = mTouchProcessor.onTouch(event)
        mDrawProcessor.handleTouchEvent(touchEvent)
    }

    override fun updateTime(time: Long) {
        playUpdateTime = time
    }

    /**
     * The touch recorder gets the same models plus the controller's widget and items, so both work
     * on one set of objects.
     */
    override fun loadBandStyle(bandStyleModels: List<BandStyleModel>, startTime: Long) {
        mMode = MODE_LOAD
        mDrawProcessor.setBandModels(bandStyleModels)
        mTouchProcessor.setBandData(bandStyleModels, mDrawProcessor.getWidget(), mDrawProcessor.getItems(), startTime)
    }

    override fun getBandBoardData(): JingBandActionModel {
        return mTouchProcessor.actionModel
    }

    override fun getMediaData(): MutableList<BandPoint> {
        return mTouchProcessor.bandPoints
    }

    /**
     * After this call, frames follow the time given to updateTime.
     */
    override fun loadBandBoardData(data: JingBandActionModel) {
        mInputDataProcessor.loadActionData(mWidth, data)
        mDrawProcessor.setBandModels(data.bandItems)
        mMode = MODE_PLAY_ACTION_DATA
        playRecorderTime = 0
        mReceiver?.sendEmptyMessage(HANDLER_DRAW)
    }

    override fun setMode(mode: Int) {
        mMode = mode
    }

    override fun stopRecorder() {
        mTouchProcessor.stopRecording()
    }

    /**
     * Items are reset to their models and the just-recorded action model is loaded; clearing both
     * clocks makes the next tick start playback at 0.
     */
    override fun playRecorder() {
        mDrawProcessor.applyModelsToItems()
        mInputDataProcessor.loadActionData(mWidth, mTouchProcessor.actionModel)
        mMode = MODE_PLAY_RECORDER
        playRecorderTime = 0
        playRunTime = 0
    }

    /**
     * Unlike recordFromCurrentState, this resets items from their models before recording.
     */
    override fun record() {
        mMode = MODE_RECORD
        mTouchProcessor.reloadBandData()
        mDrawProcessor.applyModelsToItems()
        mTouchProcessor.startRecording()
    }

    /**
     * Stays in record mode while the touch recorder plays back from startTime.
     */
    override fun startWithTime(startTime: Long) {
        mMode = MODE_RECORD
        mTouchProcessor.startPlayback(startTime)
    }


    /**
     * Starts recording from the current board state.
     */
    override fun recordFromCurrentState() {
        // Here the models are updated from where the items currently stand, so recording continues
        // from that layout instead of resetting it.
        mMode = MODE_RECORD
        mTouchProcessor.reloadBandData()
        mDrawProcessor.updateModelsFromItems()
        mTouchProcessor.startRecording()
    }

    override fun rePlay() {
        this.mDrawProcessor.applyModelsToItems()
    }

    override fun setBandMediaDataCallback(callback: IJingBandMediaDataCallback) {
        mTouchProcessor.setMediaDataCallback(callback)
    }

    /**
     * The scale takes effect on the next onDraw, around the padded origin.
     */
    fun startScale(scale: Float) {
        mScale = scale
    }


}
