/*
 * Drives a two-button chord board: it records live presses of a top and bottom PulseBox into
 * actionDataMap, and replays a recorded pair of action lists against a moving time. configure must
 * run before any button exists, and setShape and the colors must be set before it to be used when
 * the boxes are built. startPlayback seeds the recording only if setInitialized(true) came first,
 * and handleTouch ignores events until startPlayback. Touch down presses a button and notifies
 * listeners; release logs both buttons' new states at the listener's current time. onStateChange
 * sets visibility and resting states for each board state.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.v6

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.MotionEvent
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.produce.jingband.ui.dreamboard.item.ChordLabel
import com.sl.whale.module.produce.jingband.ui.dreamboard.item.PulseBox
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.ChordButtonActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.ChordButtonDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.ChordButtonParam
import com.sl.whale.module.produce.jingband.ui.dreamboard.processor.IBoardProcessor

/**
 * 和弦按钮处理器
 */
class ChordButtonProcessorV6 : IBoardProcessor {

    // 按钮

    private var topButtonItem: PulseBox? = null
    private var bottomButtonItem: PulseBox? = null
    // 是否开始
    private var started = false
    // 是否初始化完成
    private var initialized = false

    // 触摸回调
    private var touchListener: DreamBoardViewV6.OnDreamBoardTouchListenerV6? = null

    // 和弦变更回调
    private var chordChangeListener: OnChordChangeListener? = null

    /**
     * Called with 0 for the top button or 1 for the bottom, and that button's parsed normal color,
     * on a live press and on each replayed entry with state 3.
     */
    interface OnChordChangeListener {
        fun onChordChanged(index: Int, color: Int)
    }

    // 按钮位置
    private var boardX = 0f

    /**
     * Origin of the touch area; with buttonWidth and buttonHeight it bounds both isTouchInside and
     * getBounds.
     */
    private var boardY = 0f

    // 是否触摸状态
    private var bTouch = false
    // 是否和弦命中
    private var chordHit = false
    // 是否显示
    private var visible = true
    // 是否绘制和弦名称
    private var drawChordName = false
    // 是否自动播放，默认为否
    private var autoPlay = false

    // 和弦名称
    private var chordNameItem = ChordLabel()

    /**
     * Live recording keyed 0 for top and 1 for bottom. All writes go through ?., so presses are
     * not recorded until startPlayback has created both keys.
     */
    val actionDataMap = HashMap<Int, ChordButtonActionDataModel>()

    /**
     * configure clamps both to at least 1, so the bounds never collapse to zero size.
     */
    private var buttonWidth = 1f
    private var buttonHeight = 1
    private var scale = 1f
    /**
     * Only read by configure when it builds the boxes, so a later setShape has no effect on
     * existing buttons.
     */
    private var shape = 1

    /**
     * Kept as strings and passed to Color.parseColor on every press and replayed press; a string
     * it cannot parse makes that call throw IllegalArgumentException.
     */
    private var topColor = "#FF1966FF"
    private var topPressedColor = "#00000000"
    private var bottomColor = "#FFFF00C8"
    private var bottomPressedColor = "#00000000"

    private var currentChordName = ""
    /**
     * -1 means no button has been pressed yet; 0 is top and 1 is bottom.
     */
    private var activeButton: Int = -1

    /**
     * configure multiplies these in place by scale, so after it runs they hold scaled pixel
     * values.
     */
    private var padding = ResourceUtils.getDimension2(R.dimen.jing_band_board_button_padding)
    private var paddingLeft = ResourceUtils.getDimension2(R.dimen.jing_band_board_button_padding_left)
    private var paddingTop = ResourceUtils.getDimension2(R.dimen.jing_band_board_button_padding_top)
    private var paddingBottom = ResourceUtils.getDimension2(R.dimen.jing_band_board_button_padding_bottom)

