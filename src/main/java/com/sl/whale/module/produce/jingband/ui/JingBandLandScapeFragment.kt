/*
 * Shows the lyric line, song title, recording time and a touch board for a recording flow, driven
 * entirely by LiveData from view models shared with the host activity. Lyric and chord data
 * arriving from those models builds the lyric view and starts the board, record-phase changes
 * switch the layout and the board's mode, and a true playing signal saves the board output and
 * closes the activity. Board touches are routed back to the record view model, using the mode to
 * pick between plain playback and playback while recording.
 */
package com.sl.whale.module.produce.jingband.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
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
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.component.lyric.view.StressVerbatimLrcView
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.util.JingBandDataStore
import com.sl.whale.module.produce.jingband.viewmodel.JingBandActionViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandEasyReadyViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLoadViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLrcViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandRecordViewModel
import com.sl.whale.module.produce.record.view.RecordVolumeEnergyBarView
import com.sl.whale.module.produce.solo.constants.RecordPhaseType
import com.selvanix.music.util.TimeUtil

// !歌词 + 大白板
class JingBandLandScapeFragment : WhaleUiBaseFragment() {

    /**
     * Each view lookup is lazy and resolved through the fragment's root view on first use, so none
     * may be read before the content view exists.
     */
    private val mSongNameTextView by lazy { view.findViewById<TextView>(AppIds.ViewIds.jing_song_name_text) }

    private val mRecordTimeView by lazy { view.findViewById<TextView>(AppIds.ViewIds.jing_tv_record_time) }

    private val mRecordDurationView by lazy { view.findViewById<TextView>(AppIds.ViewIds.jing_tv_record_duration) }

    private val mTimeLayout by lazy { view.findViewById<LinearLayout>(AppIds.ViewIds.jing_record_time_layout) }


    private val mLyricView by lazy { view.findViewById<StressVerbatimLrcView>(AppIds.ViewIds.jing_land_lyric_view) }

    private val mVolumeEnergyBarView by lazy { view.findViewById<RecordVolumeEnergyBarView>(AppIds.ViewIds.jing_band_recording_db_view) }

