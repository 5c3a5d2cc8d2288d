/*
 * Shows the edit-preview screen: a play/pause button, a progress seek bar, scrolling lyrics, duet
 * avatars, tuning guide animations, an auto-tune toggle and a background picker. It keeps no
 * playback state of its own. It observes LiveData on view models scoped to the activity and sends
 * user actions back to them through togglePlayPause, seekTo, switchAutoTuneOne and
 * resetRecordAction. Each playback position moves the seek bar unless the user is dragging it. The
 * same position, shifted by the pure-voice start offset, sets the lyric highlight and drives the
 * duet avatar player. initView creates the lyric player that the lyric and position observers use.
 */
package com.sl.whale.module.produce.edit.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.easyOut
import com.sl.whale.common.util.extension.setVisible
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.bottomdialog.CommonBottomDialog
import com.sl.whale.common.view.bottomdialog.TextMenuItem
import com.sl.whale.common.view.funheadview.FunHeadListLayout
import com.sl.whale.component.lyric.LrcViewPlayer
import com.sl.whale.component.lyric.view.RecycleLrcView
import com.sl.whale.component.media.GallerySelectorLauncher
import com.sl.whale.component.media.model.SelectGalleryParams
import com.sl.whale.component.ttpod.LyricData
import com.sl.whale.component.usertrack.spm.NodeB
import com.sl.whale.module.produce.edit.viewmodel.EditAutoTuneOneViewModel
import com.sl.whale.module.produce.edit.viewmodel.EditPublishUserTrackViewModel
import com.sl.whale.module.produce.edit.viewmodel.EditPublishViewModel
import com.sl.whale.module.produce.publish.PublishViewModel
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.duet.DuetHeadPlayComponent
import com.sl.whale.module.produce.record.duet.DuetPartHeadImagePlayer
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.produce.record.view.VocalDetectWaveView
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ProcessUtil
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onTouch
import java.util.HashMap

class EditPreviewContentFragment : WhaleUiFragment() {

    /**
     * Scoped to the hosting activity, so every fragment of that activity gets the same instance
     * and sees the same project and playback LiveData.
     */
    internal val mEditViewModel by lazy { ViewModelProviders.of(activity).get(EditPublishViewModel::class.java) }
    internal val mUserTrackViewModel by lazy { ViewModelProviders.of(activity!!).get(EditPublishUserTrackViewModel::class.java) }

    private val mPublishViewModel by lazy { ViewModelProviders.of(activity).get(PublishViewModel::class.java) }
    private val mEditAutoTuneOneViewModel by lazy { ViewModelProviders.of(activity).get(EditAutoTuneOneViewModel::class.java) }

    /**
     * Assigned in onContentViewInit; initListener attaches a touch listener to it, so it must be
     * inflated before listeners are set.
     */
    private lateinit var mLayoutRoot: View
    /**
     * Like the other lazy view lookups, this is resolved once on first access from the fragment's
     * current view, so it must not be read before onContentViewCreated.
     */
    private val mVocalDetectWaveView: VocalDetectWaveView by lazy {
        view!!.findViewById<VocalDetectWaveView>(AppIds.ViewIds.vocal_detect_wave_view)
    }

    private val mPlayPauseView: ImageView by lazy {
        view!!.findViewById<ImageView>(AppIds.ViewIds.playPause)
    }
    private val mProgressSeek: SeekBar by lazy {
        view!!.findViewById<SeekBar>(AppIds.ViewIds.play_progress)
    }
    private val mRcyLrc: RecycleLrcView by lazy { view!!.findViewById<RecycleLrcView>(AppIds.ViewIds.rcy_public_lrc) }
    /**
     * Stays null until initView builds it, so any lyric call made before then is skipped by the
     * safe calls.
     */
    var mRecycleLrcViewPlayer: LrcViewPlayer? = null
    /**
     * Non-null only when the project is in DUET mode; initDuetHeadImage replaces it on every
     * project emission.
     */
    internal var mDuetPartHeadImagePlayer: DuetPartHeadImagePlayer? = null

    private val mEditPanelIconView by lazy { view!!.findViewById<LinearLayout>(AppIds.ViewIds.editPanel) }

    private val mEditTuningGuide by lazy { view!!.findViewById<SafetyLottieAnimationView>(AppIds.ViewIds.whaleEditTuningGuide) }
    private val mEditTuningOffsetGuide by lazy { view!!.findViewById<SafetyLottieAnimationView>(AppIds.ViewIds.whaleEditTuningOffsetGuide) }

