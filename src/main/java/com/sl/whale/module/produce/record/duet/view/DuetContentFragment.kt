/*
 * Drives the content area of the duet recording screen. It inflates the layout and binds a
 * scrolling lyric view, a volume bar and a two-avatar head list, then keeps them in step with
 * RecordDuetViewModel, which is shared with the host activity. Observers on the duet mode, record
 * state and recording status LiveData recolour the lyrics, pick which head animates and feed play
 * time to the lyric view. They also drive a slide-in/fade-out skip bar for the prelude and
 * postlude. The record state is both read and written here: state 200 resets the lyrics and, once
 * permission is granted, sets state 240, which resumes lyrics and recording.
 */
package com.sl.whale.module.produce.record.duet.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.common.util.extension.ClickFilter
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.common.util.extension.startAlphaAnimation
import com.sl.whale.common.util.extension.startOriginXAnimation
import com.sl.whale.common.view.funheadview.FunHeadListLayout
import com.sl.whale.component.lyric.view.VerbatimLrcView
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.produce.record.duet.viewmodel.RecordDuetViewModel
import com.sl.whale.module.produce.record.status.DuetMode
import com.sl.whale.module.produce.record.view.RecordVolumeEnergyBarView
import com.sl.whale.module.produce.solo.viewmodel.RerecordSelectorViewModel
import com.sl.whale.module.profile.util.UserManager

import org.jetbrains.anko.sdk27.coroutines.onClick

class DuetContentFragment : WhaleUiFragment() {
    private var mFunHeadListView: FunHeadListLayout? = null
    internal var mLyricView: VerbatimLrcView? = null
    private var mVolumeBar: RecordVolumeEnergyBarView? = null

    /**
     * Scoped to the activity rather than the fragment, so this fragment and its host share one
     * instance; activity!! throws if the fragment is detached when first read.
     */
    internal val mDuetViewModel: RecordDuetViewModel by lazy {
        ViewModelProviders.of(activity!!).get(RecordDuetViewModel::class.java)
    }

    private val mRerecordSelectorViewModel: RerecordSelectorViewModel by lazy {
        ViewModelProviders.of(activity!!).get(RerecordSelectorViewModel::class.java)
    }

    /**
     * These lazy lookups use view!!, so they must not be read before the content view exists or
     * after it is destroyed; afterwards they keep the first lookup's result.
     */
    private val mViewPauseArea by lazy {
        view!!.findViewById<View>(AppIds.ViewIds.view_pause_area)
    }

    private val mLayoutSkipPrelude: View by lazy {
        view!!.findViewById<RelativeLayout>(AppIds.ViewIds.layout_skip_prelude)
    }

    private val mTextSkipPrelude: TextView by lazy {
        view!!.findViewById<TextView>(AppIds.ViewIds.text_skip_prelude)
    }

    private val mImageCloseSkipPrelude: ImageView by lazy {
        view!!.findViewById<ImageView>(AppIds.ViewIds.image_close_skip_prelude)
    }

