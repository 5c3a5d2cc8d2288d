/*
 * Drives the lyric display, elapsed-time label, voice-level bar and a sliding skip banner on the
 * solo recording screen, from state held in two activity-scoped view models. Record-state codes
 * pick the lyric action: start, resume, reset or pause. Each recording-status update, applied only
 * in state 2, moves the time label, lyrics and level bar and decides whether to show or hide the
 * skip banner. A shared singMode value in the lyric view model tells the banner's click handler
 * whether it is skipping the prelude (1) or the postlude (2); hiding the banner resets it to -1.
 * The fragment registers with EventCenter when its view is created and unregisters in onDestroy.
 */
package com.sl.whale.module.produce.solo.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ScreenUtils
import com.sl.whale.common.util.extension.ClickFilter
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.common.util.extension.setTopMargin
import com.sl.whale.common.util.extension.startAlphaAnimation
import com.sl.whale.common.util.extension.startOriginXAnimation
import com.sl.whale.common.util.extension.updateAlpha
import com.sl.whale.common.util.extension.updateVisibility
import com.sl.whale.component.lyric.view.NewVerbatimLrcView
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry
import com.sl.whale.module.produce.record.view.RecordVolumeEnergyBarView
import com.sl.whale.module.produce.solo.event.SoloRecordEvent
import com.sl.whale.module.produce.solo.usertrack.SoloRecordUserTrackViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloRecordLrcViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloRecordViewModel
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.util.TimeUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick

class SoloRecordContentFragment : WhaleUiBaseFragment(), IWhalePageNameHolder {

    /**
     * Each view reference is looked up on first use and then cached; view!! throws if this first
     * use happens before the content view exists or after it is gone.
     */
    private val mLyricView by lazy { view!!.findViewById<NewVerbatimLrcView>(AppIds.ViewIds.lyricView) }
    private val mLayoutRoot by lazy { view!!.findViewById<View>(AppIds.ViewIds.layout_root) }
    private val mTextSkip by lazy { view!!.findViewById<TextView>(AppIds.ViewIds.tv_skip_prelude) }
    private val mTextDuration by lazy { view!!.findViewById<TextView>(AppIds.ViewIds.tv_record_duration) }
    private val mTextRecordTime by lazy { view!!.findViewById<TextView>(AppIds.ViewIds.tv_record_song_time) }

    private val mLayoutSkipPrelude: View? by lazy { view!!.findViewById<FrameLayout>(AppIds.ViewIds.layout_skip_prelude) }
    private val mLayoutCloseSkip by lazy { view!!.findViewById<View>(AppIds.ViewIds.v_close_skip) }
    private val mLayoutRecordTime: View? by lazy { view!!.findViewById<LinearLayout>(AppIds.ViewIds.layout_record_song_time) }
    private val mRecordingVolumeView by lazy { view!!.findViewById<RecordVolumeEnergyBarView>(AppIds.ViewIds.recording_db_view) }

    /**
     * Both view models come from the activity, so this fragment shares their state with other
     * fragments of the same activity.
     */
    private val mLrcViewModel by lazy { ViewModelProviders.of(activity!!).get(SoloRecordLrcViewModel::class.java) }
    private val mSoloRecordViewModel by lazy { ViewModelProviders.of(activity!!).get(SoloRecordViewModel::class.java) }
    /**
     * Null when the fragment has no activity at first access, which makes every logEvent call a
     * no-op.
     */
    private val mUserTrackViewModel by lazy {
        activity?.run {
            ViewModelProviders.of(this)[SoloRecordUserTrackViewModel::class.java]
        }
    }


