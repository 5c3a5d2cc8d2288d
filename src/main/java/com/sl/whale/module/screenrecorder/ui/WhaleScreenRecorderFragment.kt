/*
 * Plays one user work, taken from UserWorkHolder, in the inherited feed player and lets the user
 * screen-record a segment chosen with a range seek bar. Seek bar handle percentages are turned
 * into milliseconds by multiplying with the player's total duration, and playback jumps back to
 * the start handle on reaching the end handle. The record button's state (0, 1, 2) drives which
 * controls are shown, and ScreenRecordWorkFlow does the recording and combining. It reports back
 * through the IWhaleScreenRecorderWorkFlowListener callbacks, which move the button between
 * states. The workflow is attached in onContentViewCreated, receives activity results, is stopped
 * in onStop while recording, and is released in onDestroy.
 */
package com.sl.whale.module.screenrecorder.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Pair
import android.view.View
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.videorangeseekbar.WhaleVideoRangeSeekBarListener
import com.sl.whale.common.view.videorangeseekbar.WhaleVideoRangeSeekLayout
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.component.usertrack.node.NodeB
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.list.model.FeedPlaybackState
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.ui.WhaleVideoListFragment
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.screenrecorder.ScreenRecordWorkFlow
import com.sl.whale.module.screenrecorder.UserWorkHolder
import com.sl.whale.module.screenrecorder.viewmodel.ScreenRecorderWorkSource
import com.sl.whale.module.screenrecorder.listener.IWhaleScreenRecorderWorkFlowListener
import com.sl.whale.module.screenrecorder.widget.WhaleScreenRecorderBtn
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import kotlin.math.abs