    // 顶部回放数
    private var topActionData = ChordButtonActionDataModel()
    //顶部回放序号
    private var topPlayIndex = -1
    //顶部上次时间
    private var topLastTime = 0

    // 底部回放数
    private var bottomActionData = ChordButtonActionDataModel()
    //底部回放序号
    private var bottomPlayIndex = -1
    //底部上次时间
    private var bottomLastTime = 0

    /**
     * 配置按钮
     */
    fun configure(width: Int, height: Int, posX: Int, posY: Int, compact: Boolean) {
        this.buttonWidth = if (width > 0) width.toFloat() else 1f
        this.buttonHeight = if (height > 0) height else 1
        if (compact) {
            buttonWidth = dpToPx(200).toFloat()
            scale = 0.34f
        }
        buttonWidth *= scale
        padding *= scale
        paddingLeft *= scale
        paddingTop *= scale
        paddingBottom *= scale
        // Each box gets padding / 2 on the side that faces the other box, so the two insets add up
        // to one padding between them.
        topButtonItem = PulseBox(ChordButtonParam.createTop(boardX, boardY, buttonWidth, buttonHeight))
        topButtonItem?.setPadding(paddingLeft, paddingTop, 0f, padding / 2)
        topButtonItem?.setPulseFrames(shape)
        topButtonItem?.setColors(topColor, topPressedColor)
        bottomButtonItem = PulseBox(ChordButtonParam.createBottom(boardX, boardY, buttonWidth, buttonHeight))
        bottomButtonItem?.setPadding(paddingLeft, padding / 2, 0f, paddingBottom)
        bottomButtonItem?.setPulseFrames(shape)
        bottomButtonItem?.setColors(bottomColor, bottomPressedColor)
        // 和弦名称位置
        chordNameItem.setPosition(posX.toFloat(), posY.toFloat())
        // The label uses 0.75 in compact mode instead of the 0.34 button scale; otherwise it uses
        // the same scale as the buttons.
        chordNameItem.scaleText(if (compact) 0.75f else scale)
    }

    fun getButtonWidth(): Int {
        return buttonWidth.toInt()
    }

    /** 设置暂停（空方法） */
    fun setPaused(paused: Boolean) {
    }

    fun setShape(shape: Int) {
        this.shape = shape
    }

    /**
     * 设置颜色
     */
    fun setColors(topButtonColor: String, topButtonPressedColor: String, bottomButtonColor: String, bottomButtonPressedColor: String) {
        // The stored strings are also parsed later for press and replay notifications, so a change
        // here changes the colors sent to listeners.
        topColor = topButtonColor
        topPressedColor = topButtonPressedColor
        bottomColor = bottomButtonColor
        bottomPressedColor = bottomButtonPressedColor
        topButtonItem?.setColors(topColor,topPressedColor)
        bottomButtonItem?.setColors(bottomColor, bottomPressedColor)
    }
    /**
     * Any earlier recording is dropped. Each list starts with an entry at time 0 holding the
     * resting states that reset applies, 2 for top and 1 for bottom, so a replay from time 0
     * starts from that layout.
     */
    fun startPlayback(autoPlay:Boolean = false) {
        started = true
        this.autoPlay = autoPlay
        if (initialized) {
            actionDataMap.clear()
            actionDataMap[0] = ChordButtonActionDataModel()
            actionDataMap[0]?.boardIndex = 0
            actionDataMap[0]?.background = topColor
            actionDataMap[0]?.pressedColor = topPressedColor
            actionDataMap[0]?.chordButtonDataList?.add(ChordButtonDataModel(0,2, ""))
            actionDataMap[1] = ChordButtonActionDataModel()
            actionDataMap[1]?.boardIndex = 1
            actionDataMap[1]?.background = bottomColor
            actionDataMap[1]?.pressedColor = bottomPressedColor
            actionDataMap[1]?.chordButtonDataList?.add(ChordButtonDataModel(1,1, ""))
        }
    }

    fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
    }

    fun setTouchListener(listener: DreamBoardViewV6.OnDreamBoardTouchListenerV6?) {
        this.touchListener = listener
    }

    fun refresh(force: Boolean) {
        if(initialized){

        }
    }

    fun showText(text: String) {
    }

    /**
     * Down only counts inside the board bounds. Up, cancel and outside release the active button
     * even if the down was outside.
     */
    fun handleTouch(event: MotionEvent) {
        if (!started) return
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (isTouchInside(event)) {
                    bTouch = true
                    handleTouchDown(event)
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_OUTSIDE -> {
                releaseActiveButton()
                bTouch = false
            }

            MotionEvent.ACTION_MOVE -> {
                // Checking bTouch makes a drag that leaves the bounds release the button only
                // once, not on every later move.
                if (!isTouchInside(event) && bTouch) {
                    releaseActiveButton()
                    bTouch = false
                }
            }
        }
    }

    /**
     * In last-chord mode a touch only marks a hit when it lands on the button that is already
     * active; states, listeners and the recording are left alone.
     */
    private fun handleTouchDown(event: MotionEvent) {
        // 最后一个和弦模式
        if (isLastChordMode()) {
            if ((topButtonItem?.hitTest(event.x, event.y) == true) && activeButton == 0) {
                chordHit = true

            }
            else if ((bottomButtonItem?.hitTest(event.x, event.y) ==true ) && activeButton == 1) {
                chordHit = true

            }
        }
        //非最后一个和弦模式
        else {
            // 检查是否点击在按钮区域

            if ((topButtonItem?.hitTest(event.x, event.y) == true) && topButtonItem?.isVisible() ==true ) {
                // Order matters to listeners: they are told which board is playing before they get
                // the chord color, and the press is logged with state 3 at the listener's time.
                activeButton = 0
                touchListener?.onBoardPlaying(activeButton)
                topButtonItem?.setState(3) //按下状态
                chordChangeListener?.onChordChanged(activeButton,Color.parseColor(topColor))
                chordHit = true
                actionDataMap[0]?.chordButtonDataList?.add(ChordButtonDataModel(getCurrentTime(),3, getCurrentChordName()))
                chordNameItem.setColor(Color.parseColor(topColor))
            }
            else if (activeButton != -1 && bottomButtonItem?.isVisible() ==true ) {
                activeButton = 1
                touchListener?.onBoardPlaying(activeButton)
                bottomButtonItem?.setState(3) //按下状态
                chordChangeListener?.onChordChanged(activeButton,Color.parseColor(bottomColor))
                chordHit = true
                actionDataMap[1]?.chordButtonDataList?.add(ChordButtonDataModel(getCurrentTime(),3,getCurrentChordName()))
                chordNameItem.setColor(Color.parseColor(bottomColor))
            }
        }

    }

    /**
     * The stored name is attached to every press and release entry recorded after this call.
     */
    fun setChordName(chordName: String) {
        currentChordName = chordName
        chordNameItem.setChordName(chordName)
    }

    private fun getCurrentChordName(): String {
        return currentChordName
    }

    /**
     * False when there is no listener, so touches then use the normal press path.
     */
    private fun isLastChordMode(): Boolean {
       return touchListener?.isLastChord() == true
    }

    /**
     * 释放当前激活的按钮，并切换为另一个按钮。
     */
    private fun releaseActiveButton() {
        // The active button goes to state 2, and the other goes to 1 in last-chord mode or else 2.
        // Both states are then logged with the same time. With top active and not in last-chord
        // mode, both lists gain an entry of state 2. activeButton is kept, which is what lets the
        // next down pick bottom.
        when (activeButton) {
            0 -> {
                topButtonItem?.setState(2) //回弹状态
                bottomButtonItem?.setState(if (isLastChordMode()) 1 else 2)
                // If a box is null its state is logged as 1.
                actionDataMap[0]?.chordButtonDataList?.add(ChordButtonDataModel(getCurrentTime(),topButtonItem?.getState()?:1,getCurrentChordName()))
                actionDataMap[1]?.chordButtonDataList?.add(ChordButtonDataModel(getCurrentTime(),bottomButtonItem?.getState()?:1,getCurrentChordName()))
            }

            1 -> {
                bottomButtonItem?.setState(2) //回弹状态
                topButtonItem?.setState(if (isLastChordMode()) 1 else 2)
                actionDataMap[0]?.chordButtonDataList?.add(ChordButtonDataModel(getCurrentTime(),topButtonItem?.getState()?:1,getCurrentChordName()))
                actionDataMap[1]?.chordButtonDataList?.add(ChordButtonDataModel(getCurrentTime(),bottomButtonItem?.getState()?:1,getCurrentChordName()))
            }
        }
    }


    /**
     * Both ranges include their ends, so a touch exactly on an edge counts as inside.
     */
    private fun isTouchInside(event: MotionEvent): Boolean {
        val left = boardX
        val right = boardX + buttonWidth
        val top = boardY
        val bottom = boardY + buttonHeight
        return event.x in left..right && event.y in top..bottom
    }

    /**
     * The float edges are truncated to whole pixels.
     */
    fun getBounds(): Rect {
        return Rect(
            boardX.toInt(),
            boardY.toInt(),
            (boardX + buttonWidth).toInt(),
            (boardY + buttonHeight).toInt()
        )
    }

    /**
     * Read and clear: each hit is reported true only once, and later calls return false until
     * another press.
     */
    fun consumeChordHit(): Boolean {
        val hit = chordHit
        chordHit = false
        return hit
    }


    /**
     * visible controls the buttons and drawChordName controls the label on their own. reset turns
     * both on, and states 2 and 3 turn both off.
     */
    fun draw(canvas: Canvas) {

        if (visible) {
            //绘制上球
            topButtonItem?.draw(canvas)
            //绘制下球
            bottomButtonItem?.draw(canvas)
        }
        if (drawChordName) {
            //绘制和弦
            chordNameItem.draw(canvas)
        }
    }

    /**
     * Without a listener every recorded time is 0.
     */
    private fun getCurrentTime(): Int = touchListener?.getCurrentTime() ?:0


    /**
     * 设置按钮数据
     */
    fun setActionData(firstData: ChordButtonActionDataModel, secondData :ChordButtonActionDataModel) {
        // The play indices are not reset here; reset and onStateChange(0) do that. The boxes take
        // the colors from the data, but replay notifications still use topColor and bottomColor.
        this.topActionData = firstData
        this.bottomActionData = secondData
        topButtonItem?.setColors(firstData.background ,firstData.pressedColor)
        bottomButtonItem?.setColors(secondData.background ,secondData.pressedColor)
    }
    /**
     * 设置回放当前时间，配置回放数据
     */
    fun updatePlayback(time: Int) {
        updateTopButton(time)
        updateBottomButton(time)
    }

    /**
     * If time moved back, it restarts from -1. The loop starts at the last applied index, stops at
     * the first entry still in the future, and applies only entries after that index. With times
     * 0, 500, 900, an index of 0 and a time of 600, it skips entry 0, applies entry 1 and stops at
     * entry 2. If the time then falls to 300, which is below 600, entry 0 is applied again.
     */
    private fun updateTopButton(time: Int) {
        var dataSize = topActionData.chordButtonDataList?.size ?:0
        if(topPlayIndex < dataSize){
            if(time < topLastTime){
                topPlayIndex = -1
            }

            for(i in (if (topPlayIndex < 0) 0 else topPlayIndex ) until  dataSize){
                val index = i
                val chordDataModel = topActionData.chordButtonDataList?.get(index)
                if(time < chordDataModel!!.time){
                    break
                }
                // 执行动作
                if(topPlayIndex < index){ //播放过，上一个索引后面，直接播放
                    // A recorded press also sets the label to that entry's chord name and notifies
                    // listeners as button 0.
                    topButtonItem?.setState(chordDataModel.state)
                    if(chordDataModel.state == 3){
                        chordNameItem.setChordName(chordDataModel.chordName ?:"")
                        chordNameItem.setColor(Color.parseColor(topColor))
                        chordChangeListener?.onChordChanged(0,Color.parseColor(topColor))
                    }

                    topPlayIndex = index
                    // topLastTime changes only when an entry is applied, so going back is measured
                    // against the last time something played.
                    topLastTime = time
                }
            }
        }
    }

    /**
     * Mirrors updateTopButton for the bottom list, notifying listeners as button 1 with
     * bottomColor.
     */
    private fun updateBottomButton(time: Int) {
        var dataSize = bottomActionData.chordButtonDataList?.size ?:0
        if(bottomPlayIndex < dataSize){
            if(time < bottomLastTime){
                bottomPlayIndex = -1
            }

            for(i in (if (bottomPlayIndex < 0) 0 else bottomPlayIndex ) until dataSize){
                val index = i
                val chordDataModel = bottomActionData.chordButtonDataList?.get(index)
                if(time < chordDataModel!!.time){
                    break
                }
                // 执行动作
                if(bottomPlayIndex < index){ //播放过，上一个索引后面，直接播放
                    bottomButtonItem?.setState(chordDataModel.state)
                    if(chordDataModel.state == 3){
                        chordNameItem.setChordName(chordDataModel.chordName?:"")
                        chordNameItem.setColor(Color.parseColor(bottomColor))
                        chordChangeListener?.onChordChanged(1,Color.parseColor(bottomColor))
                    }
                    bottomPlayIndex = index
                    bottomLastTime = time
                }
            }
        }
    }
    /**
     * 清空按钮数据
     */
    fun clearActionData() {
        // The keys stay, so later presses keep recording; unlike startPlayback, no starting
        // entries are added.
        actionDataMap[0]?.chordButtonDataList?.clear()
        actionDataMap[1]?.chordButtonDataList?.clear()
    }

    /**
     * Restores the resting layout (top 2, bottom 1), shows buttons and label, and restarts replay
     * from the first entry. activeButton and the last replay times are left as they are.
     */
    fun reset() {
        drawChordName = true
        // 显示按钮
        visible = true
        topPlayIndex = -1
        bottomPlayIndex = -1
        topButtonItem?.setState(2)
        bottomButtonItem?.setState(1)
        currentChordName = ""
        chordNameItem.setChordName(currentChordName)
    }

    /**
     * 设置和弦变化回调
     */
    fun setOnChordChangeListener(listener: OnChordChangeListener) {
        this.chordChangeListener = listener
    }

    /**
     * Every state first makes both boxes visible. State 0 then hides the bottom box, so only top
     * can be pressed. States 2 and 3 stop drawing through the flags while the boxes stay visible.
     * State 4 hides both boxes but keeps drawing on.
     */
    override fun onStateChange(state: Int) {
        // 显示按钮
        visible = true
        topButtonItem?.setVisible(visible)
        bottomButtonItem?.setVisible(visible)
        when (state) {
            0 -> {
                activeButton = -1
                topButtonItem?.setState(2)
                bottomButtonItem?.setState(1)
                bottomButtonItem?.setVisible(false)
                //重置
                reset()
            }
            2, 3 -> {
                activeButton = -1
                topButtonItem?.setState(2)
                bottomButtonItem?.setState(2)
                visible = false
                drawChordName = false
            }
            4 -> {
                activeButton = -1
                topButtonItem?.setState(2)
                bottomButtonItem?.setState(2)
                topButtonItem?.setVisible(false)
                bottomButtonItem?.setVisible(false)
            }
            else -> {
                bottomButtonItem?.setVisible(true)
            }
        }
    }
}
