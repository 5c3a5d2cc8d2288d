/*
 * Runs the band recording screen. It inflates the layout, finds its views and shares view models
 * with the hosting activity, and wires LiveData observers that switch between ready and recording
 * layouts, fill the genre tabs, show download progress or failure, and keep the lyric view in
 * time. onContentViewCreated must set up the views before the listeners and observers are
 * attached. Lyric time comes from two sources: each recording status update, and a 50 ms Timer
 * that runs while the player reports playing. onDestroy cancels the timer and the delayed tab-show
 * runnable.
 */
package com.sl.whale.module.produce.jingband.ui

import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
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

import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.audioengine.recording.jingband.JingBandBoardAdapter
import com.sl.whale.audioengine.recording.jingband.JingBandRecordingStudio
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ScreenUtil
import com.sl.whale.common.util.extension.ResultEmpty
import com.sl.whale.common.util.extension.ResultValue
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.common.util.extension.setViewSize
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.common.view.slidetab.SlideTabLayout
import com.sl.whale.component.lyric.view.StressVerbatimLrcView
import com.sl.whale.module.common.view.widget.LiveRoomArcProgressBar
import com.sl.whale.module.produce.jingband.constants.JingBandSizes
import com.sl.whale.module.produce.jingband.model.JingEasyGenreModel
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandEasyReadyViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLoadViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLrcViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandRecordViewModel
import com.sl.whale.module.produce.record.view.RecordVolumeEnergyBarView
import com.sl.whale.module.produce.solo.constants.RecordPhaseType
import com.selvanix.music.util.TimeUtil

import java.util.Timer
import java.util.TimerTask

class JingBandElementFragment : WhaleUiBaseFragment() {

