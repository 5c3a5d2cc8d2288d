/*
 * Draws and drives a two-board touch instrument view by handing each job to a separate processor:
 * events, ripples, recorded data, chord buttons, finger points and background. XML attributes are
 * read once in init and pushed into the processors. onSizeChanged gives them their layout. In
 * modes 1 and 2, touches flow through the chord-button, track and finger processors, and the
 * ripples they produce are queued on the draw processor. Playback in mode 3 arrives through
 * updateTime. Each onDraw schedules the next message on the refresh thread, which prepareStart
 * creates only once the mode is non-zero.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.v6

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.example.audioenginedemo.jingband.humai.ui.widget.IDreamBoard
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.module.produce.jingband.ui.dreamboard.BoardColors
import com.sl.whale.module.produce.jingband.ui.dreamboard.IBoardGuideEventListener
import com.sl.whale.module.produce.jingband.ui.dreamboard.IOnBoardTouchListener
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.ChordButtonActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DoubleBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.FingerActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.FingerDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.processor.DoubleBoardProcessor
import com.sl.whale.module.produce.jingband.ui.dreamboard.processor.IBoardProcessor

/**
 * 双琴宫自定义View V6
 * 演奏交互模式、录制模式、自动弹奏模式
 */
class DreamBoardViewV6 : View, IDreamBoard {

    companion object {
        //绘制录制模式
        const val DRAW_RECORDING = 2

        /**
         * Default animation period in ms. Divided by REFRESH_TIME it gives 320 / 10 = 32 frames.
         */
        const val ANIMATION_DURATION = 320L

        //刷新间隔, 默认10ms
        const val REFRESH_TIME = 10L

        /**
         * Chord index restored by reset() and used when no chord has been chosen yet.
         */
        const val DEFAULT_BUTTON_INDEX = 0

        /**
         * Fallback pixel size used when the animation-size attribute is absent.
         */
        const val ANIMATION_SIZE = 112

        //引导状态 step1 滑动
        const val STATE_GUIDE_STEP1 = 2

        //引导状态 step2 弹和弦
        const val STATE_GUIDE_STEP2 = 3

        //引导状态 step3 换和弦演奏
        const val STATE_GUIDE_STEP3 = 4

        //引导状态 step4 自由演奏
        const val STATE_GUIDE_STEP4 = 5

        //引导状态 初始化
        const val STATE_INIT = 0

        //引导状态 开始演奏
        const val STATE_PLAY = 1
    }

    //波纹是否缩放
    private var mItemNeedScale = true

    //动画周期
    private var mItemAnimDuration = 0

    //动画大小
    private var mAnimItemASize = 0

    //动画类型
    private var mAnimType = Color.TRANSPARENT

    //第1、2琴 波纹颜色
    private var mFirstRippleColor: String? = null
    private var mSecondRippleColor: String? = null

    //第1、2琴 背景颜色
    private var mFirstBackgroundColor: String? = null
    private var mSecondBackgroundColor: String? = null

    //和弦按钮是否缩放
    private var mChordButtonScale = false

    //显示
    private var mShowChordButton = false

    //第1琴+和弦键
    private var mChordButtonSize = ResourceUtils.getDimension2(R.dimen.jing_band_board_button_width).toInt()
    private var mFirstChordButtonColor = "#1966FF"
    private var mFirstChordButtonPressedColor = "#00000000"

    //第2琴+和弦键
    private var mSecondChordButtonColor = "#FF00C8"
    private var mSecondChordButtonPressedColor = "#00000000"

    //第1、2琴 手指点的颜色
    private var mFirstFingerColor = BoardColors.shared.getLightBlueColor()
    private var mSecondFingerColor = BoardColors.shared.getLightPinkColor()

    //是否显示手指动画
    private var mShowFingerAnim = false


    //手指颜色
    private var mFingerColor: String? = null

    //第1、2琴 轨道将是否描边, 默认true
    private var mDrawStoke = true

