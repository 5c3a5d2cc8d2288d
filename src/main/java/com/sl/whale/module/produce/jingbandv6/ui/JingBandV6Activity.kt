/*
 * An activity that runs a band recording screen. It builds the screen from fragments placed in
 * fixed containers and drives them through several activity-scoped ViewModels. Setup passes the
 * launch params to the view models, adds the fragments and then registers observers. Ready state 3
 * starts loadSong, and load state 5 builds the song and chord params inside runAsync, hands them
 * to the record view model and posts initRecordState to the main thread. Load or record errors
 * finish the screen. Back presses are handled in this order: the tune panel first, then the guide,
 * then a phase-based exit or a bottom menu.
 */
package com.sl.whale.module.produce.jingbandv6.ui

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
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.common.util.extension.addFragmentWithArgs
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.common.util.extension.runAsync
import com.sl.whale.common.util.extension.runIfNotNull
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.module.produce.jingband.ui.BottomItemData
import com.sl.whale.module.produce.jingband.ui.BottomItemDialog
import com.sl.whale.module.produce.jingband.usertrack.JingBandCostTracker
import com.sl.whale.module.produce.jingband.usertrack.JingBandTrackParams
import com.sl.whale.module.produce.jingband.viewmodel.JingBandHotViewModel
import com.sl.whale.module.produce.jingband.viewmodel.TunePanelViewModel
import com.sl.whale.module.produce.jingbandv5.ui.JingBandV5TuneFragment
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5LoadViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5ViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingbandViewModel
import com.sl.whale.module.produce.jingbandv6.viewmodel.JingBandV6ActionViewModel
import com.sl.whale.module.produce.record.report.WhaleReportHelper
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.util.ContextUtil

