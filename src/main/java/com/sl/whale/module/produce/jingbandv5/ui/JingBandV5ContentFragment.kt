/*
 * Drives a recording screen that shows the song title, a scrolling lyric view, a record timer, a
 * volume bar and a double dream board, all driven by LiveData from shared view models. The ready
 * and load state streams show or hide the lyric view and board. Parsed lyrics and chord data set
 * up the lyric view and start the board. Phase, progress, volume and word updates then move the
 * layout, timer, lyric position and current chord along. A reset stops playback, saves the board's
 * action data, hands the saved path to the record view model and finishes the activity. Board
 * touches ask the load view model for chords at word times taken relative to the lyric start.
 */
package com.sl.whale.module.produce.jingbandv5.ui

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.example.audioenginedemo.jingband.humai.ui.widget.DreamBoardView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.audioengine.recording.jingband.model.Chord
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.ResourceUtil
import com.sl.whale.common.util.extension.addChildFragment
import com.sl.whale.common.util.extension.lazyActivityViewModels
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.component.lyric.view.StressVerbatimLrcView
import com.sl.whale.module.produce.jingband.ui.dreamboard.DoubleDreamBoardView
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.util.JingBandDataStore
import com.sl.whale.module.produce.jingband.viewmodel.JingBandActionViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLrcViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandMelodyPlayerViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5GuideViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5LoadViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5LyricViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5ReadyViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5RecordViewModel
import com.sl.whale.module.produce.record.view.RecordVolumeEnergyBarView
import com.sl.whale.module.produce.solo.constants.RecordPhaseType
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.util.TimeUtil

import org.jetbrains.anko.sdk27.coroutines.onTouch

/**
 * Fragment hosting the band recording content; every view it uses is looked up lazily from the
 * inflated layout.
 */
class JingBandV5ContentFragment : WhaleUiBaseFragment() {

    /**
     * Each lookup runs once, on first access, against the fragment's view, so these are read only
     * after the content view is created.
     */
    private val mSongNameTextView by lazy { view.findViewById<TextView>(AppIds.Id.jing_song_name_text) }
    private val mRootView: View? by lazy { view.findViewById<ConstraintLayout>(AppIds.Id.rootView) }
    private val mRecordTimeView by lazy { view.findViewById<TextView>(AppIds.Id.jing_tv_record_time) }
    private val mRecordDurationView by lazy { view.findViewById<TextView>(AppIds.Id.jing_tv_record_duration) }
    private val mTimeLayout by lazy { view.findViewById<LinearLayout>(AppIds.Id.jing_record_time_layout) }
    private val mLyricView by lazy { view.findViewById<StressVerbatimLrcView>(AppIds.Id.jing_land_lyric_view) }
    private val mVolumeEnergyBarView by lazy { view.findViewById<RecordVolumeEnergyBarView>(AppIds.Id.jing_band_recording_db_view) }
    private val mPitchFirstAnim by lazy { view.findViewById<SafetyLottieAnimationView>(AppIds.Id.whale_jing_band_pitch_first_anim) }

    /**
     * View models come from lazyActivityViewModels on first use; the lyric, load and record models
     * are read across several observers and the board listener to compute chord and lyric times.
     */
    private val mGuideViewModel by lazyActivityViewModels<JingBandV5GuideViewModel>()
    private val mRecordViewModel by lazyActivityViewModels<JingBandV5RecordViewModel>()
    private val mLrcParseViewModel by lazyActivityViewModels<JingBandLrcViewModel>()
    private val mReadyViewModel by lazyActivityViewModels<JingBandV5ReadyViewModel>()
    private val mLoadViewModel by lazyActivityViewModels<JingBandV5LoadViewModel>()
    private val mActionViewModel by lazyActivityViewModels<JingBandActionViewModel>()
    private val mLyricDriveViewModel by lazyActivityViewModels<JingBandV5LyricViewModel>()
    private val mJingBandMelodyPlayerViewModel by lazyActivityViewModels<JingBandMelodyPlayerViewModel>()
    private val mDreamBoard by lazy { view.findViewById<DoubleDreamBoardView>(AppIds.Id.jing_band_double_dream_board) }
    private val mUserTrackViewModel by lazyActivityViewModels<JingBandUserTrackViewModel>()
    /**
     * Built in initListener and passed to the board when chord data arrives; stays null until
     * initListener runs.
     */
    private var mDreamBoardTouchListener: DreamBoardView.OnDreamBoardTouchListener? = null