    //当前和弦按钮index
    private var mCurrentChordButtonIndex = DEFAULT_BUTTON_INDEX

    //当前的时间
    private var mCurrentTime = 0L

    //刷新线程
    private var mRefreshThread: RefreshThread? = null

    //回调(点击、事件)
    private var mOnDreamBoardTouchListener: OnDreamBoardTouchListenerV6? = null

    //和弦改变监听
    private var mChordChangedListener: ChordButtonProcessorV6.OnChordChangeListener? = null

    //是否高亮
    private var mCurrentShowLight = false

    private var mWidth = 0f
    private var mHeight = 0f

    //当前动作数据
    private var mActionData = DoubleBoardActionDataModel()

    //模式 演奏、录制、播放
    private var mMode = 0

    //画笔
    private var mPaint = Paint()

    //播放的时间
    private var mPlayTime = 0

    //当前状态
    private var mState = STATE_INIT

    /**
     * 以下是各个处理器
     */
    // 事件处理器 (点击、滑动等)
    private var mEventProcessor = EventProcessor()

    // 绘制处理器 (轨道、涟漪等)
    private var mDrawProcessor = DrawProcessor()

    // 数据处理器 (录制、播放等)
    private var mDataProcessor = DoubleBoardProcessor()

    // 和弦按钮处理器
    private var mChordButtonProcessor = ChordButtonProcessorV6()

    // 手指点处理器 (双手指点、动效等)
    private var mFingerProcessor = FingerProcessor()

    // 背景处理器
    private var mBackgroundProcessor = BackgroundProcessor()

    //是否可用
    private var mEnable = true

    /**
     * This constructor never calls init, so the processors receive no colors, durations, frame
     * counts or internal listeners.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init(attributeSet)
    }

    /**
     * Property initializers have already run when this is called from a constructor, so every
     * processor instance exists before it is configured here.
     */
    private fun init(attrs: AttributeSet) {
        //解析属性
        context?.obtainStyledAttributes(
            attrs, AppIds.DoubleDreamBoardStyleable.DreamBoardViewV6
        )?.apply {
            mItemNeedScale = getBoolean(10, false)
            mItemAnimDuration = getInteger(9, ANIMATION_DURATION.toInt())
            mAnimItemASize = getDimensionPixelSize(11, ANIMATION_SIZE)
            // getType stores the attribute's value-type code, not a color. It is passed on later
            // through setOriginAndMode.
            mAnimType = getType(0)

            mFirstRippleColor = getString(7)
            mSecondRippleColor = getString(16)

            mFirstBackgroundColor = getString(4)
            mSecondBackgroundColor = getString(13)

            //是否缩放
            mChordButtonScale = getBoolean(1, true)
            //和弦按钮是否显示
            mShowChordButton = getBoolean(17, true)

            // getDimensionPixelSize and the getString fallbacks keep the field defaults whenever
            // an attribute is missing, because getString returns null then.
            mChordButtonSize = getDimensionPixelSize(2, mChordButtonSize)
            mFirstChordButtonColor = getString(5) ?: mFirstChordButtonColor
            mFirstChordButtonPressedColor = getString(6) ?: mFirstChordButtonPressedColor

            mSecondChordButtonColor = getString(14) ?: mSecondChordButtonColor
            mSecondChordButtonPressedColor = getString(15) ?: mSecondChordButtonPressedColor

            //是否展示手指点
            mShowFingerAnim = getBoolean(18, true)
            mFingerColor = getString(3)

            //是否需要描边
            mDrawStoke = getBoolean(8, true)

            //模式
            mMode = getInt(12, 0)
            // The finger processor's type is set only from the XML mode. start() later changes
            // mMode without calling this again.
            mFingerProcessor.setProcessorType(mMode)

            // The TypedArray must not be read after recycle, so every attribute is copied into a
            // field before this point.
            recycle()
        }

        //设置各个组件需要的值
        mDrawProcessor.setColorIndex((mItemAnimDuration / REFRESH_TIME).toInt())
        // Int divided by the Long REFRESH_TIME uses Long division, dropping the remainder. Both
        // 320 and 325 ms yield 32 frames. The same count goes to the draw color index, finger
        // frame time and chord shape.
        mDataProcessor.setAnimDuration(mItemAnimDuration.toLong())
        //按钮
        mChordButtonProcessor.setShowChordButton(mShowChordButton)
        // Pressed colors fall back to the field defaults when the attributes are absent.
        mChordButtonProcessor.setColors(
            mFirstChordButtonColor,
            mFirstChordButtonPressedColor,
            mSecondChordButtonColor,
            mSecondChordButtonPressedColor
        )
        //波纹
        mEventProcessor.setColors(
            mFirstRippleColor ?: "#9900EFFF",
            mSecondRippleColor ?: "#99FF00C8"
        )
        //背景
        mBackgroundProcessor.setColors(
            mFirstBackgroundColor ?: BoardColors.shared.getBlueColor(),
            mSecondBackgroundColor ?: BoardColors.shared.getMagentaColor()
        )
        //手指按点 第一琴为mFirstFingerColor 第二琴为mSecondFingerColor
        mFingerProcessor.setColors(Color.parseColor(mFirstFingerColor), Color.parseColor(mSecondFingerColor))
        mFingerProcessor.setFrameTime((mItemAnimDuration / REFRESH_TIME).toInt())

        //和弦变化单独处理
        mChordButtonProcessor.setShape((mItemAnimDuration / REFRESH_TIME).toInt())

        //初始化监听
        initListener()
    }

