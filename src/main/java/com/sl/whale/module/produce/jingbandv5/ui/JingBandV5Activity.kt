/*
 * Hosts the band recording screen: it inflates a layout with top, content, bottom and tune-panel
 * containers, fills them with fragments, and links several activity-scoped ViewModels through
 * LiveData observers. Launch params go first into the ready, record, user-track and action
 * ViewModels. A state change in the ready ViewModel then passes the song detail on and starts the
 * project load, whose outputs (background video path, lyric path, record state, timings) are
 * routed back into the record and lyric ViewModels. Resource errors show a toast and finish the
 * page, and back presses open a bottom menu whose items depend on the current record phase.
 */
package com.sl.whale.module.produce.jingbandv5.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.constants.PublishWorkSourceType
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.common.util.extension.runAsync
import com.sl.whale.common.util.extension.runIfNotNull
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.module.produce.jingband.ui.BottomItemData
import com.sl.whale.module.produce.jingband.ui.BottomItemDialog
import com.sl.whale.module.produce.jingband.ui.JingBandTuningPanelFragment
import com.sl.whale.module.produce.jingband.usertrack.JingBandStatsFormatter
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandActionViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLrcViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5GuideViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5LoadViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5ReadyViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5RecordViewModel
import com.sl.whale.module.produce.publish.pickbg.BkgMovieResp
import com.sl.whale.module.produce.record.report.WhaleReportHelper
import com.sl.whale.module.produce.record.status.RecordMode
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.util.ContextUtil

/**
 * Jing乐队页
 */
class JingBandV5Activity : WhaleUiActivity(), IWhalePageNameHolder, IPagePropertyHolder {

    /**
     * Created on first access, and yields null once the activity is finishing or destroyed, which
     * is why every use of the nullable ViewModels below goes through safe calls.
     */
    private val guideViewModelLazy = lazy {
        if (isFinishing || isDestroyed) {
            null
        } else {
            ViewModelProviders.of(this).get(JingBandV5GuideViewModel::class.java)
        }
    }

    /**
     * Non-null, with no lifecycle check: ViewModelProviders.of(this) scopes the instance to this
     * activity, so every request for this class through this activity's provider returns the same
     * object.
     */
    private val readyViewModelLazy = lazy {
        ViewModelProviders.of(this).get(JingBandV5ReadyViewModel::class.java)
    }

    private val loadViewModelLazy = lazy {
        ViewModelProviders.of(this).get(JingBandV5LoadViewModel::class.java)
    }

    private val recordViewModelLazy = lazy {
        ViewModelProviders.of(this).get(JingBandV5RecordViewModel::class.java)
    }
    private val lrcViewModelLazy =
        lazy {
            if (isFinishing || isDestroyed) {
                null
            } else {
                ViewModelProviders.of(this).get(JingBandLrcViewModel::class.java)
            }
        }

    private val actionViewModelLazy = lazy {
        if (isFinishing || isDestroyed) {
            null
        } else {
            ViewModelProviders.of(this).get(JingBandActionViewModel::class.java)
        }
    }

    private val userTrackViewModelLazy = lazy {
        if (isFinishing || isDestroyed) {
            null
        } else {
            ViewModelProviders.of(this).get(JingBandUserTrackViewModel::class.java)
        }
    }

    /**
     * Looked up lazily because findViewById only finds the cover once the content view exists; it
     * is first used in initView.
     */
    private val imageBackgroundLazy = lazy {
        findViewById<ImageView>(R.id.jing_image_cover)
    }

    /**
     * Adds shared extras to the parameter map before each download-cost event is tracked.
     */
    private val statsFormatter = JingBandStatsFormatter()

