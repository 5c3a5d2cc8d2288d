/*
 * Drives the solo singing screen: it binds the layout's views, hosts the loading, lyric-cutting
 * and tuning fragments, and turns user clicks into calls on RecordSoloViewModel. Almost all state
 * lives in that view model and in RecordLoadingViewModel, and the activity reacts to their
 * LiveData. A download status starts material download or local loading. Its finish triggers
 * preparation, which sets the record step to 200. Step 240 makes playback progress update the
 * time, lyrics, level bar and skip-prelude prompt. A complete record result opens the edit screen
 * and closes this one. Back presses and outside touches close the open panels in a fixed order
 * before offering to exit.
 */
package com.sl.whale.module.produce.record

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.util.Pair
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleLoadingDialog
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.NotchUtils
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.common.util.StatusBarUtil
import com.sl.whale.common.util.extension.ClickFilter
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.common.util.extension.startAlphaAnimation
import com.sl.whale.common.util.extension.startOriginXAnimation
import com.sl.whale.common.util.extension.startViewsAlphaAnimation
import com.sl.whale.common.view.LinearLayoutVisibilityMonitor
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.lyric.view.VerbatimLrcView
import com.sl.whale.component.mediaplayer.DefaultMediaPlayer
import com.sl.whale.component.mediaplayer.IMediaPlayerListener
import com.sl.whale.component.mediaplayer.SourceType
import com.sl.whale.component.mediaplayer.WhaleVideoView
import com.sl.whale.component.usertrack.DialogPageTrackHelper
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.TrackConstants.NodeB
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.produce.autotune.AutoTuneHelper
import com.sl.whale.module.produce.record.report.WhaleReportHelper
import com.sl.whale.module.produce.record.solo.usertrack.SoloUserTrack
import com.sl.whale.module.produce.record.solo.view.CutLrcPanelFragment
import com.sl.whale.module.produce.record.solo.viewmodel.RecordSoloViewModel
import com.sl.whale.module.produce.record.status.RecordDownloadStatus
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.produce.record.view.RecordLoadingFragment
import com.sl.whale.module.produce.record.view.RecordVolumeEnergyBarView
import com.sl.whale.module.produce.record.viewmodel.RecordLoadingViewModel
import com.sl.whale.module.produce.solo.ui.RerecordSelectorFragment
import com.sl.whale.module.produce.solo.ui.TuningPanelFragment
import com.sl.whale.module.produce.solo.viewmodel.RerecordSelectorViewModel
import com.sl.whale.module.produce.solo.viewmodel.TuningPanelViewModel
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.ktx.core.lazyViewModelProvider
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.NetworkUtil
import com.selvanix.music.util.TimeUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import kotlinx.android.synthetic.main.activity_record.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

/**
 * Also supplies the page name and tracking properties through the two tracking interfaces; both
 * property getters read the same trackProperties() map from the record view model.
 */
class RecordSoloActivity : WhaleUiActivity(), IWhalePageNameHolder, IPagePropertyHolder {