    /**
     * Inflates the layout without attaching it to viewGroup; the returned view is the content
     * view.
     */
    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_jing_band_v5_layout, viewGroup, false)
    }

    /**
     * initListener runs before initObserver, so the listener field is already set when the chord
     * observer reads it.
     */
    override fun onContentViewCreated(layout: View?) {
        initView()
        initListener()
        initObserver()
        initLoadObservers()
        initPlayTimeObservers()
    }

    /**
     * Drops the pending guide and pitch-hide runnables so neither runs against this fragment after
     * it is destroyed.
     */
    override fun onDestroy() {
        mainHandler.removeCallbacks(mDelayShowGuideViewRunnable)
        mainHandler.removeCallbacks(mAutoHidePitchAnim)
        super.onDestroy()
    }

    private fun initObserver() {
        // A null song detail leaves the current title in place.
        mReadyViewModel?.songDetailLiveData?.observe(this@JingBandV5ContentFragment, Observer {
            if (it != null) {
                mSongNameTextView?.text = it.title
            }
        })
        // The lyric holder goes to the record view model before the lyric view is set up; the !!
        // throws if lrcModelHolder() returns null.
        mLrcParseViewModel?.lrcModelLiveData?.observe(this@JingBandV5ContentFragment, Observer {
            if (it != null) {
                mRecordViewModel?.setLyricHolder(mLrcParseViewModel?.lrcModelHolder()!!)
                initLyricView()
            }
        })
        // The board is loaded with the lyric start time (0 when unknown), started in mode 1, the
        // same mode changeLayout uses for phase 1, and given the touch listener.
        mLoadViewModel?.chordLiveData?.observe(this@JingBandV5ContentFragment, Observer {
            if (null != it) {
                mDreamBoard?.initResource(mLrcParseViewModel?.startTime ?: 0L)
                mDreamBoard?.start(1)
                mDreamBoard?.setOnDreamBoardTouchListener(mDreamBoardTouchListener)
                initLyricView()
            }
        })

        // Phases 2 and 4 set playType "1"; any other phase, null included, sets "0".
        mRecordViewModel?.recordPhaseLive?.observe(this@JingBandV5ContentFragment, Observer {
            changeLayout(it)
            mUserTrackViewModel?.playType = if (it == 2 || it == 4) "1" else "0"
        })

        // Only a true value acts: it tracks an event and then asks the record view model to
        // restart.
        mRecordViewModel?.finishLive?.observe(this@JingBandV5ContentFragment, Observer {
            it?.takeIf { it }?.let {
                mUserTrackViewModel?.let {
                    it.trackEvent("自动录制完成")
                }
                mRecordViewModel?.let {
                    it.requestRestart()
                }
            }
        })

        // On a true reset, board and lyrics are stopped first. The lyric infos and current
        // sentence stop go to the record view model, with -1 when unknown. The board's action data
        // is saved, and the path goes out with an empty second path before the activity finishes.
        mRecordViewModel?.resetLive?.observe(this@JingBandV5ContentFragment, Observer {
            it?.takeIf { it }?.let {
                mDreamBoard?.stop()
                mLyricView?.stop()
                mRecordViewModel?.setLyricInfo(mLyricDriveViewModel?.lyricInfos, mLyricDriveViewModel?.currentSentenceStop ?: -1)
                val saveVideoPath = JingBandDataStore.saveDoubleBoardModel(mDreamBoard?.doubleBoardActionData)
                mRecordViewModel?.let {
                    it.finishWithPaths(saveVideoPath, "")
                }
                activity?.finish()
            }
        })

        // True seeks the lyric view to the record start position, false stops it, and null is
        // ignored.
        mLrcParseViewModel?.notifyPlayPosition()?.observe(this@JingBandV5ContentFragment, Observer {
            it?.let {
                if (it) {
                    updatePlayLrcView()
                } else {
                    stopPlayLrcView()
                }
            }
        })

        // On a true prompt the board is shown again. The pitch animation plays only while the
        // stored flag is false, which it sets, so it appears once per install. It hides after 3000
        // ms or on any touch of the root view.
        mGuideViewModel?.getFirstPlayPrompt()?.observe(this@JingBandV5ContentFragment, Observer {
            it?.takeIf { it }?.let {
                setDreamBoardVisibility(true)
                if (!WhaleSharePreference.getSharePreference().getBooleanForWhale("KEY_FIRST_JING_BAND_PITCH", false)) {
                    mPitchFirstAnim?.visibility = View.VISIBLE
                    mPitchFirstAnim?.playAnimation()
                    WhaleSharePreference.getSharePreference().putBooleanForWhale("KEY_FIRST_JING_BAND_PITCH", true)
                    mainHandler.postDelayed(mAutoHidePitchAnim, 3000)
                }
            }
        })

    }

    /**
     * Ready and load states share updateViewByStatus; load state 5 additionally tries to show the
     * guide.
     */
    private fun initLoadObservers() {
        mReadyViewModel?.getStateLiveData()?.observe(this@JingBandV5ContentFragment, Observer {
            updateViewByStatus(it)
        })
        mLoadViewModel?.getState()?.observe(this@JingBandV5ContentFragment, Observer {
            updateViewByStatus(it)
            if (it == 5) {
                showGuideFragment()
            }
        })
    }

    /**
     * Acts only on first play. It hides the board, which the first-play prompt later shows again,
     * and adds the guide after a 100 ms delay.
     */
    private fun showGuideFragment() {
        if (mGuideViewModel != null && mGuideViewModel!!.isFirstPlay) {
            setDreamBoardVisibility(false)
            mainHandler.postDelayed(mDelayShowGuideViewRunnable, 100)
        }
    }

    /**
     * Marks first play done after adding the guide, so later state-5 updates skip
     * showGuideFragment's branch.
     */
    private val mDelayShowGuideViewRunnable = Runnable {
        addChildFragment(
                R.id.jing_band_guide_container, JingBandV5GuideFragment(),
                "JingBandV5GuideFragment"
        )
        mGuideViewModel?.markFirstPlayed()
    }

    private fun setDreamBoardVisibility(isShow: Boolean) {
        mDreamBoard?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Status 6 hides both the lyrics and the board, 5 shows both, and any other value leaves them
     * unchanged.
     */
    private fun updateViewByStatus(status: Int?) {
        when (status) {
            6 -> {
                mLyricView?.visibility = View.GONE
                mDreamBoard?.visibility = View.GONE
            }
            5 -> {
                mLyricView?.visibility = View.VISIBLE
                mDreamBoard?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * progressLive pairs progress with a decibel value. The bar level is db / 100, so 50 becomes
     * 0.5. Progress is capped at the current duration: 65000 with a duration of 60000 shows 60000,
     * and a missing duration caps it to 0.
     */
    private fun initPlayTimeObservers() {
        mRecordViewModel?.progressLive?.observe(this@JingBandV5ContentFragment, Observer {
            it?.let {
                val progress = it.first
                val db = it.second
                mVolumeEnergyBarView?.setCurrentLevel(db.toFloat() / 100)
                val currentProgress = progress.toLong().coerceAtMost(mRecordViewModel?.durationLive?.value ?: 0L)
                mRecordTimeView?.text = TimeUtil.formatDuration(currentProgress)
            }
        })

        // The duration label changes only on non-null values.
        mRecordViewModel?.durationLive?.observe(this@JingBandV5ContentFragment, Observer {
            it?.let {
                mRecordDurationView?.text = TimeUtil.formatDuration(it).toString()
            }

        })

        // A volume of 4 or more starts recording board action data, unless the phase is 1. Every
        // non-null value also moves the lyric prelude index.
        mRecordViewModel?.volumeLive?.observe(this@JingBandV5ContentFragment, Observer {
            it?.let {
                if (mRecordViewModel?.recordPhaseLive?.value != 1 && it >= 4) {
                    mDreamBoard?.startRecordActionData()
                }
                mLyricView?.updatePreludeIndex(it)
            }
        })

        // Each new word moves the lyric view to its start. The chord is looked up at the previous
        // word start minus the lyric start: 12000 and 2000 give 10000. A null chord keeps the one
        // already set.
        mLyricDriveViewModel?.getCurrentWord()?.observe(this@JingBandV5ContentFragment, Observer {
            it?.let { word ->
                mLyricView?.updateCurrentTime(word.start)
                val chordInfo = mLoadViewModel?.getChordInfo((mLyricDriveViewModel?.getPreviousWordStart() ?: 0) - (mLrcParseViewModel?.lrcModel?.start
                        ?: 0))
                chordInfo?.let {
                    mRecordViewModel?.setChord(chordInfo.chord)
                }
            }
        })

        // Moves the lyric view to the stop time when it is non-null.
        mLyricDriveViewModel?.stopTime2?.observe(this@JingBandV5ContentFragment, Observer {
            if (it != null) {
                mLyricView?.updateCurrentTime(it)
            }
        })

        // Lyric driving counts as recording only for state 2; every other state, null included,
        // sets false.
        mRecordViewModel?.recordStateLive?.observe(this@JingBandV5ContentFragment, Observer {
            mLyricDriveViewModel?.isRecording = (it == 2)
        })
    }

    /**
     * Called by the lyric and chord observers and by every phase change. It refreshes the drive
     * view model's lrc model and rebuilds the view with the sentences, the start time (0 when
     * unknown), fixed colours, sizes and a two-line window, then seeks via updatePlayLrcView.
     */
    private fun initLyricView() {
        // Skip re-initialising once an initialised lyric view has played past the lyric start
        if (mLyricView?.isInit() != true || (mLyricView?.currentTime ?: 0) > (mLrcParseViewModel?.lrcModel?.start ?: 0)) {
            val lrcModel = mLrcParseViewModel?.lrcModel
            mLyricDriveViewModel?.setLrcModel(lrcModel)
            Color.parseColor("#FFFFFF")
            if (lrcModel != null) {
                mLyricView?.stop()
                mLyricView?.reset()
                mLyricView?.apply {
                    dataInit(lrcModel.sentences, (mLrcParseViewModel?.startTime ?: 0L).toInt(), false)
                    setIsGradientFirst(false)
                    setFontColor(ResourceUtil.getColor2(R.color.whale_tran80_white), ResourceUtil.getColor2(R.color.whale_tran80_white), ResourceUtil.getColor2(R.color.whale_tran80_white))
                    setFontSizeAndLineSpaceInDp(16, 16, 24)
                    setLineCount(0, 2)
                    updatePlayLrcView()
                }
            }
        }
    }

    /**
     * Seeks only when the record start position is above 0; the target adds the band start time,
     * so 3000 and 1500 give 4500.
     */
    private fun updatePlayLrcView() {
        val bandStartTime = mReadyViewModel?.bandStartTime ?: 0L
        if ((mRecordViewModel?.getStartPosition() ?: 0) > 0) {
            mLyricView?.updateCurrentTime(((mRecordViewModel?.getStartPosition() ?: 0) + bandStartTime.toInt()))
        }
    }


    /**
     * Cancels and hides the animation only while it is visible, so the timeout and root touches
     * can both run it freely.
     */
    private val mAutoHidePitchAnim = Runnable {
        if (mPitchFirstAnim != null && mPitchFirstAnim!!.visibility == View.VISIBLE) {
            mPitchFirstAnim?.cancelAnimation()
            mPitchFirstAnim?.visibility = View.INVISIBLE
        }
    }

    private fun stopPlayLrcView() {
        mLyricView?.stop()
    }

    /**
     * Chord taps count only while the record view model is enabled. Each chord getter subtracts
     * the lyric start (0 when unknown) from a word time before asking the load view model.
     */
    private fun initListener() {
        mDreamBoardTouchListener = object : DreamBoardView.OnDreamBoardTouchListener {
            override fun onChordButtonClick() {
                super.onChordButtonClick()
                if (mRecordViewModel?.getEnabled() == true) {
                    mRecordViewModel?.onHeadsetChanged(false)
                    mUserTrackViewModel?.let {
                        it.trackEvent("点击和弦")
                    }
                }
            }

            override fun onChordButtonClickUp() {
                super.onChordButtonClickUp()
            }

            override fun onChordButtonUpdateChord() {
                super.onChordButtonUpdateChord()
            }

            override fun onViewTouchDown() {
                super.onViewTouchDown()
            }

            override fun onViewTouchUp() {
                super.onViewTouchUp()
            }

            // The current chord is keyed by the previous word's start.
            override fun getCurrentChord(): Chord? {
                val chordInfo = mLoadViewModel?.getChord((mLyricDriveViewModel?.getPreviousWordStart()
                        ?: 0) - (mLrcParseViewModel?.lrcModel?.start ?: 0))
                if (null != chordInfo) {
                    return chordInfo
                }
                return null
            }

            // A negative second-word start returns no chord without a lookup.
            override fun getSecondChord(): Chord? {
                val nextChordStartTime = mLyricDriveViewModel?.getSecondWordStart() ?: 0
                if (nextChordStartTime >= 0) {
                    val chordInfo = mLoadViewModel?.getChord(nextChordStartTime - (mLrcParseViewModel?.lrcModel?.start ?: 0))
                    if (null != chordInfo) {
                        return chordInfo
                    }
                }
                return null
            }

            // The next chord is keyed by the current word's start.
            override fun getNextChord(): Chord? {
                val chordInfo = mLoadViewModel?.getChord((mLyricDriveViewModel?.getCurrentWordStart()
                        ?: 0) - (mLrcParseViewModel?.lrcModel?.start ?: 0))
                if (null != chordInfo) {
                    return chordInfo
                }
                return null
            }

            override fun isLastChord(): Boolean {
                return mLyricDriveViewModel?.isFinished ?: false
            }

            // Playing touched notes also stops the melody player, so the two do not sound
            // together.
            override fun onTouchBoardCallback(voiceList: java.util.ArrayList<Int?>) {
                mRecordViewModel?.playNotes(voiceList)
                mJingBandMelodyPlayerViewModel?.stop()
            }

            override fun getCurrentTime(): Int {
                return mRecordViewModel?.getCurrentProgress() ?: 0
            }

            // Returns -1 when the lyric drive view model is null; otherwise returns what
            // advanceToNextWord gives for the index.
            override fun onBoardPlaying(index: Int): Int {
                return mLyricDriveViewModel?.advanceToNextWord(index) ?: -1
            }

            // Touch down reports false and touch up reports true to the guide view model's
            // onHeadsetChanged.
            override fun onTouchDown(touchDown: Boolean) {
                super.onTouchDown(touchDown)
                mGuideViewModel?.onHeadsetChanged(false)
            }

            override fun onTouchUp(touchUp: Boolean) {
                super.onTouchUp(touchUp)
                mGuideViewModel?.onHeadsetChanged(true)
            }

        }
        // Any touch on the root view hides the first-run pitch animation early.
        mRootView?.onTouch { _, _ ->
            mAutoHidePitchAnim.run()
        }
    }

    /**
     * The energy bar starts hidden, and the timer shows 00:00 until the first progress update.
     */
    private fun initView() {
        mVolumeEnergyBarView?.config(2.0f, 0.0f, 3.0f, 2.5f, 2.0f, 2.0f)
        mVolumeEnergyBarView?.visibility = View.GONE
        mRecordTimeView?.typeface = DinTypefaceHolder.typefaceProvider()
        mRecordDurationView?.typeface = DinTypefaceHolder.typefaceProvider()
        mRecordTimeView?.text = "00:00"
    }

    /**
     * Lyric playback always stops first. Phase 1 hides the bar and timer and runs the board in
     * mode 1. Phase 2 shows the timer and uses mode 2. Phase 4 uses mode 2 and leaves visibility
     * alone. Other phases only stop the lyrics.
     */
    private fun changeLayout(@RecordPhaseType state: Int?) {
        stopPlayLrcView()
        when (state) {
            1 -> {
                mVolumeEnergyBarView?.visibility = View.GONE
                mTimeLayout?.visibility = View.GONE
                initLyricView()
                mDreamBoard?.start(1)
            }
            2 -> {
                mTimeLayout?.visibility = View.VISIBLE
                initLyricView()
                mDreamBoard?.start(2)
            }
            4 -> {
                initLyricView()
                mDreamBoard?.start(2)
            }
        }
    }


}