class WhaleScreenRecorderFragment : WhaleVideoListFragment(), WhaleVideoRangeSeekBarListener,
    IWhalePageNameHolder, IWhaleScreenRecorderWorkFlowListener, IPagePropertyHolder {

    private val TAG = "WhaleScreenRecorderFragment"

    /**
     * Scoped to this fragment, so onCreateViewModel, getPlaySourceUrl and the tracking code all
     * share one instance.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this)[ScreenRecorderWorkSource::class.java]
    }

    private var bottomPanelView: View? = null
    private var recordBtn: WhaleScreenRecorderBtn? = null
    private var userNameTv: TextView? = null
    private var closeView: View? = null
    private var cancelView: View? = null

    /**
     * Copied into every FeedPlaybackState's playState by makeMediaBean; nothing in this class
     * reassigns it.
     */
    private var START_PLAY_TIME = 0

    private var seekbarLayout: WhaleVideoRangeSeekLayout? = null

    /**
     * Lazily created and first touched by attach in onContentViewCreated, before any record, stop
     * or combine call can happen.
     */
    private val screenRecordWorkFlow by lazy {
        ScreenRecordWorkFlow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        userVisibleHint = true
    }

    override fun getRefer() = "Page_录屏页"

    override fun getReferUserId() = 0L

    override fun getLayoutId(): Int {
        return R.layout.whale_fragment_screen_recorder
    }

    override fun onEnableSwipeRefresh(): Boolean {
        return false
    }

    /**
     * Guards against repeated onCreateViewModel calls, so setCurrentWork runs at most once while
     * the same view model is returned every time.
     */
    private var hasViewModelCreated = false
    override fun onCreateViewModel(): PagedListViewModel<Any, BaseResp<ArrayList<UserWorkResp>>, Any> {
        if (!hasViewModelCreated) {
            hasViewModelCreated = true
            val currentWork = UserWorkHolder.userWork
            // With no held work the activity is finished, but the view model is still returned,
            // without a current work set.
            if (currentWork == null) {
                ToastUtil.showToast("视频好像不存在了，请重试")
                activity?.finish()
            } else {
                LogTrack.info(TAG, "onCreateViewModel")
                viewModel.setCurrentWork(currentWork)
            }
        }
        return viewModel
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        if (null != view) {
            findViews(view)
            initViews()
            initSeekBarCovers()
        }
        // Runs even when view is null; observers are added after attach, so barrage updates reach
        // an attached workflow.
        screenRecordWorkFlow.attach(activity, this)
        addObservers()
    }

    private fun findViews(view: View) {
        LogTrack.info(TAG, "findViews")
        bottomPanelView = view.findViewById(R.id.screenRecorderBottomPanel)
        recordBtn = view.findViewById(R.id.screenRecorderRecordBtn)
        userNameTv = view.findViewById(R.id.screenRecorderUserName)
        closeView = view.findViewById(R.id.screenRecorderClose)
        cancelView = view.findViewById(R.id.screenRecorderCancel)
        seekbarLayout = view.findViewById(R.id.screenRecorderCutter)
    }

    private fun initSeekBarCovers() {
        val userWork = UserWorkHolder.userWork
        var audioOnly = userWork?.audio_only ?: 0
        val imageList = mutableListOf<String>()
        userWork?.videoFrames?.forEach { videoFrame ->
            val frameUrl = videoFrame.frameUrl
            if (!frameUrl.isNullOrEmpty()) {
                imageList.add(frameUrl)
            }
        }
        val isVideoSource = 0 == audioOnly
        if (imageList.isNotEmpty()) {
            if (imageList.size > 0) {
                // The seek bar reports how many cover slots it has, and the frame URLs are
                // repeated cyclically to fill them, e.g. 3 URLs and 7 slots give a,b,c,a,b,c,a.
                seekbarLayout?.getFrameCounts {
                    val stretchedList = mutableListOf<String>()
                    for (index in 0 until it) {
                        stretchedList.add(imageList[index % imageList.size])
                    }
                    seekbarLayout?.updateImageCoverSource(stretchedList)
                }
            }
        } else {
            // With no frames, only an audio-only work gets a single cover_url image; a video
            // work's cover arrives later through onDownloadVideoFinished.
            if (!isVideoSource) {
                seekbarLayout?.updateImageCoverSource(userWork?.cover_url ?: "")
            }
        }
    }

    private fun initViews() {
        userNameTv?.text = getString(
            R.string.whale_screen_recorder_username_placeholder,
            UserWorkHolder.userWork?.user_name ?: ""
        )
        // Close stops recording and leaves the screen; cancel only stops recording and leaves the
        // button state to the workflow callbacks, such as onRecordCanceled resetting it to 0.
        closeView?.clickWithTrigger {
            screenRecordWorkFlow.stopRecord()
            activity?.finish()
            trackClick("点击关闭")
        }
        cancelView?.clickWithTrigger {
            screenRecordWorkFlow.stopRecord()
            trackClick("点击取消")
        }

        // Fired by updateState; it hides the handles and progress indicator while recording and
        // swaps close for cancel in every state except 0.
        recordBtn?.listener = object : WhaleScreenRecorderBtn.Listener {
            override fun onStateChanged(state: Int) {
                when (state) {
                    // ready to record
                    0 -> {
                        seekbarLayout?.showProgressCover(false)
                        seekbarLayout?.showProgressIndicator(true)
                        seekbarLayout?.showHandler(true)
                        updateCancelAndCloseViewGroup(true)
                    }

                    // recording
                    1 -> {
                        seekbarLayout?.showProgressIndicator(false)
                        seekbarLayout?.showHandler(false)
                        seekbarLayout?.showProgressCover(true)
                        updateCancelAndCloseViewGroup(false)
                    }

                    // recording finished
                    2 -> {
                        updateCancelAndCloseViewGroup(false)
                    }
                }
            }

        }
        recordBtn?.clickWithTrigger {
            when (it.currentState) {
                0 -> {
                    // Posted so the bottom panel has been laid out before its height is read. It
                    // pauses and seeks to the left handle, e.g. 0.25 of 60000 ms gives 15000 ms.
                    // The button only becomes 1 once the workflow calls onRecordStart.
                    bottomPanelView?.post {
                        pausePlayer()
                        val leftHandlerPercent = seekbarLayout?.getStartPositionPercent() ?: 0.0f
                        val startPosition =
                            leftHandlerPercent * mFeedPlayer.getTotalDuration2()
                        seekCurrentFeedTo(startPosition.toInt(), false)
                        screenRecordWorkFlow.updatePanelHeight(bottomPanelView?.height ?: 0)
                    }
                    trackClick("点击开始录屏")
                }
                1 -> {
                    // Ends recording early at the current play position instead of waiting for the
                    // end handle.
                    stopScreenRecordAndCombine()
                    trackClick("点击完成录屏")
                }
                2 -> {
                    // do nothing
                }
            }
        }
        seekbarLayout?.listener = this
    }

    override fun onStartDrag(handler: Int, leftHandlerPercent: Float, rightHandlerPercent: Float) {
        // Progress is reset and playback paused for the whole drag; the seek happens once in
        // onEndDrag.
        seekbarLayout?.updateProgressPercent(0f)
        pausePlayer()
    }

    override fun onEndDrag(leftHandlerPercent: Float, rightHandlerPercent: Float) {
        // The player only loops natively when the range starts at 0; otherwise processReSeek
        // brings playback back to the start handle.
        val canLoop = leftHandlerPercent == 0.0f
        LogTrack.info(TAG, "onEndDrag canLoop = $canLoop")
        mFeedPlayer.looping = canLoop
        seekCurrentFeedTo(
            (mFeedPlayer.getTotalDuration2() * leftHandlerPercent).toInt()
        )
        trackClick("拖动进度条")
    }

    override fun onHandlerDrag(handler: Int, leftHandlerPercent: Float, rightHandlerPercent: Float) {
        // do nothing
    }

    override fun makeMediaBean(feedVO: FeedVO): FeedPlaybackState {
        return super.makeMediaBean(feedVO).apply {
            playState = START_PLAY_TIME
        }
    }

    override fun onStartPlay(position: Int, any: Any?) {
        super.onStartPlay(position, any)
        // Called on each play start, so the seek bar always matches the player's current total
        // duration.
        seekbarLayout?.setup(mFeedPlayer.getTotalDuration2().toLong(), 1000L, 3000L)
    }

    override fun onCurrentPlayPositionUpdate(currentPlayPosition: Long, progress: Float) {
        super.onCurrentPlayPositionUpdate(currentPlayPosition, progress)
        val start = seekbarLayout?.getStartPositionPercent() ?: 0.0f
        val end = seekbarLayout?.getEndPositionPercent() ?: 1.0f
        val startPlayPosition = start * mFeedPlayer.getTotalDuration2()
        // The re-seek check runs before the progress update on each position tick.
        processReSeek(currentPlayPosition, end, startPlayPosition)
        updateSeekBar(currentPlayPosition, end, startPlayPosition)
    }

    private fun updateSeekBar(
        currentPlayPosition: Long,
        end: Float,
        startPlayPosition: Float
    ) {
        // Progress is relative to the selected range: with a 60000 ms total, start 15000 ms, end
        // 0.75 (45000 ms) and position 30000 ms, the result is 15000/30000 = 0.5.
        val updateProgressPercent =
            (currentPlayPosition - startPlayPosition) / ((mFeedPlayer.getTotalDuration2().toFloat() * end - startPlayPosition))
        seekbarLayout?.updateProgressPercent(updateProgressPercent)
    }

    private fun processReSeek(
        currentPlayPosition: Long,
        end: Float,
        startPlayPosition: Float
    ) {
        // Any position within 500 ms of the end handle, before or after it, counts as reaching the
        // end.
        val playTimeDiff = abs(currentPlayPosition - getEndRecordTimeInMills())
        if (playTimeDiff < 500) {
            // 重新从头播放
            if (recordBtn?.currentState == 1 && !screenRecordWorkFlow.isCombining) {
                stopScreenRecordAndCombine()
            }
            // Always runs on reaching the end, so the selected range loops whether or not
            // recording is active.
            seekCurrentFeedTo(startPlayPosition.toInt())
        }
    }

    /**
     * The combine gets the start offset and a length up to the current position, e.g. start 15000
     * ms and position 44800 ms give 29800 ms.
     */
    private fun stopScreenRecordAndCombine() {
        val startRecordTimeInMills = getStartRecordTimeInMills()
        val currentPlayTimeInMills = getCurrentPlayTimeInMills()
        screenRecordWorkFlow.startCombine(
            startRecordTimeInMills,
            currentPlayTimeInMills - startRecordTimeInMills
        )
    }

    private fun getCurrentPlayTimeInMills() = mFeedPlayer.getCurrentPosition2()

    private fun getStartRecordTimeInMills() =
        ((seekbarLayout?.getStartPositionPercent() ?: 0.0f) * mFeedPlayer.getTotalDuration2()).toLong()

    private fun getEndRecordTimeInMills() =
        ((seekbarLayout?.getEndPositionPercent() ?: 0.0f) * mFeedPlayer.getTotalDuration2()).toLong()

    private fun isRecording() = recordBtn?.currentState == 1

    /**
     * Close and cancel are always shown opposite each other: close only when canClose, cancel
     * otherwise.
     */
    private fun updateCancelAndCloseViewGroup(canClose: Boolean) {
        closeView?.visibility = if (canClose) {
            View.VISIBLE
        } else {
            View.GONE
        }
        cancelView?.visibility = if (canClose) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun addObservers() {
        // Each barrage list is forwarded to the workflow while the "barrage_state" preference is
        // on (default true); when it is off, null is sent instead.
        mVoiceBarrageViewModel.barrages.observe(this, Observer<List<VoiceBarrage>>() {
            if (WhaleSharePreference.getInstance()
                    .getBooleanForWhale("barrage_state", true)
            ) {
                screenRecordWorkFlow.updateBarrages(it)
            } else {
                screenRecordWorkFlow.updateBarrages(null)
            }
        }
        )
    }

    /**
     * Playback resumes from the position chosen by the state-0 click before the button moves to
     * recording.
     */
    override fun onRecordStart() {
        resumePlay()
        // 开始录屏
        recordBtn?.updateState(1)
    }

    override fun onRecordCanceled() {
        recordBtn?.updateState(0)
    }

    override fun onRequestMediaProjectionPermissionFailed() {
        ToastUtil.showToast("未获取到录屏权限")
        resumePlay()
    }

    /**
     * Cancel stops responding to clicks and the button goes to 2, so a click on it does nothing.
     * The activity is closed 500 ms later via handler.
     */
    override fun onRecordCombinedFinished(path: String) {
        ToastUtil.showToast("录屏已保存到相册")
        cancelView?.isClickable = false
        recordBtn?.updateState(2)
        handler.postDelayed({
            activity?.finish()
        }, 500)
    }

    /**
     * Any workflow error puts the button back to 0, which restores the close button and the seek
     * bar handles.
     */
    override fun onRecordError(code: Int, throwable: Throwable) {
        LogTrack.error(TAG, "code = $code msg = ${throwable.message}")
        ToastUtil.showToast(throwable.message)
        recordBtn?.updateState(0)
    }

    /**
     * The m4a URL is used only when all hold: work and extInfo exist, mediaType is 3 or 4, the m4a
     * URL is non-empty and frames exist. Otherwise video_url is used, or an empty string when
     * there is no work.
     */
    override fun getPlaySourceUrl(): String {
        val currentWork = viewModel.getCurrentWork()
        val extInfo = currentWork?.extInfo_2
        val isAudio = currentWork != null && extInfo != null
                && (extInfo.mediaType == 3 || extInfo.mediaType == 4)
                && !currentWork.audio_m4a_url.isNullOrEmpty()
                && !currentWork.videoFrames.isNullOrEmpty()
        return if (isAudio) {
            // isAudio being true implies currentWork is non-null, so the !! here rests on that
            // check.
            currentWork!!.audio_m4a_url ?: ""
        } else {
            // 视频源
            currentWork?.video_url ?: ""
        }
    }

    /**
     * Only video sources report the player's cached file; audio sources return an empty path.
     */
    override fun getCachedVideoSourcePath(): String {
        return if (isVideoSource()) {
            mFeedPlayer.getCachedFilePath2()
        } else {
            ""
        }
    }

    override fun isVideoSource(): Boolean {
        val currentWork = viewModel.getCurrentWork()
        // A missing work or a missing audio_only counts as video. This tests audio_only, not the
        // mediaType check used in getPlaySourceUrl.
        return if (0 == (currentWork?.audio_only ?: 0)) {
            true
        } else false
    }

    override fun onDownloadVideoFinished(videoPath: String) {
        seekbarLayout?.updateVideoCoverSource(videoPath)
    }

    /**
     * record_duration is the elapsed milliseconds from the start handle while recording, and "0"
     * otherwise.
     */
    private fun trackClick(controlName: String) {
        UtTrackHelper.commitTrack(
            pageName.first,
            controlName,
            viewModel.addPageProperties(mutableMapOf("record_duration" to if (isRecording()) {
                (getCurrentPlayTimeInMills() - getStartRecordTimeInMills()).toString()
            } else "0"), getRefer())
        )
    }

    override fun getPageName(): Pair<String, String> {
        return NodeB.WHALE_SCREEN_RECORDER
    }

    override fun getPageProperties(): MutableMap<String, String> {
        // The base properties are copied into a mutable map before the view model adds its own,
        // keyed with this page's refer.
        val pageProperties = super.getPageProperties().toMutableMap()
        viewModel.addPageProperties(pageProperties, getRefer())
        return pageProperties
    }

    override fun onStop() {
        super.onStop()
        // Leaving the foreground while recording ends the recording, with a toast telling the user
        // why.
        if (isRecording()) {
            ToastUtil.showToast(R.string.whale_screen_recorder_stop_record_when_background)
            screenRecordWorkFlow.stopRecord()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending delayed finish from onRecordCombinedFinished before the workflow is
        // released.
        handler.removeCallbacksAndMessages(null)
        screenRecordWorkFlow.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Activity results are handed to the workflow after the base class has handled them.
        screenRecordWorkFlow.handleActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; used only for the delayed
     * finish.
     */
    private val handler = Handler()
}
