/*
 * Runs a duet recording screen. It inflates the layout, shows a loading fragment and connects its
 * views to four view models, and RecordDuetViewModel drives most of the flow through LiveData. The
 * song detail loads first, then the download status. When downloads finish, and after an optional
 * headset dialog, the lyric, operator and tuning fragments are added and the integer recordState
 * is set to 200. PageStateObserver reacts to each recordState value, while taps and dialogs push
 * new states or commands back into the view model. A finished merge opens the edit page with the
 * built project, and a one-time guide animation sits over the panels until the first touch.
 */
package com.sl.whale.module.produce.record

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.util.Pair
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.constants.DuetModeConstants
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.common.util.extension.startAlphaAnimation
import com.sl.whale.common.util.extension.startAlphaAnimationForViews
import com.sl.whale.common.view.LinearLayoutVisibilityMonitor
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.manager.GuideManager
import com.sl.whale.module.produce.record.duet.view.DuetContentFragment
import com.sl.whale.module.produce.record.duet.view.DuetOperatorPanelFragment
import com.sl.whale.module.produce.record.duet.viewmodel.RecordDuetViewModel
import com.sl.whale.module.produce.record.status.DuetMode
import com.sl.whale.module.produce.record.status.RecordDownloadStatus
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.produce.record.view.RecordLoadingFragment
import com.sl.whale.module.produce.record.viewmodel.RecordLoadingViewModel
import com.sl.whale.module.produce.solo.ui.RerecordSelectorFragment
import com.sl.whale.module.produce.solo.ui.TuningPanelFragment
import com.sl.whale.module.produce.solo.viewmodel.RerecordSelectorViewModel
import com.sl.whale.module.produce.solo.viewmodel.TuningPanelViewModel
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.ktx.core.lazyViewModelProvider
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.TimeUtil
import com.selvanix.music.util.ToastUtil

import java.io.Serializable
import kotlin.math.max

/**
 * 合唱界面
 */