    // Activity-scoped view models; null while the host activity is detached, finishing or destroyed.
    private val mRecordViewModel by lazy {
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandRecordViewModel::class.java)
        } else {
            null
        }
    }

    private val mLrcViewModel by lazy {
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandLrcViewModel::class.java)
        } else {
            null
        }
    }

    private val mReadyViewModel by lazy {
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandEasyReadyViewModel::class.java)
        } else {
            null
        }
    }

    private val mLoadViewModel by lazy {
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandLoadViewModel::class.java)
        } else {
            null
        }
    }

    private val mActionViewModel by lazy {
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandActionViewModel::class.java)
        } else {
            null
        }
    }


    private val mDreamBoard by lazy { view.findViewById<DreamBoardView>(AppIds.ViewIds.jing_band_dream_board) }

    private val mUserTrackViewModel by lazy {
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandUserTrackViewModel::class.java)
        } else {
            null
        }
    }


    /**
     * The layout is inflated without attaching to the parent; a null inflater makes the non-null
     * assertion throw.
     */
    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View = inflater!!.inflate(R.layout.fragment_jing_band_land_scape_layout, viewGroup, false)

    /**
     * initListener runs before initObserver so the chord observer hands the board a touch listener
     * that has already been built.
     */
    override fun onContentViewCreated(view: View?) {
        initView()
        initListener()
        initObserver()
        initLoadObservers()
        initPlayTimeObservers()
    }


    /**
     * Playback driven by the record view model is stopped whenever the fragment leaves the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        mRecordViewModel?.stopPlay()
    }

    private fun initObserver() {
        mReadyViewModel?.songDetailLiveData?.observe(this, Observer {
            it?.run {
                mSongNameTextView?.text = this.title
            }
        })

        // A new lyric model first pushes the holder into the record view model, then rebuilds the
        // lyric view; a null holder makes the assertion throw.
        mLrcViewModel?.lrcModelLiveData?.observe(this, Observer {
            it?.run {
                mRecordViewModel?.applySongPlayInfo(mLrcViewModel?.getLrcModelHolder()!!)
                initLyricView()
            }
        })

        // Once chords arrive the board is prepared with the lyric record start time (0 when
        // unknown), started in mode 1 and given the touch listener.
        mReadyViewModel?.chordsLiveData?.observe(this,
                Observer {
                    it?.let {
                        mDreamBoard?.initResource(mLrcViewModel?.recordStartTime ?: 0L)
                        mDreamBoard?.start(1)
                        mDreamBoard?.setOnDreamBoardTouchListener(mDreamBoardTouchListener)
                    }
                })

        // Phases 2 and 4 are tracked as play type "1", any other phase, null included, as "0".
        mRecordViewModel?.recordPhase?.observe(this, Observer {
            changeLayout(it)
            mUserTrackViewModel?.playType = if (it == 2 || it == 4) "1" else "0"
        })

        // A true completion flag logs the tracking event and signals the record view model to
        // start playback; false or null does nothing.
        mRecordViewModel?.recordCompleted?.observe(this, Observer {
            it?.let {
                if (it) {
                    mUserTrackViewModel?.trackEvent("自动录制完成")
                    mRecordViewModel?.run {
                        signalPlayStart()

                    }
                }
            }
        })

        // When playback starts, board and lyrics stop, the board's output is stored through the
        // data store, the stored model goes to saveAndEdit and the host activity is finished.
        mRecordViewModel?.playerPlayingData?.observe(this, Observer {
            it?.let {
                if (it) {
                    mDreamBoard?.stop()
                    mLyricView?.stop()
                    val saveDreamBoardModel = JingBandDataStore.saveDreamBoardModel(mDreamBoard?.getOutputActionData())
                    mRecordViewModel?.saveAndEdit(saveDreamBoardModel)
                    activity?.finish()
                }
            }
        })

        // True marks the start of a restart and rebuilds the lyric view from scratch; false only
        // reports the end of the restart.
        mRecordViewModel?.restartState?.observe(this, Observer {
            it?.let {
                if (it) {
                    mLrcViewModel?.onRestartBegin()
                    stopPlayLrcView()
                    initLyricView()
                } else {
                    mLrcViewModel?.onRestartEnd()
                }
            }
        })

        // True resyncs the lyric view to the current play position, false stops its scrolling.
        mLrcViewModel?.notifyPlayPosition()?.observe(this, Observer {
            it?.run {
                if (this) {
                    updatePlayLrcView()
                } else {
                    stopPlayLrcView()
                }
            }

        })
    }

    /**
     * Ready state and load state both feed the lyric visibility, so whichever one changes last
     * decides it.
     */
    private fun initLoadObservers() {
        mReadyViewModel?.readyStateLiveData?.observe(this, Observer {
            showLyricView(it)
        })
        mLoadViewModel?.stateLiveData?.observe(this, Observer {
            showLyricView(it)
        })
    }

    /**
     * Only state 6 hides the lyrics; every other value, null included, shows them.
     */
    private fun showLyricView(it: Int?) {
        when (it) {
            6 -> {
                mLyricView?.visibility = View.GONE
            }
            else -> {
                mLyricView?.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Each recording status updates the energy bar, the lyric position and the elapsed time text.
     */
    private fun initPlayTimeObservers() {
        mRecordViewModel?.recordingStatus?.observe(this, Observer {
            it?.run {
                // The vocal level is scaled down by 100, so a level of 75 becomes 0.75.
                mVolumeEnergyBarView?.setCurrentLevel(vocalDbLevel.toFloat() / 100)

                var offsetTime = mReadyViewModel?.elapsedMillis ?: 0L
                // The lyric time adds the ready model's elapsed offset, for example 3000 ms of
                // play time plus 500 ms gives 3500.
                mLyricView?.updateCurrentTime(playTimeMills + offsetTime.toInt())
                // The shown time is capped at the duration signal; while that signal has no value
                // the cap is 0, so the text stays at 00:00.
                val current = this.playTimeMills.toLong().coerceAtMost(mRecordViewModel?.durationSignal?.value
                        ?: 0L)
                mRecordTimeView?.text = TimeUtil.formatDuration(current)
            }
        })

        mRecordViewModel?.durationSignal?.observe(this, Observer {
            it?.run { mRecordDurationView?.text = TimeUtil.formatDuration(this).toString() }
        })

        // The lyric view always receives the prelude index; outside phase 1, an index of 4 or more
        // also starts recording board actions.
        mRecordViewModel?.preludeIndex?.observe(this, Observer {
            it?.run {
                val recordPhase = mRecordViewModel?.recordPhase?.value
                if (recordPhase == 1) {
                } else if (it >= 4) {
                    mDreamBoard?.startRecordActionData()
                }
                mLyricView?.updatePreludeIndex(it)
            }
        })
    }


    /**
     * Rebuilds the lyric view from the current model, offset by the record start time, with white
     * for the current line and half-transparent white for the others, one line visible, then syncs
     * it to the play position; nothing happens when there is no model.
     */
    private fun initLyricView() {
        val lrcModel = mLrcViewModel?.lrcModel

        val lineColor_WORDS = Color.parseColor("#FFFFFF")

        lrcModel?.let { lrc ->
            mLyricView?.stop()
            mLyricView?.reset()
            mLyricView?.run {
                dataInit(lrc.sentences, (mLrcViewModel?.recordStartTime
                        ?: 0L).toInt(), false)
                setIsGradientFirst(false)
                setFontColor(lineColor_WORDS, ResourceUtils.getColor2(R.color.white_50p), ResourceUtils.getColor2(R.color.white_50p))
                setFontSizeAndLineSpaceInDp(20, 16, 24)
                setLineCount(1, 0)

                updatePlayLrcView()
            }
        }
    }


    /**
     * Built in initListener and passed to the board when chords arrive.
     */
    private var mDreamBoardTouchListener: DreamBoardView.OnDreamBoardTouchListener? = null

    private fun initListener() {
        mDreamBoardTouchListener = object : DreamBoardView.OnDreamBoardTouchListener {
            // The chord is looked up at the time returned by getCurrentTime, so it follows the
            // board's current mode.
            override fun getCurrentChord(): Chord? {
                return mReadyViewModel?.getChordAt(getCurrentTime())
            }

            // Mode 1 plays the touched notes alone, mode 2 plays them while recording; any other
            // mode ignores the touch.
            override fun onTouchBoardCallback(voiceList: ArrayList<Int>) {
                when (mDreamBoard?.getCurrentMode()) {
                    1 -> mRecordViewModel?.playVoiceNotes(voiceList)
                    2 -> mRecordViewModel?.playVoiceNotesRecording(voiceList)
                }
            }

            // Mode 1 reads the player position and mode 2 the recording clock; any other mode, or
            // a missing board, gives 0.
            override fun getCurrentTime(): Int {
                return when (mDreamBoard?.getCurrentMode()) {
                    1 -> mRecordViewModel?.playPosition ?: 0
                    2 -> mRecordViewModel?.currentTimeMillis ?: 0
                    else -> 0
                }
            }

        }
    }


    private fun initView() {

        mVolumeEnergyBarView?.config(2f, 0f, 3f, 2.5f, 2f, 2f)
        // The energy bar stays hidden until phase 2 shows it.
        mVolumeEnergyBarView?.visibility = View.GONE

        // Both time texts use the typeface returned by the holder's provider.
        mRecordTimeView?.typeface = DinTypefaceHolder.getTypefaceProvider().invoke()
        mRecordDurationView?.typeface = DinTypefaceHolder.getTypefaceProvider().invoke()

        mRecordTimeView?.text = "00:00"
    }


    /**
     * Moves the lyrics to the play position plus the elapsed offset, for example 2000 + 500 = 2500
     * ms; a position of 0 or less leaves the lyric view untouched.
     */
    private fun updatePlayLrcView() {

        val currentPlayerPosition = mReadyViewModel?.elapsedMillis ?: 0L
        if ((mRecordViewModel?.playPosition ?: 0) > 0) {
            mLyricView?.updateCurrentTime((mRecordViewModel?.playPosition ?: 0) + currentPlayerPosition.toInt())
        }

    }

    private fun stopPlayLrcView() {
        mLyricView?.stop()
    }

    /**
     * Phase 1 hides the energy bar and time row and puts the board in mode 1, phase 2 shows them
     * and uses mode 2, and phase 4 only switches the board to mode 2; any other phase leaves the
     * board alone, but every phase, null included, ends in resetLayout.
     */
    private fun changeLayout(@RecordPhaseType state: Int?) {

        when (state) {
            1 -> {
                mVolumeEnergyBarView?.visibility = View.GONE
                mTimeLayout?.visibility = View.GONE

                mDreamBoard?.start(1)
            }
            2 -> {
                mVolumeEnergyBarView?.visibility = View.VISIBLE
                mTimeLayout?.visibility = View.VISIBLE
                mDreamBoard?.start(2)
            }
            4 -> {
                mDreamBoard?.start(2)
            }
        }
        resetLayout()
    }

    /**
     * Stops the lyrics, sets the time text back to the formatted zero duration and rebuilds the
     * lyric view for the new phase.
     */
    private fun resetLayout() {
        stopPlayLrcView()
        mRecordTimeView?.text = TimeUtil.formatDuration(0L)
        initLyricView()

    }
}