    /**
     * Log tag passed to every LogTrack call in this class.
     */
    private val tag = "RecordSoloActivity~~~"
    private val userTrack = SoloUserTrack()
    /**
     * Safe cast, so audioManager may be null; onStart and onStop therefore call it with ?. and
     * skip audio focus when it is null.
     */
    private val audioManager = ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    private val mRecordViewModel: RecordSoloViewModel by lazyViewModelProvider()
    private val mRecordLoadingViewModel: RecordLoadingViewModel by lazyViewModelProvider()
    private val mTuningPanelViewModel: TuningPanelViewModel by lazyViewModelProvider()
    /**
     * Built with an explicit factory that calls the no-argument constructor and is scoped to this
     * activity, so the rerecord fragment and the sentence observer in observeRecordState share one
     * instance.
     */
    private val mRerecordSelectorViewModel: RerecordSelectorViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return RerecordSelectorViewModel() as T
            }
        }).get(RerecordSelectorViewModel::class.java)
    }
    private lateinit var mSongName: TextView
    private lateinit var mRepairTag: View
    private lateinit var mHotFragmentModeTopTip: TextView
    private lateinit var mNotBeginTip: TextView
    private lateinit var mAccompanyModeIcon: ImageView
    private lateinit var mCurrentTime: TextView
    private lateinit var mTimeDivider: TextView
    private lateinit var mFullTime: TextView
    private lateinit var mCover: RemoteImageView
    /**
     * Decode size for the cover image, fixed to the full screen width and height when the activity
     * is constructed.
     */
    private val imageOptions = ImageOptions.Builder(DensityUtil.screenWidth(), DensityUtil.screenHeight()).build()
    private lateinit var mLyricView: VerbatimLrcView
    private lateinit var mTips: TextView
    private lateinit var mStateLayout: StateLayout
    private lateinit var mAccompanyModeContainerView: View
    private lateinit var mReportView: View
    private lateinit var mTimeContainerView: View
    private lateinit var mCutModeContainerView: View
    private lateinit var mReRecordView: View
    private lateinit var mFinishView: View
    private lateinit var mTuningView: View
    private lateinit var mRecordIndicatorView: View
    /**
     * Resolved lazily from the synthetic layout reference, so it must not be read before the
     * content view exists.
     */
    private val mLayoutRerecordSelector: FrameLayout by lazy {
        layout_rerecord_selector
    }
    private val mViewBackground: View by lazy {
        view_background
    }

    /**
     * Non-null only while the rerecord selector is attached; onBackPressed checks isAdded on it,
     * and the dismiss animation's end callback sets it back to null.
     */
    private var rerecordSelectorFragment: RerecordSelectorFragment? = null

    private lateinit var mToolBar: LinearLayout
    private lateinit var mLoadingLayout: FrameLayout
    private val handler = Handler()
    /**
     * Last play position shown in the time label, in milliseconds after the start offset and never
     * below zero; only the recording-status observer writes it.
     */
    private var currentPlayTime = 0L
    /**
     * Cover address taken from the "cover" launch parameter, or empty when none was passed;
     * loadCover runs only when it is non-empty.
     */
    private var coverUrl: String = ""
    /**
     * Dismissed when a complete record result arrives; the code shown never assigns it, so that
     * call finds null and does nothing.
     */
    private var loadingDialog: WhaleLoadingDialog? = null
    private lateinit var mLayoutStartPause: View
    private lateinit var mLayoutSkipPrelude: View
    private lateinit var mTextSkipPrelude: TextView
    private lateinit var mImageCloseSkipPrelude: ImageView
    // true while the skip-prelude view is running its vanishing animation
    private var skipPreludeVanishing = false

    private lateinit var mRecordingDBView: RecordVolumeEnergyBarView
    private lateinit var mWhaleVideoView: WhaleVideoView
    private val cutLrcPanelFragment = CutLrcPanelFragment()
    private lateinit var mCutLrcConainterView: View
    private lateinit var mCutLyricBarLayout: ConstraintLayout

    private lateinit var mSwitchFullLayout: ConstraintLayout
    private lateinit var mSwitchFragmentLayout: ConstraintLayout
    private lateinit var mCutLyricFreeLayout: ConstraintLayout

    private lateinit var mTuningBar: LinearLayoutVisibilityMonitor

    /**
     * Becomes true the first time playback passes the end of the current lyric while in the
     * postlude, so the skip text switches to postlude only once per pass.
     */
    private var lyricReached = false

    /**
     * Views shown for the intro state; hideFirstViewsTask shows them 200 ms after a download
     * begins, unless preparation finishes first and cancels the task.
     */
    private var introViews = ArrayList<WeakReference<*>>()
    /**
     * Views shown at record step 200. resetViewGroupVisibility hides all three groups before it
     * shows one, so a view listed in several groups stays visible only if the chosen group lists
     * it.
     */
    private var recordingViews = ArrayList<WeakReference<*>>()
    /**
     * Views shown at record step 240, the step in which playback progress updates the screen.
     */
    private var playingViews = ArrayList<WeakReference<*>>()

    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?,
        savedInstanceState: Bundle?): View = inflater!!.inflate(R.layout.activity_record, viewGroup, false)

    /**
     * Order matters: assignView fills the lateinit fields and installs the click listeners.
     * hideCutModeIfUnavailable then runs and can replace the cut-mode listener. The observers come
     * next, and the lyrics, time and song name stay hidden until readyRecord shows them.
     */
    override fun onContentViewCreated(rootView: View?) {
        super.onContentViewCreated(rootView)
        rootView?.let {
            assignView(it)
            // Must follow assignView: in new-year mode it dims the cut-mode button and swaps its
            // click listener for an empty one, so a tap on it no longer opens the cut lyric bar.
            hideCutModeIfUnavailable()
            LogTrack.debug(tag, NotchUtils.notchInfo().toString())
            coverUrl = params.getString("cover", "")
            if (coverUrl.isNotEmpty()) {
                loadCover(coverUrl)
            }
            observeDownloadStatus()
            observeSoloData()
            observeRecordState()
            observeTuningPanel()
            updateLyricVisibility(false)
            // Sends one tracking event with the view model's properties when the content view is
            // created.
            userTrack.trackEvent(pageProperties = mRecordViewModel.trackProperties())
        }
    }

    private fun hideCutModeIfUnavailable() {
        if (mRecordViewModel.isNewYearMode()) {
            mCutModeContainerView.alpha = 0.3f
            mCutModeContainerView.setOnClickListener(View.OnClickListener { })
        }
    }

    /**
     * Shows or hides the lyric view, time container and song name together; readyRecord calls it
     * with true once recording preparation is done.
     */
    private fun updateLyricVisibility(visible: Boolean) {
        mLyricView.visibility = if (visible) View.VISIBLE else View.GONE
        mTimeContainerView.visibility = if (visible) View.VISIBLE else View.GONE
        mSongName.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun initData() {
        super.initData()
        // Hands the launch parameters to the view model before the tuning pitch is seeded from it,
        // so pitch() reads the value those parameters set.
        mRecordViewModel.initParams(params)
        mTuningPanelViewModel.pitch().setValue(mRecordViewModel.pitch())
    }

    /**
     * Removes every pending task from both handlers, so the delayed finish in
     * showErrorAndExitActivity and the intro-view task cannot run after destruction; then releases
     * the video view.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        delayHandler.removeCallbacksAndMessages(null)
        mWhaleVideoView.destroy()
    }

    /**
     * Binds every view field, adds the cut-lyric, loading and tuning fragments, wires the click
     * listeners and builds the view groups. Only at the end does it call
     * mRecordViewModel.prepare(), so observers and listeners already exist when the view model
     * begins.
     */
    private fun assignView(view: View) {
        mSongName = view.findViewById(R.id.songName)
        mRepairTag = view.findViewById(R.id.auto_tune_one_tag)
        mHotFragmentModeTopTip = view.findViewById(R.id.hotFragmentModeTopTip)
        mNotBeginTip = view.findViewById(R.id.notBeginTip)
        mRecordIndicatorView = view.findViewById(R.id.record_indicator)
        mCurrentTime = view.findViewById(R.id.currentTime)
        mTimeDivider = view.findViewById(R.id.timeDivider)
        mFullTime = view.findViewById(R.id.fullTime)
        mCover = view.findViewById(R.id.cover)
        mLyricView = view.findViewById(R.id.lyricView)
        mTips = view.findViewById(R.id.tips)
        mStateLayout = view.findViewById(R.id.state_layout)
        mAccompanyModeIcon = view.findViewById(R.id.accompanyModeIcon)
        mAccompanyModeContainerView = view.findViewById(R.id.accompanyModeContainer)
        mReportView = view.findViewById(R.id.report)
        mTimeContainerView = view.findViewById(R.id.timeContainer)
        mCutModeContainerView = view.findViewById(R.id.cutModeContainer)
        mReRecordView = view.findViewById(R.id.re_record)
        mFinishView = view.findViewById(R.id.finish)
        mTuningView = view.findViewById(R.id.tuning)
        mToolBar = view.findViewById(R.id.tool_bar)
        mLoadingLayout = view.findViewById(R.id.layout_loading)
        mLayoutStartPause = view_pause_area
        mTextSkipPrelude = text_skip_prelude
        mImageCloseSkipPrelude = image_close_skip_prelude
        mLayoutSkipPrelude = layout_skip_prelude
        mCutLrcConainterView = view.findViewById(R.id.cut_lrc_view_layout)
        mTuningBar = view.findViewById(R.id.tool_tuning_bar)
        mRecordingDBView = view.findViewById(R.id.recording_db)
        mWhaleVideoView = view.findViewById(R.id.whale_video_container)

        // Visual settings for the volume energy bar, passed in as given.
        mRecordingDBView.config(2f, 0f, 3f, 3.5f, 3f, 2f)
        // Starts invisible rather than gone; updateLyricVisibility(false) later in
        // onContentViewCreated sets it to gone.
        mLyricView.visibility = View.INVISIBLE

        // The loading and tuning fragments each get a "record_mode" argument of SOLO before they
        // are added.
        val recordLoadingFragment = RecordLoadingFragment()
        val bundle = Bundle()
        bundle.putString("record_mode", RecordMode.SOLO.toString())
        recordLoadingFragment.arguments = bundle

        addComponentFragment(R.id.cut_lrc_view_layout, cutLrcPanelFragment)
        addComponentFragment(R.id.layout_loading, recordLoadingFragment)

        val tuningPanelFragment = TuningPanelFragment()
        val bundle1 = Bundle()
        bundle1.putString("record_mode", RecordMode.SOLO.toString())
        tuningPanelFragment.arguments = bundle1

        addComponentFragment(R.id.tool_tuning_bar, tuningPanelFragment)

        bindSwitchLayouts(view)

        // Ignored in new-year mode and for rapid repeat taps; otherwise the view model toggles
        // between start and pause.
        mLayoutStartPause.setOnClickListener {
            if (mRecordViewModel.isNewYearMode() || ClickFilter.isFastClick()) return@setOnClickListener
            mRecordViewModel.switchStartPause()
        }
        mFinishView.setOnClickListener {
            if (ClickFilter.isFastClick()) return@setOnClickListener
            // Opens the confirm dialog only once the view model says enough has been recorded;
            // otherwise a toast asks the user to record longer.
            if (mRecordViewModel.isRecordLongEnough()) showRecordCompleteDialog() else ToastUtil.show("再多录制一段时间吧...")
        }
        mTuningView.setOnClickListener {
            if (ClickFilter.isFastClick()) return@setOnClickListener
            UtTrackHelper.track("独唱页", "点击调音", mRecordViewModel.trackProperties())
            showTuningBar()
        }
        mStateLayout.setOnClickStateLayoutListener(object : StateLayout.OnClickStateLayoutListener {

            // Only the Error and Empty states react to a click, and both force a reload; other
            // states are ignored.
            override fun onClick(state: StateLayout.State?) {
                if (state == null) return
                when (state) {
                    StateLayout.State.Error, StateLayout.State.Empty -> mRecordViewModel.reload(true)
                }
            }
        })
        view.findViewById<View>(R.id.close_guide).setOnClickListener {
            onBackPressed()
        }

        mReRecordView.setOnClickListener {
            if (ClickFilter.isFastClick()) return@setOnClickListener
            val properties = HashMap<String, Any>()
            properties.putAll(mRecordViewModel.trackProperties())
            // Adds the current recorded duration to a copy of the tracking properties, so the
            // shared map is not changed.
            properties["duration"] = mRecordViewModel.recordDuration()
            UtTrackHelper.track("独唱页", "点击重新录制", properties)
            showSingAgainDialog()
        }
        mAccompanyModeContainerView.setOnClickListener {
            // Toggling needs an origin track: while originUrl is null or empty a tip toast is
            // shown and the mode stays unchanged.
            if ((mRecordLoadingViewModel.originUrl().value as CharSequence?).isNullOrEmpty()) {
                ToastUtil.show(getString(R.string.whale_record_no_origin_tip))
            } else {
                val properties = HashMap<String, Any>()
                properties.putAll(mRecordViewModel.trackProperties())
                // Tracks the mode the toggle leads to: 0 when the mode is currently 1, and 1 in
                // every other case.
                properties["state"] = if (mRecordViewModel.accompanyMode().value == 1) 0 else 1
                UtTrackHelper.track("独唱页", "点击原唱", properties)
                mRecordViewModel.switchAccompanyMode()
            }
        }
        mCutModeContainerView.setOnClickListener {
            if (ClickFilter.isFastClick()) return@setOnClickListener
            mCutLyricBarLayout.visibility = View.VISIBLE
        }
        mReportView.setOnClickListener {
            // Passes the song id as text together with the view model to the report helper.
            WhaleReportHelper.report(this, mRecordViewModel.songId().toString(), mRecordViewModel, "独唱页")
        }

        // Hidden until updateSkipPreludeText slides it in.
        mLayoutSkipPrelude.visibility = View.INVISIBLE
        mTextSkipPrelude.onClick {
            // Slides the prompt out to the left rather than fading it. The tracked label depends
            // on whether the view model reports being in the postlude.
            showSkipPreludeViewVanishingAnimation(false)
            mRecordViewModel.skipPrelude()
            UtTrackHelper.track("独唱页", if (mRecordViewModel.isInPostlude()) "点击跳过尾奏" else "点击跳过前奏",
                mRecordViewModel.trackProperties())
        }
        mImageCloseSkipPrelude.onClick {
            showSkipPreludeViewVanishingAnimation(false)
        }
        // Consumes every touch on the tuning bar, so taps inside it never reach the views beneath.
        mTuningBar.setOnTouchListener { _, _ -> true }
        val timeContainer = view.findViewById<View>(R.id.timeContainer)
        // Shifts the time container down on notched screens; see adjustTopMargin.
        adjustTopMargin(this, timeContainer)
        setupViewReferences()
        bindVideoPlayer()
        mRecordViewModel.prepare()
    }

    /**
     * Shows the auto-tune tag only when AutoTuneHelper accepts the song detail's flag; a missing
     * detail passes null to that check.
     */
    private fun updateRepairTag() {
        val detail = mRecordViewModel.mSongDetailLiveData.value
        val visible = AutoTuneHelper.isAutoTuneOneAvailable(detail?.autoTuneOneAvailable)
        mRepairTag.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showRerecordSelectorFragment() {
        mRerecordSelectorViewModel.setup(mRecordViewModel.currentLrcModel(), mRecordViewModel.rerecordPosition())
        rerecordSelectorFragment = RerecordSelectorFragment()
        showComponentFragment(R.id.layout_rerecord_selector, rerecordSelectorFragment!!)

        mLayoutRerecordSelector.startAlphaAnimation(0f, 1f)
        mViewBackground.startAlphaAnimation(0.5f, 0.8f)

        startViewsAlphaAnimation(arrayOf(mLayoutSkipPrelude, mRecordingDBView, mLyricView, mToolBar), 1f, 0f)

        startViewsAlphaAnimation(arrayOf(close_guide, mTimeContainerView, mSongName, mReportView), 1f, 0.2f) {
            close_guide.isClickable = false
            mReportView.isClickable = false
        }
        if (mRecordViewModel.accompanyMode().value == 1) {
            userTrack.setOriginalSingingState(SoloUserTrack.OriginalSingingState.PAUSE)
        }
    }

    /**
     * Reverses the selector's opening animation: the background dims back from 0.8 to 0.5 alpha,
     * the selector fades out and the dimmed header views return to full alpha. The fragment is
     * removed and its reference cleared only when the fade ends, and close and report become
     * clickable again once their fade completes.
     */
    private fun dismissRerecordSelectorFragment() {
        mViewBackground.startAlphaAnimation(0.8f, 0.5f)

        mLayoutRerecordSelector.startAlphaAnimation(1f, 0f) {
            removeFragment(rerecordSelectorFragment)
            rerecordSelectorFragment = null
        }
        startViewsAlphaAnimation(arrayOf(mLayoutSkipPrelude, mRecordingDBView, mLyricView, mToolBar), 0f, 1f)

        startViewsAlphaAnimation(arrayOf(close_guide, mTimeContainerView, mSongName, mReportView), 0.2f, 1f) {
            close_guide.isClickable = true
            mReportView.isClickable = true
        }
        // When origin singing is on, its tracked state resumes while the selector closes.
        if (mRecordViewModel.accompanyMode().value == 1) {
            userTrack.setOriginalSingingState(SoloUserTrack.OriginalSingingState.START)
        }
    }

    /**
     * Attaches a fresh DefaultMediaPlayer, then ties the cover image's visibility to player events
     * so the cover hides while video plays and reappears on prepare, error or completion.
     */
    private fun bindVideoPlayer() {
        mWhaleVideoView.bindMediaPlayer(DefaultMediaPlayer())
        // Runs on every pre-draw until the video is playing. At that point it sizes the video to
        // the cover's measured size once and removes itself. Returning true lets each draw
        // proceed.
        mCover.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {

            override fun onPreDraw(): Boolean {
                if (mWhaleVideoView.isPlaying) {
                    mWhaleVideoView.resetSize(mCover.measuredWidth, mCover.measuredHeight)
                    mCover.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }
        })
        mWhaleVideoView.setMediaPlayerListener(object : IMediaPlayerListener {

            override fun onError(errorCode: Int) {
                if (!mCover.isShown) mCover.visibility = View.VISIBLE
            }

            override fun onStop() {
            }

            override fun onPlay(playWhenReady: Int) {
                // Hides the cover only when the play flag is non-zero; a zero flag leaves the
                // cover on screen.
                if (mCover.isShown && playWhenReady != 0) mCover.visibility = View.INVISIBLE
            }

            override fun onPrepared() {
                if (!mCover.isShown) mCover.visibility = View.VISIBLE
            }

            override fun onCompletion() {
                if (!mCover.isShown) mCover.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Makes the cover visible before loading it. In new-year mode the bundled background drawable
     * is loaded instead of the given address.
     */
    private fun loadCover(url: String) {
        mCover.visibility = View.VISIBLE
        val preLoadUrl = if (mRecordViewModel.isNewYearMode()) {
            ImageLoaderFacade.resourceUri(R.drawable.whale_new_year_mv_bg)
        } else {
            url
        }
        ImageLoaderFacade.load(mCover, preLoadUrl, imageOptions)
    }

    /**
     * Each choice in the cut lyric bar first closes the bar, then tracks a state code: 0 for full
     * song, 1 for hot fragment and 2 for free cut. It then tells the view model which mode to use.
     */
    private fun bindSwitchLayouts(view: View) {
        mCutLyricBarLayout = view.findViewById(R.id.cutLyricBarLayout)

        mSwitchFullLayout = view.findViewById(R.id.full_item)
        mSwitchFragmentLayout = view.findViewById(R.id.fragment_item)
        mCutLyricFreeLayout = view.findViewById(R.id.cut_item)

        mSwitchFullLayout.setOnClickListener {
            hideCutLyricBarView()
            val properties = HashMap<String, Any>()
            properties.putAll(mRecordViewModel.trackProperties())
            properties["state"] = 0
            UtTrackHelper.track("独唱页", "点击唱整首", properties)
            mRecordViewModel.switchToFullSong()
            // Full-song and hot-fragment choices move the record step to 200.
            mRecordViewModel.updateRecordStep(200)
        }
        mSwitchFragmentLayout.setOnClickListener {
            hideCutLyricBarView()
            val properties = HashMap<String, Any>()
            properties.putAll(mRecordViewModel.trackProperties())
            properties["state"] = 1
            UtTrackHelper.track("独唱页", "点击唱热门", properties)
            mRecordViewModel.switchToHotFragment()
            mRecordViewModel.updateRecordStep(200)
        }
        mCutLyricFreeLayout.setOnClickListener {
            hideCutLyricBarView()
            val properties = HashMap<String, Any>()
            properties.putAll(mRecordViewModel.trackProperties())
            properties["state"] = 2
            UtTrackHelper.track("独唱页", "点击自由截取", properties)
            // Free cut differs from the other two: it sets step 280, and it does so before
            // switching mode.
            mRecordViewModel.updateRecordStep(280)

            mRecordViewModel.switchToFreeCut()
        }
    }

    private fun isCutLyricBarVisible() = mCutLyricBarLayout.visibility == View.VISIBLE

    /**
     * Uses INVISIBLE, not GONE, so the bar keeps its layout space; isCutLyricBarVisible compares
     * only against VISIBLE and so treats the bar as closed.
     */
    private fun hideCutLyricBarView() {
        if (isCutLyricBarVisible()) {
            mCutLyricBarLayout.visibility = View.INVISIBLE
        }
    }

    private fun tryRecording() {
        PermissionUtil.requestRecordPermission(this, {
            updateSkipPreludeText(true)
            mRecordViewModel.updateRecordStep(240)
        }, {
            finish()
        })
    }

    /**
     * Only on notched screens, and only when the status bar is taller than the action-bar top
     * padding, the difference is added to the existing top margin. Example: status bar 96 px and
     * padding 60 px add 36 px; with a 50 px status bar nothing changes.
     */
    private fun adjustTopMargin(context: Context, timeContainer: View) {
        if (NotchUtils.detectNotch(this)) {
            val height = context.resources.getDimensionPixelSize(R.dimen.xiami_action_bar_padding_top)
            val top = StatusBarUtil.getStatusBarHeight(context)
            if (top > height) {
                (timeContainer.layoutParams as ConstraintLayout.LayoutParams).run {
                    topMargin = top - height + topMargin
                    timeContainer.layoutParams = this
                }
            }
        }
    }

    /**
     * Fills the three view groups that resetViewGroupVisibility switches between. WeakReference
     * wrapping lets showViews and hideViews skip any view already collected.
     */
    private fun setupViewReferences() {
        introViews = arrayListOf<WeakReference<*>>(
            WeakReference(mNotBeginTip),
            WeakReference(mFullTime),
            WeakReference(mTips)
        )

        recordingViews = arrayListOf<WeakReference<*>>(
            WeakReference(mFullTime),
            WeakReference(mNotBeginTip),
            WeakReference(mCurrentTime),
            WeakReference(mTimeDivider),
            WeakReference(mAccompanyModeContainerView),
            WeakReference(mCutModeContainerView),
            WeakReference(mHotFragmentModeTopTip),
            WeakReference(mFullTime),
            WeakReference(mReRecordView),
            WeakReference(mRecordIndicatorView),
            WeakReference(mReportView),
            WeakReference(mTimeContainerView),
            WeakReference(mFinishView),
            WeakReference(mTuningView),
            WeakReference(mToolBar)
        )
        playingViews = arrayListOf<WeakReference<*>>(
            WeakReference(mCurrentTime),
            WeakReference(mTimeDivider),
            WeakReference(mAccompanyModeContainerView),
            WeakReference(mCutModeContainerView),
            WeakReference(mFullTime),
            WeakReference(mReRecordView),
            WeakReference(mRecordIndicatorView),
            WeakReference(mReportView),
            WeakReference(mTimeContainerView),
            WeakReference(mFinishView),
            WeakReference(mTuningView),
            WeakReference(mToolBar)
        )
    }

    /**
     * Reacts to download progress: when a download begins it either fetches material or loads it
     * locally, a failure leads to onDownloadFailed, and a finish prepares recording, showing a
     * headset tip first when the view model asks for it.
     */
    private fun observeDownloadStatus() {
        mRecordLoadingViewModel.originUrl().observe(this, Observer {
            // A null origin address leaves the button alone; any non-null value restores its full
            // alpha.
            it ?: return@Observer
            mAccompanyModeContainerView.alpha = 1f
        })
        mRecordViewModel.downloadStatus().observe(this, Observer {
            if (it == RecordDownloadStatus.downloadBegin) {
                val songMaterial = mRecordViewModel.recordData().mSingMaterial
                // Song info goes to the loading view model unless the sing material is a new-year
                // one.
                if (songMaterial == null || !songMaterial.isNewYear) {
                    mRecordLoadingViewModel.setSong(mRecordViewModel.songInfo())
                }
                if (checkNeedDownloadMaterial()) {
                    // With no network the error state is shown and no download starts; clicking
                    // that state later triggers reload through the StateLayout listener.
                    if (NetworkUtil.isNetworkUnavailable()) {
                        mStateLayout.changeState(StateLayout.State.Error)
                    } else {
                        // Dereferences the song detail with !!, so this branch expects
                        // mSongDetailLiveData to be set before a download begins.
                        mRecordLoadingViewModel.startDownload(
                            mRecordViewModel.mSongDetailLiveData.value!!,
                            null,
                            null
                        )
                        mLoadingLayout.visibility = View.VISIBLE
                    }
                } else {
                    mRecordLoadingViewModel.skipDownload()
                    mLoadingLayout.visibility = View.GONE
                    // The second argument is true only when the song detail has a non-empty origin
                    // address.
                    mRecordLoadingViewModel.loadLocalMaterial(
                        mRecordViewModel.songId().toString(),
                        !mRecordViewModel.mSongDetailLiveData.value!!.urlOrigin.isNullOrEmpty(),
                        "",
                        mRecordViewModel.recordData().mSingMaterial?.id
                    )
                }
                // Shows the intro views after 200 ms unless readyRecord removes the task first;
                // this runs on both the download and local branches.
                delayHandler.postDelayed(hideFirstViewsTask, 200)
            } else if (it == RecordDownloadStatus.downloadFail) {
                onDownloadFailed()
            } else if (it == RecordDownloadStatus.downloadFinish) {
                mStateLayout.changeState(StateLayout.State.INIT)
                mLoadingLayout.visibility = View.GONE
                if (mRecordViewModel.needHeadsetTip()) {
                    userTrack.trackExposure("戴耳机提示弹框曝光", mRecordViewModel.trackProperties())
                    // Not cancelable, so recording preparation continues only after the user
                    // confirms the tip.
                    CommonDialog.Builder(this@RecordSoloActivity)
                        .setCancelable(false)
                        .setMessage(getString(R.string.whale_use_headset_tip))
                        .setPositiveButton(getString(R.string.whale_confirm_know), View.OnClickListener {
                            readyRecord()
                        })
                        .create()
                        .show()
                } else {
                    readyRecord()
                }
            }
        })
        mRecordViewModel.materialUpdated().observe(this, Observer {
            if (it == true) {
                showMaterialUpdatedDialog()
            }
        })
    }

    /**
     * Calls prepareRecord inside runAsyncThen. The follow-up block then cancels the pending
     * intro-view task, reveals the lyrics, time and song name, updates the repair tag and moves to
     * step 200, which shows recordingViews.
     */
    private fun readyRecord() {
        runAsyncThen({
            mRecordViewModel.prepareRecord()
        }, {
            delayHandler.removeCallbacks(hideFirstViewsTask)
            updateLyricVisibility(true)
            updateRepairTag()
            mRecordViewModel.updateRecordStep(200)
        })
    }

    /**
     * Separate from handler; it carries hideFirstViewsTask, and onDestroy clears it along with
     * handler.
     */
    private val delayHandler = Handler()
    private val hideFirstViewsTask = Runnable { resetViewGroupVisibility(introViews) }
    /**
     * Limits new-year material to one automatic retry per activity instance.
     */
    private var downloadRetried = false

    /**
     * For new-year material on the first failure, the status is set back to downloadBegin, which
     * sends the observer through the begin branch again. Any later failure, or any other material,
     * hides the loading layout, shows a toast, cancels the download and finishes the activity.
     */
    private fun onDownloadFailed(){
        val songMaterial = mRecordViewModel.recordData().mSingMaterial
        if (songMaterial != null && songMaterial.isNewYear && !downloadRetried){
            LogTrack.error(tag, "onDownloadFailed: retry~~~")
            downloadRetried = true
            mRecordViewModel.setDownloadStatus(RecordDownloadStatus.downloadBegin)
        }else{
            LogTrack.error(tag, "onDownloadFailed")
            mLoadingLayout.visibility = View.GONE
            ToastUtil.show(getString(R.string.whale_download_failed_tip))
            mRecordLoadingViewModel.cancelDownload()
            finish()
        }
    }

    /**
     * Mirrors song data into the screen: duration label, cover, sing-mode labels and switches, the
     * cut-lyric panel and song detail handling. A fatal error leads to the delayed exit.
     */
    private fun observeSoloData() {
        mRecordViewModel.fullDuration().observe(this, Observer {
            // Duration is formatted through TimeUtil; a null value here throws because of the !!.
            mFullTime.text = TimeUtil.formatDuration(it!!)
        })
        mRecordViewModel.coverUrl().observe(this, Observer {
            it?.let { loadCover(it) }
        })
        // A sing-mode change updates the switch buttons and reloads the lyrics from the full
        // model. The top label then comes from forcedSingMode when that is non-zero, otherwise
        // from the observed mode.
        mRecordViewModel.singMode().observe(this, Observer {
            updateHotFragmentTop()
            refreshLyrics()

            val top = if (mRecordViewModel.forcedSingMode() != 0) {
                mRecordViewModel.forcedSingMode()
            } else {
                it!!
            }
            when (top) {
                1 -> {
                    mHotFragmentModeTopTip.text = "整首"
                }
                2 -> {
                    // Modes 2 and 3 fade out any visible skip-prelude prompt; mode 1 only changes
                    // the label.
                    showSkipPreludeViewVanishingAnimation(true)
                    mHotFragmentModeTopTip.text = "热门"
                }
                3 -> {
                    showSkipPreludeViewVanishingAnimation(true)
                    mHotFragmentModeTopTip.text = "自由截取"
                }
            }
        })
        // State 0 hides the panel and state 1 shows it, each reported to DialogPageTrackHelper.
        // The origin-singing state pauses while the panel is open and resumes when it closes, but
        // only when accompany mode is 1.
        mRecordViewModel.cutLrcPanelState().observe(this, Observer {
            if (it == 0) {
                mCutLrcConainterView.visibility = View.INVISIBLE
                DialogPageTrackHelper.trackDialogPage(cutLrcPanelFragment, true)
                if (mRecordViewModel.accompanyMode().value == 1) {
                    userTrack.setOriginalSingingState(SoloUserTrack.OriginalSingingState.START)
                }
            } else if (it == 1) {
                mCutLrcConainterView.visibility = View.VISIBLE
                DialogPageTrackHelper.trackDialogPage(cutLrcPanelFragment)
                if (mRecordViewModel.accompanyMode().value == 1) {
                    userTrack.setOriginalSingingState(SoloUserTrack.OriginalSingingState.PAUSE)
                }
            }
        })
        // A null detail means loading failed, so a toast is shown and the activity exits.
        // Otherwise the detail is handed to the view model, or a forced reload is done when
        // material must be downloaded and the view model asks for it.
        mRecordViewModel.mSongDetailLiveData.observe(this, Observer {
            if (it == null) {
                ToastUtil.show(getString(R.string.whale_song_detail_error))
                showErrorAndExitActivity()
            } else {
                if (checkNeedDownloadMaterial()) {
                    if (NetworkUtil.isNetworkUnavailable()) {
                        mStateLayout.changeState(StateLayout.State.Error)
                    } else {
                        if (mRecordViewModel.shouldReload()) {
                            mRecordViewModel.reload(true, true)
                        } else {
                            mRecordViewModel.onSongDetailLoaded(it)
                        }
                    }
                } else {
                    mRecordViewModel.onSongDetailLoaded(it)
                }
                mSongName.text = it.title
                // The hot-fragment switch is offered only when the song has a hot fragment and the
                // current mode is not 2.
                if (it.hasHotFragment()) {
                    if (mRecordViewModel.singMode().value != 2) {
                        setSwitchLayoutVisibility(mSwitchFragmentLayout, View.VISIBLE)
                    } else {
                        setSwitchLayoutVisibility(mSwitchFragmentLayout, View.GONE)
                    }
                } else {
                    setSwitchLayoutVisibility(mSwitchFragmentLayout, View.GONE)
                }

                // Reads the cover from songInfo() rather than from the detail; only a non-empty
                // address loads the cover and resets the state layout to INIT.
                val coverUrl = mRecordViewModel.songInfo().cover_url
                if (coverUrl.isNotEmpty()) {
                    loadCover(coverUrl)
                    mStateLayout.changeState(StateLayout.State.INIT)
                }
            }
        })
        mRecordViewModel.fatalError().observe(this, Observer {
            if (it == true) {
                showErrorAndExitActivity()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    fun observeRecordState() {
        mRecordViewModel.monitorEnabled().observe(this, Observer {
            // Copies the monitor flag into the loading view model, skipping nulls.
            it?.let { mRecordLoadingViewModel.monitorEnabled().setValue(it) }
        })
        mRecordViewModel.accompanyMode().observe(this, Observer {
            when (it!!) {
                0 -> {
                    mAccompanyModeIcon.setImageResource(R.drawable.whale_icon_accompany_mode_origin_disable)
                    userTrack.setOriginalSingingState(SoloUserTrack.OriginalSingingState.END)
                }
                1 -> {
                    mAccompanyModeIcon.setImageResource(R.drawable.whale_icon_accompany_mode_origin_enable)
                    userTrack.setOriginalSingingState(SoloUserTrack.OriginalSingingState.START)
                }
            }
        })
        mRecordViewModel.recordingStatus().observe(this, Observer { status ->
            if (mRecordViewModel.recordStep().value == 240) {
                // Position shown is play time minus the start offset. Example: play 12000 ms with
                // a 2000 ms offset shows 10000 ms. A value above the full duration leaves the
                // label as it was, and a negative one is shown as 0.
                var playTimeMills = status?.playTimeMills?.toLong()!! - mRecordViewModel.startOffset().toInt()
                if (playTimeMills <= (mRecordViewModel.fullDuration().value ?: 0L)) {
                    if (playTimeMills <= 0) playTimeMills = 0
                    currentPlayTime = playTimeMills
                    mCurrentTime.text = TimeUtil.formatDuration(playTimeMills)
                }
                mLyricView.updateCurrentTime(status!!.playTimeMills)
                // Level is scaled by 1/100 for the energy bar, so a vocal level of 75 becomes
                // 0.75.
                mRecordingDBView.setCurrentLevel(status.vocalDbLevel.toFloat() / 100)

                // Before the current lyric ends, the skip prompt fades once play time is within
                // 4500 ms of the lyric start. Example: a start of 30000 ms fades it from 25500 ms
                // on.
                if (status.playTimeMills < (mRecordViewModel.currentLrcModel()?.end ?: 0)) {
                    lyricReached = false
                    if (status.playTimeMills.toLong() >= (mRecordViewModel.currentLrcModel()?.start ?: 0) - 4500L) {
                        showSkipPreludeViewVanishingAnimation(true)
                    }
                } else {
                    // After the lyric end, the first update that finds the view model in the
                    // postlude switches the prompt text to postlude. The prompt fades again once
                    // play time reaches full duration plus the start offset.
                    val hasPostludeAndLyricEnded = !lyricReached && mRecordViewModel.isInPostlude()
                    if (hasPostludeAndLyricEnded) {
                        lyricReached = true //保证调用一次
                        updateSkipPreludeText(false)
                    }
                    if (status.playTimeMills >=
                        (mRecordViewModel.fullDuration().value ?: 0L) + mRecordViewModel.startOffset()) {
                        showSkipPreludeViewVanishingAnimation(true)
                    }
                }
                // The finish button stays dimmed at 0.3 alpha until enough has been recorded, but
                // stays clickable; its click handler shows a toast instead.
                mFinishView.alpha = if (mRecordViewModel.isRecordLongEnough()) 1f else 0.3f
            }
        })
        mRecordViewModel.recordStep().observe(this, Observer {
            when (it) {
                // Step 200 shows recordingViews. Step 240 shows playingViews and reloads the lyric
                // view from the resume position. Other steps leave the views unchanged.
                200 -> resetViewGroupVisibility(recordingViews)
                240 -> {
                    resetViewGroupVisibility(playingViews)
                    resumeLyricsView()
                }
            }
        })
        mRecordViewModel.recordResult().observe(this, Observer {
            // Nothing happens until the result reports completion.
            val isComplete = it?.isComplete()
            if (isComplete == true) {
                loadingDialog?.dismissAllowingStateLoss()
                if (!isFinishing) {
                    // The tracked label is the "clicked finish" one only when the step is 270,
                    // which the record-complete dialog sets; any other step is tracked as an
                    // automatic finish.
                    UtTrackHelper.track("独唱页",
                        if (mRecordViewModel.recordStep().value != 270) "自动完成" else "点击完成",
                        mRecordViewModel.trackProperties())
                    userTrack.setOriginalSingingState(SoloUserTrack.OriginalSingingState.END)
                    userTrack.reportOriginalSinging(mRecordViewModel.trackProperties())
                    // Passes edit data, sing mode, trace id, bucket, trim indexes and the original
                    // song_info parameter to the edit screen, then finishes this activity so back
                    // does not return to recording.
                    Navigator.open("expectopatronum://edit")
                        .withParam("data", mRecordViewModel.editData() as Serializable)
                        .withParam("singMode", mRecordViewModel.singMode().value as Number?)
                        .withParam("trace_id", mRecordViewModel.recordData().mTraceId)
                        .withParam("bucket", mRecordViewModel.recordData().mBucket)
                        .withParam("trim_start_index", mRecordViewModel.trimStartIndex() as Number)
                        .withParam("trim_last_index", mRecordViewModel.trimLastIndex() as Number)
                        .withParam("sing_mode", mRecordViewModel.singMode().value as Number?)
                        .withParam("song_info", params.getSerializable("song_info") as WhaleSearchSongResp?)
                        .navigate()
                    finish()
                }
            }
        })
        mRecordLoadingViewModel.videoPath().observe(this, Observer {
            // Outside new-year mode, each non-empty video path starts file playback at once. In
            // new-year mode playback waits for replayVideo.
            if (!it.isNullOrEmpty() && !mRecordViewModel.isNewYearMode()) {
                LogTrack.debug(tag, "bkg movie path: $it")
                mWhaleVideoView.play(it, SourceType.FILE)
            }
        })
        mRecordViewModel.videoSeekPosition().observe(this, Observer {
            // A null position seeks to 0, and playback always restarts after the seek.
            mWhaleVideoView.seekTo(it?.toInt() ?: 0)
            mWhaleVideoView.start()
        })
        mRecordViewModel.replayVideo().observe(this, Observer {
            // Only in new-year mode and only once a video path is known: a playing video jumps
            // back to the start, otherwise the stored path is played from the beginning.
            if (it != null && mRecordViewModel.isNewYearMode()) {
                mRecordLoadingViewModel.videoPath().value?.let { path ->
                    if (mWhaleVideoView.isPlaying) {
                        mWhaleVideoView.seekTo(0)
                    } else {
                        mWhaleVideoView.play(path, SourceType.FILE)
                    }
                }
            }
        })
        mRecordViewModel.stateLayoutState().observe(this, Observer {
            mStateLayout.changeState(it)
        })

        mRecordViewModel.initError().observe(this, Observer {
            if (it != null) {
                // Shows the error's own message when it has one, else a generic init error; both
                // cases end in the delayed exit.
                if (it.errorMessage().isNullOrEmpty()) {
                    ToastUtil.show(getString(R.string.whale_song_init_error))
                } else {
                    ToastUtil.show(it.errorMessage())
                }
                showErrorAndExitActivity()
            }
        })
        // Choosing a sentence hides the skip prompt, closes the selector with its animation and
        // restarts recording from that sentence.
        mRerecordSelectorViewModel.selectedSentence().observe(this, Observer {
            mLayoutSkipPrelude.visibility = View.INVISIBLE
            dismissRerecordSelectorFragment()
            mRecordViewModel.rerecordFrom(it)
        })
    }

    /**
     * Links the tuning panel to the record view model. The audio effect flows from the record
     * model to the panel, while vocal volume, accompaniment volume and pitch flow from the panel
     * to the record model. Null values from the panel are ignored.
     */
    private fun observeTuningPanel() {
        mRecordViewModel.audioEffect().observe(this, Observer {
            val effect = it
            mTuningPanelViewModel.audioEffect().setValue(effect)
        })
        mTuningPanelViewModel.vocalVolume().observe(this, Observer {
            it ?: return@Observer
            mRecordViewModel.setVocalVolume(it)
        })
        mTuningPanelViewModel.accompanyVolume().observe(this, Observer {
            it ?: return@Observer
            mRecordViewModel.setAccompanyVolume(it)
        })
        mTuningPanelViewModel.pitch().observe(this, Observer {
            it ?: return@Observer
            mRecordViewModel.setPitch(it)
        })
    }

    /**
     * Asks the loading view model whether material must be downloaded. It passes the song id as
     * text and whether the song detail has MIDI and ASR data, where a missing detail counts as
     * having none, plus the material id. The Boolean answer is logged through apply and then
     * returned.
     */
    private fun checkNeedDownloadMaterial() = mRecordLoadingViewModel.needDownloadMaterial(
        mRecordViewModel.songId().toString(),
        "",
        !mRecordViewModel.mSongDetailLiveData.value?.midi_json.isNullOrEmpty(),
        !mRecordViewModel.mSongDetailLiveData.value?.asr_graph.isNullOrEmpty(),
        mRecordViewModel.recordData().mSingMaterial?.id).apply {
        LogTrack.debug(tag, "checkNeedDownloadMaterial: $this")
    }

    /**
     * Sets the prompt text to prelude or postlude every time. The slide-in from one width left of
     * its place runs only when the prompt is not already visible and passes the check below.
     */
    private fun updateSkipPreludeText(isStart: Boolean) {
        mTextSkipPrelude.setText(if (isStart) R.string.whale_skip_prelude else R.string.whale_skip_postlude)
        if (mLayoutSkipPrelude.visibility != View.VISIBLE) {
            // only offer skipping when the lyrics start more than 5s after the offset
            if ((mRecordViewModel.currentLrcModel()?.start ?: 0) - mRecordViewModel.startOffset() > 5000L) {
                mLayoutSkipPrelude.visibility = View.VISIBLE
                mLayoutSkipPrelude.alpha = 1f
                mLayoutSkipPrelude.startOriginXAnimation(-mLayoutSkipPrelude.width.toFloat(), 0f)
            }
        }
    }

    /**
     * Mode 1 offers the hot-fragment switch and hides full song; mode 2 does the reverse; mode 3
     * offers both. Any other value leaves both switches as they were.
     */
    private fun updateHotFragmentTop() {
        when (mRecordViewModel.singMode().value) {
            1 -> {
                setSwitchLayoutVisibility(mSwitchFullLayout, View.GONE)
                setSwitchLayoutVisibility(mSwitchFragmentLayout, View.VISIBLE)
            }
            2 -> {
                setSwitchLayoutVisibility(mSwitchFullLayout, View.VISIBLE)
                setSwitchLayoutVisibility(mSwitchFragmentLayout, View.GONE)
            }
            3 -> {
                setSwitchLayoutVisibility(mSwitchFullLayout, View.VISIBLE)
                setSwitchLayoutVisibility(mSwitchFragmentLayout, View.VISIBLE)
            }
        }
    }

    /**
     * Does nothing while a vanishing animation is already running or the prompt is not visible.
     * Otherwise it fades the prompt out or slides it left by its width. The end callback clears
     * skipPreludeVanishing and makes the prompt INVISIBLE, so a later call can run again.
     */
    private fun showSkipPreludeViewVanishingAnimation(useAlphaAnimation: Boolean) {
        if (!skipPreludeVanishing) {
            if (mLayoutSkipPrelude.visibility == View.VISIBLE) {
                skipPreludeVanishing = true
                if (useAlphaAnimation) {
                    mLayoutSkipPrelude.startAlphaAnimation(1f, 0f) {
                        skipPreludeVanishing = false
                        mLayoutSkipPrelude.visibility = View.INVISIBLE
                    }
                } else {
                    mLayoutSkipPrelude.startOriginXAnimation(0f, -mLayoutSkipPrelude.width.toFloat()) {
                        skipPreludeVanishing = false
                        mLayoutSkipPrelude.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * Shows the error state first, then finishes after 500 ms through handler; onDestroy drops the
     * delayed finish if the activity goes away sooner.
     */
    private fun showErrorAndExitActivity() {
        mStateLayout.changeState(StateLayout.State.Error)
        handler.postDelayed({
            finishSelfActivity()
        }, 500)
    }

    /**
     * Hiding always works. Showing the hot-fragment switch needs recordData's song detail to be
     * non-null and to have a hot fragment, and otherwise leaves the switch as it was. Any other
     * view passed in is ignored.
     */
    private fun setSwitchLayoutVisibility(layout: View, visibility: Int) {
        when (layout) {
            mSwitchFullLayout -> {
                if (visibility == View.VISIBLE) {
                    mSwitchFullLayout.visibility = View.VISIBLE
                } else {
                    layout.visibility = View.GONE
                }
            }
            mSwitchFragmentLayout -> {
                if (visibility == View.VISIBLE) {
                    val songDetail = mRecordViewModel.recordData().songDetail
                    if (songDetail != null && songDetail.hasHotFragment()) {
                        mSwitchFragmentLayout.visibility = View.VISIBLE
                    }
                } else {
                    layout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Hides every view in all three groups, then shows the requested group; because showing comes
     * last, views shared with the other groups end up visible.
     */
    private fun resetViewGroupVisibility(viewGroup: ArrayList<WeakReference<*>>) {
        hideViews(introViews)
        hideViews(playingViews)
        hideViews(recordingViews)
        showViews(viewGroup)
    }

    private fun showViews(viewGroup: ArrayList<WeakReference<*>>) {
        viewGroup.forEach {
            it.get()?.let { view -> (view as View).visibility = View.VISIBLE }
        }
    }

    private fun hideViews(viewGroup: ArrayList<WeakReference<*>>) {
        viewGroup.forEach {
            it.get()?.let { view -> (view as View).visibility = View.GONE }
        }
    }

    /**
     * Stops the lyric view, then loads every sentence of the full lyric model starting at the
     * start offset.
     */
    private fun refreshLyrics() {
        mLyricView.stop()
        mRecordViewModel.fullLrcModel().let {
            mLyricView.dataInit(it.sentences, mRecordViewModel.startOffset().toInt(), true)
        }
    }

    /**
     * A negative start or resume position skips the reload. Otherwise the lyric model is cut
     * between that position and the lyric end inside runAsyncThen, and the lyric view is reloaded
     * from the cut result at the same position.
     */
    private fun resumeLyricsView() {
        val startOrResumePosition = mRecordViewModel.startOrResumePosition()
        if (startOrResumePosition >= 0) {
            val end = mRecordViewModel.lyricEndPosition().toInt()
            runAsyncThen({
                mRecordViewModel.cutLrcModel(startOrResumePosition.toInt(), end)
            }, {
                mLyricView.dataInit(it.sentences, startOrResumePosition.toInt(), true)
            })
        }
    }

    override fun isApplySkinBg() = false
    /**
     * Screen-level settings returned to the base activity: no skin background, UI model value 4,
     * and no page loading indicator.
     */
    override fun initUiModel() = 4

    /**
     * Skipped while the activity is finishing or destroyed. Confirming shows the cover again, asks
     * the view model to record again and, in new-year mode, pauses the video.
     */
    private fun showSingAgainDialog() {
        if (isFinishing || isDestroyed) return
        CommonDialog.Builder(this@RecordSoloActivity)
            .setMessage(getString(R.string.whale_sing_again_hint))
            .setPositiveButton(getString(R.string.whale_confirm), View.OnClickListener {
                mCover.visibility = View.VISIBLE
                mRecordViewModel.reRecord()
                if (mRecordViewModel.isNewYearMode()) mWhaleVideoView.pause()
            })
            .setNegativeButton(getString(R.string.whale_cancel), View.OnClickListener { })
            .create()
            .show()
    }

    private fun showRecordCompleteDialog() {
        if (isFinishing || isDestroyed) return
        CommonDialog.Builder(this@RecordSoloActivity)
            .setMessage(getString(R.string.whale_record_complete_hint))
            .setPositiveButton(getString(R.string.whale_confirm), View.OnClickListener {
                // Step 270 marks a user-confirmed finish; the record-result observer later reads
                // it to pick the tracked label.
                mRecordViewModel.updateRecordStep(270)
            })
            .setNegativeButton(getString(R.string.whale_cancel), View.OnClickListener { })
            .create()
            .show()
    }

    /**
     * Moves to step 300 before the dialog appears. Because the dialog cannot be cancelled, one of
     * its buttons has to be used: confirm reloads and restarts this activity with the same intent,
     * and cancel returns to step 240.
     */
    private fun showMaterialUpdatedDialog() {
        mRecordViewModel.updateRecordStep(300)
        CommonDialog.Builder(this@RecordSoloActivity)
            .setMessage(getString(R.string.whale_material_updated_hint))
            .setPositiveButton(getString(R.string.whale_confirm), View.OnClickListener {
                mRecordViewModel.reload()
                finish()
                startActivity(intent)
            })
            .setNegativeButton(getString(R.string.whale_cancel), View.OnClickListener {
                mRecordViewModel.updateRecordStep(240)
            })
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * Tuning bar and tool bar take turns: opening tuning hides the tool bar, and hideTuningBar
     * restores it. The isShown checks make repeat calls do nothing.
     */
    private fun showTuningBar() {
        if (!mTuningBar.isShown) {
            mTuningBar.visibility = View.VISIBLE
            mToolBar.visibility = View.GONE
        }
    }

    private fun hideTuningBar() {
        if (mTuningBar.isShown) {
            mTuningBar.visibility = View.GONE
            mToolBar.visibility = View.VISIBLE
        }
    }

    /**
     * Back closes the topmost layer first: the rerecord selector, through its view model, then the
     * cut lyric bar, the tuning bar and an open cut-lyric panel, which also resumes recording.
     * Only when none of them is open does the exit dialog come up.
     */
    override fun onBackPressed() {
        when {
            rerecordSelectorFragment?.isAdded == true -> {
                mRerecordSelectorViewModel.dismiss()
            }
            isCutLyricBarVisible() -> hideCutLyricBarView()
            mTuningBar.isShown -> hideTuningBar()
            mRecordViewModel.cutLrcPanelState().value == 1 -> {
                mRecordViewModel.hideCutLrcPanel()
                mRecordViewModel.resumeAfterCutLrc()
            }
            else -> {
                showExitDialog()
            }
        }
    }

    /**
     * On a press outside an open cut lyric bar or tuning bar, that panel closes and the event is
     * consumed, so the press does not also act on the views beneath. The cut bar is checked first;
     * other touches pass through normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            if (it.action == MotionEvent.ACTION_DOWN) {
                if (isCutLyricBarVisible() && isTouchOutsideView(mCutLyricBarLayout, ev)) {
                    hideCutLyricBarView()
                    return true
                }
                if (mTuningBar.isShown && isTouchOutsideView(mTuningBar, ev)) {
                    hideTuningBar()
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Compares the touch point with the view's bounds in window coordinates, with strict edges.
     * Example: a view at left 0 and 100 px wide counts x = 50 as inside but x = 0 and x = 100 as
     * outside.
     */
    private fun isTouchOutsideView(view: View, event: MotionEvent): Boolean {
        val location = intArrayOf(0, 0)
        view.getLocationInWindow(location)
        val left = location[0]
        val top = location[1]
        val bottom = view.height + top
        val right = view.width + left
        return !(event.x > left && event.x < right && event
            .y > top && event.y < bottom)
    }

    private fun showExitDialog() {
        // Asks for confirmation only at step 240 or 300. Confirming closes the original-singing
        // tracking, reports it, marks the user as having quit and finishes; at any other step the
        // activity finishes right away.
        if (mRecordViewModel.recordStep().value == 240 || mRecordViewModel.recordStep().value == 300) {
            CommonDialog.Builder(this@RecordSoloActivity)
                .setMessage(getString(R.string.whale_exit_duet_hint))
                .setPositiveButton(getString(R.string.whale_confirm), View.OnClickListener {
                    userTrack.setOriginalSingingState(SoloUserTrack.OriginalSingingState.END)
                    userTrack.reportOriginalSinging(mRecordViewModel.trackProperties())
                    userTrack.trackEvent("点击退出录制", mRecordViewModel.trackProperties())
                    mRecordViewModel.setUserQuit(true)
                    finish()
                })
                .setNegativeButton(getString(R.string.whale_cancel), View.OnClickListener { })
                .create()
                .show()
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Shows the cover again on each resume and keeps the screen on until onPause clears the
        // flag.
        mCover.visibility = View.VISIBLE
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun getPageName(): Pair<String, String> = NodeB.WHALE_SING
    override fun getPageProperties(): Map<String, String> = mRecordViewModel.trackProperties()

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun isNeedPageLoading() = false

    override fun onStart() {
        super.onStart()
        // Requests music-stream audio focus on start and gives it up on stop with the same
        // listener; nothing happens when audioManager is null.
        audioManager?.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN)
    }

    override fun onStop() {
        super.onStop()
        audioManager?.abandonAudioFocus(audioFocusListener)
    }
}