    /**
     * These getters read the lazies, so the first use of a getter is what creates its ViewModel;
     * commonViewModel is the ready ViewModel and jingBandViewModel is the record ViewModel.
     */
    private val commonViewModel get() = readyViewModelLazy.value
    private val loadViewModel get() = loadViewModelLazy.value
    private val jingBandViewModel get() = recordViewModelLazy.value
    private val lrcViewModel get() = lrcViewModelLazy.value
    private val actionViewModel get() = actionViewModelLazy.value
    private val userTrackViewModel get() = userTrackViewModelLazy.value
    private val imageBackground get() = imageBackgroundLazy.value

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        // The !! throws if the base class passes a null inflater.
        return inflater!!.inflate(R.layout.activity_jing_band_v5, container, false)
    }

    override fun isNeedInterruptFastClick(): Boolean {
        return false
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // The same params object is handed to all four ViewModels, so they start from one shared
        // launch configuration.
        params.also {
            commonViewModel.initFromParams(it)
            jingBandViewModel.applyParams(it)
            userTrackViewModel?.initFromParams(it)
            actionViewModel?.setParams(it)
        }
        userTrackViewModel?.setModeAndSource(
            RecordMode.JingBandDoubleBoard,
            PublishWorkSourceType.JingBandDoubleBoard
        )
        // The record ViewModel's params object becomes the tracked project; the observers below
        // later write the background movie and the lyric and video paths into this same object.
        userTrackViewModel?.setProject(jingBandViewModel.getMParams())
        lrcViewModel?.setPlayMode(2)
        // Fragments and observers are attached only after every ViewModel has its params, so the
        // first state callbacks and fragment reads see initialized data.
        addFragments()
        observeViewModels()
        userTrackViewModel?.reset()
    }

    override fun initView() {
        try {
            // If decoding the default background runs out of memory, it falls back to a plain
            // colour resource instead.
            imageBackground?.apply { this.setImageResource(R.drawable.whale_bg_solo_default_sing) }
        } catch (error: OutOfMemoryError) {
            imageBackground?.apply { this.setImageResource(R.color.whale_color_19172E) }
        } catch (error: java.lang.Exception) {

        }
    }

    /**
     * Creates fresh instances on each call and stores them in fields, so later code such as the
     * same-style update can reach the top fragment directly.
     */
    private fun addFragments() {
        topActionFragment = JingBandV5TopActionFragment()
        contentFragment = JingBandV5ContentFragment()
        bottomActionFragment = JingBandV5BottomActionFragment()
        topActionFragment?.also {
            addComponentFragment(R.id.layout_jing_top_container, it)
        }
        contentFragment?.also {
            addComponentFragment(R.id.layout_jing_content_container, it)
        }
        bottomActionFragment?.also {
            addComponentFragment(R.id.layout_jing_bottom_container, it)
        }
    }

    private fun observeViewModels() {
        observeLoadState()
        jingBandViewModel.chordParamLive.observe(this, ChordParamObserver<Int>())
        // Action codes: 1 goes through the same back-press flow as the system back key, 2 closes
        // the tune panel, 3 opens it; any other value is ignored.
        actionViewModel?.actionLive?.observe(this, Observer { t: Int? ->
            when (t) {
                1 -> {
                    handleBackPress()
                }
                2 -> {
                    hideTunePanel()
                }
                3 -> {
                    showTunePanel()
                }
                else -> {
                }
            }
        })
        // Only phase 1 has an effect here: it tells the load ViewModel that recording is ready.
        jingBandViewModel.recordPhaseLive.observe(this, Observer { t: Int? ->
            when (t) {
                1 -> {
                    loadViewModel.onRecordReady()
                }
                2 -> {
                }
                else -> {
                }
            }
        })
        // Each error code from loading ends in onResourceError, which always finishes the
        // activity.
        loadViewModel.resErrorLive.observe(this, Observer { t: Int? ->
            onResourceError(t)
        })
        jingBandViewModel.progressLive.observe(this, Observer {
            onResourceError(it)
        })
    }

    private fun observeLoadState() {
        // State 3 is the only value handled. At that point the song detail is pushed to the record
        // and lyric ViewModels, and then the project load starts.
        commonViewModel.stateLiveData.observe(this, Observer<Int> {
            when (it) {
                3 -> {
                    // With a null song detail, the hand-off and the load are both skipped, but the
                    // same-style view below is still updated.
                    commonViewModel.getSongDetail()?.apply {
                        jingBandViewModel.setSongDetail(this)
                        lrcViewModel?.setSongDetail(this)
                        loadProjectResources()
                    }
                    topActionFragment?.updateSameStyleView(loadViewModel.getSameStyleInfo())
                }
                else -> {
                }
            }
        })
        // The movie descriptor is saved into the project params before loading starts; the
        // downloaded file's path comes back later through bkgVideoPath.
        commonViewModel.bkgMovieLiveData.observe(this, Observer<BkgMovieResp> {
            it?.apply {
                jingBandViewModel.getMParams().setMBkgMovie(this)
                loadViewModel.loadBkgMovie(this)
            }
        })
        loadViewModel.bkgVideoPath.observe(this, Observer<String> {
            it?.run { jingBandViewModel.getMParams().recordDetail.mPaths.setBkgMoviePath(this) }
        })
        loadViewModel.lyricsPath.observe(this, LyricPathObserver<String>())
        loadViewModel.recordStateLive.observe(this, RecordStartObserver<Int>())
        // Only two timing keys are reported, each under its own event name; any other key is
        // dropped. The Number is cut to a Long, so 1532.9 becomes 1532.
        loadViewModel.costTimeLive.observe(this, Observer<Pair<String, Number>> { info ->
            info?.run {
                when (first) {
                    "ProjectLoadPlayInst" -> {
                        reportDownloadCost("乐器资源下载耗时", second.toLong())
                    }
                    "ProjectLoadAll" -> {
                        reportDownloadCost("歌曲资源下载耗时", second.toLong())
                    }
                }
            }
        })
    }

    /**
     * Reads the ready ViewModel's current song, mode, style and config at call time, together with
     * the tone index from the record ViewModel.
     */
    private fun loadProjectResources() {
        loadViewModel.loadProject(
            commonViewModel.getSongDetail(),
            commonViewModel.selectedModeLive.value,
            commonViewModel.getSelectedStyle(),
            commonViewModel.getSelectedConfig(),
            jingBandViewModel.getToneIndex()
        )
    }

    /**
     * Sends the cost under the key "DownloadCostTime" after the formatter adds its extras; nothing
     * is sent once the tracking ViewModel has become null.
     */
    private fun reportDownloadCost(event: String, cost: Long) {
        userTrackViewModel?.also {
            val tempParams = HashMap<String, Any>()
            tempParams["DownloadCostTime"] = cost
            it.trackEventInstantWithParams(event, statsFormatter.withExtras(tempParams))
        }
    }

    /**
     * Codes 1 and 2 each show a toast. Any other code, including null, shows nothing, but it still
     * reaches enabled() and finish().
     */
    private fun onResourceError(code: Int?) {
        when (code) {
            1 -> {
                ToastUtils.showLayoutToast(ContextUtil.getContext(), R.layout.layout_toast_cutom_tips, "资源丢失")
            }
            2 -> {
                ToastUtils.showLayoutToast(ContextUtil.getContext(), R.layout.layout_toast_cutom_tips, "资源解析错误")
            }
            else -> {
            }
        }
        jingBandViewModel.enabled()
        finish()
    }

    override fun onResume() {
        super.onResume()
        // The screen is kept on only while the activity is resumed; onPause clears the flag again.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun isNeedPageLoading(): Boolean {
        return false
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun initUiModel(): Int {
        return 4
    }

    /**
     * super is not called, so back never finishes the page directly; it always goes through the
     * tune-panel check or the menu.
     */
    override fun onBackPressed() {
        handleBackPress()
    }

    /**
     * Set by addFragments and showTunePanel; they stay null until those run.
     */
    private var topActionFragment: JingBandV5TopActionFragment? = null
    private var contentFragment: JingBandV5ContentFragment? = null
    private var tuneFragment: JingBandV5TuneFragment? = null
    private var bottomActionFragment: JingBandV5BottomActionFragment? = null

    private fun showTunePanel() {
        // A new panel is built on each show and tagged with the tuning panel class's simple name.
        tuneFragment = JingBandV5TuneFragment()
        tuneFragment?.also {
            addComponentFragment(
                R.id.layout_jing_tune_panel_container,
                it,
                JingBandTuningPanelFragment::class.java.simpleName
            )
        }
    }

    private fun hideTunePanel() {
        tuneFragment?.also {
            removeFragment(it)
        }
    }

    private fun handleBackPress() {
        // An open tune panel takes priority: back only closes it and shows no menu.
        if (tuneFragment?.isVisible == true) {
            hideTunePanel()
            return
        }
        // A null phase counts as phase 1. Phase 1 offers exit, report and cancel, while any other
        // phase offers back and cancel.
        val tempPhase = jingBandViewModel.recordPhaseLive.value ?: 1
        val menuList: ArrayList<BottomItemData> = if (tempPhase == 1) {
            arrayListOf(
                BottomItemData(
                    2,
                    title = ResourceUtils.getString2(R.string.whale_exit)
                ),
                BottomItemData(
                    3,
                    title = ResourceUtils.getString2(R.string.whale_report)
                ),
                BottomItemData(
                    4,
                    title = ResourceUtils.getString2(R.string.whale_cancel),
                    titleColor = Color.parseColor("#F5F5F5")
                )
            )
        } else {
            arrayListOf(
                BottomItemData(1, title = ResourceUtils.getString2(R.string.whale_back)),
                BottomItemData(
                    4,
                    title = ResourceUtils.getString2(R.string.whale_cancel),
                    titleColor = Color.parseColor("#F5F5F5")
                )
            )
        }
        // The dialog content height is 360 dp, converted to pixels.
        val dialog = BottomItemDialog(this, menuList, contentH = dpToPx(360))
        dialog.itemClickListener = fun(item) {
            // Clicks that arrive after the activity has started finishing are ignored, and the
            // dialog is not dismissed.
            if (isFinishing) {
                return
            }
            when (item.id) {
                1 -> {
                    userTrackViewModel?.trackEvent("点击返回")
                    // Back returns the record phase to 1.
                    jingBandViewModel.setRecordPhase(1)
                }
                2 -> {
                    // Exit runs 200 ms later on the main handler. On O_MR1 and above it first sets
                    // sensor-portrait orientation, then finishes.
                    mainHandler.postDelayed({
                        userTrackViewModel?.trackEvent("点击退出")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        }
                        finishSelfActivity()
                    }, 200)
                }
                3 -> {
                    WhaleReportHelper.showMusicErrorDialog(
                        this,
                        commonViewModel.songId.toString(),
                        jingBandViewModel,
                        "Jing乐队页"
                    )
                }
            }
            // Runs for every handled id and also for cancel (id 4), which has no branch of its
            // own.
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun getPageName(): android.util.Pair<String, String> = PageNameRegistry2.NodeB.WHALE_JING_BAND_V5

    override fun getPageProperties(): MutableMap<String, String> {
        // A new map is built on each call; it stays empty once the tracking ViewModel is null.
        val properties = HashMap<String, String>()
        userTrackViewModel?.also {
            properties.putAll(it.getBaseParams())
        }
        return properties
    }

    override fun onDestroy() {
        super.onDestroy()
        // Orientation is reset to sensor portrait on O_MR1 and above, the same as in the delayed
        // exit path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    /**
     * The emitted value is ignored. Each change re-reads the tone index, updates the tone, and
     * loads the matching chord param, which the callback stores in the record ViewModel.
     */
    inner class ChordParamObserver<T> : Observer<T> {
        override fun onChanged(t: T?) {
            jingBandViewModel.getToneIndex().apply {
                loadViewModel.updateTone(this)
                loadViewModel.loadChordParam(this) { param ->
                    jingBandViewModel.setChordParam(param)
                }
            }
        }
    }

    inner class RecordStartObserver<T> : Observer<T> {
        /**
         * Only state 5 starts playback. The work runs off the main thread, so the LiveData updates
         * use postValue and startPlay is posted back to the main handler.
         */
        override fun onChanged(t: T?) {
            when (t) {
                5 -> {
                    jingBandViewModel.loadingLive.postValue(true)
                    runAsync {
                        jingBandViewModel.getToneIndex().let {
                            loadViewModel.prepareSongParam(it)
                            loadViewModel.getSongParamModel().apply {
                                // An invalid song param posts error 1, so onResourceError shows
                                // its toast and finishes the page. In both branches the loading
                                // flag is cleared.
                                if (isValid()) {
                                    loadViewModel.updateTone(it)
                                    jingBandViewModel.applySongPlayInfo(param, loadViewModel.getChordParam())
                                    mainHandler.post {
                                        jingBandViewModel.startPlay()
                                    }
                                    jingBandViewModel.loadingLive.postValue(false)
                                } else {
                                    loadViewModel.resErrorLive.postValue(1)
                                    jingBandViewModel.loadingLive.postValue(false)
                                }
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    inner class LyricPathObserver<T> : Observer<T> {
        override fun onChanged(t: T?) {
            // A null path is skipped. Otherwise the path is written into the shared project params
            // and also given to the lyric ViewModel.
            runIfNotNull(t as String?) {
                jingBandViewModel.getMParams().recordDetail.mPaths.setLyricPath(this)
                lrcViewModel?.setLyricPath(this)
            }
        }
    }
}