    /**
     * 是否显示道路边框
     */
    fun setDrawStroke(
        drawStoke: Boolean
    ) {
        // Invalidate is needed because onDraw checks this flag to decide whether the background
        // processor draws at all.
        mDrawStoke = drawStoke
        invalidate()
    }

    /**
     * 初始化各个组件监听
     */
    private fun initListener() {
        //和弦按钮
        mChordButtonProcessor.setOnChordChangeListener(object : ChordButtonProcessorV6.OnChordChangeListener {
            // The state changes to STATE_PLAY first, so processors see play state before the index
            // update and before external listeners hear of the new chord index.
            override fun onChordChanged(index: Int, color: Int) {
                //更改弹奏状态
                changeState(STATE_PLAY)
                //更新和弦
                updateChordIndex(index)
                //点击
                mOnDreamBoardTouchListener?.onChordButtonClick()
                //和弦按钮点击监听
                mChordChangedListener?.onChordChanged(index, color)
                //引导监听
                mGuideEventListener?.onViewTouchDown(index)
            }
        })
        //轨道
        mEventProcessor.setGuideEventListener(object : IBoardGuideEventListener {
            // mGuideEventListener is read at call time, so assigning it after init still takes
            // effect.
            override fun onViewTouchDown(index: Int) {
                mGuideEventListener?.onViewTouchDown(index)
            }
        })
    }

    //和弦改变
    fun setOnChordChangeListener(listener: ChordButtonProcessorV6.OnChordChangeListener) {
        this@DreamBoardViewV6.mChordChangedListener = listener
    }

    /**
     * 更新索引
     */
    private fun updateChordIndex(index: Int) {
        //背景
        mCurrentChordButtonIndex = index
        // With no touch listener set, the background receives an empty chord name.
        val chordModels = mOnDreamBoardTouchListener?.getCurrentChord()?.name ?: ""
        mBackgroundProcessor.setChord(
            index,
            chordModels
        )
        //轨道
        mEventProcessor.setActionIndex(index)
        //手指点
        mFingerProcessor.setColorIndex(index)

        //仅自由/录制
        if (mMode == 1 ||
            mMode == 2
        ) {
            //按钮
            mChordButtonProcessor.setChordName(
                mOnDreamBoardTouchListener?.getCurrentChord()?.name ?: ""
            )
        }
    }

    /**
     * The start time is truncated to Int. A Long beyond the Int range wraps.
     */
    override fun initResource(startTime: Long) {
        //传递开始时间
        mActionData.timeOffsetMS = startTime.toInt()
        mEventProcessor.clearActions(startTime)
    }

