/*
 * A SurfaceView that draws a two-board play surface (boards indexed 0 and 1) and records or
 * replays the touches on it. Construction reads styled attributes and pushes colors, frame counts
 * and flags into the processors, and onSizeChanged gives them the inner area left after the
 * outside margins. start sets the mode, resets processors and calls prepareStart, which creates a
 * RenderThread once the mode is nonzero and the view is visible. drawFromSurface and updateTime
 * both lock this view, so a frame never interleaves with a time update, and
 * getDoubleBoardActionData gathers recorded data for both boards.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.v6

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import com.example.audioenginedemo.jingband.humai.ui.widget.IDreamBoard
import com.sl.whale.AppIds
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.produce.jingband.ui.dreamboard.BoardColors
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.ChordButtonActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DoubleBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.FingerActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.FingerDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.processor.DoubleBoardProcessor
import com.sl.whale.module.produce.jingband.ui.dreamboard.processor.IBoardProcessor
import com.selvanix.music.util.logtrack.LogTrack

class DreamBoardPreviewV6 : SurfaceView, SurfaceHolder.Callback, IDreamBoard {
    private val TAG = "DreamBoardPreviewV6"
    /**
     * Set by start. With 0, prepareStart never creates the render thread; 1 and DRAW_RECORDING
     * reset for live input; 3 replays. Only 1 and 2 send the chord name to the chord buttons.
     */
    private var mMode: Int = 0
    private var mAnimType: Int = 0
    private var mItemNeedScale: Boolean = true//是否使用放大效果
    private var mItemAnimDuration: Int = 0//动画时长
    private var mAnimItemASize: Int = 0//item初始大小
    /**
     * Always parsed with Color.parseColor in init; no attribute overrides either finger color.
     */
    private var mFirstFingerColor: String = "#7FAAFF"
    private var mSecondFingerColor: String = "#FF7AD0"
    private var mFingerColor: String? = null
    private var mFirstRippleColor: String? = null
    private var mSecondRippleColor: String? = null
    private var mFirstBackgroundColor: String? = null
    private var mSecondBackgroundColor: String? = null
    /**
     * Inner drawing size in pixels after the margins are subtracted in onSizeChanged.
     */
    private var mHeight: Float = 0f
    private var mWidth: Float = 0f
    private var mPaint: Paint = Paint()
    /**
     * One shared instance that getDoubleBoardActionData clears and refills, so every caller gets
     * this same object back and a later call overwrites it.
     */
    private var mActionData = DoubleBoardActionDataModel()
    private var mRenderThread: RenderThread? = null
    private var mSurfaceHolder: SurfaceHolder? = null
    private var mOnDreamBoardTouchListener: DreamBoardViewV6.OnDreamBoardTouchListenerV6? = null
    private var mDrawStoke: Boolean = true
    private var mEventProcessor: EventProcessor = EventProcessor()
    private var mDrawProcessor: DrawProcessor = DrawProcessor()
    private var mDataProcessor: DoubleBoardProcessor = DoubleBoardProcessor()
    private var mChordButtonProcessor: ChordButtonProcessorV6 = ChordButtonProcessorV6()
    private var mFingerProcessor: FingerProcessor = FingerProcessor()
    private var mBackgroundProcessor: BackgroundProcessor = BackgroundProcessor()
    /**
     * Last state passed to changeState, which also broadcasts it to every processor in
     * mProcessors.
     */
    private var mState: Int = STATE_INIT
    private var mPlayTime: Int = 0
    private var mEnable: Boolean = true
    private var mShowChordButton: Boolean = false
    private var mShowFingerAnim: Boolean = false
    private var mChordButtonScale: Boolean = false
    /**
     * Board index of the current chord; updateChordIndex forwards it to the background, event and
     * finger processors.
     */
    private var mCurrentChordButtonIndex: Int = DEFAULT_BUTTON_INDEX
    private var mCurrentShowLight: Boolean = false
    //和弦按钮大小
    private var mChordButtonSize: Int = 160.dpToPx()
    private var mFirstChordButtonColor: String = BoardColors.BLUE_ALT
    /**
     * The eight-digit form is ARGB with alpha 0, so the pressed state draws nothing unless an
     * attribute supplies a color.
     */
    private var mFirstChordButtonPressedColor: String = "#00000000"
    private var mSecondChordButtonColor: String = BoardColors.MAGENTA_ALT
    private var mSecondChordButtonPressedColor: String = "#00000000"
    private var mCurrentTime: Long = 0
    private var outSize = 30.dpToPx()
    private var mRenderOverLay: Boolean = false
    /**
     * Margin removed from the top, the bottom and the right edge; mOutsideLeftSize is the left
     * margin, and the canvas is shifted by both so processors draw from the inner top-left corner.
     */
    private var mOutsideSize: Int = 0
    private var mOutsideLeftSize: Int = 0
    /**
     * Receivers of changeState. The list is built from fields declared above it, so it must stay
     * below them or it would hold nulls. mDataProcessor is not in it and never sees state changes.
     */
    private var mProcessors: ArrayList<IBoardProcessor> = arrayListOf(
            mEventProcessor,
            mDrawProcessor,
            mChordButtonProcessor,
            mFingerProcessor,
            mBackgroundProcessor
    )

    /**
     * Skips init, so attribute values, the chord listener and the surface callback are not set up.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init(attributeSet)
    }


    /**
     * Each attribute falls back to a default when it is absent. Frame counts are duration divided
     * by REFRESH_TIME: with the default 320 ms this gives 320 / 30 = 10 frames, truncated.
     */
    private fun init(attrs: AttributeSet) {
        val tintType = context?.obtainStyledAttributes(attrs, AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6)
        tintType?.let {
            mItemNeedScale = tintType.getBoolean(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_item_need_scale, false)
            mItemAnimDuration = tintType.getInteger(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_item_anim_duration, ANIMATION_DURATION.toInt())
            mAnimItemASize = tintType.getDimensionPixelSize(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_anim_item_size, ANIMATION_SIZE)
            mAnimType = tintType.getType(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_anim_type)
            mFirstRippleColor = tintType.getString(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_first_ripple_color)
            mSecondRippleColor = tintType.getString(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_second_ripple_color)
            mFirstBackgroundColor = tintType.getString(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_first_background_color)
            mSecondBackgroundColor = tintType.getString(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_second_background_color)
            mChordButtonScale = tintType.getBoolean(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_chord_button_scale, true)
            mShowChordButton = tintType.getBoolean(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_show_chord_button, true)
            mChordButtonSize = tintType.getDimensionPixelSize(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_chord_button_size, mChordButtonSize)
            mFirstChordButtonColor = tintType.getString(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_first_chord_button_color)
                    ?: mFirstChordButtonColor
            mFirstChordButtonPressedColor = tintType.getString(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_first_chord_button_pressed_color)
                    ?: mFirstChordButtonPressedColor
            mSecondChordButtonColor = tintType.getString(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_second_chord_button_color)
                    ?: mSecondChordButtonColor
            mSecondChordButtonPressedColor = tintType.getString(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_second_chord_button_pressed_color)
                    ?: mSecondChordButtonPressedColor
            mShowFingerAnim = tintType.getBoolean(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_show_finger_anim, true)
            mFingerColor = tintType.getString(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_finger_color)
            mDrawStoke = tintType.getBoolean(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_render_draw_stoke, true)
            // The attribute mode only configures the finger processor; start later overwrites
            // mMode.
            mMode = tintType.getInt(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_mode, 0)
            mOutsideSize = tintType.getDimensionPixelSize(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_re_width, 0)
            mOutsideLeftSize = tintType.getDimensionPixelSize(AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6_outside_left, 0)
            mFingerProcessor.setProcessorType(mMode)
            tintType.recycle()
        }
        // This runs even when no attributes were read, so processors always get a frame count and
        // colors.
        mDrawProcessor.setColorIndex((mItemAnimDuration / REFRESH_TIME).toInt())
        mDataProcessor.setAnimDuration(mItemAnimDuration.toLong())
        mChordButtonProcessor.setShowChordButton(mShowChordButton)
        mChordButtonProcessor.setColors(mFirstChordButtonColor, mFirstChordButtonPressedColor, mSecondChordButtonColor, mSecondChordButtonPressedColor)
        // Fallback colors are used when the ripple or background attributes are missing.
        mEventProcessor.setColors(mFirstRippleColor ?: "#9900EFFF", mSecondRippleColor
                ?: "#99FF00C8")
        mBackgroundProcessor.setColors(mFirstBackgroundColor ?: "#1966FF", mSecondBackgroundColor
                ?: "#FF00EB")
        mFingerProcessor.setColors(Color.parseColor(mFirstFingerColor), Color.parseColor(mSecondFingerColor))
        mFingerProcessor.setFrameTime((mItemAnimDuration / REFRESH_TIME).toInt())
        mChordButtonProcessor.setShape((mItemAnimDuration / REFRESH_TIME).toInt())
        initListener()
        initHolder()
    }

    /**
     * A transparent format lets cleared pixels show the views behind. The media-overlay z-order
     * places this surface above a regular SurfaceView beneath it. The callback ties the render
     * thread's lifetime to surface creation and destruction.
     */
    private fun initHolder() {

        holder.setFormat(PixelFormat.TRANSPARENT)
        holder.addCallback(this)
        setZOrderMediaOverlay(true)
        if (mRenderOverLay) {
            setZOrderOnTop(true)
        }
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    private fun initListener() {
        // Switching to STATE_PLAY before updating the index means processors already see the play
        // state when they receive the new chord.
        mChordButtonProcessor.setOnChordChangeListener(object : ChordButtonProcessorV6.OnChordChangeListener {
            override fun onChordChanged(index: Int, color: Int) {
                changeState(STATE_PLAY)
                updateChordIndex(index)
            }
        })
    }

    /**
     * The chord name comes from the listener, or an empty string when no listener is set.
     */
    private fun updateChordIndex(index: Int) {
        mCurrentChordButtonIndex = index
        mBackgroundProcessor.setChord(index, mOnDreamBoardTouchListener?.getCurrentChord()?.name
                ?: "")
        mEventProcessor.setActionIndex(index)
        mFingerProcessor.setColorIndex(index)
        if (mMode == 1 || mMode == 2) {
            mChordButtonProcessor.setChordName(mOnDreamBoardTouchListener?.getCurrentChord()?.name
                    ?: "")
        }
    }


    /**
     * Stores the start time as the recording offset and clears event actions relative to it.
     */
    override fun initResource(startTime: Long) {
        mActionData.timeOffsetMS = startTime.toInt()
        mEventProcessor.clearActions(startTime)
    }

    /**
     * Example: a 1080×600 view with mOutsideSize 20 and mOutsideLeftSize 40 gives dw = 1080 − 20 −
     * 40 = 1020 and dh = 600 − 40 = 560.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val dw = width - mOutsideSize- mOutsideLeftSize
        val dh = height -  mOutsideSize*2
        mWidth = dw.toFloat()
        mHeight = dh.toFloat()
        mChordButtonProcessor.configure(mChordButtonSize, dh, dw, dh, mChordButtonScale)
        // Events are laid out to the right of the chord buttons, starting at the button width and
        // taking the remaining width.
        mEventProcessor.setLayout(mChordButtonProcessor.getButtonWidth(), dw - mChordButtonProcessor.getButtonWidth(), dh)
        mDataProcessor.setSize(dw, dh)
        mDrawProcessor.setSize(dw, dh, mItemNeedScale)
        mFingerProcessor.setSize(dw, dh)
        mBackgroundProcessor.setSize(dw, dh)
        // Configures the ripple start size and animation type after setSize, on every size change.
        mDrawProcessor.setOriginAndMode(mAnimItemASize, mAnimType)
        LogTrack.log(TAG, "onSizeChanged")
    }

    fun setRippleScale(scale: Float) {
        mDrawProcessor.setIntensity(scale)
    }

    /**
     * Synchronized on the view, the same monitor updateTime takes. An invalid surface skips the
     * frame, a null canvas makes every call a no-op, and any exception is logged and the frame
     * dropped.
     */
    @Synchronized
    public fun drawFromSurface() {
        try {
            if (!holder.surface.isValid) {
                LogTrack.log(TAG, "drawFromSurface----surface is not Valid")
                return
            }
            val canvas: Canvas? = holder?.lockCanvas()
            // Shifts the origin past the left and top margins so processors work in the inner
            // dw×dh coordinates.
            canvas?.translate(mOutsideLeftSize.toFloat(), mOutsideSize.toFloat())
            drawProcessor(canvas)
            mSurfaceHolder?.unlockCanvasAndPost(canvas)
        } catch (e: java.lang.Exception) {
            LogTrack.log(TAG, "drawFromSurface----exception")
        }
    }

    /**
     * Clearing with PorterDuff CLEAR wipes the previous frame to transparent. Later draws land on
     * top, so fingers cover ripples, ripples cover buttons and buttons cover the background.
     */
    private fun drawProcessor(canvas: Canvas?) {
        canvas?.let {
            //1.清屏
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            canvas.save()
            //3.布局绘制
            mBackgroundProcessor.draw(it, mDrawStoke)
            mChordButtonProcessor.draw(it)
            mDrawProcessor.draw(it)
            mFingerProcessor.draw(it)
            canvas.restore()

        }
    }


    /**
     * The event processor maps the note values to ripples, which the draw processor then animates.
     */
    override fun processExtraInfo(notes: IntArray) {
        mDrawProcessor.addRipples(mEventProcessor.processNotes(notes))
    }

    fun processExtraInfo() {
        mDrawProcessor.addRipples(mEventProcessor.processCurrentChord())
    }

    override fun initActionData(data: DreamBoardActionDataModel) {

        mDataProcessor.setOutputData(data)
    }

    /**
     * Replay tracks are always distributed. Finger and chord-button data are applied only when
     * there are exactly two entries; otherwise the earlier data stays. A chord entry of another
     * type throws ClassCastException.
     */
    override fun initDoubleBoardAction(data: DoubleBoardActionDataModel) {
        //设置绘制数据
        mDataProcessor.distributeTracks(data)
        //设置手指数据
        if (data.boardFingers.size == 2) {
            val fingerData = ArrayList<List<FingerDataModel>>()
            data.boardFingers.forEach {
                fingerData.add(it.fingerData)
            }
            mFingerProcessor.setDataLists(fingerData)
        }
        if (data.chordButtons.size == 2) {
            mChordButtonProcessor.setActionData(data.chordButtons[0] as ChordButtonActionDataModel, data.chordButtons[1] as ChordButtonActionDataModel)
            mBackgroundProcessor.setColors((data.chordButtons[0] as ChordButtonActionDataModel).background, (data.chordButtons[1] as ChordButtonActionDataModel).background)
        }
    }

    /**
     * Modes 1 and 2 reset for input and enter STATE_INIT, and 2 also begins recording. Mode 3
     * resets play time and replay data and goes straight to STATE_PLAY. Any other value only sets
     * mMode.
     */
    override fun start(mode: Int) {
        mMode = mode
        when (mMode) {
            1 -> {
                mEventProcessor.resetActions()
                mFingerProcessor.reset()
                mChordButtonProcessor.startPlayback()
                mBackgroundProcessor.deactivate()
                changeState(STATE_INIT)
            }
            DRAW_RECORDING -> {
                startRecordActionData()
                mEventProcessor.resetActions()
                mFingerProcessor.reset()
                mChordButtonProcessor.startPlayback()
                mBackgroundProcessor.deactivate()
                changeState(STATE_INIT)
            }
            3 -> {
                mPlayTime = 0
                mFingerProcessor.reset()
                mDataProcessor.reset()
                mBackgroundProcessor.deactivate()
                changeState(STATE_PLAY)
            }
        }
        prepareStart()
    }

    /**
     * Clears earlier event, finger and chord recordings before enabling event capture. Finger
     * recording and chord initialization happen only when those features are shown.
     */
    override fun startRecordActionData() {
        mEventProcessor.resetActions()
        mFingerProcessor.resetDataMap()
        mChordButtonProcessor.clearActionData()
        mEventProcessor.enable()
        if (mShowFingerAnim) {
            mFingerProcessor.setRecording(true)
        }
        if (mShowChordButton) {
            mChordButtonProcessor.setInitialized(true)
        }
    }

    /**
     * Under the same lock as drawFromSurface. The data processor turns the time into ripples, and
     * fingers and chord buttons advance only when shown.
     */
    override fun updateTime(time: Int) {

        synchronized(this) {
            mDrawProcessor.addRipples(mDataProcessor.productDrawData(time))
            if (mShowFingerAnim) {
                mFingerProcessor.updateTime(time)
            }
            if (mShowChordButton) {
                mChordButtonProcessor.updatePlayback(time)
            }

        }
    }

    /**
     * Only stops event capture; the render thread and the other processors keep running.
     */
    override fun stop() {
        mEventProcessor.disable()
    }

    /**
     * Goes back to chord 0 first, which also refreshes the background with the listener's current
     * chord name.
     */
    override fun reset() {
        updateChordIndex(0)
        mDataProcessor.reset()
        if (mShowFingerAnim) {
            mFingerProcessor.reset()
        }
        if (mShowChordButton) {
            mChordButtonProcessor.reset()
        }
        mBackgroundProcessor.deactivate()
    }

    override fun getOutputActionData(): DreamBoardActionDataModel {
        return DreamBoardActionDataModel()
    }

    /**
     * Builds track, finger and chord entries for boards 0 and 1 in that order. A board with no
     * recorded data gets an empty model, so each list always holds two entries.
     */
    override fun getDoubleBoardActionData(): DoubleBoardActionDataModel {
        mActionData.clear()
        val data1 = mEventProcessor.getActionMap()[0] as DreamBoardActionDataModel? ?: DreamBoardActionDataModel()
        val data2 = mEventProcessor.getActionMap()[1] as DreamBoardActionDataModel? ?: DreamBoardActionDataModel()
        mActionData.tracks.add(DoubleBoardActionDataModel.DoubleBoardDataModel(0).convertDreamDataToDoubleModel(data1))
        mActionData.tracks.add(DoubleBoardActionDataModel.DoubleBoardDataModel(1).convertDreamDataToDoubleModel(data2))
        val fingeAnimData1 = FingerActionDataModel(0, getFingerActionData()[0]
                ?: ArrayList())
        mActionData.boardFingers.add(fingeAnimData1)
        val fingeAnimData2 = FingerActionDataModel(1, getFingerActionData()[1]
                ?: ArrayList())
        mActionData.boardFingers.add(fingeAnimData2)
        val chordData1 = getChordButtonActionData()[0] ?: ChordButtonActionDataModel()
        mActionData.chordButtons.add(chordData1)
        val chordData2 = getChordButtonActionData()[1] ?: ChordButtonActionDataModel()
        mActionData.chordButtons.add(chordData2)
        return mActionData
    }

    fun getFingerActionData(): HashMap<Int, ArrayList<FingerDataModel>> {
        return mFingerProcessor.getDataMap()
    }

    fun getChordButtonActionData(): HashMap<Int, ChordButtonActionDataModel> {
        return mChordButtonProcessor.actionDataMap
    }

    /**
     * 判断是否显示或者使用，开启渲染线程
     */
    private fun prepareStart() {
        // Called from several lifecycle callbacks; the null check keeps a second thread from
        // starting while one exists.
        if (mRenderThread == null && mMode != 0 && visibility == View.VISIBLE) {
            mRenderThread = RenderThread(this)
            mRenderThread?.start()
        }
    }

    /**
     * 关闭渲染线程
     */
    private fun destroyRenderThread() {
        // Clearing the reference lets a later prepareStart create a fresh thread after the surface
        // returns.
        mRenderThread?.destroySelf()
        mRenderThread = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        destroyRenderThread()
        LogTrack.log(TAG, "onDetachedFromWindow")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        prepareStart()
        LogTrack.log(TAG, "onAttachedToWindow")
    }

    /**
     * Every listed processor is notified in list order.
     */
    fun changeState(state: Int) {
        mState = state
        mProcessors.forEach {
            it.onStateChange(mState)
        }
    }

    /**
     * Making the view visible can start rendering, but hiding it does not stop the thread.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        prepareStart()
    }

    /**
     * Keeps the newest holder, which drawFromSurface uses to post each frame.
     */
    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        LogTrack.log(TAG, "surfaceChanged")
        mSurfaceHolder = holder
        prepareStart()
    }

    /**
     * Stops rendering before the surface is released.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        LogTrack.log(TAG, "surfaceDestroyed")
        destroyRenderThread()
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        LogTrack.log(TAG, "surfaceCreated")
        mSurfaceHolder = holder
        prepareStart()
    }

    /**
     * REFRESH_TIME is the frame period in milliseconds and turns durations into frame counts;
     * DRAW_RECORDING is the mode value that starts recording.
     */
    companion object {
        const val ANIMATION_DURATION: Long = 320
        const val ANIMATION_SIZE = 112
        const val REFRESH_TIME = 30L
        const val STATE_INIT = 0
        const val STATE_PLAY = 1
        const val DEFAULT_BUTTON_INDEX = 0
        const val DRAW_RECORDING = 2
    }

}
