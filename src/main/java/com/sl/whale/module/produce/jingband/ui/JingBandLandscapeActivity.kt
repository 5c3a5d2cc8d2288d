/*
 * Hosts the landscape play-and-record screen: it inflates the layout, mounts the top, content and
 * right-side fragments, and wires several activity-scoped ViewModels together through LiveData
 * observers. Launch params are handed to each ViewModel first, then observers relay results
 * between them: song detail goes to the lyric and loader models, loader state 5 triggers engine
 * setup through the ready model, and genre lists pick the background and the download targets.
 * Errors from the ready or record model show a toast and close the screen. Panel-level and
 * back-press events decide whether to close the tune panel, finish, or ask before leaving an
 * active recording.
 */
package com.sl.whale.module.produce.jingband.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.constants.PublishWorkSourceType
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.common.util.extension.BitmapUtil
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.runIfNotNull
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.module.produce.jingband.model.JingEasyGenreModel
import com.sl.whale.module.produce.jingband.usertrack.JingBandCostTracker
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandActionViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandEasyReadyViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLoadViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLrcViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandRecordViewModel
import com.sl.whale.module.produce.record.status.RecordMode
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.util.ContextUtil
import java.util.ArrayList
import java.util.HashMap

class JingBandLandscapeActivity : WhaleUiActivity(), IWhalePageNameHolder, IPagePropertyHolder {

    // ViewModel
    private val recordViewModelLazy = lazy {
        ViewModelProviders.of(this).get(JingBandRecordViewModel::class.java)
    }
    private val mJingBandViewModel by recordViewModelLazy

    private val loadViewModelLazy = lazy {
        // The check runs only on first access; if the activity is already finishing or destroyed
        // then, the property stays null for good and every later safe call on it is skipped.
        if (!isFinishing && !isDestroyed) {
            ViewModelProviders.of(this).get(JingBandLoadViewModel::class.java)
        } else {
            null
        }
    }
    private val mLoadResourceViewModel by loadViewModelLazy

    private val readyViewModelLazy = lazy {
        if (!isFinishing && !isDestroyed) {
            ViewModelProviders.of(this).get(JingBandEasyReadyViewModel::class.java)
        } else {
            null
        }
    }
    private val mReadyViewModel by readyViewModelLazy

    private val lrcViewModelLazy = lazy {
        if (!isFinishing && !isDestroyed) {
            ViewModelProviders.of(this).get(JingBandLrcViewModel::class.java)
        } else {
            null
        }
    }
    private val mLrcViewModel by lrcViewModelLazy

    private val actionViewModelLazy = lazy {
        if (!isFinishing && !isDestroyed) {
            ViewModelProviders.of(this).get(JingBandActionViewModel::class.java)
        } else {
            null
        }
    }
    private val mActionViewModel by actionViewModelLazy

    private val userTrackViewModelLazy = lazy {
        if (!isFinishing && !isDestroyed) {
            ViewModelProviders.of(this).get(JingBandUserTrackViewModel::class.java)
        } else {
            null
        }
    }
    private val mUserTrackViewModel by userTrackViewModelLazy


    // View
    private var topActionFragment: JingBandTopActionFragment? = null
    /**
     * Resolved on first use, which is after the layout from onContentViewInit has been inflated.
     */
    private val imageBackgroundLazy = lazy {
        findViewById<RemoteImageView>(R.id.jing_image_cover)
    }
    private val mImageBackground: RemoteImageView? by imageBackgroundLazy

    private var landScapeFragment: JingBandLandScapeFragment? = null
    private var rightActionFragment: JingBandRightActionFragment? = null
    private val rightContainerLazy = lazy {
        findViewById<FrameLayout>(R.id.layout_jing_right_container)
    }
    private val mJingRightContainer: View? by rightContainerLazy
    private var landTuneFragment: JingBandLandTuneFragment? = null

