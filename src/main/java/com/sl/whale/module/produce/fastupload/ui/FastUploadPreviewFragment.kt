/*
 * Previews the video selected in the shared FastUploadViewModel, plays it in a loop and hands off
 * to the view model's publish when the generate button is clicked. Once the content view exists,
 * the selected media is bound to the preview container and its total duration is shown. About 300
 * ms later the player is bound to a TextureView, and a main-handler loop starts refreshing the
 * elapsed text and progress bar every 100 ms. The play button toggles pause and start; onPause
 * pauses, and onDestroyView releases the player and cancels the loop.
 */
package com.sl.whale.module.produce.fastupload.ui

import android.arch.lifecycle.ViewModelProviders
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.sl.whale.AppIds.ViewIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.component.media.util.DurationFormatter
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.sl.whale.component.media.ui.PreviewItemLayout
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.produce.fastupload.viewmodel.FastUploadViewModel

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 视频预览页
 */
class FastUploadPreviewFragment : WhaleUiFragment() {

    /**
     * Scoped to the host activity, so the selected video is shared with other screens of that
     * activity; activity!! throws if this is first read while detached.
     */
    private val mFastUploadViewModel by lazy {
        ViewModelProviders.of(this.activity!!).get(FastUploadViewModel::class.java)
    }
    /**
     * These lookups use view!!, so the first access must come after the view is created; the found
     * view is then cached for the fragment's lifetime.
     */
    private val mPreviewContainer by lazy { view!!.findViewById<PreviewItemLayout>(ViewIds.preview_container) }
    private val mGenerateVideoBtn by lazy { view!!.findViewById<TextView>(ViewIds.generate_video) }
    private val mImagePlay by lazy { view!!.findViewById<ImageView>(ViewIds.image_play) }
    private val mProgressBarVideo by lazy { view!!.findViewById<ProgressBar>(ViewIds.progress_bar_video) }
    private val mTextProgressTime by lazy { view!!.findViewById<TextView>(ViewIds.text_progress_time) }
    private val mTextTotalTime by lazy { view!!.findViewById<TextView>(ViewIds.text_total_time) }
    private val mTextureView by lazy { TextureView(context!!) }
    /**
     * On completion, unless isPlayerStoped is set, the progress loop is re-armed and playback
     * restarts, which makes the preview loop.
     */
    private val mMediaPlayer by lazy {
        val mediaPlayer = MediaPlayer()
        mediaPlayer.setOnCompletionListener {
            if (!isPlayerStoped) {
                startUpdatePlayerProgress()
                mediaPlayer.start()
            }
        }
        mediaPlayer
    }
    /**
     * Set only by initPreviewMedia; its duration limits which player durations
     * updatePlayerProgress accepts.
     */
    private var currentPlayVideo: GalleryVideoMedia? = null
    private var mLayoutVideoControl: View? = null
    /**
     * Starts at 0, so initChildView applies a zero bottom margin unless
     * updateControlLayoutPosition ran earlier with another value.
     */
    private var bottomLayoutMargin = 0
    internal var isPlayerStoped = false

    override fun initUiModel(): Int {
        return 4
    }