    /**
     * Processors are laid out on every size change. The chord button is configured first because
     * the track layout depends on its width.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        mWidth = width.toFloat()
        mHeight = height.toFloat()

        //初始化各个组件
        mChordButtonProcessor.configure(
            mChordButtonSize,
            h,
            w,
            h,
            mChordButtonScale
        )
        // The track area begins after the button width and spans the rest. For example, w = 1080
        // with a 200 px button gives 200 and 880.
        mEventProcessor.setLayout(
            mChordButtonProcessor.getButtonWidth(),
            w - mChordButtonProcessor.getButtonWidth(),
            h
        )
        mDataProcessor.setSize(w, h)
        mDrawProcessor.setSize(w, h, mItemNeedScale)
        mFingerProcessor.setSize(w, h)
        mBackgroundProcessor.setSize(w, h)
        //设置动画大小
        mDrawProcessor.setOriginAndMode(mAnimItemASize, mAnimType)
    }

    /**
     * 涟漪大小
     */
    fun setRippleScale(
        scale: Float
    ) {
        // Forwards the ripple scale straight to the draw processor; no redraw is requested here.
        mDrawProcessor.setIntensity(scale)
    }

    fun getPreviewBackgroundColor(): Int {
        // Color.parseColor throws IllegalArgumentException if the background attribute string is
        // not a valid color.
        return Color.parseColor(mFirstBackgroundColor ?: BoardColors.shared.getBlueColor())
    }

    /**
     * Layers are painted in call order, so finger points end up above ripples, and ripples above
     * the chord button and background.
     */
    override fun onDraw(canvas: Canvas?) {
        canvas?.apply {
            save()

            // The background is skipped entirely when the stroke flag is off, not merely its
            // outline.
            if (mDrawStoke) {
                mBackgroundProcessor.draw(canvas)
            }

            //绘制和弦按钮
            mChordButtonProcessor.draw(canvas)

            mDrawProcessor.draw(canvas)
            //绘制手指点
            mFingerProcessor.draw(this)

            restore()

            // Each frame queues the next DRAW_RECORDING message after REFRESH_TIME. Nothing is
            // queued while no refresh thread exists.
            mRefreshThread?.mHandler?.sendEmptyMessageDelayed(DRAW_RECORDING, REFRESH_TIME)
        }
    }

    /**
     * 点击事件
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        // Modes 1 and 2 always claim the touch, even when disabled, so parents never receive it.
        // All other modes return false and let the event pass on.
        when (mMode) {
            1,
            //录制
            2 -> {
                if (mEnable) {
                    processTouchEvent(event)
                }
                return true
            }
            else -> {}
        }
        return false
    }

    //动手点击
    private fun processTouchEvent(event: MotionEvent) {
        // Down and up/cancel notify the listener. Every action, including moves, then goes through
        // chord button, track and finger processing in that order.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                //点击
                mOnDreamBoardTouchListener?.onViewTouchDown()
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                mOnDreamBoardTouchListener?.onViewTouchUp()
            }
            else -> {

            }
        }
        //处理和弦按钮
        processChordButton(event)
        //处理轨道
        processTrack(event)
        //处理手指点
        processFinger(event)
    }

    /**
     * 处理和弦按钮点击
     */
    private fun processChordButton(event: MotionEvent) {
        // handleTouch runs before consumeChordHit, so a chord change made by this very event is
        // picked up here and turned into current-chord ripples.
        mChordButtonProcessor.handleTouch(event)
        if (mChordButtonProcessor.consumeChordHit()) {
            //加入事件绘制
            mDrawProcessor.addRipples(mEventProcessor.processCurrentChord())
        }
    }

    /**
     * 处理轨道事件
     */
    private fun processTrack(event: MotionEvent) {
        //加入最新的事件
        mDrawProcessor.addRipples(
            mEventProcessor.processTouch(event)
        )
    }

