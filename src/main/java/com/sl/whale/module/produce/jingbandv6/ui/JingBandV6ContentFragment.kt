/*
 * Runs the content part of a band recording screen: a song title, a scrolling stressed-word lyric
 * view, a two-sided dream board, a tunnel view and pitch hints, all driven by view models obtained
 * through lazyActivityViewModels. LiveData observers carry song details, lyric positions, chords,
 * record phases, volume and guide steps into the views. Touches on the board go the other way,
 * through a touch listener that reads chords around the current lyric word, plays notes and
 * advances to the next word. onContentViewCreated wires listeners before observers, and onDestroy
 * stops animations and releases the lyric and tunnel views. A reset event saves the lyric and
 * board models, passes their paths on and finishes the activity.
 */
package com.sl.whale.module.produce.jingbandv6.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.TunnelView
import com.sl.whale.audioengine.recording.jingband.model.Chord
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.LifecycleHandler
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.lazyActivityViewModels
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.common.util.extension.setTintDrawable
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.common.util.extension.startAlphaAnimationForViews
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.component.lyric.model.LrcModel
import com.sl.whale.component.lyric.view.StressVerbatimLrcView
import com.sl.whale.module.produce.jingband.ui.dreamboard.IBoardGuideEventListener
import com.sl.whale.module.produce.jingband.ui.dreamboard.v6.DreamBoardViewV6
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.util.JingBandDataStore
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLrcViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandMelodyPlayerViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5LoadViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5LyricViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5ReadyViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5RecordViewModel
import com.sl.whale.module.produce.jingbandv6.anim.JingBandV6AnimatorManager
import com.sl.whale.module.produce.jingbandv6.viewmodel.JingBandV6GuideViewModel
import com.sl.whale.module.produce.solo.constants.RecordPhaseType
import org.jetbrains.anko.sdk27.coroutines.onTouch

class JingBandV6ContentFragment : WhaleUiBaseFragment() {
    /**
     * Each view below is looked up through the fragment's view on first access, and the result is
     * kept for later reads; the first access must happen only after onContentViewInit has produced
     * the view.
     */
    private val mSongNameTextView by lazy {
        view.findViewById<TextView>(AppIds.ViewIds.jing_song_name_text)
    }
    private val mRootView: View? by lazy {
        view.findViewById<ConstraintLayout>(AppIds.ViewIds.rootView)
    }
    private val mLyricView by lazy {
        view.findViewById<StressVerbatimLrcView>(AppIds.ViewIds.jing_land_lyric_view)
    }
    private val mPitchFirstAnim by lazy {
        view.findViewById<SafetyLottieAnimationView>(AppIds.ViewIds.whale_jing_band_pitch_first_anim)
    }
    private val mRecordViewModel by lazyActivityViewModels<JingBandV5RecordViewModel>()
    private val mLrcParseViewModel by lazyActivityViewModels<JingBandLrcViewModel>()
    private val mReadyViewModel by lazyActivityViewModels<JingBandV5ReadyViewModel>()
    private val mLoadViewModel by lazyActivityViewModels<JingBandV5LoadViewModel>()
    private val mLyricDriveViewModel by lazyActivityViewModels<JingBandV5LyricViewModel>()
    private val mJingBandMelodyPlayerViewModel by lazyActivityViewModels<JingBandMelodyPlayerViewModel>()
    private val mGuideViewModel by lazyActivityViewModels<JingBandV6GuideViewModel>()


    private val mDreamBoard by lazy {
        view.findViewById<DreamBoardViewV6>(AppIds.ViewIds.jing_band_dream_board_v6)
    }

    private val mLayoutPitch: View? by lazy {
        view.findViewById<LinearLayout>(AppIds.ViewIds.layout_pitch)
    }

    private val mTextHighPitch by lazy {
        view.findViewById<TextView>(AppIds.ViewIds.tv_high_pitch)
    }

    private val mTextLowPitch by lazy {
        view.findViewById<TextView>(AppIds.ViewIds.tv_low_pitch)
    }

    private val mLayoutBoard: View? by lazy {
        view.findViewById<FrameLayout>(AppIds.ViewIds.layout_jing_band)
    }

    private val mTunnelView by lazy {
        view.findViewById<TunnelView>(AppIds.ViewIds.tunnelView)
    }

