/*
 * Runs the recording screen for a band piece: it inflates the layout, lazily binds views and
 * activity-scoped ViewModels, then wires LiveData observers that drive the UI. Song detail fills
 * the genre tabs. Each tab change starts a resource download, whose completion (genreIdLiveData)
 * loads that genre's instruments onto the band board and starts it. Record-phase changes swap
 * visibilities, resize the board container with an animation and re-anchor the lyric view. While
 * the player plays, a 50 ms Timer posts lyric-time updates to the fragment's Handler. When the
 * play-start signal turns true, the board data is saved to a file, handed to the record ViewModel
 * and the activity finishes.
 */
package com.sl.whale.module.produce.jingband.ui

import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.audioengine.recording.jingband.JingBandBoardAdapter
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ScreenUtil
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.common.util.extension.ResultEmpty
import com.sl.whale.common.util.extension.ResultValue
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.common.util.extension.setViewAlpha
import com.sl.whale.common.util.extension.setViewSize
import com.sl.whale.common.view.slidetab.SlideTabLayout
import com.sl.whale.component.lyric.view.NewVerbatimLrcView
import com.sl.whale.module.common.view.widget.LiveRoomArcProgressBar
import com.sl.whale.module.produce.jingband.constants.JingBandSizes
import com.sl.whale.module.produce.jingband.model.JingBandGenreModel
import com.sl.whale.module.produce.jingband.ui.model.BandPoint
import com.sl.whale.module.produce.jingband.ui.model.BandStyleModel
import com.sl.whale.module.produce.jingband.ui.widget.BandBoardView
import com.sl.whale.module.produce.jingband.ui.widget.IJingBandMediaDataCallback
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.util.JingBandDataStore
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLoadViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLrcViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandReadyViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandRecordViewModel
import com.sl.whale.module.produce.record.view.RecordVolumeEnergyBarView
import com.sl.whale.module.produce.solo.constants.RecordPhaseType
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.TimeUtil

import java.util.Timer
import java.util.TimerTask