    /**
     * 处理手指点
     */
    private fun processFinger(event: MotionEvent) {
        // Finger points react to touches only when finger animation was enabled by XML.
        if (mShowFingerAnim) {
            mFingerProcessor.processTouch(event)
        }
    }

    /**
     * 动作识别、音乐事件返回
     */
    override fun processExtraInfo(notes: IntArray) {
        //处理外部传来的事件
        mDrawProcessor.addRipples(mEventProcessor.processNotes(notes))
    }

    /**
     * Produces the same current-chord ripples as a chord-button hit, but without a touch event.
     */
    fun processExtraInfo() {
        mDrawProcessor.addRipples(mEventProcessor.processCurrentChord())
    }

    /**
     * 播放进行中动作
     */
    override fun initActionData(data: DreamBoardActionDataModel) {
        //设置到数据处理器
        mDataProcessor.setOutputData(data)
    }

    /**
     * 初始化双琴宫播放动作
     */
    override fun initDoubleBoardAction(data: DoubleBoardActionDataModel) {
        //设置轨道信息
        mDataProcessor.distributeTracks(data)
        //设置手指点信息
        if (data.boardFingers.size == 2) {
            // A finger list is added per board in boardFingers order. It is applied only when
            // exactly two boards are present; otherwise the earlier finger data stays.
            val fingers = ArrayList<List<FingerDataModel>>()
            data.boardFingers.map {
                fingers.add(it.fingerData)
            }
            //加入信息
            mFingerProcessor.setDataLists(fingers)
        }
        //设置按钮信息
        if (data.chordButtons.size == 2) {
            // The first entry is treated as board 0 and the second as board 1. Any count other
            // than two leaves the buttons' action data unchanged.
            mChordButtonProcessor.setActionData(data.chordButtons[0], data.chordButtons[1])
        }
    }

    /**
     * 设置页面背影
     */
    fun setLightBackground(
        background: Int
    ) {
        mPaint.color = background
    }

    /**
     * 设置当前和弦弹奏的和弦名称
     */
    fun setChordText(
        text: String
    ) {
        // The text is dropped while the chord button is hidden.
        if (mShowChordButton) {
            mChordButtonProcessor.showText(text)
        }
    }

    /**
     * 展示
     */
    fun showLight(
        light: Boolean
    ) {
        this.mCurrentShowLight = light
        //更新和弦
        if (mShowFingerAnim) {
            mChordButtonProcessor.refresh(light)
        }
    }

    /**
     * 设置是否可用
     */
    fun setEnable(
        enable: Boolean
    ) {
        // Only onTouchEvent reads this flag. Disabling it stops processing, but touches are still
        // consumed in modes 1 and 2.
        this.mEnable = enable
    }

    /**
     * 开始
     */
    override fun start(mode: Int) {
        // If a refresh thread already exists, it only gets the new mode here. prepareStart creates
        // a thread only when none exists.
        this.mMode = mode
        mRefreshThread?.dreamModel = mMode
        when (mode) {
            //自由
            1 -> {
                mEventProcessor.resetActions()
                mFingerProcessor.reset()
                //恢复和弦按钮
                mChordButtonProcessor.startPlayback()
                //恢复背景
                mBackgroundProcessor.deactivate()
                changeState(STATE_INIT)
            }

            //录制
            2 -> {
                // Recording first clears and enables everything in startRecordActionData. The
                // following resetActions clears the tracks once more.
                startRecordActionData()
                mEventProcessor.resetActions()
                mFingerProcessor.reset()
                //恢复和弦按钮
                mChordButtonProcessor.startPlayback()
                //恢复背景
                mBackgroundProcessor.deactivate()
                changeState(STATE_INIT)
            }

            //模仿
            3 -> {
                //重置时间
                mPlayTime = 0
                //重置手指点
                mFingerProcessor.reset()
                //恢复数据
                mDataProcessor.reset()
                //取消背景
                mBackgroundProcessor.deactivate()
                changeState(STATE_PLAY)
            }
            else -> {

            }
        }
        prepareStart()
    }