    /**
     * Collects the two load-stage costs until a play-time event reports them together, then is
     * reset for the next round.
     */
    private val costTracker = JingBandCostTracker()


    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.activity_jing_band_landscape, container, false)
    }

    override fun onContentViewCreated(v: View?) {
        super.onContentViewCreated(v)
        // Every ViewModel gets the launch params before any observer is registered, so observer
        // callbacks can rely on initialised state.
        mJingBandViewModel.initParams(params)
        mReadyViewModel?.initParams(params)
        mUserTrackViewModel?.initFromParams(params)
        mActionViewModel?.setParams(params)

        mUserTrackViewModel?.setModeAndSource(RecordMode.JingBandDreamBoard, PublishWorkSourceType.JingBand)
        // The user-track model shares the record model's project object rather than building its
        // own.
        mUserTrackViewModel?.project = mJingBandViewModel.project
        mLrcViewModel?.setDisplayMode(2)

        // Fragments are created before the observers so the genre observer can reach
        // topActionFragment; if it were still null, updateSameStyleView would be skipped silently.
        initFragments()
        observeViewModels()
        mUserTrackViewModel?.reset()

        JingBandGuideFragment.showIfNeeded(this, R.id.root)
    }

    private fun initFragments() {
        topActionFragment = JingBandTopActionFragment()
        landScapeFragment = JingBandLandScapeFragment()
        rightActionFragment = JingBandRightActionFragment()
        topActionFragment?.let {
            addComponentFragment(R.id.layout_jing_top_container, it)
        }
        landScapeFragment?.let {
            addComponentFragment(R.id.layout_jing_content_container, it)
        }
        rightActionFragment?.let {
            addComponentFragment(R.id.layout_jing_right_container, it)
        }
    }

    /**
     * Only the right-hand container fades; the top and content areas keep their alpha.
     */
    fun setContentAlpha(alpha: Float){
        mJingRightContainer?.alpha = alpha
    }

    private fun observeViewModels() {
        // A null detail is not stored in the record model, but it is still passed on to the lyric
        // and loader models, and the loader state is set to 3 either way.
        mReadyViewModel?.songDetailLiveData?.observe(this, Observer {
            it?.let {
                mJingBandViewModel.setSongDetail(it)
            }
            mLrcViewModel?.setSongDetail(it)
            mLoadResourceViewModel?.updateState(3)
            mLoadResourceViewModel?.updateSongDetail(it)
        })

        // The lyric path is written into the shared project's record paths and also handed to the
        // lyric model, so both read the same file.
        mLoadResourceViewModel?.lyricPathLiveData?.observe(this, Observer {
            it.runIfNotNull {
                mJingBandViewModel.project.recordDetail.mPaths.lyricPath = this
                mLrcViewModel?.setLyricPath(this)
            }
        })

        observeSecondaryState()

        mLoadResourceViewModel?.stateLiveData?.observe(this, Observer {
            // state 5: resources loaded, bind the engine parameters
            if (it != null && it == 5) {
                //准备参数
                mJingBandViewModel.busyState.value = true
                // busyState stays true until one of the three branches below clears it;
                // isParamsValid returning null, true or false picks the branch.
                val songDetail = mJingBandViewModel.getSongId()
                val songParam = mReadyViewModel?.buildSongParam(songDetail)
                val engineParam = mReadyViewModel?.buildEngineParam(mLoadResourceViewModel?.genreId ?: 0)
                val validParams = mReadyViewModel?.isParamsValid(songParam, engineParam)
                if (validParams == null) {
                    mJingBandViewModel.busyState.value = false
                } else if (validParams) {
                    val instrumentId = mLoadResourceViewModel?.instrumentId ?: 0
                    mReadyViewModel?.selectInstrument(instrumentId, songDetail)
                    // Chord data loads asynchronously, so binding, engine preparation and clearing
                    // busyState wait for the callback instead of running inline.
                    mReadyViewModel?.loadChordParam(instrumentId) { chordParam ->
                        mJingBandViewModel.bindEngineParams(engineParam?.engineParam, songParam?.param, chordParam)
                        mJingBandViewModel.prepareEngine()
                        mJingBandViewModel.busyState.value = false
                    }
                } else {
                    // Posting error 1 sends control through the errorCodeLiveData observer to
                    // showLoadErrorAndExit, which shows the missing-resource toast and finishes.
                    mReadyViewModel?.errorCodeLiveData?.postValue(1)
                    mJingBandViewModel.busyState.value = false
                }
            }
        })

        mLoadResourceViewModel?.loadCostLiveData?.observe(this, Observer {
            // Only stage keys 1 and 2 are recorded; any other first value is ignored.
            it?.let { pair ->
                when (pair.first) {
                    1 -> costTracker.setFirstStageCost(pair.second)
                    2 -> costTracker.setSecondStageCost(pair.second)
                }
            }
        })

        // A null play time is reported as 0.0; after the event is sent the tracker is cleared so
        // stage costs from this play do not leak into the next one.
        mReadyViewModel?.playTimeLiveData?.observe(this, Observer {
            costTracker.setPlayCost(it ?: 0.0f)
            mUserTrackViewModel?.trackEventWithParams("弹奏信息", costTracker.toParams())
            costTracker.reset()
        })

        // Each phase change selects the instrument again with the current song and instrument ids,
        // defaulting to instrument 0.
        mJingBandViewModel.recordPhase.observe(this, Observer {
            val songId = mJingBandViewModel.getSongId()
            val instrumentId = mLoadResourceViewModel?.instrumentId ?: 0
            mReadyViewModel?.selectInstrument(instrumentId, songId)
        })

        // 面板点击逻辑
        mActionViewModel?.panelLevel?.observe(this, Observer {
            when (it) {
                1 -> {
                    showConfirmExitRecord()
                }
                2 -> {
                    hideTunePanel()
                }
                3 -> {
                    showTunePanel()
                }
            }
        })
    }

    private fun observeSecondaryState() {
        mReadyViewModel?.genreModelsLiveData?.observe(this, Observer { data ->
            data.runIfNotNull {
                var targetSongModel: JingEasyGenreModel? = null
                var targetIndex = 0
                // With no target genre id, the entry under key 0 is used; otherwise every value is
                // scanned, the loop never breaks, so the last match wins and targetIndex is its
                // position in the iteration.
                if (TextUtils.isEmpty(mReadyViewModel?.targetGenreId)) {
                    targetSongModel = this[0]
                    targetIndex = 0
                } else {
                    values.forEachIndexed { index, jingEasyGenreModel ->
                        if (mReadyViewModel?.targetGenreId == jingEasyGenreModel.genreId.toString()) {
                            targetSongModel = jingEasyGenreModel
                            targetIndex = index
                        }
                    }
                }
                if (targetSongModel != null) {
                    mJingBandViewModel.setEasyGenreModel(targetSongModel!!)
                    mUserTrackViewModel?.genreId = targetSongModel!!.genreId.toString()
                    // Recycled bitmaps are not drawn; a failed load falls back to the bundled
                    // default background.
                    BitmapUtil.loadBitmap(targetSongModel!!.horizontalBkgUrl, {
                        if (!it.isRecycled) {
                            mImageBackground?.setImageBitmap(it)
                        }
                    }, {
                        mImageBackground?.setImageResource(R.drawable.whale_jing_band_default_bg)
                    })

                    // Downloads are prepared for the chosen index before the loader is given the
                    // instrument, the genre models and the instrument models read from the ready
                    // model's current values.
                    mReadyViewModel?.prepareDownloads(targetIndex, true)
                    mLoadResourceViewModel?.setInstrumentId(mReadyViewModel?.selectedPlayInstIndexLiveData?.value ?: 0)
                    mLoadResourceViewModel?.setGenreModels(this, targetIndex)
                    mLoadResourceViewModel?.setInstModels(mReadyViewModel?.playInstModelsLiveData?.value)
                    // The top bar is synced with the same genre index and the loader's instrument
                    // id so both panels show the same selection.
                    topActionFragment?.updateSameStyleView(targetIndex, mLoadResourceViewModel?.instrumentId)
                }
            }
        })

        mReadyViewModel?.errorCodeLiveData?.observe(this, Observer {
            showLoadErrorAndExit(it)
        })

        mJingBandViewModel.errorSignal.observe(this, Observer {
            showLoadErrorAndExit(it)
        })

        mLoadResourceViewModel?.genreIdLiveData?.observe(this, Observer {
            showCurrentBackGround()
        })
    }

    /**
     * Codes 1 and 2 each show their own toast; any other code, null included, exits without a
     * message. Playback is stopped before finish so nothing keeps playing once the screen closes.
     */
    private fun showLoadErrorAndExit(errorCode: Int?) {
        when (errorCode) {
            1 -> {
                ToastUtils.showLayoutToast(ContextUtil.getContext(), R.layout.layout_toast_cutom_tips, "资源文件缺失，请重新打开")
            }
            2 -> {
                ToastUtils.showLayoutToast(ContextUtil.getContext(), R.layout.layout_toast_cutom_tips, "资源解析错误，请重新打开")
            }
        }
        mJingBandViewModel.stopPlay()
        finish()
    }

    /**
     * Looks up the genre model by the loader's current genre id (0 when unset); a missing entry
     * gives an empty URL. No failure handler is passed here, unlike the genre observer, so the
     * default image is not set from this path.
     */
    private fun showCurrentBackGround() {
        mReadyViewModel?.genreModelsLiveData?.value?.run {
            val genreId = mLoadResourceViewModel?.genreIdLiveData?.value ?: 0
            val horizontalBkgUrl = this[genreId]?.horizontalBkgUrl ?: ""

            BitmapUtil.loadBitmap(horizontalBkgUrl, {
                if (!it.isRecycled) {
                    mImageBackground?.setImageBitmap(it)
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen stays on only while the activity is resumed; onPause clears the flag again.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun isNeedPageLoading(): Boolean = false

    override fun isApplySkinBg(): Boolean = false

    override fun initUiModel(): Int = 4

    override fun onBackPressed() {
        // A visible guide takes the back press first; only when it does not consume it is the exit
        // check run.
        if (JingBandGuideFragment.consumeBackPress(this)) {
            return;
        }
        showConfirmExitRecord()
    }

    private fun showTunePanel() {
        // A new fragment is created on every call and the old reference is replaced, so
        // hideTunePanel only removes the most recent one.
        landTuneFragment = JingBandLandTuneFragment()
        landTuneFragment?.let {
            addComponentFragment(R.id.layout_jing_tune_panel_container, it, JingBandTuningPanelFragment::class.java.simpleName)
        }
    }

    private fun hideTunePanel() {
        // The reference is kept after removal, which is why showConfirmExitRecord checks isVisible
        // rather than null.
        landTuneFragment?.let {
            removeFragment(it)
        }
    }

    private fun showConfirmExitRecord() {
        // With the tune panel open, back or exit only closes the panel; the exit check runs on the
        // next request.
        if (landTuneFragment?.isVisible == true) {
            hideTunePanel()
        } else {
            // 1: record ready phase, nothing recorded yet
            val recordPhase = mJingBandViewModel.recordPhase.value ?: 1
            // A null phase counts as phase 1, so the screen finishes right away without a dialog.
            if (recordPhase == 1) {
                mUserTrackViewModel?.trackEvent("点击关闭")
                finish()
            } else {
                val itemList = ArrayList<BottomItemData>().apply {
                    add(BottomItemData(1, title = ResourceUtils.getString2(R.string.whale_edit_rerecord)))
                    add(BottomItemData(2, title = ResourceUtils.getString2(R.string.whale_edit_exit)))
                    add(BottomItemData(3, title = ResourceUtils.getString2(R.string.whale_cancel), bgColor = Color.parseColor("#F5F5F5")))
                }
                // Item 1 moves to phase 4, item 2 back to phase 1, and item 3 only dismisses; the
                // isFinishing guard stops taps from acting after the activity has begun to close.
                val bottomDialog = BottomItemDialog(this, itemList, maxHeight = dpToPx(360))
                bottomDialog.setItemClickListener {
                    if (!isFinishing) {
                        when (it.id) {
                            1 -> {
                                mUserTrackViewModel?.trackEvent("点击重新录制")
                                mJingBandViewModel.changeRecordPhase(4)
                            }
                            2 -> {
                                mUserTrackViewModel?.trackEvent("点击退出")
                                mJingBandViewModel.changeRecordPhase(1)
                            }
                        }
                        bottomDialog.dismiss()
                    }
                }
                bottomDialog.show()
            }
        }
    }

    override fun getPageName(): android.util.Pair<String, String> = PageNameRegistry2.NodeB.WHALE_JING_BAND

    override fun getPageProperties(): Map<String, String> {
        // A fresh map is built on each call; it stays empty when the user-track model could not be
        // created.
        val map = HashMap<String, String>()

        mUserTrackViewModel?.let {
            map.putAll(it.baseParams)
        }

        return map
    }
}