    /**
     * Each view field is looked up through the fragment's view on first access and then cached. A
     * lookup must therefore not happen before the content view exists.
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
    private val mLyricView: StressVerbatimLrcView? by lazy {
        view.findViewById<StressVerbatimLrcView>(AppIds.ViewIds.jing_stress_lyric_view)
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

    // Activity-scoped view models, only resolved while the hosting activity is alive
    private val mReadyViewModel: JingBandEasyReadyViewModel? by lazy {
        // lazy caches its first result. If the first access happens while the activity is missing
        // or finishing, the field stays null for the whole fragment, and every ?. use below is
        // then skipped.
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandEasyReadyViewModel::class.java)
        } else {
            null
        }
    }
    /**
     * Because the owner is the activity, any other fragment of the same activity that asks for
     * this class gets the same instance.
     */
    private val mLrcViewModel: JingBandLrcViewModel? by lazy {
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandLrcViewModel::class.java)
        } else {
            null
        }
    }
    private val mRecordViewModel: JingBandRecordViewModel? by lazy {
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandRecordViewModel::class.java)
        } else {
            null
        }
    }
    private val mLoadResourceViewModel: JingBandLoadViewModel? by lazy {
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandLoadViewModel::class.java)
        } else {
            null
        }
    }
    private val mUserTrackViewModel: JingBandUserTrackViewModel? by lazy {
        if (!isDetached && context != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            ViewModelProviders.of(activity, null).get(JingBandUserTrackViewModel::class.java)
        } else {
            null
        }
    }

    /**
     * startLrcViewTimer creates both of these together, and stopLrcViewTimer clears both. Both are
     * null whenever no lyric timer is running.
     */
    private var mUpdateLyricsTimer: Timer? = null
    private var mUpdateLyricsTimerTask: TimerTask? = null

    private val mJingBandBoardAdapter = JingBandBoardAdapter().apply { init() }

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper. Timer ticks
     * go through it so that lyric updates leave the Timer's background thread.
     */
    private var mHandler = Handler()

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_jing_band_element_content_layout, viewGroup, false)
    }

    override fun onContentViewCreated(view: View?) {
        iniView()
        initListener()
        initObserver()
        initLoadingObservers()
    }

    private fun iniView() {
        setBandBoardViewLayout()
        mRecordTime?.typeface = DinTypefaceHolder.typefaceProvider()
        mRecordDuration?.typeface = DinTypefaceHolder.typefaceProvider()
        mRecordTime?.text = "00:00"
        // A tab change stops playback and puts the lyrics back in their ready layout. It then asks
        // for this genre's downloads and selects it, which makes the genre-id observer in
        // initObserver apply the genre.
        mSlideTabLayout?.mOnTabIndexChanged = {
            mRecordViewModel?.stopPlay()
            initLyricView(true)
            mReadyViewModel?.prepareDownloads(it)
            mLoadResourceViewModel?.selectGenre(it)
        }
        mVolumeEnergyBarView?.config(2f, 0f, 3f, 2.5f, 2f, 2f)
        mRecordLayout?.visibility = View.GONE
        mVolumeEnergyBarView?.visibility = View.GONE
        // INVISIBLE rather than GONE, so the reset row keeps its space in the layout while hidden.
        mResetLayout?.visibility = View.INVISIBLE
    }

    private fun initListener() {
        mLoadFailedLayout?.clickWithTrigger {
            mReadyViewModel?.retryLoad()
        }
        // A reset click only hides the reset row and sends a tracking event.
        mResetLayout?.clickWithTrigger {
            mResetLayout?.visibility = View.INVISIBLE
            mUserTrackViewModel?.trackEvent("点击重置")
        }
    }

    /**
     * Every observer uses this fragment as its lifecycle owner, so delivery follows the fragment's
     * lifecycle. Null values are ignored throughout.
     */
    private fun initObserver() {
        mReadyViewModel?.let { viewModel ->
            viewModel.genreListLiveData?.observe(this, Observer { genreModelList ->
                if (genreModelList != null) {
                    initTab(genreModelList)
                }
            })
        }
        mLrcViewModel?.let { viewModel ->
            viewModel.lrcModelLiveData?.observe(this, Observer {
                if (it != null) {
                    // The !! requires the lrc holder to exist once the lyric model has emitted a
                    // non-null value. Otherwise this throws.
                    mRecordViewModel?.applySongPlayInfo(mLrcViewModel?.getLrcHolder()!!)
                    initLyricView(true)
                }
            })
        }
        mRecordViewModel?.let { viewModel ->
            viewModel.getRecordPhase()?.observe(this, Observer {
                if (it != null) {
                    changeLayout(it)
                }
            })
            viewModel.durationSignal?.observe(this, Observer {
                if (it != null) {
                    mRecordDuration?.text = TimeUtil.formatDuration(it).toString()
                }
            })
        }
        mLoadResourceViewModel?.let { viewModel ->
            viewModel.getGenreIdLiveData()?.observe(this, Observer {
                if (it != null) {
                    mResetLayout?.visibility = View.INVISIBLE
                    // The emitted genre id is used as the key for looking up the genre model. A
                    // model is applied to the record view model, and its tab selected, only when
                    // the lookup finds one.
                    val genreModel = mReadyViewModel?.loadSongDetail()?.value?.get(it)
                    val hitMap = hashMapOf<Int, Boolean>()
                    genreModel?.genreDetail?.forEach { }
                    if (genreModel != null) {
                        mRecordViewModel?.setEasyGenreModel(genreModel)
                        slideToSelectedGenre(it)
                    }
                }
            })
        }
        mRecordViewModel?.let { viewModel ->
            viewModel.getReadyState()?.observe(this, JingBandReadyObserver())
            viewModel.getRecordingStatus()?.observe(this, Observer<JingBandRecordingStudio.RecordingStatus> {
                if (it != null) {
                    // The vocal level is scaled down by 100 for the energy bar: a level of 75
                    // becomes 0.75.
                    mVolumeEnergyBarView?.currentLevel = it.vocalDbLevel.toFloat() / 100
                    mLyricView?.updateCurrentTime((mReadyViewModel?.getElapsedSeconds()
                            ?: 0L).toInt() + it.playTimeMills)
                    // The shown record time is capped at the current duration signal, or at 0 when
                    // there is none. For example, a play time of 125000 with a duration of 120000
                    // shows 120000, formatted.
                    mRecordTime?.text = TimeUtil.formatDuration(it.playTimeMills.toLong().coerceAtMost(mRecordViewModel?.durationSignal?.value
                            ?: 0L))
                }
            })

            viewModel.getStateSignal()?.observe(this, Observer<Int> {
                // Only state value 5 has an effect: it stops and resets the lyric view. Every
                // other value is ignored.
                when(it){
                    5 -> {
                        mLyricView?.stop()
                        mLyricView?.reset()
                    }
                }
            })

            viewModel.getPlayStartSignal()?.observe(this, Observer<Boolean> {
                if (it != null) {
                    // True stops the lyric view. False changes nothing on screen.
                    if (it) ResultValue(mLyricView?.stop()) else ResultEmpty
                }
            })
            viewModel.getPlayerPlayingData()?.observe(this, Observer<Boolean> {
                if (it != null) {
                    // Playing starts the 50 ms lyric timer, and not playing stops it, so lyric
                    // updates follow the player state.
                    if (it) {
                        startLrcViewTimer()
                    } else {
                        stopLrcViewTimer()
                    }
                }
            })
            viewModel.getStartTrigger()?.observe(this, JingBandBooleanObserver())
        }
    }

    /**
     * Phase 1 is the ready layout, phase 2 the recording layout, and phase 4 only switches the
     * lyrics to recording style. Other phases are ignored. The previous play mode is read first,
     * so the resize animation and the lyric reset run only on a real change. For example, a second
     * phase 1 while already in mode 1 only reapplies the visibilities.
     */
    private fun changeLayout(@RecordPhaseType state: Int) {
        val preRecordState = mRecordViewModel?.getPlayMode()
        when (state) {
            1 -> {
                mRecordLayout?.visibility = View.GONE
                mVolumeEnergyBarView?.visibility = View.GONE
                if (preRecordState != state) {
                    mSlideTabLayout?.visibility = View.VISIBLE
                    showAnimationToRecord(JingBandSizes.fourthSize,JingBandSizes.thirdSize)
                }
                if (preRecordState != state) {
                    initLyricView(true)
                }
                // The new phase is stored as the play mode, so the next call can compare against
                // it.
                mRecordViewModel?.setPlayMode(state)
            }
            2 -> {
                stopLrcViewTimer()
                mVolumeEnergyBarView?.visibility = View.VISIBLE
                mRecordLayout?.visibility = View.VISIBLE
                mSlideTabLayout?.visibility = View.GONE
                mResetLayout?.visibility = View.GONE
                initLyricView(false)
                if (preRecordState != state) {
                    showAnimationToRecord(JingBandSizes.thirdSize,JingBandSizes.fourthSize)
                }
                mRecordViewModel?.setPlayMode(state)
            }
            4 -> {
                initLyricView(false)
            }
        }
    }

    private fun showAnimationToRecord(start: Int, end: Int) {
        // When the state flag is exactly false, the board snaps to fourthSize with no animation,
        // whatever end was asked for, and headset change is signalled as true. A null flag, as
        // with no view model, takes the animated branch.
        if (mRecordViewModel?.getStateFlag() == false) {
            mJingBandBoardContainer?.setViewSize(JingBandSizes.fourthSize)
            mRecordViewModel?.onHeadsetChanged(true)
        } else {
            //设置展示动画
            ValueAnimator.ofInt(start, end).apply {
                // The animation runs 280 ms, decelerating. Each frame sets the container to the
                // current int size and requests layout, falling back to fourthSize if the value is
                // not an Int.
                duration = 280
                addUpdateListener { animation ->
                    val value = animation.animatedValue as? Int
                    mJingBandBoardContainer?.setViewSize(value ?: JingBandSizes.fourthSize)
                    mJingBandBoardContainer?.requestLayout()
                }
                interpolator = DecelerateInterpolator()
                start()
            }
        }
    }

    /**
     * Two separate state sources both drive changeLoadingViewState, so whichever emits last
     * decides what is shown.
     */
    private fun initLoadingObservers() {
        mLoadResourceViewModel?.let { viewModel ->
            viewModel.getProgressLiveData()?.observe(this, Observer {
                if (it != null) {
                    mLoadingView?.progress = it
                    mLoadingTextView?.text = "$it%"
                }
            })
        }
        mReadyViewModel?.let { viewModel ->
            viewModel.loadingStateLiveData?.observe(this, Observer { state ->
                changeLoadingViewState(state)
            })
        }
        mLoadResourceViewModel?.let { viewModel ->
            viewModel.getStateLiveData()?.observe(this, Observer { state ->
                changeLoadingViewState(state)
            })
        }
    }

    private fun changeLoadingViewState(state: Int?) {
        // State 4 shows the loading layout, and state 6 shows the failure layout. Any other value,
        // null included, hides both.
        when (state) {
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

    /**
     * When readyState is true, the lyric view gets false for both boolean data flags and line
     * count 0, and the container sits below the lyric guide. When it is false, both flags are
     * true, the line count is 1, and the container sits below the record-time row. With no lyric
     * model, only the constraint moves.
     */
    private fun initLyricView(readyState: Boolean) {
        val lrcModel = mLrcViewModel?.getLrcModel()
        val textBackgroundColor = if (readyState) Color.WHITE else Color.parseColor("#FFFFFF")
        if (lrcModel != null) {
            mLyricView?.let { view ->
                view.dataInit(lrcModel.sentences, mLrcViewModel?.getTimeOffset()?.toInt()
                        ?: 0, !readyState, !readyState)
                view.setIsGradientFirst(true)
                view.setIsGradientLastLine(true)
                view.setFontColor(textBackgroundColor, Color.WHITE, ResourceUtils.getColor2(R.color.white_50p))
                view.setFontSizeAndLineSpaceInDp(20, 16, 24)
                view.setLineCount(if (readyState) 0 else 1, 1)
            }
        }

        val layoutParams = mLyricViewContainer?.layoutParams as? ConstraintLayout.LayoutParams
        if (readyState) {
            layoutParams?.topToBottom = R.id.lyric_guide
        } else {
            layoutParams?.topToBottom = R.id.jing_record_time_layout
        }
        // A new constraint only takes effect after a layout pass, so layout is requested here.
        mLyricViewContainer?.requestLayout()
    }

    private fun setBandBoardViewLayout() {
        var baseWidth = JingBandSizes.fifthSize
        if (!ScreenUtil.instance.isNarrowScreen()) {
            baseWidth = (baseWidth * 0.9f).toInt()
        }
        // This is the value actually applied: firstSize on narrow screens and secondSize
        // otherwise, used for both width and height, so the board is square.
        baseWidth =
                if (ScreenUtil.instance.isNarrowScreen()) JingBandSizes.firstSize else JingBandSizes.secondSize
        mJingBandBoardContainer?.layoutParams?.let { params ->
            params.width = baseWidth
            params.height = baseWidth
        }
    }

    private fun initTab(genreModelList: List<JingEasyGenreModel>) {
        // An empty list leaves the existing tabs untouched. Otherwise the old tabs are removed
        // before adding the new ones, so repeated emissions do not duplicate them.
        if (genreModelList.isNotEmpty()) {
            mSlideTabLayout?.let {
                if (it.childCount > 0) {
                    it.removeAllViews()
                }
                //添加区间
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // One title view is added per genre, in list order. Each is as wide as its content
                // and fills the tab height, so tab index i matches list position i.
                genreModelList.forEach { model ->
                    it.addView(getTitleView(model.genreName), layoutParams)
                }
                // The first genre is selected after every rebuild.
                slideToSelectedGenre(0)
            }
        }
    }

    fun slideToSelectedGenre(index: Int) {
        mSlideTabLayout?.onPageSelected(index)
        // A missing view model or a null phase counts as RecordReady. Only in that phase is the
        // tab bar shown again.
        val state = mRecordViewModel?.getRecordPhase()?.value ?: RecordPhaseType.RecordReady
        if (state == RecordPhaseType.RecordReady) {
            // The pending show is removed before it is posted again. Several calls within 400 ms
            // therefore leave a single show, 400 ms after the last call.
            mainHandler.removeCallbacks(mDelayShowSlideTabRunnable)
            mainHandler.postDelayed(mDelayShowSlideTabRunnable, 400)
        }
    }

    private var mDelayShowSlideTabRunnable: Runnable = Runnable {
        mSlideTabLayout?.setViewVisibility(View.VISIBLE)
    }

    /**
     * Both removals run before super.onDestroy, so no delayed tab show or queued lyric update
     * reaches the views afterwards.
     */
    override fun onDestroy() {
        mainHandler.removeCallbacks(mDelayShowSlideTabRunnable)
        stopLrcViewTimer()
        super.onDestroy()
    }

    private fun getTitleView(str: String = ""): TextView {
        val tvModeGroup = TextView(context)
        tvModeGroup.text = str
        tvModeGroup.textSize = 14f
        // The 12 dp horizontal padding is converted to pixels, so the tab spacing is the same on
        // every screen density.
        val range = 12.dpToPx()
        tvModeGroup.gravity = Gravity.CENTER
        tvModeGroup.setPadding(range, 0, range, 0)
        return tvModeGroup
    }

    private fun startLrcViewTimer() {
        // Any running timer is stopped first, so at most one timer ever updates the lyrics.
        stopLrcViewTimer()
        mUpdateLyricsTimerTask = object : TimerTask() {
            override fun run() {
                mHandler.post {
                    // Each tick sets the lyric time to the ready view model's elapsed value plus
                    // the record view model's play position, with each treated as 0 when its view
                    // model is missing.
                    var delayTime = mReadyViewModel?.getElapsedSeconds() ?: 0L
                    mLyricView?.updateCurrentTime(delayTime.toInt() + (mRecordViewModel?.getPlayPosition()
                            ?: 0))
                }
            }
        }
        mUpdateLyricsTimer = Timer()
        // The first tick runs immediately, then one every 50 ms on the Timer's own thread. The
        // actual update is posted to mHandler.
        mUpdateLyricsTimer?.schedule(mUpdateLyricsTimerTask, 0, 50)
    }

    private fun stopLrcViewTimer() {
        mUpdateLyricsTimerTask?.cancel()
        mUpdateLyricsTimerTask = null
        mUpdateLyricsTimer?.cancel()
        mUpdateLyricsTimer = null
        // This clears every pending post on mHandler, including any lyric updates already queued
        // by the timer, so none of them can land after the stop.
        mHandler.removeCallbacksAndMessages(null)
        mLyricView?.stop()
    }

    class JingBandReadyObserver : Observer<Boolean> {
        override fun onChanged(isReady: Boolean?) {
            if (isReady != null) {
            }
        }
    }

    class JingBandBooleanObserver : Observer<Boolean> {
        override fun onChanged(isReady: Boolean?) {
            if (isReady != null) {
                if (isReady) ResultValue(Unit) else ResultEmpty
            }
        }
    }

}