    /**
     * 开始录制动作
     */
    override fun startRecordActionData() {
        //轨道清空数据
        mEventProcessor.resetActions()
        //手指点
        mFingerProcessor.resetDataMap()
        //和弦清空数据
        mChordButtonProcessor.clearActionData()
        //设置轨道已录制状态
        mEventProcessor.enable()
        // Finger and chord recording are switched on only when their XML flags are on, so hidden
        // parts record nothing.
        if (mShowFingerAnim) {
            mFingerProcessor.setRecording(true)
        }
        //设置录制和弦
        if (mShowChordButton) {
            mChordButtonProcessor.setInitialized(true)
        }
    }

    /**
     * 更新时间
     */
    override fun updateTime(time: Int) {
        // Playback ripples come from the data processor for the given time, whatever the finger
        // and chord flags.
        mDrawProcessor.addRipples(mDataProcessor.productDrawData(time))
        //更新手指点
        if (mShowFingerAnim) {
            mFingerProcessor.updateTime(time)
        }
        //和弦
        if (mShowChordButton) {
            mChordButtonProcessor.updatePlayback(time)
        }
    }

    /**
     * 停止
     */
    override fun stop() {
        //停止轨道
        mEventProcessor.disable()
    }

    /**
     * 重置所有的数据
     */
    override fun reset() {
        //重置索引
        updateChordIndex(DEFAULT_BUTTON_INDEX)
        //恢复数据
        mDataProcessor.reset()
        //手指点
        if (mShowFingerAnim) {
            // reset() first restores chord index 0 through updateChordIndex, which also queries
            // the touch listener for the chord name.
            mFingerProcessor.reset()
        }
        //和弦
        if (mShowChordButton) {
            mChordButtonProcessor.reset()
        }
    }

    /**
     * Returns a new empty model on every call; recorded data is available only through
     * getDoubleBoardActionData.
     */
    override fun getOutputActionData(): DreamBoardActionDataModel {
        return DreamBoardActionDataModel()
    }

    /**
     * 返回双琴宫数据
     */
    override fun getDoubleBoardActionData(): DoubleBoardActionDataModel {
        //清除旧的动作数据
        mActionData.clear()
        //第1琴的所有类型动作
        val boardAction0 = mEventProcessor.getActionMap()[0] as DreamBoardActionDataModel? ?: DreamBoardActionDataModel()
        //第2琴的所有类型动作
        val boardAction1 = mEventProcessor.getActionMap()[1] as DreamBoardActionDataModel? ?: DreamBoardActionDataModel()
        //轨道
        mActionData.tracks.add(DoubleBoardActionDataModel.DoubleBoardDataModel(0).convertDreamDataToDoubleModel(boardAction0))
        // The shared mActionData is cleared and refilled on each call and the same instance is
        // returned, so an earlier returned reference is emptied too. Board 0 is always added
        // before board 1, and a missing entry becomes an empty model. A non-null map entry of
        // another type makes the cast throw.
        mActionData.tracks.add(DoubleBoardActionDataModel.DoubleBoardDataModel(1).convertDreamDataToDoubleModel(boardAction1))

        //手指点
        val boardFingerActions0 = FingerActionDataModel(0, getFingerActionData()[0] ?: ArrayList())
        mActionData.boardFingers.add(boardFingerActions0)
        val boardFingerActions1 = FingerActionDataModel(1, getFingerActionData()[1] ?: ArrayList())
        mActionData.boardFingers.add(boardFingerActions1)

        //和弦按钮
        mActionData.chordButtons.add(getChordButtonActionData()[0] ?: ChordButtonActionDataModel())
        mActionData.chordButtons.add(getChordButtonActionData()[1] ?: ChordButtonActionDataModel())

        return mActionData
    }

    fun initFingerActionData(data: ArrayList<FingerDataModel>) {

    }

