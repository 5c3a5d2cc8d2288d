/*
 * Runs the solo recording screen. Launch params are bound into several view models, their LiveData
 * is observed, and the screen moves between a ready phase, a recording phase and a rerecord
 * selector overlay. Phase values from phaseLiveData drive handleRecordPhase, which adds or removes
 * fragments, shows or hides containers and fades views. Media paths emitted by the resource loader
 * are written into the shared soloRecordViewModel.ktvProject. When the merge reports finished, the
 * built project is passed to the edit route and the activity finishes.
 */
package com.sl.whale.module.produce.solo.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.sl.whale.R
import com.sl.whale.ViewIds
import com.sl.whale.common.base.WhaleLoadingDialog
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.changeVisibility
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.removeComponentFragment
import com.sl.whale.common.util.extension.startAlphaAnimation
import com.sl.whale.common.util.extension.startAlphaAnimationForViews
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.common.view.dialog.DialogItemData
import com.sl.whale.common.view.dialog.ItemListDialog
import com.sl.whale.module.produce.autotune.AutoTuneHelper
import com.sl.whale.module.produce.record.report.WhaleReportHelper
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.produce.solo.constants.RecordPhaseType
import com.sl.whale.module.produce.solo.usertrack.SoloRecordUserTrack
import com.sl.whale.module.produce.solo.usertrack.SoloRecordUserTrackViewModel
import com.sl.whale.module.produce.solo.viewmodel.RecordResourceLoadViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloRecordActionViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloRecordLrcViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloRecordReadyViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloRecordViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloRerecordSelectorViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloTuningPanelViewModel
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.ktx.core.lazyViewModelProvider
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.ToastUtil
import java.util.HashMap
import org.jetbrains.anko.imageResource

class SoloRecordActivity : WhaleUiActivity() {

    /**
     * Set when the ASR loading dialog opens and read when the merge finishes, to log loading_time
     * in seconds.
     */
    private var loadStartTime = 0L

    /**
     * Each view model below is created lazily through lazyViewModelProvider on first access, so
     * none exists until initData or an observer touches it.
     */
    private val soloRecordViewModel: SoloRecordViewModel by lazyViewModelProvider<SoloRecordViewModel>()

    private val readyViewModel: SoloRecordReadyViewModel by lazyViewModelProvider<SoloRecordReadyViewModel>()

    private val resourceLoadViewModel: RecordResourceLoadViewModel by lazyViewModelProvider<RecordResourceLoadViewModel>()

    private val actionViewModel: SoloRecordActionViewModel by lazyViewModelProvider<SoloRecordActionViewModel>()

    private val tuningPanelViewModel: SoloTuningPanelViewModel by lazyViewModelProvider<SoloTuningPanelViewModel>()

    private val lrcViewModel: SoloRecordLrcViewModel by lazyViewModelProvider<SoloRecordLrcViewModel>()

    private val userTrackViewModel: SoloRecordUserTrackViewModel by lazyViewModelProvider<SoloRecordUserTrackViewModel>()

    // ---- UI 组件 ----
    private val imageClose: ImageView? by lazy { findViewById<ImageView>(ViewIds.id.image_close) }
    /**
     * Views are looked up lazily and typed nullable, so every use goes through a safe call and
     * silently does nothing if the id is absent from the layout.
     */
    private val imageCover: RemoteImageView? by lazy { findViewById<RemoteImageView>(ViewIds.id.image_cover) }
    private val textSongName: TextView? by lazy { findViewById<TextView>(ViewIds.id.text_song_name) }
    private val jingBandTag: TextView? by lazy { findViewById<TextView>(ViewIds.id.tag_jing_band) }
    private val autoTuneOneTag: View? by lazy { findViewById<View>(ViewIds.id.auto_tune_one_tag) }
    private val imageMore: ImageView? by lazy { findViewById<ImageView>(ViewIds.id.image_more) }
    private val viewBackground: View? by lazy { findViewById<View>(ViewIds.id.view_background_mask) }
    private val layoutContentContainer: FrameLayout? by lazy { findViewById<FrameLayout>(ViewIds.id.layout_record_content_container) }
    /**
     * Typed as View but looked up as FrameLayout; only visibility and alpha are changed here, so
     * the wider type is enough.
     */
    private val layoutBottomActionContainer: View? by lazy { findViewById<FrameLayout>(ViewIds.id.layout_bottom_action_container) }
    private val layoutRerecordSelectorContainer: View? by lazy { findViewById<FrameLayout>(ViewIds.id.layout_rerecord_container) }