class JingBandContentFragment : WhaleUiBaseFragment() {

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_jing_band_content_layout, viewGroup, false)
    }

    /**
     * Setup runs in this order so that the board sizes, tab listener and initial visibilities
     * exist before any observer callback updates those views.
     */
    override fun onContentViewCreated(view: View?) {
        iniView()
        initListener()
        initObserver()
        initLoadingObservers()
        testBandBoard()
    }

    /**
     * Each lazy lookup runs on first access, which needs the content view to exist already; the
     * result, null included, is then cached for the fragment's lifetime.
     */
    private val mVolumeEnergyBarView: RecordVolumeEnergyBarView? by lazy {
        view.findViewById<RecordVolumeEnergyBarView>(AppIds.ViewIds.jing_recording_db_view)
    }

    private val mRecordLayout: LinearLayout? by lazy {
        view.findViewById<LinearLayout>(AppIds.ViewIds.jing_record_time_layout)
    }

    private val mRecordTime: TextView? by lazy {
        view.findViewById<TextView>(AppIds.ViewIds.jing_tv_record_time)
    }

    private val mRecordDuration: TextView? by lazy {
        view.findViewById<TextView>(AppIds.ViewIds.jing_tv_record_duration)
    }

    private val mLyricView: NewVerbatimLrcView? by lazy {
        view.findViewById<NewVerbatimLrcView>(AppIds.ViewIds.jing_lyric_view)
    }

    private val mJingBandBoardContainer: FrameLayout? by lazy {
        view.findViewById<FrameLayout>(AppIds.ViewIds.jing_band_board_view_container)
    }

    private val mSlideTabLayout: SlideTabLayout? by lazy {
        view.findViewById<SlideTabLayout>(AppIds.ViewIds.jing_band_panel_tab)
    }

    private val mResetLayout: LinearLayout? by lazy {
        view.findViewById<LinearLayout>(AppIds.ViewIds.jing_band_reset_layout)
    }

    private val mBandBoardView: BandBoardView? by lazy {
        view.findViewById<BandBoardView>(AppIds.ViewIds.jing_band_board_view)
    }

    private val mLyricViewContainer: FrameLayout? by lazy {
        view.findViewById<FrameLayout>(AppIds.ViewIds.jing_lyric_view_container)
    }

    private val mLoadingLayout: View? by lazy {
        view.findViewById<LinearLayout>(AppIds.ViewIds.jing_band_loading_layout)
    }

    private val mLoadFailedLayout: View? by lazy {
        view.findViewById<LinearLayout>(AppIds.ViewIds.jing_band_load_failed_layout)
    }

    private val mLoadingView: LiveRoomArcProgressBar? by lazy {
        view.findViewById<LiveRoomArcProgressBar>(AppIds.ViewIds.jing_band_loading_progress)
    }

    private val mLoadingTextView: TextView? by lazy {
        view.findViewById<TextView>(AppIds.ViewIds.jing_band_loading_progress_text)
    }

    /**
     * Like the views, each ViewModel is resolved once; if the activity was unavailable at first
     * access, null is cached and every later ?. call on it does nothing.
     */
    private val mReadyViewModel: JingBandReadyViewModel? by lazy { getViewModel<JingBandReadyViewModel>() }

    private val mLrcViewModel: JingBandLrcViewModel? by lazy { getViewModel<JingBandLrcViewModel>() }

    private val mRecordViewModel: JingBandRecordViewModel? by lazy { getViewModel<JingBandRecordViewModel>() }

    private val mLoadResourceViewModel: JingBandLoadViewModel? by lazy { getViewModel<JingBandLoadViewModel>() }

    private val mUserTrackViewModel: JingBandUserTrackViewModel? by lazy { getViewModel<JingBandUserTrackViewModel>() }

    // 宿主 Activity 仍可用时取其共享的 ViewModel，否则返回 null
    private inline fun <reified T : ViewModel> getViewModel(): T? {
        val activity = activity
        // All five checks must pass: the fragment is attached and the host activity is neither
        // finishing nor destroyed.
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            // The provider is keyed by the activity, so every caller using this activity gets the
            // same ViewModel instances.
            return ViewModelProviders.of(activity, null).get(T::class.java)
        }
        return null
    }

    /**
     * The timer and its task are created together in startLrcViewTimer and cleared together in
     * stopLrcViewTimer; at most one pair exists at a time.
     */
    private var mUpdateLyricsTimer: Timer? = null

    private var mUpdateLyricsTimerTask: TimerTask? = null

    /**
     * Built and initialised with the fragment; here it only converts a resource's volume in dB and
     * its pan into board coordinates.
     */
    private val mJingBandBoardAdapter: JingBandBoardAdapter = JingBandBoardAdapter().apply { init() }

    private fun iniView() {
        setBandBoardViewLayout()

        mRecordTime?.typeface = DinTypefaceHolder.getTypefaceProvider().invoke()
        mRecordDuration?.typeface = DinTypefaceHolder.getTypefaceProvider().invoke()

        mRecordTime?.text = "00:00"

        // Tab selection stays disabled until the first genre download completes; the
        // genreIdLiveData observer re-enables it.
        mSlideTabLayout?.setEnableSelect(false)
        // A tab change stops playback and clears the lyrics, then asks both ViewModels to fetch
        // and select the genre at that position; the result comes back through genreIdLiveData.
        mSlideTabLayout?.setMOnTabIndexChanged { position ->
            mRecordViewModel?.stopPlay()
            mLyricView?.reset()
            mReadyViewModel?.downloadResources(position)
            mLoadResourceViewModel?.selectGenre(position)
        }

        mVolumeEnergyBarView?.config(2f, 0f, 3f, 2.5f, 2f, 2f)

        // These starting visibilities are the same ones the phase 1 branch of changeLayout sets.
        mRecordLayout?.visibility = View.GONE
        mVolumeEnergyBarView?.visibility = View.GONE
        mResetLayout?.visibility = View.VISIBLE
    }

    private fun initListener() {
        // 加载出错后点击重试
        mLoadFailedLayout?.clickWithTrigger {
            mReadyViewModel?.retry()
        }

        // Reset tracks the click and calls record() on the board, the same call made once a genre
        // has finished loading.
        mResetLayout?.clickWithTrigger {
            mUserTrackViewModel?.trackEvent("点击重置")
            mBandBoardView?.record()
        }
    }

    private fun testBandBoard() {
        mBandBoardView?.setBandMediaDataCallback(object : IJingBandMediaDataCallback {
            override fun onMediaData(media: BandPoint) {
            }
        })
    }

    private fun initObserver() {
        // Every non-null list rebuilds the tabs through initTab.
        mReadyViewModel?.loadSongDetail()?.observe(this, Observer {
            it?.let { genresList ->
                initTab(genresList)
            }
        })

        mLrcViewModel?.getLrcLiveData()?.observe(this, Observer {
            it?.let {
                // The lyric holder goes to the record ViewModel first, then the lyric view is
                // initialised in its first (readyState = true) layout.
                mRecordViewModel?.applySongPlayInfo(mLrcViewModel?.getLyricHolder()!!)
                initLyricView(true)
            }
        })

        // 录音状态监听
        mRecordViewModel?.getRecordPhase()?.observe(this, Observer {
            it?.let { phase ->
                changeLayout(phase)
            }
        })

        // 歌曲时长
        mRecordViewModel?.getDurationSignal()?.observe(this, Observer {
            // The formatted duration is shown here and also caps the elapsed time shown by the
            // recording-status observer.
            it?.let { duration ->
                mRecordDuration?.text = TimeUtil.formatDuration(duration).toString()
            }
        })

        // 下载完成
        mLoadResourceViewModel?.genreIdLiveData?.observe(this, Observer { result ->
            result?.let { genreId ->

                val bandBoardData = mutableListOf<BandStyleModel>()

                // The genre id doubles as an index into the cached genre list, the same index
                // initTab and slideToSelectedGenre give the tab layout; a missing list leaves
                // genreModel null and the board empty.
                val genreModel = mReadyViewModel?.fetchSongDetailFromServer()?.value?.get(genreId.toInt())
                val bandBoardRequestMap = hashMapOf<Int, BandPoint>()
                genreModel?.genreResource?.forEach { resource ->

                    val id = resource.genreSubinstId.toInt()
                    val volumeDB = resource.volume.toFloat()
                    val pan = resource.pan.toFloat()

                    // The adapter's volume coordinate is flipped, so an adapter value of 0.25
                    // becomes 0.75 on the board; pan is used as returned.
                    val volumeCoord = 1 - mJingBandBoardAdapter.getVolumeCoordByVolumeDB(volumeDB)
                    val panCoord = mJingBandBoardAdapter.getPanCoordByPan(pan)

                    val color = resource.subinstInfo?.iconColor
                    // A missing icon URL becomes an empty string, while a missing colour stays
                    // null in the model.
                    val iconUrl = resource.subinstInfo?.iconUrl ?: ""

                    bandBoardData.add(BandStyleModel(id, panCoord, volumeCoord, color, iconUrl))
                }

                // 选中并设置对应 genreModel
                genreModel?.let {
                    // The genre model goes to the record ViewModel before its tab is selected.
                    mRecordViewModel?.setGenreModel(genreModel)
                    slideToSelectedGenre(genreId)
                }

                mSlideTabLayout?.setEnableSelect(true)
                // Board styles load with the lyric hot start time, 0 when unknown, and the board
                // starts recording right after.
                mBandBoardView?.loadBandStyle(bandBoardData, mLrcViewModel?.getHotStartTime() ?: 0L)

                // 开始录制
                mBandBoardView?.record()

                // Points are keyed by getId(), so if two share an id the later one replaces the
                // earlier.
                mBandBoardView?.getMediaData()?.forEach {
                    bandBoardRequestMap[it.getId()] = it
                }
            }
        })

        // The emitted value is not read; every emission restarts the board from time 0.
        mRecordViewModel?.getReadyState()?.observe(this, Observer { readyState ->
            mBandBoardView?.startWithTime(0)
        })

        mRecordViewModel?.getRecordingStatus()?.observe(this, Observer {
            it?.let { status ->
                mVolumeEnergyBarView?.setCurrentLevel(status.vocalDbLevel.toFloat() / 100)
                // Lyric time is the ready ViewModel's start time plus elapsed play time; the shown
                // record time is capped at the duration, so 95000 ms played against 90000 ms shows
                // the 90000 ms value.
                val min = ((mReadyViewModel?.getStartTime() ?: 0L) + status.playTimeMills)
                mLyricView?.updateCurrentTime(min.toInt())
                mRecordTime?.text = TimeUtil.formatDuration(Math.min(status.playTimeMills.toLong(), mRecordViewModel?.getDurationSignal()?.value
                        ?: 0L))
            }
        })

        mRecordViewModel?.getRecordingState()?.observe(this, Observer { recordState ->
            when (recordState) {
                2 -> {
                }
                // Only state 5 has an effect: it stops and resets the lyric view; every other
                // state is ignored.
                5 -> {
                    mLyricView?.stop()
                    mLyricView?.reset()
                }
                else -> {
                }
            }
        })

        mRecordViewModel?.getPlayStartSignal()?.observe(this, Observer {
            it?.let {
                when (it) {
                    true -> {
                        // Recorder and lyrics stop before the board data is saved, so the file
                        // gets the final data; the path then goes to saveAndEdit and the activity
                        // is finished.
                        mBandBoardView?.stopRecorder()
                        mLyricView?.stop()

                        val filePath = JingBandDataStore.saveJingBandModel(mBandBoardView?.getBandBoardData())
                        mRecordViewModel?.saveAndEdit(filePath)
                        // Both branches yield a result object, which the observer drops.
                        ResultValue(activity?.finish())
                    }
                    else -> ResultEmpty
                }
            }
        })

        mRecordViewModel?.getPlayerPlayingData()?.observe(this, Observer {
            it?.let { isPlaying ->
                if (isPlaying) {
                    // The lyric timer runs only while the player reports playing.
                    startLrcViewTimer()
                } else {
                    stopLrcViewTimer()
                }
            }
        })

        mRecordViewModel?.getStartTrigger()?.observe(this, Observer {
            it?.let {
                when (it) {
                    true -> {
                        // A true start trigger shows the centred toast over the band board.
                        showClickToastCenter()
                        ResultValue(Unit)
                    }
                    else -> ResultEmpty
                }
            }
        })

    }

    private fun showClickToastCenter() {
        mBandBoardView?.run {
            // The toast is centred on screen, so the offset moves it to the board's centre: the
            // board's window y plus half its width (the board is square), minus half the screen
            // height and half of 36 dp. With y 600, width 800, screen 2000 and 36 dp = 108 px,
            // transY = 600 + 400 - 1000 - 54 = -54.
            val local = IntArray(2)
            getLocationInWindow(local)
            val transY = local[1] + (width / 2) - (ScreenUtil.screenHeight / 2) - (DensityUtil.dp2px(36f) / 2)
            ToastUtils.showLayoutToastAt(ContextUtil.getContext(), R.layout.layout_toast_cutom_tips, Toast.LENGTH_LONG, Gravity.CENTER, 0, transY, "下载失败，请重试")
        }
    }

    private fun changeLayout(@RecordPhaseType phase: Int) {
        // The play mode is stored at the end of phases 1 and 2, so their animations and lyric
        // re-init run only on the first call or when the phase actually changes.
        val oldPhase = mRecordViewModel?.getPlayMode()
        when (phase) {
            1 -> {
                mRecordLayout?.visibility = View.GONE
                mVolumeEnergyBarView?.visibility = View.GONE

                mResetLayout?.visibility = View.VISIBLE // 显示回到初始位置按钮

                // Entering phase 1 shows the tabs and grows the container from fourthSize to
                // thirdSize.
                if (oldPhase == null || oldPhase != phase) {
                    // 显示标签切换栏
                    mSlideTabLayout?.visibility = View.VISIBLE
                    showAnimationToRecord(JingBandSizes.fourthSize, JingBandSizes.thirdSize)
                }
                if (oldPhase == null || oldPhase != phase) {
                    initLyricView(true)
                }
                mRecordViewModel?.setPlayMode(phase)
            }
            2 -> {
                // 1. 停止滚动字幕
                stopLrcViewTimer()

                mVolumeEnergyBarView?.visibility = View.VISIBLE

                mRecordLayout?.visibility = View.VISIBLE // 显示录制时间

                mSlideTabLayout?.visibility = View.GONE // 隐藏标签切换栏

                // The lyric view switches to its single-line layout anchored below the record-time
                // row.
                initLyricView(false)
                mResetLayout?.visibility = View.GONE // 隐藏回到初始位置按钮
                if (oldPhase == null || oldPhase != phase) {
                    // Entering phase 2 reverses the phase 1 animation, from thirdSize back to
                    // fourthSize.
                    showAnimationToRecord(JingBandSizes.thirdSize, JingBandSizes.fourthSize)
                }
                mRecordViewModel?.setPlayMode(phase)
            }
            4 -> {
                // Phase 4 only re-initialises the lyrics; it does not change visibilities or the
                // stored play mode.
                initLyricView(false)
            }
        }
    }

    private fun showAnimationToRecord(start: Int, end: Int) {
        // Both true and null take the animated path; only false jumps straight to fourthSize and
        // reports onHeadsetChanged(true).
        if (mRecordViewModel?.getStateFlag() != false) {
            val animator = ValueAnimator.ofInt(start, end)
            // Each 280 ms animation frame resizes the container and requests a layout so the new
            // size takes effect at once.
            animator.duration = 280
            animator.addUpdateListener {
                // If the animated value is not an Int, fourthSize is used for that frame.
                val finalValue = it.animatedValue as? Int ?: JingBandSizes.fourthSize
                mJingBandBoardContainer?.setViewSize(finalValue)
                mJingBandBoardContainer?.requestLayout()
            }
            animator.interpolator = DecelerateInterpolator()
            animator.start()
        } else {
            mJingBandBoardContainer?.setViewSize(JingBandSizes.fourthSize)
            mRecordViewModel?.onHeadsetChanged(true)
        }
    }

    private fun initLoadingObservers() {
        mLoadResourceViewModel?.progressLiveData?.observe(this, Observer {
            it?.let { p ->
                mLoadingView?.setProgress(p)
                // A progress value of 42 shows as "42%".
                mLoadingTextView?.text = "$p%"
            }
        })
        // Two sources feed the same overlay switch, so the most recent emission from either
        // decides what is shown.
        mReadyViewModel?.getLoadStateLiveData()?.observe(this, Observer {
            changeLoadingViewState(it)
        })
        mLoadResourceViewModel?.stateLiveData?.observe(this, Observer { progress ->
            changeLoadingViewState(progress)
        })

    }

    private fun changeLoadingViewState(it: Int?) {
        // State 4 shows the loading overlay, 6 shows the failure overlay, and any other value,
        // null included, hides both.
        when (it) {
            4 -> {
                mLoadingLayout?.visibility = View.VISIBLE
                mLoadFailedLayout?.visibility = View.GONE
            }

            6 -> {
                mLoadingLayout?.visibility = View.GONE
                mLoadFailedLayout?.visibility = View.VISIBLE
            }

            else -> {
                mLoadingLayout?.visibility = View.GONE
                mLoadFailedLayout?.visibility = View.GONE
            }
        }
    }


    private fun initLyricView(readyState: Boolean) {
        val lrcModel = mLrcViewModel?.getLrcModel()
        val fontColor = if (readyState) -1 else Color.parseColor("#FFFFFF")

        if (lrcModel != null) {
            mLyricView?.let {
                // The lyric view gets the sentences, the hot start time truncated to Int, and the
                // inverse of readyState.
                it.dataInit(lrcModel.sentences, (mLrcViewModel?.getHotStartTime() ?: 0L).toInt(), !readyState)
                it.setIsGradientFirstAndLastLine(true)
                it.setFontColor(fontColor, -1, ResourceUtils.getColor2(R.color.white_50p))
                it.setFontSizeAndLineSpaceInDp(20, 16, 24)
                // Outside the ready layout the view is set to one line; the ready layout passes 0
                // instead.
                it.setLineCount(if (!readyState) 1 else 0, 1)
            }
        }

        // The ready layout anchors the lyric container below lyric_guide, the other below the
        // record-time row; requestLayout applies the changed constraint.
        if (readyState) {
            (mLyricViewContainer?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                topToBottom = R.id.lyric_guide
            }
            mLyricViewContainer?.requestLayout()
        } else {
            (mLyricViewContainer?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                topToBottom = R.id.jing_record_time_layout
            }
            mLyricViewContainer?.requestLayout()
        }
    }

    private fun setBandBoardViewLayout() {
        // Narrow screens use the full fifthSize for the square board, others 90% of it, so 500
        // becomes 450; the container likewise uses firstSize or secondSize.
        val boardWidth = if (ScreenUtil.isNarrowScreen) {
            JingBandSizes.fifthSize
        } else {
            (JingBandSizes.fifthSize * 0.9f).toInt()
        }
        mBandBoardView?.layoutParams?.apply {
            width = boardWidth
            height = boardWidth
        }

        val containerWidth = if (ScreenUtil.isNarrowScreen) {
            JingBandSizes.firstSize
        } else {
            JingBandSizes.secondSize
        }
        mJingBandBoardContainer?.layoutParams?.apply {
            width = containerWidth
            height = containerWidth
        }
    }

    private fun initTab(genreModelList: List<JingBandGenreModel>) {
        // An empty list leaves existing tabs untouched.
        if (genreModelList.isNotEmpty()) {
            mSlideTabLayout?.let { tabLayout ->
                if (tabLayout.childCount > 0) {
                    tabLayout.removeAllViews()
                }
                val params: ViewGroup.LayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                genreModelList.forEach {
                    tabLayout.addView(getTitleView(it.genreName), params)
                }
                // The first tab is selected after every rebuild.
                slideToSelectedGenre(0)
            }
        }
    }

    /**
     * 通过genreId滑动到对应位置
     */
    fun slideToSelectedGenre(genreId: Int) {
        // The genre id is used directly as the tab index.
        mSlideTabLayout?.onPageSelected(genreId)
        val currentState = mRecordViewModel?.getRecordPhase()?.value
        currentState?.let {
            if (it == 1) {
                // In phase 1 the runnable is rescheduled, so repeated calls restart the 400 ms
                // delay instead of stacking runs.
                mainHandler.removeCallbacks(mDelayShowSlideTabRunnable)
                mainHandler.postDelayed(mDelayShowSlideTabRunnable, 400)
            }
        }
    }

    /**
     * The Handler binds to the looper of the thread constructing the fragment; timer ticks post to
     * it so lyric updates run on that thread.
     */
    private var mHandler: Handler = Handler()

    override fun onDestroy() {
        // Pending tab runnables and the lyric timer are cleared before the fragment goes away.
        mainHandler.removeCallbacks(mDelayShowSlideTabRunnable)
        stopLrcViewTimer()
        super.onDestroy()
    }

    private var mDelayShowSlideTabRunnable = Runnable {
        // Sets the tab row's alpha to 0 through setViewAlpha.
        mSlideTabLayout?.setViewAlpha(0)
    }

    private fun getTitleView(str: String = ""): TextView {
        val titleView = TextView(context)
        titleView.text = str
        titleView.textSize = 14f
        // Each tab title gets 12 dp horizontal padding and is centred.
        val padding = dpToPx(12)
        titleView.gravity = Gravity.CENTER
        titleView.setPadding(padding, 0, padding, 0)
        return titleView
    }

    private fun startLrcViewTimer() {
        // Stopping first keeps at most one timer alive, so repeated play signals never double the
        // update rate.
        stopLrcViewTimer()
        mUpdateLyricsTimerTask = object : TimerTask() {
            override fun run() {
                mHandler.post {
                    // Each tick computes start time plus the player's current position, 0 when
                    // either is unavailable.
                    val time = (mReadyViewModel?.getStartTime() ?: 0L) + (mRecordViewModel?.getPlayPosition() ?: 0)
                    mLyricView?.updateCurrentTime(time.toInt())
                }
            }
        }
        mUpdateLyricsTimer = Timer()
        // The task runs on the Timer's own thread with no initial delay, then every 50 ms.
        mUpdateLyricsTimer?.schedule(mUpdateLyricsTimerTask, 0, 50)
    }

    private fun stopLrcViewTimer() {
        mUpdateLyricsTimerTask?.cancel()
        mUpdateLyricsTimerTask = null
        mUpdateLyricsTimer?.cancel()
        mUpdateLyricsTimer = null
        // Updates already posted but not yet run are dropped, so no tick can move the lyrics after
        // the timer stops.
        mHandler.removeCallbacksAndMessages(null)
        // 停止歌词滚动
        mLyricView?.stop()
    }

}