class RecordDuetActivity : WhaleUiActivity(), IWhalePageNameHolder, IPagePropertyHolder {
    /**
     * The duet, loading and tuning view models are created lazily on first access, so nothing is
     * built until onContentViewCreated starts observing them.
     */
    private val mDuetViewModel by lazyViewModelProvider<RecordDuetViewModel>()
    private val mRecordLoadingViewModel by lazyViewModelProvider<RecordLoadingViewModel>()
    private val mTuningPanelViewModel by lazyViewModelProvider<TuningPanelViewModel>() 
    /**
     * Uses a custom factory because this view model takes RecordMode.DUET as a constructor
     * argument. The factory ignores modelClass and always builds a RerecordSelectorViewModel.
     * ViewModelProviders keeps the instance for the activity, so the factory runs only once per
     * ViewModelStore.
     */
    private val mRerecordSelectorViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return RerecordSelectorViewModel(RecordMode.DUET) as T
            }
        }).get(RerecordSelectorViewModel::class.java)
    }
    /**
     * Last lyric panel height the guide was placed for. The layout listener uses it to reposition
     * the guide only when that height really changes.
     */
    private var lastLayoutHeight = 0
    /**
     * Set by positionDuetGuide. Until it is true, the layout listener places the guide even if the
     * height matches lastLayoutHeight.
     */
    private var guideShown = false
    /**
     * Each view below is looked up on first access, so the first access must come after the
     * content view from onContentViewInit is inflated.
     */
    private val mViewContent by lazy { findViewById<ConstraintLayout>(R.id.layout_content) }
    private val mImageClose by lazy { findViewById<ImageView>(R.id.image_close) }
    private val mViewTitleBar by lazy { findViewById<LinearLayout>(R.id.top_title_bar) }
    private val mStateLayout by lazy { findViewById<StateLayout>(R.id.state_layout) }
    private val mLoadingLayout by lazy { findViewById<FrameLayout>(R.id.layout_loading) }
    private val mLayoutTuningPanel by lazy { findViewById<LinearLayoutVisibilityMonitor>(R.id.layout_tuning_panel) }
    private val mLayoutSingAgain by lazy { findViewById<LinearLayout>(R.id.layout_sing_again) }
    private val mLayoutTuning by lazy { findViewById<LinearLayout>(R.id.layout_tuning) }
    private val mLayoutDone by lazy { findViewById<LinearLayout>(R.id.layout_done) }
    private val mTextCurrentTime by lazy { findViewById<TextView>(R.id.text_current_time) }
    private val mTextTotalTime by lazy { findViewById<TextView>(R.id.text_total_time) }
    private val mImageDuetGuide by lazy { findViewById<SafetyLottieAnimationView>(R.id.lottie_duet_guide) }
    private val mLayoutLyricPanel by lazy { findViewById<FrameLayout>(R.id.layout_lyric_panel) }
    private val mLayoutOperatorPanel by lazy { findViewById<LinearLayout>(R.id.layout_operator_panel) }
    private val mLayoutRerecordSelector by lazy { findViewById<FrameLayout>(R.id.layout_rerecord_selector) }
    private val mViewBackground by lazy { findViewById<View>(R.id.view_background) }
    /**
     * Non-null only while the rerecord selector is attached. onBackPressed checks it, and
     * dismissRerecordSelector clears it.
     */
    private var rerecordSelectorFragment: RerecordSelectorFragment? = null
    /**
     * Created on the main thread, so posted and delayed tasks run on the UI thread. onDestroy
     * clears every pending task.
     */
    private val handler = Handler()
    override fun onContentViewInit(
            inflater: LayoutInflater?,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflates activity_duet into the container given by the base class.
        return inflaterView(inflater, R.layout.activity_duet, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // A null view means there is nothing to set up, so the loading steps are skipped.
        view ?: return
        setStatusBarPadding(mViewContent)
        // The loading fragment is added before the view models start loading, so it is in place
        // when download progress begins.
        addLoadingFragment()
        // Observers are attached before the two calls below start loading, so the headset, storage
        // and song detail results reach this screen.
        observeViewModels()
        observeTuningPanel()
        mDuetViewModel.initHeadsetAndStorage()
        mDuetViewModel.getSongDetail(false)
    }

    override fun initView() {
        super.initView()
        // Initially hide all panels until preparation is complete
        mLayoutTuningPanel.visibility = View.GONE
        // The panels stay hidden until onReadyToRecord shows them after downloads finish.
        setPanelsVisible(false)
        // Tapping the state layout while it shows Error or Empty fetches the song detail again,
        // with the same false flag used at startup.
        mStateLayout.setOnClickStateLayoutListener(StateLayout.OnClickStateLayoutListener { state ->
            if (state == StateLayout.State.Error || state == StateLayout.State.Empty) {
                mDuetViewModel.getSongDetail(false)
            }
        })
    }

    /**
     * Registered from PageStateObserver when the state becomes 240. The guide check is made here
     * and again inside each callback, so once the guide is disabled the listener does nothing
     * more.
     */
    private fun setupTuningPanelLayoutListener() {
        if (GuideManager.getInstance().shouldShowRecordDuetGuide()) {
            mLayoutLyricPanel.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The guide is placed on its first valid layout, or again when the lyric panel
                    // height changes. It needs both panels laid out, the operator fragment
                    // attached, downloads finished and the guide still enabled.
                    val shouldShow =
                        (lastLayoutHeight != mLayoutLyricPanel.height || !guideShown) &&
                                mLayoutLyricPanel.height > 0 &&
                                mLayoutOperatorPanel.height > 0 && 
                                mLayoutOperatorPanel.childCount > 0 &&
                                mDuetViewModel.downloadStatus.value == RecordDownloadStatus.downloadFinish &&
                                GuideManager.getInstance().shouldShowRecordDuetGuide()
                    if (shouldShow) {
                        lastLayoutHeight = mLayoutLyricPanel.height
                        positionDuetGuide()
                    }
                }
            })
        }
    }

    /**
     * Only the title bar, the three action buttons and the lyric panel are toggled. The operator
     * and tuning panels keep their own visibility.
     */
    private fun setPanelsVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        mViewTitleBar.visibility = visibility
        mLayoutSingAgain.visibility = visibility
        mLayoutTuning.visibility = visibility
        mLayoutDone.visibility = visibility
        mLayoutLyricPanel.visibility = if (!visible) View.GONE else View.VISIBLE
    }

    /**
     * Puts the guide below the lyric panel and centres the animation height in the operator panel,
     * then pulls it up by 42dp. Example at density 2: operator panel 1000px and animation 638px
     * give (1000-638)/2 = 181, plus a lyric panel of 400 minus 84 gives a top margin of 497. If
     * the operator panel is shorter than the animation, max keeps the centring term at 0.
     */
    private fun positionDuetGuide() {
        guideShown = true
        val animationHeight = DensityUtil.dp2px(319f)
        val layoutParams = mImageDuetGuide.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = max(0, (mLayoutOperatorPanel.height - animationHeight) / 2) + mLayoutLyricPanel.height - DensityUtil.dp2px(42f)
        mImageDuetGuide.layoutParams = layoutParams
        // Showing and starting the animation is posted rather than done inline, so it runs after
        // the current layout callback and uses the new margin.
        handler.post {
            mImageDuetGuide.visibility = View.VISIBLE
            mImageDuetGuide.resumeAnimation()
        }
    }

    private fun showRerecordSelector() {
        // The lyric and current play position are loaded before the fragment is added, so the
        // selector opens at the sentence being sung.
        mRerecordSelectorViewModel.loadLyric(
            mDuetViewModel.getCachedLrcModel(),
            mDuetViewModel.playPosition
        )
        rerecordSelectorFragment = RerecordSelectorFragment().also {
            addComponentFragment(R.id.layout_rerecord_selector, it)
        }
        mLayoutRerecordSelector.startAlphaAnimation(0f, 1f)
        mViewBackground.startAlphaAnimation(0f, 0.5f)
        // The recording controls and the guide fade out, and the background dims to half alpha
        // behind the selector.
        startAlphaAnimationForViews(arrayOf(mLayoutLyricPanel, mLayoutOperatorPanel, mLayoutSingAgain, mLayoutTuning, mImageDuetGuide), 1f, 0f)
        // The done button starts its fade from the alpha the recordingStatus observer gave it, 1
        // or 0.3, so it does not jump.
        val fromAlpha = if (mDuetViewModel.isRecordPastOffset()) 1f else 0.3f
        startAlphaAnimationForViews(arrayOf(mLayoutDone), fromAlpha, 0f)
        // The close button and title stay faintly visible at 0.2. The close button stops taking
        // taps only once that fade ends.
        startAlphaAnimationForViews(arrayOf(mImageClose, mViewTitleBar), 1f, 0.2f) {
            mImageClose.isClickable = false
        }
    }

    /**
     * Reverses showRerecordSelector. The fragment is removed and its reference cleared only after
     * the fade-out ends, so onBackPressed treats the selector as open until then.
     */
    private fun dismissRerecordSelector() {
        mViewBackground.startAlphaAnimation(0.5f, 0f)
        mLayoutRerecordSelector.startAlphaAnimation(1f, 0f) {
            removeFragment(rerecordSelectorFragment)
            rerecordSelectorFragment = null
        }
        startAlphaAnimationForViews(arrayOf(mLayoutLyricPanel, mLayoutOperatorPanel, mLayoutSingAgain, mLayoutTuning), 0f, 1f)
        val toAlpha = if (mDuetViewModel.isRecordPastOffset()) 1f else 0.3f
        // The done button returns to 1 or 0.3, depending on whether the recording is past its
        // offset.
        startAlphaAnimationForViews(arrayOf(mLayoutDone), 0f, toAlpha)
        startAlphaAnimationForViews(arrayOf(mImageClose, mViewTitleBar), 0.2f, 1f) {
            mImageClose.isClickable = true
        }
    }

    override fun initData() {
        super.initData()
        // Hands the activity's params to the view model before any loading uses them.
        mDuetViewModel.loadParams(params)
    }

    override fun initListener() {
        super.initListener()
        mImageClose.setOnClickListener {
            exitRecording()
        }

        // Opening the tuning panel only changes its visibility. The tuning fragment is already
        // attached by addPanelFragments.
        mLayoutTuning.setOnClickListener {
            mDuetViewModel.trackEvent("点击调音")
            mLayoutTuningPanel.visibility = View.VISIBLE
        }

        // A tap on the panel's own container hides it again.
        mLayoutTuningPanel.setOnClickListener {
            mLayoutTuningPanel.visibility = View.GONE
        }

        // Finishing is only offered once the recording is past its offset. Before that, a toast
        // asks the user to record more.
        mLayoutDone.setOnClickListener {
            if (mDuetViewModel.isRecordPastOffset()) {
                showCompleteDialog()
            } else {
                ToastUtil.showToast(R.string.whale_record_more)
            }
        }

        mLayoutSingAgain.setOnClickListener {
            showSingAgainDialog()
        }
    }

    private fun showCompleteDialog() {
        // No dialog is built for a window that is finishing or destroyed.
        if (isFinishing || isDestroyed) return
        CommonDialog.Builder(this)
            .setTitle3(getString(R.string.whale_record_complete_hint))
            .setOkButton(getText(R.string.whale_confirm), View.OnClickListener {
                mDuetViewModel.trackEvent("点击完成")
                // Setting state 270 makes PageStateObserver stop the recording and post the merge
                // progress. The mergeProgress observer then opens the edit page.
                mDuetViewModel.updateRecordState(270)
            })
            .setCancelButton(getText(R.string.whale_cancel), CancelCompleteListener)
            .build()
            .show()
    }

    /**
     * Passed as the cancel action. Its own body does nothing.
     */
    private object CancelCompleteListener : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

    private fun showSingAgainDialog() {
        if (isFinishing || isDestroyed) return
        CommonDialog.Builder(this)
            .setTitle3(getString(R.string.whale_sing_again_hint))
            .setOkButton(getText(R.string.whale_confirm), View.OnClickListener {
                mDuetViewModel.trackEvent("点击重新录制")
                // Confirming a new take hands control to checkAudioPaths in the view model.
                mDuetViewModel.checkAudioPaths()
            })
            .setCancelButton(getText(R.string.whale_cancel), CancelSingAgainListener)
            .build()
            .show()
    }

    private object CancelSingAgainListener : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

    override fun onBackPressed() {
        // While the selector is attached, back does not close it directly. dismissRerecordSelector
        // runs only from the currentSentence observer.
        if (rerecordSelectorFragment?.isAdded == true) {
            mRerecordSelectorViewModel.refreshCurrentSentence()
            return
        }
        // Back hides an open tuning panel first. Only when the panel is not shown does back leave
        // the recording.
        if (mLayoutTuningPanel.isShown) {
            mLayoutTuningPanel.visibility = View.GONE
        } else {
            exitRecording()
        }
    }

    private fun exitRecording() {
        // Confirmation is asked only in states 240 and 300, the states where showRerecordSelector
        // or the guide listener are active. In any other state the activity finishes at once.
        if (mDuetViewModel.recordState.value == 240 ||
                 mDuetViewModel.recordState.value == 300) {
            CommonDialog.Builder(this)
                .setTitle3(getString(R.string.whale_exit_duet_hint))
                .setOkButton(getString(R.string.whale_confirm), View.OnClickListener {
                    mDuetViewModel.trackEvent("点击退出录制")
                    // The recording is stopped before finish, so leaving from the dialog ends the
                    // recording first.
                    mDuetViewModel.stopRecord(true)
                    finish()
                })
                .setCancelButton(getString(R.string.whale_cancel),CancelExitListener)
                .build()
                .show()
        } else {
            finish()
        }
    }

    private object CancelExitListener : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

    private fun addLoadingFragment() {
        val recordLoadingFragment = RecordLoadingFragment()
        val args = Bundle().apply {
            // The loading fragment reads record_mode from its arguments as the DUET enum's string
            // form.
            putString("record_mode", RecordMode.DUET.toString())
        }
        recordLoadingFragment.setArguments(args)
        addComponentFragment(R.id.layout_loading, recordLoadingFragment)
    }

    /**
     * Called only from onReadyToRecord, after downloads have finished. The tuning fragment
     * receives the same record_mode argument as the loading fragment.
     */
    private fun addPanelFragments() {
        addComponentFragment(R.id.layout_lyric_panel, DuetContentFragment())
        addComponentFragment(R.id.layout_operator_panel, DuetOperatorPanelFragment())
        val tuningFragment = TuningPanelFragment()
        val args = Bundle().apply {
            putString("record_mode", RecordMode.DUET.toString())
        }
        tuningFragment.setArguments(args)
        addComponentFragment(R.id.layout_tuning_panel, tuningFragment)
    }

    @SuppressLint("SetTextI18n")
    private fun observeViewModels() {
        
        // The total time label shows the playback offset. A null value throws here because of the
        // !! operator.
        mDuetViewModel.playbackOffset.observe(this) { offset ->
            mTextTotalTime.text = "${TimeUtil.formatDuration(offset!!)} "
        }
        
        // The labels are updated only while the state is 240. The current time comes from what
        // saveVocalWave returns, and the done button stays dimmed at 0.3 until the recording
        // passes its offset.
        mDuetViewModel.recordingStatus.observe(this) {
            if (mDuetViewModel.recordState.value == 240) {
                mTextCurrentTime.text = "${TimeUtil.formatDuration(mDuetViewModel.saveVocalWave())} "
                mLayoutDone.alpha = if (mDuetViewModel.isRecordPastOffset()) 1f else 0.3f
            }
        }

        mDuetViewModel.duetModeData.observe(this) { mode ->
            setModeBackground(mode)
            // Switching to singing alone while the guide is visible disables the guide for good
            // and hides it.
            if (mode == DuetMode.MySelfSing && mImageDuetGuide.visibility == View.VISIBLE) {
                GuideManager.getInstance().disableRecordDuetGuide()
                mImageDuetGuide.pauseAnimation()
                mImageDuetGuide.visibility = View.GONE
            }
        }

        // Null values are dropped, and plugged states are copied into the loading view model.
        mDuetViewModel.headsetPlugged.observe(this) { isPlugged ->
            isPlugged?.let { mRecordLoadingViewModel.headsetPlugged.setValue(isPlugged) }
        }

        mDuetViewModel.recordState.observe(this, PageStateObserver())

        // Only a non-null, finished progress builds the project. Navigation and finish are skipped
        // if the activity is already finishing.
        mDuetViewModel.mergeProgress.observe(this, Observer { progress ->
            if (progress != null && progress.isFinished) {
                val ktvProject = mDuetViewModel.buildProject()
                if (!isFinishing) {
                    Navigator.from("expectopatronum://edit")
                        .put("data", ktvProject as Serializable)
                        .navigate()
                    finish()
                }
            }
        })

        mDuetViewModel.audioEffect.observe(this) { effect ->
            mTuningPanelViewModel.effectData.setValue(effect)
        }

        mDuetViewModel.songDetail.observe(this, Observer { resp ->
            if (resp != null) {
                // Null responses are ignored. A loaded detail is passed back to the view model,
                // and it goes on to the download status.
                mDuetViewModel.onSongDetailLoaded(resp)
            }
        })

        mDuetViewModel.downloadStatus.observe(this, Observer { state ->
            when (state) {
                RecordDownloadStatus.downloadBegin -> {
                    // The background movie download starts in every case, whether or not the song
                    // files need downloading.
                    mRecordLoadingViewModel.downloadBkgMovie(mDuetViewModel.getCurrentBkgMovie())
                    
                    // Whether to download depends on the song id, the material download id and
                    // whether the detail has midi_json and asr_graph data.
                    val needsDownload = mRecordLoadingViewModel.needsDownload(
                        mDuetViewModel.songId.toString(),
                        mDuetViewModel.ktvProject.materialDetail.downloadId,
                        !mDuetViewModel.songDetail.value?.midi_json.isNullOrEmpty(),
                        !mDuetViewModel.songDetail.value?.asr_graph.isNullOrEmpty()
                    )
                    
                    if (needsDownload) {
                        // Without a network the state layout shows Error, and a tap there retries
                        // through getSongDetail.
                        if (NetworkUtil2.isNetworkUnavailable()) {
                            mStateLayout.changeState(StateLayout.State.Error)
                        } else {
                            // The song detail is force-unwrapped here, so this branch needs
                            // songDetail to hold a value.
                            mRecordLoadingViewModel.prepareDownloads(
                                mDuetViewModel.songDetail.value!!,
                                mDuetViewModel.ktvProject.materialDetail
                            )
                            mLoadingLayout.visibility = View.VISIBLE
                        }
                    } else {
                        // When nothing needs downloading, loading is marked finished and the files
                        // already on disk are restored for this song and download id.
                        mRecordLoadingViewModel.finishLoading()
                        mRecordLoadingViewModel.restoreExistingFiles(
                            mDuetViewModel.songId.toString(),
                            false,
                            mDuetViewModel.ktvProject.materialDetail.downloadId
                        )
                    }

                    // Both durations are converted from milliseconds to seconds. For example,
                    // lyricStart 12500 and an align diff of 800 give 12.5 and 0.8.
                    mRecordLoadingViewModel.setPatchDurations(
                        mDuetViewModel.lyricStart / 1000f,
                        mDuetViewModel.ktvProject.duetAlignDiffMillis.toFloat() / 1000
                    )
                }

                RecordDownloadStatus.downloadFail -> {
                    onDownloadFailed()
                }

                RecordDownloadStatus.downloadFinish -> {
                    // The state layout is reset and the loading overlay hidden before the
                    // recording UI appears.
                    mStateLayout.changeState(StateLayout.State.INIT)
                    mLoadingLayout.visibility = View.GONE
                    
                    if (mDuetViewModel.shouldShowHeadsetTip()) {
                        mDuetViewModel.trackPageEvent("戴耳机提示弹框曝光")
                        // The headset dialog cannot be cancelled, so onReadyToRecord runs only
                        // through its OK button.
                        CommonDialog.Builder(this)
                            .setTitle3(getString(R.string.whale_use_headset_tip))
                            .setCancelable(false)
                            .setOkButton(getString(R.string.i_know), View.OnClickListener {
                                onReadyToRecord()
                            })
                            .build()
                            .show()
                    } else {
                        onReadyToRecord()
                    }
                }
            }
        })

        mDuetViewModel.stateLayoutState.observe(this, Observer{
            // Whatever the view model sets as the page state is copied into the state layout.
            mStateLayout.changeState(it)
        })

        // Track resourceInvalidLiveData
        mDuetViewModel.songInvalid.observe(this, Observer{
            // Only a value of true counts. Null or false values are ignored.
            if (it == true) {
                onFatalError()
            }
        })

        // Track errorStatusLiveData
        mDuetViewModel.errorStatus.observe(this, Observer{
            it?.let {
                // A null or empty message falls back to the generic song init error text.
                if (it.message.isNullOrEmpty()) {
                    ToastUtil.showToast(getString(R.string.whale_song_init_error))
                } else {
                    ToastUtil.showToast(it.message)
                }
                onFatalError()
            }
        })

        // Track processResultLiveData of the loading view model
        mRecordLoadingViewModel.processResultLiveData.observe(this, Observer{
            // A true result from the loading view model is handled the same way as a downloadFail
            // status.
            if (it == true) {
                onDownloadFailed()
            }
        })

        mRerecordSelectorViewModel.currentSentence.observe(this) {
            // Picking a sentence closes the selector and moves the duet to that lyric sentence.
            dismissRerecordSelector()
            mDuetViewModel.setLrcSentence(it)
        }
    }

    /**
     * Fragments are added before the panels become visible, and state 200 makes PageStateObserver
     * reset the mode and recording.
     */
    private fun onReadyToRecord() {
        addPanelFragments()
        setPanelsVisible(true)
        mDuetViewModel.updateRecordState(200)
    }

    private fun onFatalError() {
        mStateLayout.changeState(StateLayout.State.Error)
        // Finishing is delayed by 500 ms so the error state can be seen. onDestroy clears this
        // task if the activity goes away first.
        handler.postDelayed({
            finishSelfActivity()
        }, 500)
    }

    private fun onDownloadFailed() {
        mLoadingLayout.visibility = View.GONE
        ToastUtil.showToast(getString(R.string.whale_download_failed_tip))
        // Pending downloads are cancelled and the resource for this download id is deleted before
        // the activity closes.
        mRecordLoadingViewModel.cancelAllDownloads()
        mDuetViewModel.deleteSongResource(mDuetViewModel.ktvProject.materialDetail.downloadId)
        finish()
    }

    private fun setModeBackground(mode: DuetMode?) {
        // A null mode leaves the background unchanged.
        mode ?: return
        // Errors while setting the background, including running out of memory while loading the
        // drawable, are swallowed, and the previous background stays.
        try {
            when (mode) {
                DuetMode.MySelfSing -> mViewContent.setBackgroundResource(R.drawable.whale_bg_duet_myself_sing)
                DuetMode.AnotherSing -> mViewContent.setBackgroundResource(R.drawable.whale_bg_duet_another_sing)
                DuetMode.TogetherSing -> mViewContent.setBackgroundResource(R.drawable.whale_bg_duet_together_sing)
            }
        } catch (e: OutOfMemoryError) {
            // ignore
        } catch (e: Exception) {
            // ignore
        }
    }

    private fun observeTuningPanel() {
        // Null values are skipped. Speed values go to setAccompanyVolume and volume values go to
        // setVocalVolume.
        mTuningPanelViewModel.speed.observe(this) { speed ->
            speed?.let { mDuetViewModel.setAccompanyVolume(it) }
        }
        mTuningPanelViewModel.volume.observe(this) { volume ->
            volume?.let { mDuetViewModel.setVocalVolume(it) }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Any finger lift anywhere on the screen dismisses a visible guide and disables it. The
        // event is still passed on, so the touch works as usual.
        if (ev?.action == MotionEvent.ACTION_UP && mImageDuetGuide.visibility == View.VISIBLE) {
            GuideManager.getInstance().disableRecordDuetGuide()
            mImageDuetGuide.pauseAnimation()
            mImageDuetGuide.visibility = View.GONE
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending posts are dropped, so the delayed finishSelfActivity and the guide post do not
        // run after destroy.
        handler.removeCallbacksAndMessages(null)
        // Recording is stopped on every destroy, whatever the state.
        mDuetViewModel.stopRecord(true)
        if (mImageDuetGuide.visibility == View.VISIBLE) {
            GuideManager.getInstance().disableRecordDuetGuide()
            mImageDuetGuide.pauseAnimation()
            mImageDuetGuide.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen stays on only while the activity is in the foreground. onPause clears the
        // flag again.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Headset and storage are checked again on each resume, because they may change while the
        // activity is paused.
        mDuetViewModel.initHeadsetAndStorage()
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun isApplySkinBg(): Boolean = false

    override fun getPageName(): Pair<String, String> = PageNameRegistry2.NodeB.WHALE_DUET

    @Suppress("UNCHECKED_CAST")
    override fun getPageProperties(): Map<String, String> = mDuetViewModel.buildReportMap() as Map<String, String>

    override fun isNeedPageLoading(): Boolean = false

    override fun initUiModel(): Int {
        return 4
    }

    /**
     * Reacts to each recordState value. Values without a branch, and null, do nothing.
     */
    private inner class PageStateObserver : Observer<Int> {
        override fun onChanged(state: Int?) {
            when (state) {
                200 -> {
                    // On state 200 the duet mode is reset from DuetModeConstants and any running
                    // recording is stopped before the audio device info is reported.
                    mDuetViewModel.setDuetMode(DuetModeConstants.duetMode)
                    mDuetViewModel.stopRecord(true)
                    mDuetViewModel.reportAudioDeviceInfo()
                }

                // The guide layout listener is added on each entry into state 240.
                240 -> setupTuningPanelLayoutListener()

                280 -> {
                    mDuetViewModel.stopRecord(true)
                }

                300 -> {
                    // On state 300 the recording is paused before the rerecord selector is shown
                    // over it.
                    mDuetViewModel.pauseRecord()
                    showRerecordSelector()
                }

                260, 270 -> {
                    // States 260 and 270 both stop the recording. Only 260 passes true to
                    // onPlaybackStateChanged. The second block skips postMergeProgress if the
                    // activity is finishing by the time it runs.
                    runAsyncThen(
                        {
                            mDuetViewModel.onPlaybackStateChanged(state == 260)
                            mDuetViewModel.stopRecord(true)
                        },
                        {
                            if (!isFinishing) {
                                mDuetViewModel.postMergeProgress()
                            }
                        }
                    )
                }
            }
        }
    }
}