    /**
     * Alpha 76 of 255 gives roughly 30% translucent white for the highlighted line; each duet mode
     * pairs it with its own opaque colour for the other lines.
     */
    private val mHighlightColor = Color.argb(76, 255, 255, 255)
    private val mAnotherSingUnHighlightColor = Color.argb(255, 44, 164, 255)
    private val mMySelfSingUnHighlightColor = Color.argb(255, 255, 79, 132)
    private val mTogetherSingUnHighlightColor = Color.argb(255, 221, 103, 255)
    private val mLyricHighlightSize = 20
    private val mLyricUnHighLightSize = 20
    private val mLyricLineSpace = 16
    /**
     * Guards showSkipPreludeViewVanishingAnimation so a second hide request while one animation
     * runs is ignored.
     */
    private var isSkipPreludeViewAnimating = false
    /**
     * Makes the postlude skip bar appear once per pass past the lyric end; it is cleared whenever
     * play time is back before the end.
     */
    private var isSkipPostludeShowed = false

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.whale_fragment_duet_content, viewGroup, false)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // The views and observers are set up only with a non-null view, since the lazy lookups
        // above need it.
        if (view != null) {
            assignViews(view)
            registerObserver()
        }

    }

    private fun assignViews(view: View) {
        mFunHeadListView = view.findViewById(R.id.fun_head_list)
        mLyricView = view.findViewById(R.id.lyric_view)
        mVolumeBar = view.findViewById(R.id.volume_bar)
        mVolumeBar?.config(2f, 0f, 3f, 3.5f, 3f, 2f)
        initDuetHeadImage()
        // INVISIBLE rather than GONE keeps the layout measured, so its width is known for the
        // slide animations.
        mLayoutSkipPrelude.visibility = View.INVISIBLE
        mTextSkipPrelude.onClick {
            showSkipPreludeViewVanishingAnimation(false)
            // The same skip text serves prelude and postlude; the tracked label is chosen by
            // needSaveSongDetailToDatabase.
            mDuetViewModel.seekBeforeSing()
            UtTrackHelper.commitTrack("合唱页",
                    if (mDuetViewModel.needSaveSongDetailToDatabase()) "点击跳过尾奏" else "点击跳过前奏", mDuetViewModel.buildReportMap())
        }
        mImageCloseSkipPrelude.onClick {
            showSkipPreludeViewVanishingAnimation(false)
        }

    }

    /**
     * Sets the label first, then slides the bar in from its own width to the left, but only when
     * it is hidden, nothing is recording and the first lyric starts over 5000 ms after
     * recordStartTime.
     */
    internal fun showSkipPreludeViewAppearAnimation(isPrelude: Boolean) {
        mTextSkipPrelude.setText(if (isPrelude) R.string.whale_skip_prelude else R.string.whale_skip_postlude)
        if (mLayoutSkipPrelude.visibility != View.VISIBLE && !mDuetViewModel.isRecordingNow()) {
            // Example: lyric start 12000 and recordStartTime 3000 give 9000 > 5000, so the bar
            // shows; a null lyric model counts as start 0 and never shows it.
            if ((mDuetViewModel.getCachedLrcModel()?.start ?: 0).toLong() - mDuetViewModel.recordStartTime > 5000) {
                mLayoutSkipPrelude.visibility = View.VISIBLE
                mLayoutSkipPrelude.alpha = 1.0f
                mLayoutSkipPrelude.startOriginXAnimation(-mLayoutSkipPrelude.width.toFloat(), 0f)
            }
        }
    }

    /**
     * Auto vanish fades the bar out; a user dismiss slides it back off to the left. Both paths
     * clear the animating flag and hide the bar when done.
     */
    private fun showSkipPreludeViewVanishingAnimation(isAutoVanish: Boolean) {
        if (!isSkipPreludeViewAnimating && mLayoutSkipPrelude.visibility == View.VISIBLE) {
            isSkipPreludeViewAnimating = true
            if (isAutoVanish) {
                mLayoutSkipPrelude.startAlphaAnimation(1f, 0f) {
                    isSkipPreludeViewAnimating = false
                    mLayoutSkipPrelude.visibility = View.INVISIBLE
                }
            } else {
                mLayoutSkipPrelude.startOriginXAnimation(0f, -mLayoutSkipPrelude.width.toFloat()) {
                    isSkipPreludeViewAnimating = false
                    mLayoutSkipPrelude.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun initListener() {
        mViewPauseArea.onClick {
            // Fast repeated taps are filtered so one burst toggles the record state only once.
            if (!ClickFilter.isFastClick()) {
                mDuetViewModel.toggleRecordState()
            }
        }

    }

    private fun registerObserver() {
        // Each mode decides which avatar animates (index 0 for the project's material avatar, 1
        // for the current user, all for together) and the colour of non-highlighted lyric lines.
        mDuetViewModel.duetModeData.observe(this, Observer {
            it?.let {
                when (it) {
                    DuetMode.AnotherSing -> {
                        mFunHeadListView?.playIndex(0)
                        mLyricView?.setFontColor(mHighlightColor, mAnotherSingUnHighlightColor, mAnotherSingUnHighlightColor)
                    }
                    DuetMode.MySelfSing -> {
                        mFunHeadListView?.playIndex(1)
                        mLyricView?.setFontColor(mHighlightColor, mMySelfSingUnHighlightColor, mMySelfSingUnHighlightColor)
                    }
                    DuetMode.TogetherSing -> {
                        mFunHeadListView?.playAll()
                        mLyricView?.setFontColor(mHighlightColor, mTogetherSingUnHighlightColor, mTogetherSingUnHighlightColor)
                    }
                }
            }
        })
        mDuetViewModel.recordState.observe(this, PlayStateObserver())
        // Status updates count only while the record state is 240; in other states play time
        // neither moves the lyrics nor the volume bar.
        mDuetViewModel.recordingStatus.observe(this, Observer {
            val playState = mDuetViewModel.recordState.value
            if (playState != null && playState == 240 && it != null) {
                mLyricView?.updateCurrentTime(it.playTimeMills.toInt())  //更新歌词
                val mode = mDuetViewModel.duetModeData.value
                val volumeBar = mVolumeBar
                if (mode == DuetMode.MySelfSing || mode == DuetMode.TogetherSing) {
                    // vocalDbLevel is divided by 100 before being shown; when the other singer's
                    // part is playing a fixed level is used instead.
                    volumeBar?.setCurrentLevel(it.vocalDbLevel.toFloat() / 100)
                } else {
                    volumeBar?.setCurrentLevel(3 / 28f)
                }
                //在唱的过程中时时进行提示
                if (it.playTimeMills < (mDuetViewModel.getCachedLrcModel()?.end ?: 0)) {
                    // Before the lyric end, once play time is within 4500 ms of the first lyric
                    // start the bar fades away; e.g. start 12000 hides it from 7500 ms.
                    isSkipPostludeShowed = false
                    if (it.playTimeMills.toLong() >= (mDuetViewModel.getCachedLrcModel()?.start ?: 0) - 4500
                            ) {
                        showSkipPreludeViewVanishingAnimation(true)
                    }
                } else {
                    // Past the lyric end the postlude bar is offered once, only when
                    // needSaveSongDetailToDatabase is true.
                    if (!isSkipPostludeShowed && mDuetViewModel.needSaveSongDetailToDatabase()) {
                        isSkipPostludeShowed = true
                        showSkipPreludeViewAppearAnimation(false)
                    }
                    // The bar then fades once play time reaches recordStartTime plus the playback
                    // offset, treating a null offset as 0.
                    if (it.playTimeMills.toLong() >= mDuetViewModel.recordStartTime + (mDuetViewModel.playbackOffset.value
                                    ?: 0L)) {
                        showSkipPreludeViewVanishingAnimation(true)
                    }
                }
            }
        })
        // A new lyric model rebuilds the lyric view from scratch.
        mDuetViewModel.lrcModelLive.observe(this, Observer {
            resetLyricsView()
        })
        // Picking a sentence to rerecord hides the skip bar outright, without animation.
        mRerecordSelectorViewModel.currentSentence.observe(this, Observer {
            mLayoutSkipPrelude.visibility = View.INVISIBLE
        })
    }

    /**
     * Inner class so it can reach the fragment's views, view model and activity.
     */
    inner class PlayStateObserver : Observer<Int> {
        override fun onChanged(o: Int?) {
            onPlayStatusChanged(o)
        }

        private fun onPlayStatusChanged(state: Int?) {
            when (state) {
                200 -> {
                    resetLyricsView()
                    // The 200 ms delay runs on the main handler; the check inside skips the
                    // permission request if the fragment lost its context or the activity is
                    // finishing.
                    getMainHandler().postDelayed(object : Runnable {
                        override fun run() {
                            val currentActivity = activity
                            if (context != null && currentActivity != null && !currentActivity.isFinishing) {
                                // On grant the prelude bar is offered and state becomes 240, which
                                // this same observer then handles; on denial the activity
                                // finishes.
                                PermissionUtil.requestRecordPermission(
                                        context!!,
                                        {
                                            showSkipPreludeViewAppearAnimation(true)
                                            //开始录制
                                            mDuetViewModel.recordState.value = 240
                                        },
                                        { activity?.finish() })
                            }
                        }
                    }, 200)
                }
                // Resumes the lyric window from the resolved position before the view model
                // resumes or starts recording.
                240 -> {
                    resumeLyricsView()
                    mDuetViewModel.resumeOrStartRecording()
                }
                // Stops lyric scrolling, pauses recording and reports the pause.
                300 -> {
                    mLyricView?.stop()
                    mDuetViewModel.pauseRecord()
                    UtTrackHelper.commitTrack("合唱页", "点击暂停唱歌", mDuetViewModel.buildReportMap())
                }
                280 -> resetLyricsView()
            }
        }
    }

    /**
     * Stops the view and reloads all parsed sentences starting at recordStartTime, then reapplies
     * font sizes, line spacing and line counts, since dataInit may replace them.
     */
    internal fun resetLyricsView() {
        mLyricView?.let { lrcView ->
            lrcView.stop()
            lrcView.dataInit(mDuetViewModel.parseLrcModel().sentences, mDuetViewModel.recordStartTime.toInt(), true)
            lrcView.setFontSizeAndLineSpaceInDp(mLyricHighlightSize, mLyricUnHighLightSize, mLyricLineSpace)
            lrcView.setLineCount(1, 3)
            lrcView.showPaintedSentences(false)
        }
    }

    /**
     * A negative start position means there is nothing to resume, so the lyric view is left as is.
     */
    internal fun resumeLyricsView() {
        mDuetViewModel.resolveStartPosition().let { startOrResumePosition ->
            if (startOrResumePosition >= 0) {
                val end = mDuetViewModel.recordEndTime.toInt()
                // The lyric range between start and recordEndTime is read off the calling thread;
                // the result is then handed to the lyric view in the second block.
                runAsyncThen({
                    mDuetViewModel.getLrcRange(startOrResumePosition.toInt(), end)
                }, {
                    mLyricView?.dataInit(it.sentences, startOrResumePosition.toInt(), true)
                })
            }
        }
    }

    /**
     * Clears the head list before adding, so calling it again does not duplicate avatars; the
     * order fixes index 0 as the project avatar and 1 as the current user.
     */
    private fun initDuetHeadImage() {
        mFunHeadListView?.cleanItem()
        mFunHeadListView?.addItem(mDuetViewModel.ktvProject.materialDetail.avatar)
        mFunHeadListView?.addItem(UserManager.getCurrentUser().getUserAvatar())
        mFunHeadListView?.start()
    }

    override fun initUiModel(): Int = 4

    /**
     * Stops the head list animation, started in initDuetHeadImage, when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mFunHeadListView?.stop()
    }
}