    // ---- Fragment ----
    private var readyFragment: SoloRecordReadyFragment? = null
    /**
     * Content and action fragments are created once in initView and stay attached; phase changes
     * only toggle their containers' visibility.
     */
    private var contentFragment: SoloRecordContentFragment? = null
    private var actionFragment: SoloRecordActionFragment? = null

    // base loading
    private var loadingDialog: WhaleLoadingDialog? = null

    /**
     * Non-null only while the selector overlay is attached or fading out; hideRerecordSelector and
     * onBackPressed both rely on this.
     */
    private var rerecordSelectorFragment: SoloRerecordSelectorFragment? = null
    /**
     * A custom factory is needed because this view model takes a RecordMode constructor argument.
     * ViewModelProviders keeps the instance per activity, so the factory only runs if no instance
     * exists yet.
     */
    private val rerecordSelectorViewModel: SoloRerecordSelectorViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SoloRerecordSelectorViewModel(RecordMode.SOLO) as T
            }
        }).get(SoloRerecordSelectorViewModel::class.java)
    }

    /**
     * The non-null assertion throws if the base class passes a null inflater.
     */
    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return inflater!!.inflate(R.layout.activity_record_solo, container, false)
    }

    /**
     * Observers are registered first so their handlers exist before phase 1 is set and environment
     * preparation starts emitting.
     */
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // init observer
        observeViewModels()
        observeMediaPaths()
        // set record phase
        soloRecordViewModel.updatePhase(1)
        // start prepare
        soloRecordViewModel.initRecordEnvironment()
    }

    override fun initView() {
        // add fragment
        contentFragment = SoloRecordContentFragment()
        actionFragment = SoloRecordActionFragment()
        contentFragment?.let {
            addComponentFragment(R.id.layout_record_content_container, it)
        }
        actionFragment?.let {
            addComponentFragment(R.id.layout_bottom_action_container, it)
        }
        textSongName?.changeVisibility(View.GONE)
    }

    /**
     * applyParams must run first, because songId, startPositionMs and ktvProject are read from
     * soloRecordViewModel right after it.
     */
    override fun initData() {
        // bind params
        soloRecordViewModel.applyParams(params)
        readyViewModel.initFromParams(params)
        resourceLoadViewModel.setLoadTimes(soloRecordViewModel.songId, soloRecordViewModel.startPositionMs)
        actionViewModel.onParamsReceived(params)
        tuningPanelViewModel.loadRecordMode(params)
        lrcViewModel.applyParams(params)
        // tracker
        userTrackViewModel.bindParams(params)
        userTrackViewModel.bindProject(soloRecordViewModel.ktvProject)
    }

    override fun initListener() {
        // Closing from the toolbar takes the same exit path as a back press that is neither
        // stopping a recording nor closing the selector.
        imageClose?.clickWithTrigger { showExitConfirmDialog() }
        imageMore?.clickWithTrigger {
            userTrackViewModel.logEvent("点击更多")
            showMoreMenu()
        }
    }

    // ============================ 更多操作下拉菜单 ============================

    private fun showMoreMenu() {
        // Item ids 1 and 2 pick the handler in the click listener below; id 3 is the cancel item,
        // which has no branch and only dismisses.
        val items = arrayListOf(
            DialogItemData(1, ResourceUtils.getString(R.string.whale_reselect_solo_record_range), ResourceUtils.getColor(R.color.whale_brand_primary)),
            DialogItemData(2, ResourceUtils.getString(R.string.whale_feedback_solo_record), ResourceUtils.getColor(R.color.whale_brand_primary))
        )

        val dialog = ItemListDialog(this, items, DialogItemData(3, ResourceUtils.getString(R.string.whale_cancel), ResourceUtils.getColor(R.color.whale_brand_primary)), dpToPx(13))

        // Any clicked item, cancel included, ends with the dialog dismissed; ids other than 1 and
        // 2 run nothing else.
        dialog.itemClickListener = {
            when (it.id) {
                1 -> {
                    userTrackViewModel.logEvent("点击重选片段")
                    showReselectConfirmDialog()
                }

                2 -> {
                    userTrackViewModel.logEvent("点击反馈问题")
                    WhaleReportHelper.showFeedbackDialog(this, soloRecordViewModel.songId.toString(), soloRecordViewModel, "独唱页")
                }
            }
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Confirming moves back to phase 1, which hides the recording views and adds a new ready
     * fragment, then asks the view model to reselect the range.
     */
    private fun showReselectConfirmDialog() {
        CommonDialog.Builder(this)
            .setTitle(getString(R.string.solo_record_confirm_reselect_range))
            .setOkButton(getString(R.string.whale_confirm), View.OnClickListener {
                soloRecordViewModel.updatePhase(1)
                soloRecordViewModel.reselectRange(true)
            })
            .setCancelButton(getString(R.string.whale_cancel), View.OnClickListener { })
            .build()
            .show()
    }

    // ---- 观察 ViewModel ----
    private fun observeViewModels() {
        // A null phase is ignored; every non-null value goes to handleRecordPhase.
        soloRecordViewModel.phaseLiveData.observe(this, Observer { phase ->
            phase?.let { handleRecordPhase(it) }
        })

        // The state value itself is not read; each emission resets the cover to the default
        // drawable. If that image runs out of memory, a plain color resource is used instead.
        readyViewModel.stateLive.observe(this, Observer {
            try {
                imageCover?.let { it1 -> it1.imageResource = R.drawable.whale_bg_solo_default_sing }
            } catch (e: OutOfMemoryError) {
                imageCover?.let { it1 -> it1.imageResource = R.color.whale_color_19172E }
            } catch (e: Exception) {
            }
        })

        // Null or empty URLs are skipped. The fetch is sized to the full screen by imageConfig.
        readyViewModel.coverUrlLive.observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                ImageLoaderFacade.fetchDataSource(it, imageConfig, ImageLoadSubscriber())
            }
        })

        // A null detail gives a null title, so the name is hidden. The band tag needs both the
        // stored KEY_JING_BAND_OPEN flag and isBandAvailable equal to 1. For example, with the
        // flag off, the tag stays hidden even when the song supports it.
        readyViewModel.songDetailLive.observe(this, Observer {
            textSongName?.setText(it?.title)
            if (TextUtils.isEmpty(it?.title)) {
                textSongName?.changeVisibility(View.GONE)
            } else {
                textSongName?.changeVisibility(View.VISIBLE)
            }
            val jingBandOpen = WhaleSharePreference.getInstance().getBooleanForWhale("KEY_JING_BAND_OPEN", false)
            jingBandTag?.visibility = if (jingBandOpen && it?.isBandAvailable == 1) View.VISIBLE else View.GONE
            autoTuneOneTag?.visibility = if (AutoTuneHelper.isAutoTuneOneAvailable(it?.autoTuneOneAvailable)) View.VISIBLE else View.GONE
        })

        // An error with an empty or null message falls back to the generic init-error string
        // before onInitFailed runs.
        soloRecordViewModel.recordErrorData.observe(this, Observer {
            if (it != null) {
                if (it.message.isNullOrEmpty()) {
                    ToastUtil.showToast(getString(R.string.whale_song_init_error))
                } else {
                    ToastUtil.showToast(it.message)
                }
                onInitFailed()
            }
        })

        // The loading dialog is shown only for states 4 and 6, and only when the recording studio
        // used auto-tune. Any earlier dialog is dismissed first so at most one is tracked.
        soloRecordViewModel.recordStateData.observe(this, Observer {
            if ((it == 4 || it == 6)
                && soloRecordViewModel.getRecordingStudio().isUsedAutoTune()) {
                loadingDialog?.dismissAllowingStateLoss()
                loadingDialog = WhaleLoadingDialog()
                loadingDialog?.setTips(R.string.whale_loading_asr_tip)
                loadStartTime = System.currentTimeMillis()
                DialogHelper.showDialog(loadingDialog, this@SoloRecordActivity, "AsrLoading")
            }
        })

        // Only a finished merge acts. It closes the loading dialog, builds the project with the
        // current background movie, logs the timings and navigates.
        soloRecordViewModel.mergeProgressData.observe(this@SoloRecordActivity, Observer { data ->
            data?.let {
                if (it.isFinished) {
                    loadingDialog?.dismissAllowingStateLoss()
                    val project = soloRecordViewModel.buildProject(readyViewModel.bkgMovieLive.value)
                    val param = HashMap<String, Float>().apply {
                        // Both values are converted from milliseconds to seconds. For example,
                        // mPureVoiceTime 95000 gives pcm_length 95.0, and a load that began 2500
                        // ms earlier gives loading_time 2.5.
                        put("pcm_length", soloRecordViewModel.ktvProject.recordDetail.mPureVoiceTime.toFloat() / 1000)
                        put("loading_time", (System.currentTimeMillis() - loadStartTime).toFloat() / 1000)
                    }
                    userTrackViewModel.logEvent("完成跳转时长", param)
                    // The isFinishing check prevents navigating to the editor after the activity
                    // has already begun closing, for example after an exit confirmation.
                    if (!isFinishing) {
                        reportRecordFinished()
                        Navigator.from("expectopatronum://edit")
                            .putSerializable("data", project)
                            .putNumber("singMode", lrcViewModel.currentSingMode)
                            .putString("trace_id", soloRecordViewModel.ktvProject.mTraceId)
                            .putString("bucket", soloRecordViewModel.ktvProject.mBucket)
                            .putSerializable("song_info", params.getSerializable("song_info") as WhaleSearchSongResp?)
                            .navigate()
                        finish()
                    }
                }
            }
        })

        // A sentence chosen in the selector closes the overlay and is passed to the record view
        // model. In accompany mode 1, this also logs the START that matches the PAUSE logged when
        // the selector opened.
        rerecordSelectorViewModel.lrcLiveData.observe(this, Observer {
            hideRerecordSelector()
            soloRecordViewModel.selectSentence(it)
            if (soloRecordViewModel.accompanyModeLiveData.value == 1) {
                userTrackViewModel.onSingingStateChanged(SoloRecordUserTrack.OriginalSingingState.START)
            }
        })
    }

    /**
     * Each resource path is copied onto the shared ktvProject as soon as it arrives; nulls leave
     * the previous value untouched.
     */
    private fun observeMediaPaths() {
        readyViewModel.bkgMovieLive.observe(this@SoloRecordActivity, Observer {
            if (it != null) {
                resourceLoadViewModel.loadBkgMovie(it)
            }
        })
        // The video path also has to be non-empty, while the other observers only reject null.
        resourceLoadViewModel.videoPathLiveData.observe(this@SoloRecordActivity, Observer {
            if (it != null && it.isNotEmpty()) {
                soloRecordViewModel.ktvProject.recordDetail.mPaths.bkgMoviePath = it
            }
        })

        // The lyric path is both stored on the project and used to load lyrics into lrcViewModel.
        resourceLoadViewModel.lrcPathLiveData.observe(this@SoloRecordActivity, Observer {
            if (it != null) {
                soloRecordViewModel.ktvProject.recordDetail.mPaths.lyricPath = it
                lrcViewModel.loadLyric(it)
            }
        })

        resourceLoadViewModel.originPathLiveData.observe(this@SoloRecordActivity, Observer {
            if (it != null) {
                soloRecordViewModel.ktvProject.recordDetail.mPaths.originPath = it
            }
        })

        resourceLoadViewModel.accompanyPathLiveData.observe(this@SoloRecordActivity, Observer {
            if (it != null) {
                soloRecordViewModel.ktvProject.recordDetail.mPaths.accompanyPath = it
            }
        })

        // This writes the same originPath field as the origin observer above, so whichever of the
        // two emits later sets the value.
        resourceLoadViewModel.wavPathLiveData.observe(this@SoloRecordActivity, Observer {
            if (it != null) {
                soloRecordViewModel.ktvProject.recordDetail.mPaths.originPath = it
            }
        })

        resourceLoadViewModel.midiPathLiveData.observe(this@SoloRecordActivity, Observer {
            if (it != null) {
                soloRecordViewModel.ktvProject.recordDetail.mPaths.midiPath = it
            }
        })

        resourceLoadViewModel.asrPathLiveData.observe(this@SoloRecordActivity, Observer {
            if (it != null) {
                soloRecordViewModel.ktvProject.recordDetail.mPaths.asrPath = it
            }
        })

        resourceLoadViewModel.asrDirPathLiveData.observe(this@SoloRecordActivity, Observer {
            if (it != null) {
                soloRecordViewModel.ktvProject.recordDetail.mPaths.asrDir = it
            }
        })

        resourceLoadViewModel.rhythmPathLiveData.observe(this@SoloRecordActivity, Observer {
            if (it != null) {
                soloRecordViewModel.ktvProject.recordDetail.mPaths.stuckPointFilePath = it
            }
        })
    }

    /**
     * Built when the activity instance is constructed, from the screen width and height at that
     * moment.
     */
    private val imageConfig: ImageOptions =
        ImageOptions.Builder(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight()).build()

    internal class ImageLoadSubscriber : BaseBitmapDataSubscriber() {

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {

        }

        override fun onNewResultImpl(bitmap: Bitmap?) {

        }
    }

    /**
     * Logs the original-singing duration first. It then picks the event name by record state:
     * state 6 gets the first name, anything else gets the second. The current recordDuration is
     * attached to the event.
     */
    private fun reportRecordFinished() {
        userTrackViewModel.logOriginalSingingDuration()
        val actionText = if (soloRecordViewModel.recordStateData.value == 6) "点击完成" else "自动完成"
        val param = hashMapOf<String, Any>()
        param.put("record_duration", soloRecordViewModel.recordDuration)
        userTrackViewModel.logEvent(actionText, param)
    }

    private fun onInitFailed() {
    }