    private val mImageAnimation by lazy {
        view.findViewById<ImageView>(AppIds.ViewIds.play_animation_image)
    }

    private val mImagePitch by lazy {
        view.findViewById<ImageView>(AppIds.ViewIds.iv_pitch)
    }

    private val mSelectStressShow by lazy {
        view.findViewById<View>(AppIds.ViewIds.selectStressShow)
    }

    private val mUserTrackViewModel by lazyActivityViewModels<JingBandUserTrackViewModel>()

    /**
     * Assigned in initListener and handed to the dream board only when chord data arrives in
     * initObserver; until initListener runs it is null.
     */
    private var mDreamBoardTouchListener: DreamBoardViewV6.OnDreamBoardTouchListenerV6? = null

    /**
     * Recolors the pitch texts and arrow for the touched board side: 0 selects tunnel type 1 and
     * the first color, and any other value selects tunnel type 2 and the second color.
     */
    private fun setPitchColor(isRightBoard: Int) {
        // run is called with a plain dot on the safe-call result, so the color is produced even
        // when mTunnelView is null.
        val textColor = if (isRightBoard == 0)
            mTunnelView?.setTunnelType(1)
            .run {
                Color.parseColor("#1966FF")
            } else
            mTunnelView?.setTunnelType(2)
            .run {
                Color.parseColor("#FF00C8")
            }
        mTextHighPitch?.setTextColor(textColor)
        mTextLowPitch?.setTextColor(textColor)
        mImagePitch?.setTintDrawable(R.drawable.icon_dream_board_v6_arrow, textColor)
    }

    /**
     * Carries the delayed dream board state changes posted for guide steps;
     * updateStepViewByGuideStep clears all of its pending posts before handling each new step.
     */
    private var mHandler = LifecycleHandler(this)