    /**
     * Keyed by board index 0 or 1, as read by getDoubleBoardActionData.
     */
    fun getFingerActionData(): HashMap<Int, ArrayList<FingerDataModel>> {
        return mFingerProcessor.getDataMap()
    }

    fun initChordButtonActionData(data: ChordButtonActionDataModel) {

    }

    fun getChordButtonActionData(): HashMap<Int, ChordButtonActionDataModel> {
        return mChordButtonProcessor.actionDataMap
    }

    /**
     * 返回当前模式
     */
    fun getCurrentMode(): Int {
        // The value last set by XML or start(). 0 means no touch handling and no refresh thread.
        return mMode
    }

    fun setOnDreamBoardV6TouchListener(
        listener: OnDreamBoardTouchListenerV6?
    ) {
        // The finger and chord-button processors get the listener only if their flags are on at
        // this moment. Showing the chord button later does not attach it.
        mEventProcessor.setTouchListener(listener)
        if (mShowFingerAnim) {
            mFingerProcessor.setTouchListener(listener)
        }
        if (mShowChordButton) {
            mChordButtonProcessor.setTouchListener(listener)
        }

        this@DreamBoardViewV6.mOnDreamBoardTouchListener = listener
    }

    /**
     * 准备开始
     */
    private fun prepareStart() {
        // Called from both start() and onAttachedToWindow. The null check prevents a second
        // thread. The first message is posted after REFRESH_TIME * 2 = 20 ms, and later ones
        // follow from onDraw.
        if (mRefreshThread == null && mMode != 0) {
            mRefreshThread = RefreshThread(this, mMode, "BandBoardView")
            mRefreshThread?.start()
            postDelayed({
                mRefreshThread?.mHandler?.sendEmptyMessageDelayed(DRAW_RECORDING, REFRESH_TIME)
            }, REFRESH_TIME * 2)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The thread is dropped on detach, so a later attach with a non-zero mode creates a new
        // one.
        mRefreshThread?.destroyThread()
        mRefreshThread = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        prepareStart()
    }

    /**
     * 显示或隐藏和弦按钮
     */
    fun showClickChordButton(
        isShow: Boolean
    ) {
        // Only the view's flag changes. It gates setChordText, updateTime, reset and listener
        // wiring, and the redraw works off the UI thread.
        mShowChordButton = isShow
        postInvalidate()
    }

    /**
     * 设置当前状态  引导所用
     */
    fun changeState(
        state: Int
    ) {
        // Finger bounds are cleared on every change and set again only for step 3, where the index
        // returns to 0 and the chord button's bounds are passed to the finger processor.
        mState = state
        mFingerProcessor.setBounds(null)
        when (state) {
            STATE_GUIDE_STEP3 -> {
                //重设置和弦索引
                updateChordIndex(0)
                //交给手指点和弦按钮的遮罩
                mFingerProcessor.setBounds(mChordButtonProcessor.getBounds())
            }
        }
        // The list holds the processor instances created at construction, in order: event, draw,
        // chord button, finger, background. Each is notified of the new state.
        mProcessors.map {
            it.onStateChange(mState)
        }
    }

    /**
     * 各个处理器
     */
    private var mProcessors = arrayListOf<IBoardProcessor>(
        mEventProcessor,
        mDrawProcessor,
        mChordButtonProcessor,
        mFingerProcessor,
        mBackgroundProcessor
    )

    /**
     * Receives guide touch-downs from both the track and the chord button, with the chord index in
     * the latter case.
     */
    var mGuideEventListener: IBoardGuideEventListener? = null

    /**
     * Default empty bodies let implementers override only the chord-button callbacks they need.
     */
    interface OnDreamBoardTouchListenerV6 : IOnBoardTouchListener {
        /**
         * 和弦按钮点击了 此时更改了两边的和弦 处理具体逻辑
         */
        fun onChordButtonClick() {}

        /**
         * 和弦按钮手指抬起 不更改任何内容
         */
        fun onChordButtonClickUp() {}

        /**
         * UI更改和弦 同步逻辑
         */
        fun onChordButtonUpdateChord() {}
    }
}