    override fun onContentViewInit(
        inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflaterView(inflater, R.layout.fragment_fast_upload_preview, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        view?.run {
            initPreviewMedia()
            // Because playback runs 300 ms later, playCurrentVideo rechecks context and activity,
            // since the fragment may be detached or the activity finishing by then.
            getMainHandler().postDelayed(Runnable { playCurrentVideo() }, 300)
            initChildView()
            UtTrackHelper.commitClickTrack("本地上传页_预览页", "页面曝光", mFastUploadViewModel.getReferParams())
        }
    }

    override fun initListener() {
        super.initListener()
        // Branches on the player's live state, so the icon shows the action the next tap will
        // take.
        mImagePlay.onClick {
            if (mMediaPlayer.isPlaying) {
                mMediaPlayer.pause()
                mImagePlay.imageResource = R.drawable.icon_gallery_video_play
            } else {
                mMediaPlayer.start()
                mImagePlay.imageResource = R.drawable.icon_gallery_video_pause
            }
        }
        mGenerateVideoBtn.clickWithTrigger {
            UtTrackHelper.commitTrack("本地上传页_预览页", "点击生成视频", mFastUploadViewModel.getReferParams())
            mFastUploadViewModel.publish()
        }
    }

    private fun initPreviewMedia() {
        // With no selected video nothing is bound and currentPlayVideo stays null, so
        // updatePlayerProgress compares against 0.
        val media = mFastUploadViewModel.getSelectedVideo()
        if (media != null) {
            currentPlayVideo = media
            mPreviewContainer.setMediaData(media)
            mTextTotalTime.text = media.getDurationText()
        }
    }

    private fun playCurrentVideo() {
        if ((context == null) || activity == null || activity!!.isFinishing) {
            return
        }
        if (mPreviewContainer != null) {
            initProgressView()
            // The container receives the TextureView, player and play icon together; progress
            // polling starts right after binding.
            mPreviewContainer!!.bindPlayerView(mTextureView, mMediaPlayer, mImagePlay)
            startUpdatePlayerProgress()
        }
    }

    private fun initProgressView() {
        // Clears isPlayerStoped so the completion listener will restart playback again.
        mProgressBarVideo!!.progress = 0
        mTextProgressTime!!.text = (DurationFormatter.formatDuration(0L))
        isPlayerStoped = false
    }


    private fun initChildView() {
        val layoutVideo = getmLayoutVideoControl()
        layoutVideo?.run { visibility = View.VISIBLE }
        updateControlLayoutPosition(bottomLayoutMargin)
    }

    override fun onPause() {
        super.onPause()
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.pause()
            mImagePlay.imageResource = R.drawable.icon_gallery_video_play
        }
    }

    /**
     * While mLayoutVideoControl is null, the layout is looked up on every call, which needs the
     * view to exist.
     */
    private fun getmLayoutVideoControl(): View? {
        if (mLayoutVideoControl == null) {
            return view!!.findViewById<RelativeLayout>(ViewIds.layout_video_control)
        }
        return mLayoutVideoControl
    }

    private fun updateControlLayoutPosition(y: Int) {
        bottomLayoutMargin = y
        val layoutVideo = getmLayoutVideoControl()
        layoutVideo?.run {
            val layoutParams = layoutParams
            // The margin is only set for FrameLayout params, but the params are reassigned either
            // way, which requests a new layout pass.
            if (layoutParams is FrameLayout.LayoutParams) {
                layoutParams.bottomMargin = y
            }
            this.layoutParams = layoutParams
        }
    }

    /**
     * Refreshes now, then removes any pending copy before reposting, so at most one tick is
     * queued; the runnable calls back here, forming a 100 ms loop until stopUpdatePlayerProgress.
     */
    internal fun startUpdatePlayerProgress() {
        updatePlayerProgress()
        getMainHandler().removeCallbacks(playerProgressRunnable)
        getMainHandler().postDelayed(playerProgressRunnable, 100)
    }

    private val playerProgressRunnable: Runnable = Runnable { startUpdatePlayerProgress() }

    private fun updatePlayerProgress() {
        // Progress is shown only for a positive player duration at most 5 over the media's stated
        // duration; a stated 10000 accepts up to 10005 and rejects 10006.
        if (mMediaPlayer.duration > 0) {
            if (mMediaPlayer.duration <= (currentPlayVideo?.duration?.toInt() ?: 0) + 5) {
                mTextProgressTime.text = (DurationFormatter.formatDuration(mMediaPlayer.currentPosition.toLong()))
                updatePlayerProgressView(mMediaPlayer.currentPosition, mMediaPlayer.duration)
            }
        }
    }


    private fun updatePlayerProgressView(currentPosition: Int, duration: Int) {
        // Caller guarantees duration is above zero; 2500 of 10000 gives 25.
        val progress: Float = currentPosition * 100f / duration
        mProgressBarVideo.progress = progress.toInt()
    }

    private fun stopUpdatePlayerProgress() {
        getMainHandler().removeCallbacks(playerProgressRunnable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released here, so the lazy player must not be used afterwards; the loop is cancelled in
        // the same main-thread call, so no queued tick reaches the released player.
        mMediaPlayer.stop()
        mMediaPlayer.release()
        stopUpdatePlayerProgress()
    }
}