// ============================ 阶段切换 ============================

    /**
     * 阶段切换
     */
    private fun handleRecordPhase(@RecordPhaseType phase: Int) {
        // Phase 1 shows the ready fragment over a darker mask, phase 2 removes it and reveals
        // recording, and phases 3 and 4 open or close the rerecord selector. Other values do
        // nothing.
        when (phase) {
            1 -> {
                // The more button stays hidden in the ready phase, so the reselect and feedback
                // menu is only reachable while recording.
                imageMore?.visibility = View.GONE
                viewBackground?.alpha = 0.7f
                layoutContentContainer?.visibility = View.GONE
                layoutBottomActionContainer?.visibility = View.GONE
                // 初始化准备页面
                readyFragment = SoloRecordReadyFragment()
                readyFragment?.let {
                    addComponentFragment(R.id.layout_ready_container, it)
                }
            }

            2 -> {
                userTrackViewModel.logPageEvent("独唱页")
                imageMore?.visibility = View.VISIBLE
                viewBackground?.alpha = 0.5f
                // The reference is cleared after removal, so a later phase 2 finds no ready
                // fragment to remove.
                readyFragment?.let { removeFragment(it) }
                readyFragment = null
                layoutContentContainer?.visibility = View.VISIBLE
                layoutBottomActionContainer?.visibility = View.VISIBLE
            }

            3 -> {
                showRerecordSelector()
            }

            4 -> {
                //关闭弹层
                hideRerecordSelector()
            }

            else -> {
            }
        }
    }

    /**
     * 显示重录选择弹层
     */
    private fun showRerecordSelector() {
        // The selector view model receives the current lyric info and record range before its
        // fragment is attached.
        rerecordSelectorViewModel.setup(lrcViewModel.getLyricInfo(), soloRecordViewModel.getRecordRange())
        // Any selector fragment still attached under the same tag is removed first, so a repeated
        // phase 3 does not stack a second overlay.
        removeComponentFragment(SoloRerecordSelectorFragment::class.java.simpleName)
        rerecordSelectorFragment = SoloRerecordSelectorFragment()
        addComponentFragment(R.id.layout_rerecord_container, rerecordSelectorFragment!!, SoloRerecordSelectorFragment::class.java.simpleName)
        layoutRerecordSelectorContainer?.let { it.startAlphaAnimation(0f, 1f) }
        viewBackground?.let { it.startAlphaAnimation(0.5f, 0.7f) }
        startAlphaAnimationForViews(arrayOf(layoutContentContainer), 1f, 0f)
        // Header controls fade to 0.2 and become unclickable only after the fade callback runs.
        startAlphaAnimationForViews(arrayOf(imageClose, textSongName, imageMore), 1f, 0.2f) {
            imageClose?.isClickable = false
            imageMore?.isClickable = false
        }

        // In accompany mode 1, opening the selector logs a PAUSE of original singing.
        if (soloRecordViewModel.accompanyModeLiveData.value == 1) {
            userTrackViewModel.onSingingStateChanged(SoloRecordUserTrack.OriginalSingingState.PAUSE)
        }
    }

    /**
     * 隐藏重录选择弹层
     */
    private fun hideRerecordSelector() {
        // Returns early if the selector was never shown, so phase 4 or a selected sentence without
        // an open overlay changes nothing.
        if (rerecordSelectorFragment == null) {
            return
        }
        // 透明度动画
        viewBackground?.let { it.startAlphaAnimation(0.7f, 0.5f) }
        // The fragment is removed and its reference cleared only after the fade-out finishes, so
        // until then onBackPressed still treats the selector as open.
        layoutRerecordSelectorContainer?.let {
            it.startAlphaAnimation(1f, 0f) {
                removeFragment(rerecordSelectorFragment)
                rerecordSelectorFragment = null
            }
        }
        startAlphaAnimationForViews(arrayOf(layoutContentContainer), 0f, 1f)
        // The header controls become clickable again only when the fade back to full opacity
        // completes.
        startAlphaAnimationForViews(arrayOf(imageClose, textSongName, imageMore), 0.2f, 1f) {
            imageClose?.isClickable = true
            imageMore?.isClickable = true
        }
    }

    override fun isNeedPageLoading() = false

    override fun isApplySkinBg() = false

    override fun initUiModel() = 4

    /**
     * The screen is kept on while the activity is resumed, and recording is resumed each time the
     * activity comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        soloRecordViewModel.resumeRecord()
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Dismissal allows state loss because this can run after state has been saved.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismissAllowingStateLoss()
    }

    /**
     * Back presses are checked in order: stop an active recording, reset the selector if its
     * fragment is added, otherwise go through the exit confirmation.
     */
    override fun onBackPressed() {
        if (actionViewModel.isRecording()) {
            actionViewModel.stopRecording()
        } else if (rerecordSelectorFragment != null && rerecordSelectorFragment!!.isAdded) {
            rerecordSelectorViewModel.reset()
        } else {
            showExitConfirmDialog()
        }
    }

    // ============================ 退出确认弹窗 ============================

    private fun showExitConfirmDialog() {
        // Outside phase 1, the user chooses between rerecording (phase 4) and exiting, and exiting
        // needs a second confirmation. In phase 1 the activity closes at once.
        if (soloRecordViewModel.phaseLiveData.value != 1) {
            val items = arrayListOf(
                DialogItemData(1, ResourceUtils.getString(R.string.whale_edit_rerecord)),
                DialogItemData(2, ResourceUtils.getString(R.string.whale_edit_exit))
            )

            val dialog = ItemListDialog(this, items, DialogItemData(3, ResourceUtils.getString(R.string.whale_cancel)))

            // Taps are ignored once the activity is finishing, and the dialog is then left
            // undismissed.
            dialog.itemClickListener = {
                if (!isFinishing) {
                    when (it.id) {
                        1 -> {
                            userTrackViewModel.logEvent("点击重新录制")
                            soloRecordViewModel.updatePhase(4)
                        }

                        2 -> {
                            CommonDialog.Builder(this)
                                .setTitle(getString(R.string.whale_exit_duet_hint))
                                .setOkButton(getString(R.string.whale_confirm), View.OnClickListener {
                                    userTrackViewModel.logOriginalSingingDuration()
                                    userTrackViewModel.logEvent("点击退出录制")
                                    // Recording is stopped with true before finishing, and the
                                    // original-singing duration is logged before the exit event.
                                    soloRecordViewModel.stopRecord(true)
                                    finish()
                                })
                                .setCancelButton(getString(R.string.whale_cancel), View.OnClickListener { })
                                .build()
                                .show()
                        }
                    }
                    dialog.dismiss()
                }
            }

            dialog.show()
        } else {
            // In the ready phase, the ready fragment is closed before the activity finishes.
            readyFragment?.close()
            finish()
        }
    }
}