    /**
     * Pulsing scale animation for the stress highlight, built once in initAnimator, started and
     * cancelled by the lyric scroll listener, and cancelled again in onDestroy.
     */
    private var mAnimSet = AnimatorSet()
    /**
     * Receives every guide step from updateStepViewByGuideStep before the board state is changed.
     */
    var mAnimatorManager = JingBandV6AnimatorManager(this)


    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_jing_band_v6_content_layout, container, false)
    }

    /**
     * initListener runs before initObserver, so mDreamBoardTouchListener is already assigned when
     * the chords observer passes it to the board; setPitchColor(0) gives the pitch hints their
     * first-side colors before any board touch.
     */
    override fun onContentViewCreated(view: View?) {
        initListener()
        initObserver()
        initLoadObservers()
        initPlayTimeObservers()
        setPitchColor(0)
        initAnimator()
    }

    private fun initAnimator() {
        // Both children scale 1 to 1.3 and back each cycle and repeat without end (-1); the set's
        // 1000 ms duration is applied to each child, so one pulse takes a second.
        val scaleX = ObjectAnimator.ofFloat(mSelectStressShow, "scaleX", 1f, 1.3f, 1f).apply {
            repeatCount = -1
        }
        val scaleY = ObjectAnimator.ofFloat(mSelectStressShow, "scaleY", 1f, 1.3f, 1f).apply {
            repeatCount = -1
        }
        mAnimSet.play(scaleX).with(scaleY)
        mAnimSet.duration = 1000
    }

    override fun onDestroy() {
        // Drops any queued post of the hide runnable from the main handler, then stops the pulse
        // and frees the lyric and tunnel views before the base class tears down.
        mainHandler.removeCallbacks(mAutoHidePitchAnim)
        mAnimSet.cancel()
        mLyricView?.release()
        mTunnelView?.destroy()
        super.onDestroy()
    }

    private fun initObserver() {
        // The title is updated only for a non-null detail; a null value leaves the previous title
        // in place.
        mReadyViewModel?.getSongDetailLive()?.observe(this, Observer { detail ->
            detail?.let {
                mSongNameTextView?.text = it.title
            }
        })
        mLrcParseViewModel?.notifyPlayPosition()?.observe(this, Observer {
            it?.run {
                // The !! means getSongPlayInfo must be non-null whenever a play position is
                // reported, or this observer throws.
                mRecordViewModel?.applySongPlayInfo(mLrcParseViewModel?.getSongPlayInfo()!!)
                initLyricView()
            }
        })
        mLoadViewModel?.getChordsLive()?.observe(this, Observer {
            it?.run {
                // The board is seeded with the lyric start offset, or 0 when none is known, then
                // started in mode 1 and given the touch listener before the lyrics are
                // (re)initialized.
                mDreamBoard?.initResource(mLrcParseViewModel?.getStartOffset() ?: 0L)
                mDreamBoard?.start(1)
                mDreamBoard?.setOnDreamBoardV6TouchListener(mDreamBoardTouchListener)
                initLyricView()
            }
        })
        mRecordViewModel?.getRecordPhaseLive()?.observe(this, Observer {
            changeLayout(it)
            // Phases 2 and 4 mark the track play type as "1"; every other phase, including null,
            // gives "0".
            mUserTrackViewModel?.playType = if (it == 2 || it == 4) "1" else "0"
        })
        mRecordViewModel?.getFinishLive()?.observe(this, Observer {
            // Only a true value acts; false and null are ignored, so a repeated false emission
            // never triggers a restart.
            it?.takeIf { finished ->
                finished
            }?.run {
                mUserTrackViewModel?.trackEvent("自动录制完成")
                mRecordViewModel?.run { requestRestart() }
            }
        })
        mRecordViewModel?.getResetLive()?.observe(this, Observer {
            it?.takeIf { finished ->
                finished
            }?.run {
                //结束弹唱，关闭页面，完成录制
                mDreamBoard?.stop()
                mLyricView?.stop()
                // Lyric info and the current sentence stop (-1 when unknown) are handed over
                // before the models are saved, so the record view model holds them before
                // finishWithPaths is called.
                mRecordViewModel?.run { setLyricInfo(mLyricDriveViewModel?.getLyricInfos(), mLyricDriveViewModel?.getCurrentSentenceStop() ?: -1) }
                // run is called with a plain dot, so saveJingBandModel is called even when the
                // lyric view model is null, with a null model; the board save below works the same
                // way.
                val jingBandModelPath = mLyricDriveViewModel?.applyRecordedTimings().run {
                    JingBandDataStore.saveJingBandModel(this)
                }
                val dreamBoardModelPath = mDreamBoard?.getDoubleBoardActionData().run {
                    JingBandDataStore.saveDoubleBoardModel(this)
                }
                mRecordViewModel?.finishWithPaths(dreamBoardModelPath, jingBandModelPath)
                // The activity is finished last, after both saved paths have been passed to
                // finishWithPaths.
                activity?.finish()

            }
        })
        mLrcParseViewModel?.getPlayingLive()?.observe(this, Observer {
            it?.run {
                // true moves the lyric view to the recording start position; false stops it.
                if (it) updatePlayLrcView() else stopPlayLrcView()
            }
        })
        mLrcParseViewModel?.computePlayEnd()?.observe(this, Observer {
            this.run {
                if (null != it) {
                    // The rect from computePlayEnd is turned into margins and size for the
                    // highlight; each edge is truncated before subtracting, e.g. left 10.7 and
                    // right 50.2 give leftMargin 10 and width 40.
                    val layoutParams = mSelectStressShow?.layoutParams
                    // Only margin-capable layout params are changed; any other kind leaves the
                    // highlight where it was.
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        layoutParams.leftMargin = it.left.toInt()
                        layoutParams.topMargin = it.top.toInt()
                        layoutParams.width = it.right.toInt() - it.left.toInt()
                        layoutParams.height = it.bottom.toInt() - it.top.toInt()
                        mSelectStressShow?.requestLayout()
                    }

                }
            }
        })
        mGuideViewModel?.getGuideShowLive()?.observe(this, Observer {
            it?.let {
                // Only the first element of the pair decides whether the board area is hidden or
                // shown.
                updateViewStatusByGuideStep(it.first)
            }
        })
        mGuideViewModel?.getGuideStepLive()?.observe(this, Observer {
            it?.let {
                updateStepViewByGuideStep(it)
            }
        })
    }

    /**
     * Maps guide steps to board states: 0 gives state 2, 1 gives 3, 2 gives 4 after one second, 3
     * gives 5, 4 gives 0 with the stroke off after three seconds, and 5 turns the stroke on; other
     * steps only reach the animator manager.
     */
    private fun updateStepViewByGuideStep(it: Int) {
        mAnimatorManager.onGuideStep(it)
        // Clearing pending posts first keeps a delayed change from an earlier step from landing
        // after a newer step has already set the board.
        mHandler.removeCallbacksAndMessages(null)
        when (it) {
            0 -> mDreamBoard?.changeState(2)
            1 -> mDreamBoard?.changeState(3)
            2 -> mHandler.postDelayed({
                mDreamBoard?.changeState(it + 2)
            }, 1000)
            3 -> mDreamBoard?.changeState(5)
            4 -> mHandler.postDelayed({
                mDreamBoard?.changeState(0)
                mDreamBoard?.setDrawStroke(false)
            }, 3000)
            5 -> {
                mHandler.post {
                    mDreamBoard?.setDrawStroke(true)
                }
            }
        }
    }

    private fun updateViewStatusByGuideStep(it: Boolean) {
        // true fades the board layout from 1 to 0 and sets it GONE only when the fade ends; false
        // makes it VISIBLE first so the fade from 0 to 1 can be seen.
        if (it) {
            startAlphaAnimationForViews(arrayOf(mLayoutBoard), 1f, 0f,
                    onEnd = {
                        mLayoutBoard?.setViewVisibility(View.GONE)
                    })
        } else {
            mLayoutBoard?.setViewVisibility(View.VISIBLE)
            startAlphaAnimationForViews(arrayOf(mLayoutBoard), 0f, 1f)
        }
    }

    private fun initLoadObservers() {
        // Ready status and load state share one handler, so whichever emits last decides which
        // views are shown.
        mReadyViewModel?.getStatusLive()?.observe(this, Observer {
            updateViewByStatus(it)
        })
        mLoadViewModel?.getState()?.observe(this, Observer {
            updateViewByStatus(it)
        })
    }

    private fun setDreamBoardVisibility(visible: Boolean) {
        mDreamBoard?.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun updateViewByStatus(it: Int?) {
        // Status 6 hides the lyrics, board and tunnel; status 5 shows the lyrics and board but
        // leaves the tunnel as it is, since only a board touch shows it; other values change
        // nothing.
        when (it) {
            6 -> {
                mLyricView?.visibility = View.GONE
                mDreamBoard?.visibility = View.GONE
                mTunnelView?.visibility = View.GONE
            }
            5 -> {
                mLyricView?.visibility = View.VISIBLE
                mDreamBoard?.visibility = View.VISIBLE
            }

        }
    }

    private fun initPlayTimeObservers() {
        mRecordViewModel?.getVolumeLive()?.observe(this, Observer {
            it?.let {
                val volume = it
                val phaseType = mRecordViewModel?.getRecordPhaseLive()?.value
                // A null phase counts as not 1, so volume 4 with phase 2 or no phase starts board
                // action recording, while phase 1 never does; the prelude index is updated for
                // every volume.
                if (phaseType != 1 && volume >= 4) {
                    mDreamBoard?.startRecordActionData()
                }
                mLyricView?.updatePreludeIndex(volume)
            }
        })
        mLyricDriveViewModel?.getCurrentWord()?.observe(this, Observer {
            it?.let {
                mLyricView?.updateCurrentTime(it.start)
                // The chord lookup uses the previous word's start relative to the lyric model
                // start, e.g. 12500 minus 2500 gives 10000; a note bar is triggered only when
                // chord info exists there.
                mLoadViewModel?.getChordInfo((mLyricDriveViewModel?.getPreviousWordStart()
                        ?: 0) - (mLrcParseViewModel?.getLrcModel()?.start ?: 0))
                        ?.let { chordInfo ->
                            mRecordViewModel?.triggerNoteBar(chordInfo.upper, chordInfo.bass)
                        }
            }
        })
        mLyricDriveViewModel?.getStopTime2()?.observe(this, Observer {
            it?.let {
                // Same chord lookup as the word observer, but the lyric time comes from the stop
                // time value instead of a word start.
                mLyricView?.updateCurrentTime(it)
                mLoadViewModel?.getChordInfo((mLyricDriveViewModel?.getPreviousWordStart()
                        ?: 0) - (mLrcParseViewModel?.getLrcModel()?.start ?: 0))
                        ?.let { chordInfo ->
                            mRecordViewModel?.triggerNoteBar(chordInfo.upper, chordInfo.bass)
                        }
            }
        })

        mRecordViewModel?.getPlayStateLive()?.observe(this, Observer {
            // Only play state 2 counts as recording for the lyric driver.
            mLyricDriveViewModel?.setRecording(it == 2)
        })
    }


    private fun initLyricView() {
        // Skips rebuilding when the lyric view is already set up and its time has not passed the
        // model start (both default to 0), e.g. time 0 with start 2000 returns early; before
        // setup, or after that start, it rebuilds.
        if (mLyricView?.isInit() == true && (mLyricView?.getCurrentTime()
                        ?: 0) <= (mLrcParseViewModel?.getLrcModel()?.start ?: 0)) {
            return
        }
        val lrcModel: LrcModel? = mLrcParseViewModel?.getLrcModel()
        mLyricDriveViewModel?.setLrcModel(lrcModel)
        val highLightColor = Color.parseColor("#FFFFFF")
        // The stress rect is view-local, so the view's window position is added to each edge
        // before setRect; the third callback value is used as the highlight's tint color.
        mLyricView?.setOnStressChangeListener { _, _, currentOffset ->
            val loc = intArrayOf(0, 0)
            mLyricView?.getLocationInWindow(loc)
            val locX = loc[0].toFloat()
            val locY = loc[1].toFloat()
            mLrcParseViewModel?.setRect(locX + (mLyricView?.getCurrentSelectStressRect()?.left
                    ?: 0f),
                    locY + (mLyricView?.getCurrentSelectStressRect()?.top ?: 0f),
                    locX + (mLyricView?.getCurrentSelectStressRect()?.right ?: 0f),
                    locY + (mLyricView?.getCurrentSelectStressRect()?.bottom ?: 0f))

            mSelectStressShow?.background?.let {
                DrawableCompat.setTintList(it, ColorStateList.valueOf(currentOffset))
            }
        }

        if (lrcModel != null) {

            // Stopping and resetting before dataInit keeps old playback state from carrying into
            // the new sentences; the Long start offset is narrowed to Int for dataInit.
            mLyricView?.stop()
            mLrcParseViewModel?.sumWordDurations()
            mLyricView?.reset()
            mLyricView?.let {
                it.dataInit(lrcModel.sentences,
                        (mLrcParseViewModel?.getStartOffset()
                                ?: 0L).toInt(), false)
                it.setIsGradientFirst(false)
                // The same 80% white is passed for all three font colors.
                it.setFontColor(ResourceUtils.getColor2(R.color.whale_tran80_white),
                        ResourceUtils.getColor2(R.color.whale_tran80_white),
                        ResourceUtils.getColor2(R.color.whale_tran80_white))
                it.setFontSizeAndLineSpaceInDp(16, 16, 18)
                it.setLineCount(0, 2)
                // Moves the fresh lyrics to the current recording start when one is set.
                updatePlayLrcView()
            }
        }
    }

    private fun initListener() {
        mLyricView?.setOnLrcScrollChangeListener {
            mSelectStressShow?.apply {
                // Scroll state 0 shows the highlight and starts its pulse; any other state hides
                // it but keeps its layout space and cancels the pulse.
                visibility = if (it == 0) {
                    mAnimSet.start()
                    View.VISIBLE
                } else {
                    mAnimSet.cancel()
                    View.INVISIBLE
                }
            }
        }


        // Feeds mAnimator's 1-to-0 value into the play image alpha, producing the fade after each
        // board touch.
        mAnimator?.addUpdateListener {
            (it.animatedValue as? Float)?.let {
                mImageAnimation?.alpha = it
            }
        }
        mDreamBoard?.setMGuideEventListener(object : IBoardGuideEventListener {
            override fun onViewTouchDown(isRightBoard: Int) {
                mGuideViewModel?.onBoardTouchDown(isRightBoard)
            }

        })
        mDreamBoardTouchListener = object : DreamBoardViewV6.OnDreamBoardTouchListenerV6 {

            override fun getCurrentChord(): Chord? {
                // The current chord is found at the previous word's start, and the next chord at
                // the current word's start, both measured from the lyric model start.
                return mLoadViewModel?.getChord((mLyricDriveViewModel?.getPreviousWordStart()
                        ?: 0) - (mLrcParseViewModel?.getLrcModel()?.start ?: 0))
            }


            override fun getSecondChord(): Chord? {
                val pos = mLyricDriveViewModel?.getSecondWordStart() ?: 0
                // A negative second-word start means there is no second word, so null is returned
                // without a lookup.
                return if (pos < 0) null else mLoadViewModel?.getChord(pos
                        - (mLrcParseViewModel?.getLrcModel()?.start ?: 0))
            }

            override fun getNextChord(): Chord? {
                return mLoadViewModel?.getChord((mLyricDriveViewModel?.getCurrentWordStart()
                        ?: 0) - (mLrcParseViewModel?.getLrcModel()?.start ?: 0))
            }

            override fun isLastChord(): Boolean {
                // Without a lyric driver the board is told this is not the last chord.
                return mLyricDriveViewModel?.isFinished()?:false
            }

            override fun onTouchBoardCallback(voiceList: ArrayList<Int>) {
                // Playing the touched notes also stops the melody player.
                mRecordViewModel?.playNotes(voiceList)
                mJingBandMelodyPlayerViewModel?.stop()

            }

            override fun getCurrentTime(): Int {
                return mRecordViewModel?.getCurrentProgress() ?: 0
            }

            override fun onBoardPlaying(isRightBoard: Int): Int {
                // The tunnel is shown on the first board touch, and the fade restarts from full
                // alpha with the image and pitch colors of the touched side.
                if (mTunnelView?.visibility != View.VISIBLE) mTunnelView?.visibility = View.VISIBLE
                mAnimator.cancel()
                mImageAnimation?.setImageResource(if (isRightBoard == 0)
                    R.drawable.whale_jing_band_image_animation_blue else
                    R.drawable.whale_jing_band_image_animation_red)
                mImageAnimation?.alpha = 1f
                mAnimator.start()
                setPitchColor(isRightBoard)
                // Returns the lyric driver's result for the touched side, or -1 when there is no
                // lyric driver.
                return mLyricDriveViewModel?.advanceToNextWord(isRightBoard) ?: -1
            }

            override fun onChordButtonClick() {
                super.onChordButtonClick()
                // The headset change and click tracking happen only while the record view model
                // reports enabled.
                if (mRecordViewModel?.getEnabled() == true) {
                    mRecordViewModel?.onHeadsetChanged(false)
                    mUserTrackViewModel?.trackEvent("点击和弦")
                }
            }
        }
        // Any touch on the root view hides the pitch guide animation
        mRootView?.onTouch { _, _ ->
            mAutoHidePitchAnim.run()
        }
    }

    /**
     * Declared after initListener but created when the fragment is constructed, since property
     * initializers run then, so it exists before initListener adds its listener.
     */
    private val mAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(1000)

    /**
     * Runs on any root touch event; the visibility check makes repeated runs do nothing once the
     * hint is hidden.
     */
    private val mAutoHidePitchAnim = Runnable {
        if (mPitchFirstAnim?.getVisibility() == View.VISIBLE) {
            mPitchFirstAnim?.cancelAnimation()
            mPitchFirstAnim?.visibility = View.INVISIBLE
        }
    }

    private fun updatePlayLrcView() {
        val start = mReadyViewModel?.getBandStartTime() ?: 0L
        // Only a positive start position moves the lyrics, e.g. band start 3000 and start position
        // 1500 give time 4500; otherwise the view time is left unchanged.
        if ((mRecordViewModel?.getStartPosition() ?: 0) > 0) {
            mLyricView?.updateCurrentTime(start.toInt() + (mRecordViewModel?.getStartPosition()
                    ?: 0))
        }
    }

    private fun stopPlayLrcView() {
        mLyricView?.stop()
    }

    private fun changeLayout(@RecordPhaseType it: Int?) {
        // Lyrics are stopped for every phase change; phases 1, 2 and 4 then rebuild them, reset
        // the pitch colors to side 0 and hide the tunnel, while other phases only stop.
        stopPlayLrcView()
        when (it) {
            1 -> {
                initLyricView()
                setPitchColor(0)
                mTunnelView?.visibility = View.GONE
                // Phase 1 starts the board in mode 1; phases 2 and 4 below start it in mode 2.
                mDreamBoard?.start(1)
            }
            2 -> {
                initLyricView()
                setPitchColor(0)
                mTunnelView?.visibility = View.GONE
                mDreamBoard?.start(2)
            }
            4 -> {
                initLyricView()
                setPitchColor(0)
                mTunnelView?.visibility = View.GONE
                mDreamBoard?.start(2)
            }
        }
    }

}
