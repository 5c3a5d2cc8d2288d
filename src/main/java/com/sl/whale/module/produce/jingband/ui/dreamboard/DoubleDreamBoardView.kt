/*
 * Hosts two DreamBoardView children that take turns being the lit board, and hands their touch
 * events to one outside OnDreamBoardTouchListener. When the lit board is touched, the light moves
 * to the other board, which is loaded with the next chord. Each board has a numeric state (0 to 3)
 * that changeBoardState turns into background visibility, alpha and enabled flags. In mode 2 every
 * switch is logged to mBoardActionData; getDoubleBoardActionData merges that log with each child's
 * output, and initDoubleBoardAction plus updateTime replay it. start(mode) must run first so mMode
 * is set before reset and initBoard read it.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.example.audioenginedemo.jingband.humai.ui.widget.DreamBoardView
import com.example.audioenginedemo.jingband.humai.ui.widget.IDreamBoard
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.audioengine.recording.jingband.model.Chord
import com.sl.whale.common.util.DrawableUtil
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.setViewHeight
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.ChordButtonActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DoubleBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DoubleBoardActionDataModel.DoubleBoardDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.FingerActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.LightBoardDataModel
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 新梦绘双板容器
 */
class DoubleDreamBoardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
), IDreamBoard {

    /**
     * Outer listener that every callback from either child is forwarded to; with none set, queries
     * return null, false, 0 or -1.
     */
    private var mDreamBoardTouchListener: DreamBoardView.OnDreamBoardTouchListener? = null
    /**
     * Set only by start; modes 1 and 2 load chord names in initBoard, and mode 2 also records
     * board switches and clears the log on start.
     */
    private var mMode = 0
    private var mLightAlpha = 0.6f
    private var mNormalAlpha = 0.2f
    /**
     * True between a board's touch-down (or inside a chord-button click) and its touch-up; while
     * set, the other board cannot take the light.
     */
    private var mIsFirstBoardUsing = false
    private var mIsSecondBoardUsing = false
    /**
     * Board states read by changeBoardState: 1 shows the board background at mLightAlpha, 2 shows
     * the playing background, 3 dims to mNormalAlpha and disables the board, and 0 changes
     * nothing.
     */
    private var mFirstBoardState = 3
    private var mSecondBoardState = 3
    private var mFirstChordName: String = ""
    private var mSecondChordName: String = ""
    /**
     * Placeholder chord text; a board holding it (or an empty name) is put in state 3 and is not
     * re-enabled on the other board's touch-up.
     */
    private val mDefaultChordName = "-"
    private var mRootView: View? = null
    private var mFirstBoard: DreamBoardView? = null
    private var mSecondBoard: DreamBoardView? = null
    private var mFirstBoardBackground: View? = null
    private var mSecondBoardBackground: View? = null
    private var mFirstPlayingBackground: View? = null
    private var mSecondPlayingBackground: View? = null
    private var mFirstBoardTips: View? = null
    private var mSecondBoardTips: View? = null
    private var mBoardMiddleSpace: View? = null
    /**
     * Index of the lit board, 0 or 1; only a touch on this board moves the light to the other one.
     */
    private var mLightIndex = 0
    private var mFirstBackgroundColor = 0
    private var mSecondBackgroundColor = 0
    /**
     * When true, changeBoardState hides every background and keeps both boards enabled, whatever
     * the states are.
     */
    private var mIsHideBackground = false
    /**
     * Read from attribute index 2 at construction; decides whether onSizeChanged also gives the
     * board backgrounds a stroked shape.
     */
    private var mNeedShowShape = false
    /**
     * Combined action data returned by getDoubleBoardActionData; initDoubleBoardAction replaces it
     * with the caller's object, which later calls then clear and refill.
     */
    private var mActionData = DoubleBoardActionDataModel()
    /**
     * Timeline of board switches, one entry per board per switch, each with time, board index,
     * playing note and state; updateBoard expects entries in ascending time order, as they are
     * appended.
     */
    private var mBoardActionData: ArrayList<LightBoardDataModel> = ArrayList()

    /**
     * 新梦绘记录播放点击按钮
     */
    fun showFirstClickChordButton(isFirstShow: Boolean, isSecondShow: Boolean) {
        // The first flag goes to the first board and the second flag to the second board.
        mFirstBoard?.showClickChordButton(isFirstShow)
        mSecondBoard?.showClickChordButton(isSecondShow)
    }

    /**
     * 隐藏背景色
     */
    fun setIsHideBackground(isHide: Boolean) {
        // Takes effect at the next changeLightBoard, not at once.
        mIsHideBackground = isHide
    }

    init {
        // Inflates the layout with this view as its parent, so every findViewById below searches
        // that layout.
        LayoutInflater.from(context).inflate(R.layout.layout_double_dream_board, this, true)
        mRootView = findViewById<View>(R.id.double_board_root_view)
        mFirstBoard = findViewById<View>(R.id.first_board) as DreamBoardView?
        mSecondBoard = findViewById<View>(R.id.second_board) as DreamBoardView?
        mFirstBoardBackground = findViewById(R.id.first_board_background)
        mSecondBoardBackground = findViewById(R.id.second_board_background)
        mFirstPlayingBackground = findViewById(R.id.first_board_playing_background)
        mSecondPlayingBackground = findViewById(R.id.second_board_playing_background)
        mFirstBoardTips = findViewById(R.id.first_board_tips)
        mSecondBoardTips = findViewById(R.id.second_board_tips)
        mBoardMiddleSpace = findViewById(R.id.board_middle_space)
        mLightIndex = 0
        mFirstBackgroundColor = mFirstBoard?.getBackgroundColor() ?: 0
        mSecondBackgroundColor = mSecondBoard?.getBackgroundColor() ?: 0
        // Initial look before start: first board lit, second board background at the dim alpha.
        mFirstBoard?.showLight(true)
        mSecondBoardBackground?.alpha = mNormalAlpha
        initAttributeSet(attrs)
        initListener()
    }

    /**
     * Reads the styled attributes by index: 0 is the middle spacer height (default dpToPx(2)), 1
     * keeps the root background (false makes it transparent), 2 is mNeedShowShape, 3 shows both
     * tip views.
     */
    private fun initAttributeSet(attrs: AttributeSet?) {
        val typedArray =
            context?.obtainStyledAttributes(attrs, AppIds.Styleable.DoubleDreamBoardView)
                ?: return
        val needRootViewBg = typedArray.getBoolean(1, true)
        mNeedShowShape = typedArray.getBoolean(2, true)
        val needShowTips = typedArray.getBoolean(3, false)
        val space = typedArray.getDimensionPixelSize(0, dpToPx(2))
        if (!needRootViewBg) {
            mRootView?.setBackgroundColor(Color.TRANSPARENT)
        }
        if (needShowTips) {
            mFirstBoardTips?.visibility = VISIBLE
            mSecondBoardTips?.visibility = VISIBLE
        }
        mBoardMiddleSpace?.let { setViewHeight(it, space) }
        // The TypedArray is recycled only after every value has been read.
        typedArray.recycle()
    }

    /**
     * Installs one listener on each child; both follow the same pattern with board indexes
     * swapped, and each forwards to mDreamBoardTouchListener.
     */
    private fun initListener() {
        mFirstBoard?.setOnDreamBoardTouchListener(object :
            DreamBoardView.OnDreamBoardTouchListener {
            override fun onTouchDown(touchDown: Boolean) {
                // Moves the light before forwarding, so the outer listener sees the updated board
                // states.
                useFirstBoard()
                if (null != mDreamBoardTouchListener) {
                    mDreamBoardTouchListener!!.onTouchDown(touchDown)
                }
            }

            override fun onTouchUp(touchUp: Boolean) {
                mIsFirstBoardUsing = false
                if (null != mDreamBoardTouchListener) {
                    mDreamBoardTouchListener!!.onTouchUp(touchUp)
                }
            }

            override fun getCurrentChord(): Chord? {
                if (null != mDreamBoardTouchListener) {
                    return mDreamBoardTouchListener!!.getCurrentChord()
                }
                return null
            }

            override fun getNextChord(): Chord? {
                if (null != mDreamBoardTouchListener) {
                    return mDreamBoardTouchListener!!.getNextChord()
                }
                return null
            }

            override fun getSecondChord(): Chord? = mDreamBoardTouchListener?.getSecondChord()
            override fun isLastChord(): Boolean {
                return null != mDreamBoardTouchListener && mDreamBoardTouchListener!!.isLastChord()
            }

            override fun getCurrentTime(): Int {
                return if (null != mDreamBoardTouchListener) {
                    mDreamBoardTouchListener!!.getCurrentTime()
                } else {
                    0
                }
            }

            override fun onTouchBoardCallback(voiceList: ArrayList<Int>) {
                if (null != mDreamBoardTouchListener) {
                    mDreamBoardTouchListener!!.onTouchBoardCallback(voiceList)
                }
            }

            override fun onChordButtonClick() {
                // Goes through the same switch as a touch, then clears the in-use flag right away,
                // since a click has no matching touch-up to clear it.
                useFirstBoard()
                if (null != mDreamBoardTouchListener) {
                    mDreamBoardTouchListener!!.onChordButtonClick()
                }
                mIsFirstBoardUsing = false
            }

            override fun onChordButtonUpdateChord() {
                // Tells the outer listener board 0 is playing only while board 0 is still lit and
                // the second board is not being touched.
                if (mLightIndex == 0 && !mIsSecondBoardUsing) {
                    if (null != mDreamBoardTouchListener) {
                        mDreamBoardTouchListener!!.onBoardPlaying(0)
                    }
                }
            }

            override fun onViewTouchDown() {
                // Turns the second board off while the first is pressed so both cannot be played
                // together.
                mSecondBoard?.setEnable(false)
            }

            override fun onViewTouchUp() {
                // Turns the second board back on only if it holds a real chord and is not in state
                // 3.
                if (mSecondBoardState != 3 && mSecondChordName != mDefaultChordName) {
                    mSecondBoard?.setEnable(true)
                }
            }

            // Switches the light only if this board is lit and the other board is not being
            // touched. Example: light 0, second board idle: onBoardPlaying(0) gives the note,
            // light becomes 1, first state 2, second state 1, the next chord goes to board 1, and
            // its state drops to 3 if there is no next chord.
            private fun useFirstBoard() {
                mIsFirstBoardUsing = true
                if (mLightIndex == 0 && !mIsSecondBoardUsing) {
                    val playingNote = if (null != mDreamBoardTouchListener) {
                        mDreamBoardTouchListener!!.onBoardPlaying(0)
                    } else {
                        -1
                    }
                    mLightIndex = 1
                    mFirstBoardState = 2
                    mSecondBoardState = 1
                    // isLastChord and getNextChord here are this listener's own overrides, which
                    // delegate to the outer listener.
                    mSecondChordName = if (isLastChord()) {
                        mDefaultChordName
                    } else {
                        getNextChord()?.name ?: mDefaultChordName
                    }
                    mSecondBoard?.setChordText(mSecondChordName)
                    if (mSecondChordName.isEmpty() || mSecondChordName == mDefaultChordName) {
                        mSecondBoardState = 3
                    }
                    // Applies the new states before logging so the display and the log match.
                    changeLightBoard()
                    if (mMode == 2) {
                        // Logs both boards at the same time stamp and note so updateBoard can
                        // restore both states at that moment.
                        mBoardActionData.add(
                            LightBoardDataModel(
                                getCurrentTime(), 0, playingNote, mFirstBoardState
                            )
                        )
                        mBoardActionData.add(
                            LightBoardDataModel(
                                getCurrentTime(), 1, playingNote, mSecondBoardState
                            )
                        )
                    }
                }
            }
        })
        // Mirror of the first board's listener, moving the light from board 1 back to board 0.
        mSecondBoard?.setOnDreamBoardTouchListener(object :
            DreamBoardView.OnDreamBoardTouchListener {
            override fun onTouchDown(touchDown: Boolean) {
                useSecondBoard()
                if (null != mDreamBoardTouchListener) {
                    mDreamBoardTouchListener!!.onTouchDown(touchDown)
                }
            }

            override fun onTouchUp(touchUp: Boolean) {
                mIsSecondBoardUsing = false
                if (null != mDreamBoardTouchListener) {
                    mDreamBoardTouchListener!!.onTouchUp(touchUp)
                }
            }

            override fun getCurrentChord(): Chord? {
                if (null != mDreamBoardTouchListener) {
                    return mDreamBoardTouchListener!!.getCurrentChord()
                }
                return null
            }

            override fun getNextChord(): Chord? {
                if (null != mDreamBoardTouchListener) {
                    return mDreamBoardTouchListener!!.getNextChord()
                }
                return null
            }

            override fun getSecondChord(): Chord? = mDreamBoardTouchListener?.getSecondChord()
            override fun isLastChord(): Boolean {
                return null != mDreamBoardTouchListener && mDreamBoardTouchListener!!.isLastChord()
            }

            override fun getCurrentTime(): Int {
                return if (null != mDreamBoardTouchListener) {
                    mDreamBoardTouchListener!!.getCurrentTime()
                } else {
                    0
                }
            }

            override fun onTouchBoardCallback(voiceList: ArrayList<Int>) {
                if (null != mDreamBoardTouchListener) {
                    mDreamBoardTouchListener!!.onTouchBoardCallback(voiceList)
                }
            }

            override fun onChordButtonClick() {
                useSecondBoard()
                if (null != mDreamBoardTouchListener) {
                    mDreamBoardTouchListener!!.onChordButtonClick()
                }
                mIsSecondBoardUsing = false
            }

            override fun onChordButtonUpdateChord() {
                // Checks this board's own in-use flag, not the first board's, before reporting
                // board 1 as playing.
                if (mLightIndex == 1 && !mIsSecondBoardUsing) {
                    if (null != mDreamBoardTouchListener) {
                        mDreamBoardTouchListener!!.onBoardPlaying(1)
                    }
                }
            }

            override fun onViewTouchDown() {
                mFirstBoard?.setEnable(false)
            }

            override fun onViewTouchUp() {
                if (mFirstBoardState != 3 && mFirstChordName != mDefaultChordName) {
                    mFirstBoard?.setEnable(true)
                }
            }

            // Same switch as useFirstBoard with the roles swapped: light goes to 0, first state 1
            // (or 3 with no next chord), second state 2.
            private fun useSecondBoard() {
                mIsSecondBoardUsing = true
                if (mLightIndex == 1 && !mIsFirstBoardUsing) {
                    val playingNote = if (null != mDreamBoardTouchListener) {
                        mDreamBoardTouchListener!!.onBoardPlaying(1)
                    } else {
                        -1
                    }
                    mLightIndex = 0
                    mFirstBoardState = 1
                    mSecondBoardState = 2
                    mFirstChordName = if (isLastChord()) {
                        mDefaultChordName
                    } else {
                        getNextChord()?.name ?: mDefaultChordName
                    }
                    mFirstBoard?.setChordText(mFirstChordName)
                    if (mFirstChordName.isEmpty() || mFirstChordName == mDefaultChordName) {
                        mFirstBoardState = 3
                    }
                    changeLightBoard()
                    if (mMode == 2) {
                        mBoardActionData.add(
                            LightBoardDataModel(
                                getCurrentTime(), 0, playingNote, mFirstBoardState
                            )
                        )
                        mBoardActionData.add(
                            LightBoardDataModel(
                                getCurrentTime(), 1, playingNote, mSecondBoardState
                            )
                        )
                    }
                }
            }
        })
    }

    /**
     * Lights only the board at mLightIndex, and leaves it dark if its state is 3; then applies
     * both states to the backgrounds.
     */
    private fun changeLightBoard() {
        if (mLightIndex == 0) {
            if (mFirstBoardState == 3) {
                mFirstBoard?.showLight(false)
            } else {
                mFirstBoard?.showLight(true)
            }
            mSecondBoard?.showLight(false)
        } else {
            mFirstBoard?.showLight(false)
            if (mSecondBoardState == 3) {
                mSecondBoard?.showLight(false)
            } else {
                mSecondBoard?.showLight(true)
            }
        }
        changeBoardState(0, mFirstBoardState)
        changeBoardState(1, mSecondBoardState)
    }

    /**
     * With mIsHideBackground set, both boards are handled on each call whatever boardIndex is;
     * otherwise only the board named by boardIndex is touched.
     */
    private fun changeBoardState(boardIndex: Int, state: Int) {
        if (mIsHideBackground) {
            mFirstBoardBackground?.visibility = GONE
            mFirstBoardBackground?.alpha = 0f
            mFirstPlayingBackground?.visibility = GONE
            mFirstBoard?.setEnable(true)
            mSecondBoardBackground?.visibility = GONE
            mSecondBoardBackground?.alpha = 0f
            mSecondPlayingBackground?.visibility = GONE
            mSecondBoard?.setEnable(true)
            return
        }
        if (boardIndex == 0) {
            when (state) {
                0 -> {}
                1 -> {
                    mFirstBoardBackground?.visibility = VISIBLE
                    mFirstBoardBackground?.alpha = mLightAlpha
                    mFirstPlayingBackground?.visibility = INVISIBLE
                }
                2 -> {
                    mFirstBoardBackground?.visibility = INVISIBLE
                    mFirstPlayingBackground?.visibility = VISIBLE
                }
                // State 3 is the only state that disables a board; states 1 and 2 never re-enable
                // it, which reset and onViewTouchUp do.
                3 -> {
                    mFirstPlayingBackground?.visibility = INVISIBLE
                    mFirstBoardBackground?.visibility = VISIBLE
                    mFirstBoardBackground?.alpha = mNormalAlpha
                    mFirstBoard?.setEnable(false)
                }
            }
        } else {
            when (state) {
                0 -> {}
                1 -> {
                    mSecondBoardBackground?.visibility = VISIBLE
                    mSecondBoardBackground?.alpha = mLightAlpha
                    mSecondPlayingBackground?.visibility = INVISIBLE
                }
                2 -> {
                    mSecondBoardBackground?.visibility = INVISIBLE
                    mSecondPlayingBackground?.visibility = VISIBLE
                }
                3 -> {
                    mSecondPlayingBackground?.visibility = INVISIBLE
                    mSecondBoardBackground?.visibility = VISIBLE
                    mSecondBoardBackground?.alpha = mNormalAlpha
                    mSecondBoard?.setEnable(false)
                }
            }
        }
    }

    /**
     * Rebuilt on every size change because the corner radius depends on the width.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Corner radius scales with the width after an 8dp inset: when w minus dpToPx(8) is 1200
        // px, the radius is exactly dpToPx(32), and half that width gives half the radius.
        val corner = (w - dpToPx(8)).toFloat() / 1200 * dpToPx(32)
        mFirstPlayingBackground?.background = DrawableUtil.createRoundedDrawable("#331966FF", corner)
        mSecondPlayingBackground?.background = DrawableUtil.createRoundedDrawable("#33FF00C8", corner)
        // Stroked backgrounds are only set here, so without mNeedShowShape the board backgrounds
        // keep whatever the layout gave them.
        if (mNeedShowShape) {
            mFirstBoardBackground?.background = DrawableUtil.createStrokedDrawable("#991966FF", dpToPx(1), corner)
            mSecondBoardBackground?.background = DrawableUtil.createStrokedDrawable("#99FF00C8", dpToPx(1), corner)
        }
    }

    override fun initResource(startTime: Long) {
        // The Long start time is narrowed to Int for the stored offset, while the children get the
        // full Long.
        mActionData.timeOffsetMS = startTime.toInt()
        mFirstBoard?.initResource(startTime)
        mSecondBoard?.initResource(startTime)
    }

    /**
     * Clears the combined data and the board log, then seeds the log with both boards' current
     * states at time 0 and note 0, so replay has a starting point.
     */
    override fun startRecordActionData() {
        mActionData.clear()
        mBoardActionData.clear()
        mFirstBoard?.startRecordActionData()
        mSecondBoard?.startRecordActionData()
        mBoardActionData.add(LightBoardDataModel(0, 0, 0, mFirstBoardState))
        mBoardActionData.add(LightBoardDataModel(0, 1, 0, mSecondBoardState))
    }

    /**
     * Only the first board's data is returned; the second board's data is reached only through
     * getDoubleBoardActionData.
     */
    override fun getOutputActionData(): DreamBoardActionDataModel
        = mFirstBoard?.getOutputActionData() ?: DreamBoardActionDataModel()
    override fun getDoubleBoardActionData(): DoubleBoardActionDataModel
        {
            // Cleared first so repeated calls rebuild the lists instead of appending to them; the
            // same object is returned every time.
            mActionData.clear()
            val firstBoardData =
                mFirstBoard?.getOutputActionData() ?: DreamBoardActionDataModel()
            val secondBoardData =
                mSecondBoard?.getOutputActionData() ?: DreamBoardActionDataModel()
            // Finger and chord-button data are added in board order, 0 then 1, and each button
            // entry is tagged with its board index; initDoubleBoardAction reads them back by that
            // position.
            mFirstBoard?.let { firstBoard ->
                mActionData.boardFingers.add(
                    FingerActionDataModel(
                        0, firstBoard.getFingerActionData()
                    )
                )
                val firstButtonData = firstBoard.getChordButtonActionData()
                firstButtonData.boardIndex = 0
                mActionData.chordButtons.add(firstButtonData)
            }
            mSecondBoard?.let { secondBoard ->
                mActionData.boardFingers.add(
                    FingerActionDataModel(
                        1, secondBoard.getFingerActionData()
                    )
                )
                val secondButtonData = secondBoard.getChordButtonActionData()
                secondButtonData.boardIndex = 1
                mActionData.chordButtons.add(secondButtonData)
            }
            // Tracks are also added in order 0, 1, each wrapped from one child's
            // DreamBoardActionDataModel.
            mActionData.tracks.add(
                DoubleBoardDataModel(0).convertDreamDataToDoubleModel(
                    firstBoardData
                )
            )
            mActionData.tracks.add(
                DoubleBoardDataModel(1).convertDreamDataToDoubleModel(
                    secondBoardData
                )
            )
            // The board switch log is copied last; mBoardActionData itself is kept for later
            // calls.
            mActionData.board.addAll(mBoardActionData)
            return mActionData
        }

    override fun initActionData(data: DreamBoardActionDataModel) {
        // Both children get the same data object.
        mFirstBoard?.initActionData(data)
        mSecondBoard?.initActionData(data)
    }

    override fun initDoubleBoardAction(data: DoubleBoardActionDataModel) {
        mActionData = data
        // Entries are appended to the current log; a later start in mode 2 clears it again through
        // initBoard.
        mBoardActionData.addAll(data.board)
        // Each section is passed to the children only when it holds exactly two entries, the first
        // going to board 0 and the second to board 1; other counts are skipped.
        if (data.tracks.size == 2) {
            val firstBoardData =
                (mActionData.tracks.get(0) as DoubleBoardDataModel).getDreamBoardActionDataModel(
                    data.timeOffsetMS
                )
            val secondBoardData: DreamBoardActionDataModel =
                (mActionData.tracks.get(1) as DoubleBoardDataModel).getDreamBoardActionDataModel(
                    data.timeOffsetMS
                )
            mFirstBoard?.initActionData(firstBoardData)
            mSecondBoard?.initActionData(secondBoardData)
        }
        if (data.boardFingers.size == 2) {
            mFirstBoard?.initFingerActionData((data.boardFingers.get(0) as FingerActionDataModel).fingerData)
            mSecondBoard?.initFingerActionData((data.boardFingers.get(1) as FingerActionDataModel).fingerData)
        }
        if (data.chordButtons.size == 2) {
            mFirstBoard?.initChordButtonActionData(data.chordButtons.get(0) as ChordButtonActionDataModel)
            mSecondBoard?.initChordButtonActionData(data.chordButtons.get(1) as ChordButtonActionDataModel)
        }
        LogTrack.log(
            "DoubleDreamBoardView", "tracks: " + data.tracks.size + ", boards: " + data.board.size + ", fingers: " + data.boardFingers
                .size + ", chordButtons: " + data.chordButtons.size
        )
    }

    /**
     * Children advance first, then the light and states are replayed from the board log.
     */
    override fun updateTime(time: Int) {
        mFirstBoard?.updateTime(time)
        mSecondBoard?.updateTime(time)
        updateBoard(time)
    }

    /**
     * Walks the log up to currentTime; each entry sets its board's state, and the light follows
     * the last state-1 entry, or a state-3 entry when it is the log's final entry. Example:
     * (0,b0,1),(0,b1,3),(500,b0,2),(500,b1,1) at time 600 gives light 1; at time 100 the loop
     * stops at the third entry and the light is 0.
     */
    private fun updateBoard(currentTime: Int) {
        var lightIndex = 0
        var index = 0
        val total = mBoardActionData.size
        for (i in mBoardActionData) {
            index++
            if (currentTime < i.time) {
                break
            }
            // An empty log, or one with no matching entry, leaves lightIndex at 0.
            if (i.state == 1 || (index == total && i.state == 3)) {
                lightIndex = i.boardIndex
            }
            if (i.boardIndex == 0) {
                mFirstBoardState = i.state
            } else {
                mSecondBoardState = i.state
            }
        }
        // The states are always updated above, but they are redrawn only when the lit board
        // changes.
        if (lightIndex != mLightIndex) {
            mLightIndex = lightIndex
            changeLightBoard()
        }
    }

    /**
     * Indexes other than 0 and 1 are ignored.
     */
    fun processExtraInfo(boardIndex: Int) {
        when (boardIndex) {
            0 -> mFirstBoard?.processExtraInfo()
            1 -> mSecondBoard?.processExtraInfo()
            else -> {}
        }
    }

    fun setOnDreamBoardTouchListener(listener: DreamBoardView.OnDreamBoardTouchListener?) {
        mDreamBoardTouchListener = listener
    }

    /**
     * mMode is stored before reset because initBoard reads it; the children's start runs after
     * initBoard, so in mode 2 their startRecordActionData runs before their own start.
     */
    override fun start(mode: Int) {
        mMode = mode
        reset()
        mFirstBoard?.start(mode)
        mSecondBoard?.start(mode)
    }

    /**
     * Loads chord names, sets the starting states (first 1, second 3), and in mode 2 starts the
     * log after those states are set, so the seed entries hold 1 and 3.
     */
    private fun initBoard() {
        when (mMode) {
            1, 2 -> {
                // The second board shows the second chord from the listener, not the next chord
                // that touch switches use.
                mFirstChordName = mDreamBoardTouchListener?.getCurrentChord()?.name ?: mDefaultChordName
                mSecondChordName = mDreamBoardTouchListener?.getSecondChord()?.name ?: mDefaultChordName
                mFirstBoard?.setChordText(mFirstChordName)
                mSecondBoard?.setChordText(mSecondChordName)
            }
            else -> {}
        }
        mFirstBoardState = 1
        mSecondBoardState = 3
        if (mMode == 2) {
            startRecordActionData()
        }
        mLightIndex = 0
        mIsFirstBoardUsing = false
        mIsSecondBoardUsing = false
        // With the second board at state 3, this disables it and leaves only the first board
        // playable until the first touch.
        changeLightBoard()
        LogTrack.log("DoubleDreamBoardView", "current chord: $mFirstChordName, second chord: $mSecondChordName")
    }

    fun getCurrentMode(): Int {
        return mMode
    }

    override fun stop() {
        mFirstBoard?.stop()
        mSecondBoard?.stop()
    }

    /**
     * Re-enables and lights the first board before initBoard, which then disables the second board
     * through state 3 unless backgrounds are hidden.
     */
    override fun reset() {
        mFirstBoard?.reset()
        mSecondBoard?.reset()
        mFirstBoard?.setEnable(true)
        mSecondBoard?.setEnable(true)
        mFirstBoard?.showLight(true)
        initBoard()
    }
}