class JingBandV6Activity : WhaleUiActivity(),
    IWhalePageNameHolder,
    IPagePropertyHolder {

    /**
     * References to the fragments let later code reach them. topActionFragment gets style updates.
     * tuneFragment and guideFragment are recreated and set back to null as their panels open and
     * close.
     */
    private var topActionFragment: JingBandV6TopActionFragment? = null
    private var selectorFragment: JingBandV6SelectorFragment? = null
    private var settingFragment: JingBandSettingFragment? = null
    private var contentFragment: JingBandV6ContentFragment? = null
    private var tuneFragment: JingBandV5TuneFragment? = null
    private var recordActionFragment: JingBandV6RecordActionFragment? = null
    private var guideFragment: JingBandV6GuideFragment? = null

    /**
     * The isFinishing/isDestroyed check runs only on first access, because lazy caches the result.
     * If first read while finishing, this stays null for the rest of the activity's life.
     */
    private val guideViewModelLazy by lazy {
        if (!isFinishing && !isDestroyed) {
            ViewModelProviders.of(this).get(JingBandV6ActionViewModel::class.java)
        } else {
            null
        }
    }
    /**
     * Each of these is fetched through ViewModelProviders.of(this). Each call therefore returns
     * the one instance kept for this activity, and it survives configuration changes.
     */
    private val readyViewModelLazy by lazy { ViewModelProviders.of(this).get(JingbandViewModel::class.java) }
    private val loadViewModelLazy by lazy { ViewModelProviders.of(this).get(JingBandV5LoadViewModel::class.java) }
    private val recordViewModelLazy by lazy { ViewModelProviders.of(this).get(JingBandV5ViewModel::class.java) }
    private val lrcViewModelLazy by lazy {
        if (!isFinishing && !isDestroyed) {
            ViewModelProviders.of(this).get(JingBandHotViewModel::class.java)
        } else {
            null
        }
    }
    private val actionViewModelLazy by lazy {
        if (!isFinishing && !isDestroyed) {
            ViewModelProviders.of(this).get(TunePanelViewModel::class.java)
        } else {
            null
        }
    }
    private val userTrackViewModelLazy by lazy {
        if (!isFinishing && !isDestroyed) {
            ViewModelProviders.of(this).get(JingBandTrackParams::class.java)
        } else {
            null
        }
    }
    private val imageBackgroundLazy by lazy { findViewById<ImageView>(R.id.jing_image_cover) }
    /**
     * Wraps the extras map in reportLoadCost before the tracking event is sent.
     */
    private val reportMapper = JingBandCostTracker()


    override fun onContentViewInit(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        // The !! throws if the base class passes a null inflater.
        return inflater!!.inflate(R.layout.activity_jing_band_v6, container, false)
    }

    override fun isNeedInterruptFastClick(): Boolean {
        return false
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Params are applied to every model before fragments are added and observers registered.
        // setProject reads the project only after applyParams has run, and reset comes last, after
        // all observers are in place.
        readyViewModelLazy.initFromParams(params)
        recordViewModelLazy.applyParams(params)
        userTrackViewModelLazy?.initFromParams(params)
        actionViewModelLazy?.setParams(params)
        userTrackViewModelLazy?.setModeAndSource(
            RecordMode.JingBandSingleBoardV6,
            PublishWorkSourceType.JingBandV6Board
        )
        userTrackViewModelLazy?.setProject(recordViewModelLazy.project)
        lrcViewModelLazy?.setMode(2)
        addFragments()
        observeViewModels()
        userTrackViewModelLazy?.reset()
    }

    private fun showFirstEnterGuide() {
        // The flag is written before the guide is requested. The first-enter guide is therefore
        // requested at most once while the stored flag stays true, even though phase 1 can be
        // entered many times.
        if (!WhaleSharePreference.instance.getBooleanForWhale("KEY_HAVE_ENTER_JING_BAND_V7", false)) {
            WhaleSharePreference.instance.putBooleanForWhale("KEY_HAVE_ENTER_JING_BAND_V7", true)
            // 引导初始化
            guideViewModelLazy?.setGuide(true, false)
        }
    }


    /**
     * The drawable is large, so an OutOfMemoryError falls back to a plain colour resource. Any
     * other exception is swallowed and leaves the image unset.
     */
    override fun initView() {
        //这里图片比较大，可能会OOM
        try {
            imageBackgroundLazy?.setImageResource(R.drawable.whale_bg_solo_default_sing)
        } catch (e: OutOfMemoryError) {
            imageBackgroundLazy?.setImageResource(R.color.whale_color_19172E)
        } catch (e: Exception) {

        }
    }


    /**
     * Each fragment is assigned just before its let block runs, so every block runs and each
     * fragment goes into its own container.
     */
    private fun addFragments() {
        topActionFragment = JingBandV6TopActionFragment()
        selectorFragment = JingBandV6SelectorFragment()
        settingFragment = JingBandSettingFragment()
        contentFragment = JingBandV6ContentFragment()
        recordActionFragment = JingBandV6RecordActionFragment()
        // 顶部
        topActionFragment?.let {
            addComponentFragment(
                R.id.layout_jing_top_container,
                it
            )
        }
        // 选人
        selectorFragment?.let {
            addComponentFragment(
                R.id.layout_jing_selector_container,
                it
            )
        }
        // 帮调/设置
        settingFragment?.let {
            addComponentFragment(
                R.id.layout_jing_setting_container,
                it
            )
        }
        // 帮唱
        contentFragment?.let {
            addComponentFragment(
                R.id.layout_jing_content_container,
                it
            )
        }
        // 底部
        recordActionFragment?.let {
            addComponentFragment(
                R.id.layout_jing_bottom_container,
                it
            )
        }
    }

    private fun observeViewModels() {
        observeRecordState()
        // A pitch change reloads the chords for the current selectedIndex. The rebuilt chord param
        // comes back through the callback and is pushed into the record view model.
        recordViewModelLazy.pitchLive.observe(this, Observer {
            val index = recordViewModelLazy.selectedIndex
            loadViewModelLazy.loadChords(index)
            loadViewModelLazy.loadChordParam(index) {
                recordViewModelLazy.setChordParam(it)
            }
        })
        // Level 1 acts like the back key, 2 closes the tune panel and 3 rebuilds it. Other values
        // are ignored.
        actionViewModelLazy?.panelLevel?.observe(this, Observer {
            when (it) {
                1 -> {
                    handleBackPress()
                }
                2 -> {
                    dismissTunePanel()
                }

                3 -> {
                    showTunePanel()
                }
            }
        })
        // Only phase 1 triggers anything: resources are checked again and the first-enter guide
        // may be shown.
        recordViewModelLazy.recordPhaseLive.observe(this, Observer {
            when (it) {
                1 -> {
                    loadViewModelLazy.ensureResources()
                    showFirstEnterGuide()
                }
            }
        })

        // Both error sources go through showResourceError, which finishes the activity for any
        // value, null included.
        loadViewModelLazy.errorLiveData.observe(this, Observer {
            showResourceError(it)
        })
        recordViewModelLazy.errorCodeLive.observe(this, Observer {
            showResourceError(it)
        })
        // A null value is ignored. true opens the tune panel and false closes it.
        actionViewModelLazy?.showTunePanel?.observe(this, Observer {
            if (it != null) {
                if (it) {
                    showTunePanel()
                } else {
                    dismissTunePanel()
                }
            }
        })
        guideViewModelLazy?.guideLive?.observe(this, Observer {
            it?.let {
                showGuide(it.first, it.second)
            }
        })
        guideViewModelLazy?.actionLive?.observe(this, Observer {
            it?.let { step ->
                handleGuideStep(step)
            }
        })
    }

    /**
     * At step 5 only the reference is dropped and nothing is removed here. A later showGuide(true,
     * …) therefore adds a fresh guide fragment.
     */
    private fun handleGuideStep(step: Int) {
        when (step) {
            // 第 5 步时清空引导层引用
            5 -> {
                guideFragment = null
            }
        }
    }

    /**
     * 显示引导层
     * @isClick 是否是点击触发的
     */
    private fun showGuide(show: Boolean, isClick: Boolean) {
        // A new guide is added only when showing is asked and no guide is tracked or the tracked
        // one is not visible. Every other case goes to the removal branch, including show=true
        // with a visible guide. That branch removes any tracked guide and clears the reference.
        val guide = guideFragment
        //显示
        if (show && (guide == null || !guide.isVisible)) {
            this.guideFragment = JingBandV6GuideFragment()
            this.guideFragment?.let {
                // isClick travels to the guide fragment as a boolean argument under
                // KEY_IS_CLICK_SHOW_GUIDE.
                addFragmentWithArgs(
                    containerId = R.id.layout_guide_container,
                    fragment = it,
                    argsConfig = {
                        it.putBoolean(
                            "KEY_IS_CLICK_SHOW_GUIDE",
                            isClick
                        )
                    })
            }
        } else {
            //隐藏
            if (guideFragment != null) {
                guideFragment?.apply {
                    removeFragment(this)
                }
            }
            guideFragment = null
        }

    }

    private fun observeRecordState() {
        // 资源准备完成
        readyViewModelLazy.stateLiveData.observe(this, Observer {
            when (it) {
                3 -> {
                    val resp = readyViewModelLazy.songDetail
                    if (null != resp) {
                        recordViewModelLazy.setSongDetail(resp)
                        lrcViewModelLazy?.setSongDetail(resp)
                        updateRecordParams()
                    }
                    /** 更新换个风格的高亮状态 */
                    topActionFragment?.updateSameStyleView(loadViewModelLazy.currentIndex)
                }
            }

        })
        // The movie is stored on the project and then loaded separately. Its local path comes back
        // later through bkgVideoPath.
        readyViewModelLazy.bkgMovieLiveData.observe(this, Observer {
            if (it != null) {
                recordViewModelLazy.project.mBkgMovie = it
                // 背景视频单独加载
                loadViewModelLazy.loadBkgMovie(it)
            }
        })

        loadViewModelLazy.bkgVideoPath.observe(this, Observer {
            it?.apply {
                recordViewModelLazy.project.recordDetail.mPaths.bkgMoviePath = this
            }
        })

        // Inside runIfNotNull, this is the non-null lyric path. It is stored on the project paths
        // and passed to the lyric model.
        loadViewModelLazy.lyricsPath.observe(this, Observer {
            runIfNotNull(it) {
                recordViewModelLazy.project.recordDetail.mPaths.lyricPath = this
                lrcViewModelLazy?.setLyricPath(this)
            }

        })
        // 资源下载完成
        loadViewModelLazy.state.observe(this, Observer {
            // State 5 marks the record model busy, sets the pitch offset for the selected index
            // and builds the song model. A valid model loads chords, applies song and chord
            // params, posts initRecordState to the main handler and clears busy. An invalid one
            // sets error 1, which through the errorLiveData observer shows the missing-resource
            // toast and finishes.
            if (it == 5) {
                recordViewModelLazy.busyLive.value = true
                runAsync {
                    val index = recordViewModelLazy.selectedIndex
                    loadViewModelLazy.setPitchOffset(index)
                    val model = loadViewModelLazy.buildSongParamModel()
                    if (model.isValid) {
                        // 初始化和弦
                        loadViewModelLazy.loadChords(index)
                        val chordParam = loadViewModelLazy.buildChordParam()
                        recordViewModelLazy.applySongAndChord(model.param, chordParam)
                        // 设置录制资源
                        mainHandler.post {
                            recordViewModelLazy.initRecordState()
                        }
                        recordViewModelLazy.busyLive.value = false
                    } else {
                        loadViewModelLazy.errorLiveData.value = 1
                        recordViewModelLazy.busyLive.value = false
                    }
                }
            }
        })
        // 资源初始化耗时
        loadViewModelLazy.costTime.observe(this, Observer { info ->
            info?.apply {
                // Only these two cost keys are reported, each under its own event tag. Any other
                // key is dropped.
                when (first) {
                    "ProjectLoadPlayInst" -> {
                        reportLoadCost("乐器资源下载耗时", second)
                    }
                    "ProjectLoadAll" -> {
                        reportLoadCost("歌曲资源下载耗时", second)
                    }
                }
            }
        })
    }

    private fun updateRecordParams() {
        // Passes the ready model's current song, instrument index, pad model and instrument list,
        // together with the record model's selected index.
        loadViewModelLazy.loadSong(
            readyViewModelLazy.songDetail,
            readyViewModelLazy.playInstIndexLive.value,
            readyViewModelLazy.padModel,
            readyViewModelLazy.playInstList,
            recordViewModelLazy.selectedIndex
        )
    }

    /**
     * Sends one event whose extras hold only DownloadCostTime, wrapped by reportMapper. Nothing is
     * sent if the tracking view model is null.
     */
    private fun reportLoadCost(tag: String, cost: Long) {
        userTrackViewModelLazy?.apply {
            val map = hashMapOf<String, Any>().apply {
                put("DownloadCostTime", cost)
            }
            trackEventInstantWithParams(
                tag,
                reportMapper.withExtras(map)
            )
        }
    }


    /**
     * Codes 1 and 2 show their toast first. Every code, including null or an unknown value, then
     * calls onHeadsetChanged and finishes the activity.
     */
    private fun showResourceError(it: Int?) {
        when (it) {
            1 -> {
                ToastUtils.showLayoutToast(
                    ContextUtil.getContext(),
                    R.layout.layout_toast_cutom_tips,
                    "资源丢失"
                )
            }
            2 -> {
                ToastUtils.showLayoutToast(
                    ContextUtil.getContext(),
                    R.layout.layout_toast_cutom_tips,
                    "资源解析错误"
                )
            }
        }
        recordViewModelLazy.onHeadsetChanged()
        finish()
    }


    override fun onResume() {
        super.onResume()
        // The screen is kept on only between onResume and onPause.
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

    override fun onBackPressed() {
        handleBackPress()
    }

    /**
     * Any existing tune fragment is removed before a new one is added, so at most one is tracked.
     * It is tagged with the class's simple name.
     */
    private fun showTunePanel() {
        tuneFragment?.let {
            removeFragment(it)
        }
        tuneFragment = JingBandV5TuneFragment()
        tuneFragment?.let {
            addComponentFragment(
                R.id.layout_jing_tune_panel_container,
                it,
                JingBandV5TuneFragment::class.java.simpleName
            )
        }
    }

    private fun dismissTunePanel() {
        removeFragment(tuneFragment)
        tuneFragment = null
    }

    private fun handleBackPress() {
        // The back key first closes a visible tune panel, then a guide that is both flagged as
        // shown and still tracked. Only after that does the recording phase decide.
        if (tuneFragment?.isVisible == true) {
            dismissTunePanel()
            return
        }
        // 引导中
        if (guideViewModelLazy?.guideLive?.value?.first == true) {
            // After guide step 5 has set the reference to null, a flagged guide no longer consumes
            // the back key, and handling falls through to the phase logic.
            if (guideFragment != null) {
                guideViewModelLazy?.setGuide(false)
                return
            }
        }

        // A missing phase counts as 1, so the screen closes at once without the menu.
        val phase = recordViewModelLazy.recordPhaseLive.value ?: 1
        if (phase == 1) {
            finishActivity()
        } else {
            // Item ids 1 to 4 map to sing again, exit, report and cancel. The click handler
            // switches on these ids, and cancel (4) only dismisses the dialog.
            val list = mutableListOf<BottomItemData>().apply {
                add(
                    BottomItemData(
                        1,
                        0,
                        ResourceUtils.getString2(R.string.whale_sing_again),
                        Color.parseColor("#ff007a")
                    )
                )
                add(
                    BottomItemData(
                        2,
                        0,
                        ResourceUtils.getString2(R.string.whale_exit)
                    )
                )
                add(
                    BottomItemData(
                        3,
                        0,
                        ResourceUtils.getString2(R.string.whale_report)
                    )
                )
                add(
                    BottomItemData(
                        4,
                        0,
                        ResourceUtils.getString2(R.string.whale_cancel),
                        bgColor = Color.parseColor("#F5F5F5")
                    )
                )
            }
            // The dialog takes the activity, the item list, 0 and a height of 360 dp converted to
            // pixels.
            val listDialog = BottomItemDialog(
                this, list,
                0, dpToPx(360)
            )
            listDialog.setItemClickListener {
                // Clicks are ignored once the activity is finishing, and the dialog is then left
                // open.
                if (!isFinishing) {
                    when (it.id) {
                        // 第一个
                        1 -> {
                            userTrackViewModelLazy?.trackEvent("点击重唱")
                            // Sing again returns the record model to phase 1, which through the
                            // phase observer checks resources again.
                            recordViewModelLazy.changeRecordPhase(1)
                        }
                        // 第二个
                        2 -> {
                            // Exit is tracked and the activity finished 200 ms later, after the
                            // dialog has been dismissed.
                            mainHandler.postDelayed({
                                userTrackViewModelLazy?.trackEvent("点击退出")
                                finishActivity()
                            }, 200)
                        }
                        3 -> {
                            // The song id is turned into a string with a template and passed with
                            // the record view model to the error report dialog.
                            WhaleReportHelper.instance.showMusicErrorDialog(
                                this,
                                "${readyViewModelLazy.songId}",
                                recordViewModelLazy, "Jing乐队页"
                            )
                        }
                    }
                    listDialog.dismiss()
                }
            }
            listDialog.show()
        }
    }

    private fun finishActivity() {
        // On API 27 and above the orientation is set to sensor portrait before finishing.
        // onDestroy sets it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // 8.1 及以上设置为竖屏（传感器）
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        finishSelfActivity()
    }

    override fun getPageName(): android.util.Pair<String, String> {
        return PageNameRegistry2.NodeB.WHALE_JING_BAND_V5
    }

    /**
     * Returns a new map filled from the tracking model's baseParams. It is empty when that model
     * is null.
     */
    override fun getPageProperties(): MutableMap<String, String> =
        HashMap<String, String>().apply {
            userTrackViewModelLazy?.let { putAll(it.baseParams) }
        }

    override fun onDestroy() {
        super.onDestroy()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // 8.1 及以上设置为竖屏（传感器）
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

}