    private val mFunHeadListView by lazy { view!!.findViewById<FunHeadListLayout>(AppIds.ViewIds.fun_head_list) }

    private val mViewPickBackground by lazy { view!!.findViewById<LinearLayout>(AppIds.ViewIds.bg_pick) }

    private val mAutoTuneOneLayout by lazy { view!!.findViewById<LinearLayout>(AppIds.ViewIds.auto_tune_one_layout) }
    private val mAutoTuneOneIcon by lazy { view!!.findViewById<ImageView>(AppIds.ViewIds.auto_tune_one_icon) }
    private val mAutoTuneOneText by lazy { view!!.findViewById<TextView>(AppIds.ViewIds.auto_tune_one_text) }
    private val mAutoTuneOneLoadingView by lazy { view!!.findViewById<RelativeLayout>(AppIds.ViewIds.auto_tune_one_loading) }
    internal val mMvDotGuide by lazy { view!!.findViewById<SafetyLottieAnimationView>(AppIds.ViewIds.whale_mv_dot_guide) }

    /**
     * True while the user drags the seek bar, so position updates do not move the thumb out from
     * under the finger.
     */
    internal var mProgressSeekIsTracking = false
    /**
     * Pure-voice begin time of the recording, added to each playback position before the lyric
     * highlight. Example: position 3000 with offset 12000 highlights the lyric line at 15000.
     */
    internal var mStartOffset: Long = 0


    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The root is kept so that initListener can watch it for touch release.
        mLayoutRoot = inflater!!.inflate(R.layout.whale_fragment_edit_preview_content, container, false)
        return mLayoutRoot
    }


    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // The block runs only for a non-null view; neither call uses the receiver.
        view?.run {
            initJingBandContent()
            initObservers()
        }
    }

    private fun initJingBandContent() {
        // In JingBandEasy mode the background picker is hidden for the rest of the fragment's
        // life.
        if (mEditViewModel.project.recordMode === RecordMode.JingBandEasy) {
            mViewPickBackground?.visibility = View.GONE
        }
    }

    private fun initObservers() {
        // Each new project resets the offset and rebuilds the duet avatars, dropping the previous
        // duet player.
        mEditViewModel.projectLive.observe(this, Observer<KtvProject> {
            mStartOffset = it?.recordDetail?.mPureVoiceBeginTime!!
            initDuetHeadImage(it)
        })
        mEditViewModel.playingLive.observe(this, Observer<Boolean> {
            if (it!!) {
                mPlayPauseView.setImageResource(R.drawable.whale_icon_edit_pause)
            } else {
                mPlayPauseView.setImageResource(R.drawable.whale_icon_edit_play)
            }
        })
        // Null positions are ignored; otherwise one value updates the seek bar, the lyric
        // highlight and the duet avatar player.
        mEditViewModel.positionLive.observe(this, Observer<Long> {
            if (it == null) return@Observer
            if (!mProgressSeekIsTracking) {
                mProgressSeek.progress = it.toInt()
            }
            val currentTime = it.toInt() + mStartOffset
            updateLyricsView(currentTime)
            mDuetPartHeadImagePlayer?.play(it)
        })
        // A new lyric or the end of playback reloads the lyrics from the start of the lrc range.
        mEditViewModel.lyricLive.observe(this, Observer<LyricData> {
            resetLyricsView()
        })

        mEditViewModel.completionLive.observe(this, Observer<Boolean> {
            resetLyricsView()
        })

        // Duration becomes the seek bar max, and positions are written to progress unchanged.
        // seekTo receives the progress back in the same unit.
        mEditViewModel.durationLive.observe(this, Observer<Long> {
            it?.let {
                mProgressSeek.max = it.toInt()
            }
        })
        // null hides and stops both guides, 1 shows the tuning guide and 2 shows the offset guide;
        // other values change nothing. The visibility check keeps a repeated value from restarting
        // a running animation.
        mEditViewModel.guideLive.observe(this, Observer<Int> {
            when (it) {
                null -> {
                    mEditTuningGuide.visibility = View.INVISIBLE
                    mEditTuningGuide.cancelAnimation()
                    mEditTuningOffsetGuide.visibility = View.INVISIBLE
                    mEditTuningOffsetGuide.cancelAnimation()
                }
                1 -> {
                    if (mEditTuningGuide.visibility != View.VISIBLE) {
                        mEditTuningGuide.visibility = View.VISIBLE
                        mEditTuningGuide.playAnimation()
                    }
                }
                2 -> {
                    if (mEditTuningOffsetGuide.visibility != View.VISIBLE) {
                        mEditTuningOffsetGuide.visibility = View.VISIBLE
                        mEditTuningOffsetGuide.playAnimation()
                    }
                }
            }
        })
        // Both available and ready write this layout's visibility, so the latest emission of
        // either one decides it.
        mEditAutoTuneOneViewModel.available.observe(this, Observer {
            mAutoTuneOneLayout.visibility = if (it == true) View.VISIBLE else View.GONE
        })
        mEditAutoTuneOneViewModel.ready.observe(this, Observer {
            // A false ready also clears the project's availability flag, so the project records
            // that auto-tune cannot be used.
            if (it == false) {
                mEditViewModel.project.recordDetail.mAutoTuneOneAvailable = false
            }
            mAutoTuneOneLayout.visibility = if (it == true) View.VISIBLE else View.GONE
        })
        mEditAutoTuneOneViewModel.enabled.observe(this, Observer {
            if (it == true) {
                mAutoTuneOneIcon.setImageResource(R.drawable.whale_auto_tune_one_open)
                mAutoTuneOneText.text = getString(R.string.whale_auto_tune_one_open)
            } else {
                mAutoTuneOneIcon.setImageResource(R.drawable.whale_auto_tune_one_close)
                mAutoTuneOneText.text = getString(R.string.whale_auto_tune_one_close)
            }
        })
        mEditAutoTuneOneViewModel.loadingState.observe(this, Observer {
            mAutoTuneOneLoadingView.visibility = if (it == StateLayout.State.Loading) View.VISIBLE else View.GONE
        })
        // The pair is forwarded as an exposure event: first is the event, second its parameters.
        mEditAutoTuneOneViewModel.trackEvent.observe(this, Observer {
            if (it != null) {
                mUserTrackViewModel.trackExposureWithParams(it.first, it.second)
            }
        })
        mEditAutoTuneOneViewModel.durations.observe(this, Observer {
            // The pair is reported as first = pcm_length and second = loading_time.
            it?.run {
                val params = HashMap<String, Any>()
                params["pcm_length"] = first
                params["loading_time"] = second
                mUserTrackViewModel.trackEventWithParams("修音等待时长", params)
            }
        })

        mPublishViewModel.publishState.observe(this, Observer {
            // While a publish is loading, the background picker is dimmed and disabled; any other
            // state re-enables it.
            if (it === StateLayout.State.Loading) {
                enableBottomButton(false)
            } else {
                enableBottomButton()
            }
        })
        mEditViewModel.menuLive.observe(this, Observer {
            // Showing the dot guide writes false under its preference key and schedules it to fade
            // out after 5 seconds.
            if (it == true) {
                mMvDotGuide.visibility = View.VISIBLE
                WhaleSharePreference.instance().putBooleanForWhale("KEY_KEY_SHOW_MV_DOT_HINT", false)
                dismissHintPop()
            } else {
                mMvDotGuide.visibility = View.GONE
            }
        })
        // Any hint emission cancels the pending auto-dismiss and dismisses the guide at once.
        mEditViewModel.hintLive.observe(this, Observer {
            //先清空
            ProcessUtil.mainHandler.removeCallbacks(mDismissRunnable)
            mDismissRunnable.run()
        })
    }

    /**
     * Fades the dot guide out, then sets menuLive to false. That re-enters the menuLive observer,
     * which sets the guide to GONE.
     */
    internal var mDismissRunnable: Runnable = object : Runnable {
        override fun run() {
            mMvDotGuide.easyOut(1) {
                mEditViewModel.menuLive.value = false
            }
        }
    }


    private fun dismissHintPop() {
        // 5000 ms, the delay before the dot guide dismisses itself.
        ProcessUtil.mainHandler.postDelayed(mDismissRunnable, 5000)
    }

    private fun enableBottomButton(isEnable: Boolean = true) {
        // The disabled look is half opacity; enabled restores full opacity.
        val alpha = if (isEnable) 1.0F else 0.5f
        mViewPickBackground.run {
            setAlpha(alpha)
            this.isEnabled = isEnable
        }
    }

    private fun initDuetHeadImage(ktvProject: KtvProject) {
        // The old avatars are cleared and the old player stopped before rebuilding, so a mode
        // change never leaves stale heads playing.
        mFunHeadListView.cleanItem()
        mDuetPartHeadImagePlayer?.stop()
        mDuetPartHeadImagePlayer = null
        //初始化头像状态
        if (ktvProject.recordMode === RecordMode.DUET) {
            val materialDetail = ktvProject.materialDetail
            mFunHeadListView.addItem(UserManager.instance.getUserAvatar())
            mFunHeadListView.addItem(materialDetail.avatar)
            mDuetPartHeadImagePlayer = DuetPartHeadImagePlayer(mFunHeadListView, materialDetail.duetPart)
            mDuetPartHeadImagePlayer?.setPlayComponent(DuetHeadPlayComponent())
        }

    }

    private fun updateLyricsView(currentTime: Long) {
        // If no sentences are loaded yet, the lyrics are reloaded before highlighting. This way,
        // the first position after the lyric data arrives fills the view.
        if (mRecycleLrcViewPlayer?.hasSentences() != true) {
            resetLyricsView()
        }
        mRecycleLrcViewPlayer?.highlightLine(currentTime)
    }

    private fun resetLyricsView() {
        // Both lyric data and the lrc model are needed; if either is missing the lyric view is
        // hidden and nothing is loaded.
        val lyricData = mEditViewModel.lyricLive?.value
        val lrcModel = mEditViewModel.lrcModel

        if (lrcModel != null && lyricData != null) {
            mRcyLrc?.run {
                setVisible(View.VISIBLE)
            }
            // The duet player setup is posted to the main handler, so it runs after the current
            // callback. It gets lrcModel.start as its end time, the current start offset, and is
            // then started.
            ProcessUtil.mainHandler.post(Runnable {
                mDuetPartHeadImagePlayer?.setEndTime(lrcModel.start.toLong())
                mDuetPartHeadImagePlayer?.setStartOffset(mStartOffset)
                mDuetPartHeadImagePlayer?.start()
            })
            // The view is cleared before lyric lines between lrcModel.start and lrcModel.end are
            // loaded, so repeated resets do not stack sentences.
            mRecycleLrcViewPlayer?.clear()
            mRecycleLrcViewPlayer?.loadLyrics(lrcModel.start,
                    lrcModel.end,
                    lyricData.lyricLines,
                    0, 0)
        } else {
            mRcyLrc?.run {
                setVisible(View.GONE)
            }
        }
    }

    override fun initView() {
        super.initView()
        initVocalDetectWaveView()
        // The lyric player wraps the recycler lyric view. The lyric and position observers use it
        // only once it exists here.
        mRecycleLrcViewPlayer = mRcyLrc?.let { LrcViewPlayer(it) }
    }

    private fun initVocalDetectWaveView() {
        // The vocal wave samples are read from the project and handed straight to the wave view.
        val vocalWaveSamples = mEditViewModel.project.readVocalWaveSamples()
        mVocalDetectWaveView.setData(vocalWaveSamples)
    }

    override fun initListener() {
        mPlayPauseView.onClick { mEditViewModel.togglePlayPause() }
        // Release anywhere on the root clears the drag flag. returnValue false leaves the touch
        // for child views.
        mLayoutRoot.onTouch(returnValue = false) { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                mProgressSeekIsTracking = false
            }
        }
        mProgressSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mProgressSeekIsTracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // If the activity is gone no seek happens, and the flag stays set until a root
                // touch release clears it.
                if (activity == null || activity!!.isDestroyed || activity!!.isFinishing) {
                    return
                }
                mEditViewModel.seekTo(seekBar.progress.toLong())
                // The flag is cleared 20 ms after the seek instead of at once. Position updates
                // that arrive in that window do not overwrite the dropped progress.
                ProcessUtil.mainHandler.postDelayed(object : Runnable {
                    override fun run() {
                        mProgressSeekIsTracking = false
                    }
                }, 20)
                mUserTrackViewModel.trackEvent("滑动进度条")
            }
        })

        mEditPanelIconView.onClick {
            // Opening the tuning panel resets the record action and logs a page node and a click
            // event.
            mEditViewModel.resetRecordAction()
            mUserTrackViewModel.trackPageNode(NodeB.WHALE_SING_DEBUG)
            mUserTrackViewModel.trackEvent("点击调音面板")
        }

        mViewPickBackground.clickWithTrigger {
            mUserTrackViewModel.trackEvent("点击背景")
            showBackgroundSelectDialog()
        }

        // The toggle reads the current flag from the project and asks for the opposite. is_open
        // reports the new state: 1 when turning on, 0 when turning off.
        mAutoTuneOneLayout.clickWithTrigger {
            val useAutoTuneOne = mEditViewModel.project.recordDetail.mUseAutoTuneOne
            val newState = !useAutoTuneOne
            mEditAutoTuneOneViewModel.switchAutoTuneOne(newState)
            val params = HashMap<String, Any>()
            params["is_open"] = if (useAutoTuneOne) 0 else 1
            mUserTrackViewModel.trackEventWithParams("点击独唱修音", params)
        }
    }

    /**
     * Builds a bottom dialog with two entries. Gallery selection always comes first; the second
     * entry depends on the record mode.
     */
    private fun showBackgroundSelectDialog() {
        val dialog = CommonBottomDialog()
        var textMenuItem: TextMenuItem
        val items = mutableListOf<TextMenuItem>()

        textMenuItem = TextMenuItem()
        textMenuItem.title = ResourceUtils.getString2(R.string.whale_select_by_gallery)
        // The gallery entry shows a tag only when the view model allows MV rhythm.
        if (mEditViewModel.canUseMvRhythm()) {
            textMenuItem.isShowTag = true
            textMenuItem.tagText = ResourceUtils.getString2(R.string.whale_mv_dot_hint)
        }
        textMenuItem.clickAction = (Runnable {
            // The gallery opens only after the SD-card permission is granted; a denial does
            // nothing. The dialog is dismissed right after the request, whatever the outcome.
            PermissionUtil.requestSdCardPermission(
                    ResourceUtils.getString2(R.string.whale_gallery_permission_hint)
                    , object : PermissionUtil.PermissionCallback {
                override fun onPermissionsGranted() {
                    mUserTrackViewModel.trackEvent("点击相册图片")
                    // The gallery gets the pure-voice duration as an int, the current selection,
                    // the max image count, the stuck-point flag and the tracking parameters.
                    GallerySelectorLauncher.launch(SelectGalleryParams(
                            mEditViewModel.project.recordDetail.mPureVoiceTime.toInt()
                            , mEditViewModel.selectedMedia
                            , 1
                            , mEditViewModel.getMaxImageCount()
                            , mEditViewModel.hasStuckPoint()
                            , mUserTrackViewModel.getCommonParams()))
                }

                override fun onPermissionsDenied() {

                }
            })
            dialog.dismiss()
        })
        items.add(textMenuItem)

        // DreamBoard projects get a default-cover entry; every other mode gets the background
        // library route.
        if (mPublishViewModel.project.recordMode === RecordMode.JingBandDreamBoard) {
            textMenuItem = TextMenuItem()
            textMenuItem.title = ResourceUtils.getString2(R.string.whale_select_by_jing_band_default)
            textMenuItem.clickAction = (Runnable {
                mEditViewModel.useDefaultCover()
                dialog.dismiss()
                mUserTrackViewModel.trackEvent("点击默认背景")
            })
            items.add(textMenuItem)
        } else {
            textMenuItem = TextMenuItem()
            textMenuItem.title = ResourceUtils.getString2(R.string.whale_select_by_whale)
            textMenuItem.clickAction = (Runnable {
                mUserTrackViewModel.trackEvent("点击素材库")
                // The route receives the song info from the fragment's params, the song id and
                // background movie from the current project, and request code 123.
                Navigator.open("expectopatronum://pick_bg")
                        .putSerializable("song_info", params.getSerializable("song_info") as WhaleSearchSongResp?)
                        .putNumber("song_id", mEditViewModel.projectLive.value!!.songDetail!!.id)
                        .putSerializable("bkg_movie", mEditViewModel.projectLive.value!!.mBkgMovie)
                        .requestCode(123).start()
                dialog.dismiss()
            })
            items.add(textMenuItem)
        }


        dialog.setMenuItemList(items)
        // The dialog is shown on the activity that JumperManager reports as its base activity.
        DialogHelper.showDialog(dialog, JumperManager.getInstance().baseActivity as FragmentActivity, "bottomEditPreviewDialog")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending guide dismissal is cancelled and the duet avatar player stopped, so neither runs
        // after the fragment is gone.
        ProcessUtil.mainHandler.removeCallbacks(mDismissRunnable)
        mDuetPartHeadImagePlayer?.stop()
    }

    override fun initUiModel(): Int {
        return 4
    }
}