    /**
     * True while the skip banner is animating; showSkipLayout ignores every call made in that
     * time.
     */
    private var mIsAnim = false

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.whale_fragment_solo_record_content_layout, container, false)
    }

    override fun onContentViewCreated(contentView: View?) {
        EventCenter.getInstance().register(this)
        initView()
        initListener()
        // Views are set up before observers are attached, because LiveData that already holds a
        // value calls its observer as soon as it is observed.
        initObserver()
    }


    // 事件订阅
    private fun initObserver() {
        //录制状态监听
        mSoloRecordViewModel.recordStateData.observe(this, Observer {
            // Codes 4 and 6 do nothing here; any code not listed is also ignored.
            when (it) {
                1 -> {
                    //开始录唱
                    initRecord()
                }
                2 -> {
                    //恢复录制
                    resumeLyricsView()
                }
                5 -> {
                    resetLyricsView()
                }
                3 -> {
                    //暂停录制
                    mLyricView?.stop()
                }
                4, 6 -> {
                }
            }
        })
        //时间监听
        mSoloRecordViewModel.recordingStatusData.observe(this, Observer {
            // Status updates that arrive in any state other than 2 are dropped, so the time label
            // and lyrics stay still while paused.
            if (mSoloRecordViewModel.recordStateData.value == 2) {
                mTextRecordTime?.text = mLrcViewModel.formatPlayTime(it?.playTimeMills?.toLong() ?: 0L)
                mLyricView?.updateCurrentTime(it?.playTimeMills ?: 0)
                // The level is scaled by 1/100, so a vocalDbLevel of 65 becomes 0.65.
                mRecordingVolumeView?.setCurrentLevel((it?.vocalDbLevel ?: 0).toFloat() / 100)
                // While play time is before the trimmed lyric's end, the banner fades out 4.5 s
                // before the lyric starts; with a start of 30000 ms it hides once play time
                // reaches 25500 ms.
                if (it?.playTimeMills ?: 0 < mLrcViewModel.trimmedLyric?.end ?: 0) {
                    if (it?.playTimeMills ?: 0 >= (mLrcViewModel.trimmedLyric?.start ?: 0) - 4500L) {
                        showSkipLayout(false, false)
                    }
                } else {
                    // Past the trimmed end, the banner switches to the postlude text when auto
                    // trim is supported, and hides once play time passes the mode start time plus
                    // the playPosition value.
                    if (mLrcViewModel.isAutoTrimSupported) {
                        showSkipPostlude()
                    }
                    if (it?.playTimeMills ?: 0 >= mLrcViewModel.getModeStartTime() + (mLrcViewModel.playPosition.value ?: 0L)) {
                        showSkipLayout(false, false)
                    }
                }
            }
        })
        //播放进度监听
        mLrcViewModel.playPosition.observe(this, Observer<Long> {
            // A missing or zero playPosition hides the whole time row.
            when (it == null || it == 0L) {
                true -> {
                    mLayoutRecordTime?.updateVisibility(View.GONE)
                }
                false -> {
                    mLayoutRecordTime?.updateVisibility(View.VISIBLE)
                }
            }
            // Each new value rewrites the total-duration label and resets elapsed time to 00:00.
            it?.let { duration ->
                mTextDuration?.text = " / ${TimeUtil.formatDuration(duration)}"
                mTextRecordTime?.text = "00:00"
            }
        })

    }


    private fun initRecord() {
        // Shared by record state 1 and a SoloRecordEvent of type 1.
        resetLyricsView()
        showSkipPrelude()
    }

    private fun resetLyricsView() {
        mLyricView?.stop()
        // Colors, sizes and line spacing are set before dataInit, so the new sentences are laid
        // out with them.
        val realSentences = mLrcViewModel.buildTrimmedLyric()
        //歌词播放界面属性设置
        mLyricView?.setFontColor(Color.parseColor("#DD67FF"), Color.WHITE, ResourceUtils.getColor(R.color.white_50p))
        mLyricView?.setFontSizeAndLineSpaceInDp(20, 16, 20)
        mLyricView?.dataInit(realSentences.sentences, mLrcViewModel.getModeStartTime().toInt(), true)
    }

    private fun resumeLyricsView() {
        // A negative resume position leaves the lyric view unchanged.
        val startOrResumePosition = mSoloRecordViewModel.getResumePosition()
        if (startOrResumePosition < 0) return
        val end = mLrcViewModel.getModeEndTime().toInt()
        // Slices the lyric from the resume position to the mode end time, then hands the slice to
        // the view with the resume position as its start.
        runAsyncThen(
            { mLrcViewModel.sliceLyric(startOrResumePosition.toInt(), end) },
            {
                mLyricView?.dataInit(it.sentences, startOrResumePosition.toInt(), true)
            })
    }

    private fun initView() {
        // Lyric top margin = status bar + title height + 15% of screen height; with 60 px, 120 px
        // and a 2000 px screen that gives 480 px.
        val headTopHeight = ScreenUtils.getStatusBarHeight(this.context) + ResourceUtils.getDimension(R.dimen.whale_solo_record_title_layout_height)
        val titleViewHeight = ScreenUtils.getScreenHeight(this.context) * 0.15f + headTopHeight
        mLyricView?.setTopMargin(titleViewHeight.toInt())
        mLyricView?.setIsGradientFirstAndLastLine(true)
        mTextDuration?.typeface = DinTypefaceHolder.typefaceProvider()
        mTextRecordTime?.typeface = DinTypefaceHolder.typefaceProvider()
        mTextSkip?.typeface = DinTypefaceHolder.typefaceProvider()
        // The level bar is placed 48 dp below the lyric view's top.
        mRecordingVolumeView?.setTopMargin(48.dpToPx() + titleViewHeight.toInt())
        mRecordingVolumeView?.config(2f, 0f, 3f, 2.5f, 2f, 2f)
    }

    private fun initListener() {
        mLayoutSkipPrelude?.clickWithTrigger {
            // singMode 1 calls onHeadsetStateChanged(true) and 2 calls it with false; the event is
            // logged only while a mode is set, so a click after the banner has been hidden logs
            // nothing.
            when (mLrcViewModel.singMode) {
                1 -> {
                    mSoloRecordViewModel.onHeadsetStateChanged(true)
                }
                2 -> {
                    mSoloRecordViewModel.onHeadsetStateChanged(false)
                }
            }
            if (mLrcViewModel.singMode != -1) {
                mUserTrackViewModel?.logEvent("\u70b9\u51fb\u8df3\u8fc7\u524d\u594f")
            }
            showSkipLayout(isShow = false)
        }
        mLayoutCloseSkip?.clickWithTrigger {
            showSkipLayout(isShow = false)
        }
        mLayoutRoot?.onClick {
            // Rapid repeat taps are dropped before logging or preparing record paths.
            if (ClickFilter.isFastClick()) return@onClick
            mUserTrackViewModel?.logEvent("\u70b9\u51fb\u6682\u505c\u5531\u6b4c")
            mSoloRecordViewModel.prepareRecordPaths()
        }
    }


    private fun showSkipLayout(isShow: Boolean, isXAnim: Boolean = true) {
        val visible = if (isShow) View.VISIBLE else View.GONE
        // A call is ignored if the banner already has the requested visibility or an animation is
        // running, so repeated status updates don't restart it.
        if (mLayoutSkipPrelude?.visibility == visible || mIsAnim) return

        if (isShow) {
            // When showing, the banner is made visible at full alpha first so the animation is on
            // screen; when hiding it stays visible until the animation callback sets GONE.
            mLayoutSkipPrelude?.updateVisibility(visible)
            mLayoutSkipPrelude?.updateAlpha(1f)
        } else {
            // singMode is cleared as soon as hiding starts, before the animation ends.
            mLrcViewModel.singMode = -1
        }
        if (isXAnim) {
            val distance = mLayoutSkipPrelude?.width?.toFloat() ?: 0f
            // Showing slides from minus its width to -2 dp; hiding slides from 0 to minus its
            // width. A width of 0 before layout makes both ends match.
            val startX = if (isShow) -distance else 0f
            val endX = if (isShow) -2.dpToPx().toFloat() else -distance
            mIsAnim = true
            mLayoutSkipPrelude?.startOriginXAnimation(
                startValue = startX,
                endValue = endX,
                callback = {
                    mIsAnim = false
                    mLayoutSkipPrelude?.updateVisibility(visible)
                }
            )
        } else {
            // The non-sliding path fades alpha between 0 and 1 instead of moving the banner.
            val startAlpha = if (isShow) 0f else 1f
            val endAlpha = if (isShow) 1f else 0f
            mIsAnim = true
            mLayoutSkipPrelude?.startAlphaAnimation(startAlpha, endAlpha) {
                mIsAnim = false
                mLayoutSkipPrelude?.updateVisibility(visible)
            }
        }
    }


    private fun showSkipPrelude() {
        mTextSkip?.setText(R.string.whale_skip_prelude)
        // Without a countdown the banner is faded out rather than shown, and singMode stays as it
        // was.
        if (mLrcViewModel.isCountdownNeeded) {
            mLrcViewModel.singMode = 1
            showSkipLayout(true)
        } else {
            showSkipLayout(false, false)
        }
    }

    private fun showSkipPostlude() {
        mTextSkip?.setText(R.string.whale_skip_postlude)
        // Called on each status update past the lyric end; after the first call, showSkipLayout
        // returns early because the banner is already visible.
        if (mLrcViewModel.isAutoTrimSupported) {
            mLrcViewModel.singMode = 2
            showSkipLayout(true)
        } else {
            showSkipLayout(false, false)
        }
    }

    override fun getPageName(): Pair<String, String> {
        return PageNameRegistry.NodeB.WHALE_SING
    }


    /**
     * Delivered on the main thread, so initRecord can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SoloRecordEvent) {
        if (event.type == 1) {
            initRecord()
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in onContentViewCreated.
        EventCenter.getInstance().unregister(this)
        super.onDestroy()
    }
}
