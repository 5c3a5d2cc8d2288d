/*
 * Shows a swipeable full-screen preview of gallery media and lets the user toggle selection of the
 * item on screen and play videos. The preview start position and media type are read once from the
 * activity-scoped selector view model. The media list comes from the video or image gallery view
 * model, depending on that type. When scrolling settles, the page change listener either starts
 * the new page's video or warns about a large GIF. One MediaPlayer and one TextureView are moved
 * between page layouts, and a 100 ms main-thread runnable keeps refreshing the progress until it
 * is removed. The check icon is recomputed by changeCheckState from clicks, page changes and three
 * LiveData observers.
 */
package com.sl.whale.component.media.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.common.util.ResourceUtil
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.media.util.DurationFormatter
import com.sl.whale.component.media.constants.GalleryImageType
import com.sl.whale.component.media.constants.GalleryMediaType
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryImageMedia
import com.sl.whale.component.media.model.GalleryPreviewData
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.sl.whale.component.media.viewmodel.BaseGalleryViewModel
import com.sl.whale.component.media.viewmodel.ImageGalleryViewModel
import com.sl.whale.component.media.viewmodel.GallerySelectorViewModel
import com.sl.whale.component.media.viewmodel.VideoGalleryViewModel
import com.sl.whale.component.usertrack.UtTrackHelper
import com.selvanix.music.util.ToastUtil


import org.jetbrains.anko.sdk27.coroutines.onClick

class GalleryPreviewFragment : WhaleUiFragment() {
    private var mAdapter: PreviewPagerAdapter? = null
    /**
     * Scoped to the activity, so this fragment shares its state with the activity and any other
     * component that requests the same class from it.
     */
    private val mGallerySelectorViewModel: GallerySelectorViewModel  by lazy { ViewModelProviders.of(activity!!).get(GallerySelectorViewModel::class.java) }
    /**
     * Chosen once, on first access, from previewData.mediaType. Video gives the video model and
     * any other type gives the image model. Its mMediaList is indexed by pager position
     * throughout.
     */
    private val mGalleryViewModel: BaseGalleryViewModel  by lazy { if (previewData.mediaType == GalleryMediaType.Video) ViewModelProviders.of(activity!!).get(VideoGalleryViewModel::class.java) else ViewModelProviders.of(activity!!).get(ImageGalleryViewModel::class.java) }

    /**
     * Casts the selector's current UI state to GalleryPreviewData. A null value or another state
     * type throws on first access, which happens in onContentViewCreated.
     */
    private val previewData by lazy { mGallerySelectorViewModel.uiStateLiveData.value!! as GalleryPreviewData }
    /**
     * Last margin passed to updateControlLayoutPosition, kept so that initChildView can reapply it
     * once the views exist.
     */
    private var bottomLayoutMargin: Int = 0
    /**
     * Video on the page where playback was last bound; its duration bounds the progress refresh in
     * startUpdatePlayerProgress.
     */
    private var currentPlayVideo: GalleryVideoMedia? = null

    // Looked up again on every access, not cached
    private var mLayoutVideoControl: View? = null
        get() = field ?: view!!.findViewById<RelativeLayout>(AppIds.ViewIds.layout_video_control)

    private val mImageBack by lazy {
        view!!.findViewById<ImageView>(AppIds.ViewIds.image_back)
    }

    private val mImageCheck by lazy {
        view!!.findViewById<ImageView>(AppIds.ViewIds.check_view)
    }
    private val mViewPagerPreview by lazy {
        view!!.findViewById<ViewPager>(AppIds.ViewIds.pager_preview)
    }

    private val mImagePlay by lazy {
        view!!.findViewById<ImageView>(AppIds.ViewIds.image_play)
    }
    private val mProgressBarVideo by lazy {
        view!!.findViewById<ProgressBar>(AppIds.ViewIds.progress_bar_video)
    }
    private val mTextProgressTime by lazy {
        view!!.findViewById<TextView>(AppIds.ViewIds.text_progress_time)
    }
    private val mTextTotalTime by lazy {
        view!!.findViewById<TextView>(AppIds.ViewIds.text_total_time)
    }
    /**
     * A single player serves every page. On completion it restarts and resumes the progress loop,
     * so it loops, unless isPlayerStoped was set by a page change.
     */
    private val mMediaPlayer by lazy {
        MediaPlayer().apply {
            setOnCompletionListener {
                if (!isPlayerStoped) {
                    startUpdatePlayerProgress()
                    start()
                }
            }
        }
    }
    /**
     * One surface shared by all pages; bindPlayerView attaches it to whichever page layout is
     * playing.
     */
    private val mTextureView by lazy { TextureView(context) }
    /**
     * Pager index of the page holding the player. -1 means none yet, so the first playCurrentVideo
     * call is not skipped.
     */
    private var currentPlayItem: Int = -1

    /**
     * Reposts itself through startUpdatePlayerProgress, which forms the 100 ms polling loop.
     */
    private val playerProgressRunnable = Runnable {
        startUpdatePlayerProgress()
    }
    /**
     * Set on page selection to stop the completion listener from restarting the old video; cleared
     * when the next video is bound.
     */
    internal var isPlayerStoped = false

    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {
        // State 0 is the idle state. For videos, the control bar is hidden while dragging or
        // settling, and playback starts once the pager stops. For images, the GIF size is checked
        // on settling.
        override fun onPageScrollStateChanged(state: Int) {
            if (previewData.mediaType == GalleryMediaType.Video) {
                if (state == 0) {
                    playCurrentVideo()
                    showVideoControlLayoutVisible(true)
                } else {
                    showVideoControlLayoutVisible(false)
                }
            }else if (previewData.mediaType == GalleryMediaType.Image){
                if (state == 0){
                    checkGifSizeAndHint()
                }
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // Runs before scrolling settles, so the old video is stopped here, and the new one is only
        // started later in onPageScrollStateChanged.
        override fun onPageSelected(position: Int) {
            if (previewData.mediaType == GalleryMediaType.Video && currentPlayItem != position) {
                isPlayerStoped = true
                mMediaPlayer.seekTo(0)
                mMediaPlayer.stop()
                mTextProgressTime.text = DurationFormatter.formatTime(0)
                mProgressBarVideo.progress = 0
                stopUpdatePlayerProgress()
            }
            // Refreshes the total time for videos only, and the check icon for any media.
            val currentMedia = mAdapter?.getMediaAt(mViewPagerPreview.currentItem)
            if (currentMedia != null) {
                (currentMedia as? GalleryVideoMedia)?.apply {
                    mTextTotalTime.text = durationText
                }
                changeCheckState(currentMedia)
            }
        }
    }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return inflaterView(inflater, R.layout.fragment_gallery_preview, viewGroup)
    }

    /**
     * A null view returns early without calling super.
     */
    override fun onContentViewCreated(view: View?) {
        val contentView = view ?: return
        super.onContentViewCreated(contentView)
        val layoutTitle = this.view!!.findViewById<RelativeLayout>(AppIds.ViewIds.layout_title)
        setStatusBarPadding(layoutTitle)
        if(previewData.mediaType == GalleryMediaType.Video){
            // Both posts run 300 ms later, after initChildView has set the adapter and the start
            // page. If the page layout is still missing then, playCurrentVideo returns without
            // playing.
            getMainHandler().postDelayed({ playCurrentVideo() },300)
        }else if(previewData.mediaType == GalleryMediaType.Image){
            getMainHandler().postDelayed({ checkGifSizeAndHint() },300)
        }
        registerObserver()
        initChildView()
    }

    private fun checkGifSizeAndHint() {
        // Can run from a delayed post after the fragment has left its activity, so it returns
        // quietly when detached or finishing.
        if (context == null || activity == null) {
            return
        }
        if (activity!!.isFinishing) {
            return
        }
        val imageItem = mGalleryViewModel.mMediaList.get(mViewPagerPreview.currentItem) as? GalleryImageMedia
        if (imageItem != null) {

            // The limit is 2 * 1024 * 1024 = 2,097,152 bytes. A 3,000,000-byte GIF shows the hint;
            // a non-GIF image of any size does not.
            if (imageItem.imageType == GalleryImageType.GIF && imageItem.size > 2 * 1024 * 1024) {
                ToastUtil.showToast(R.string.whale_gif_is_too_big_hint)
            }
        }
    }

    private fun initChildView() {
        // For images, the whole control bar stays gone.
        mLayoutVideoControl?.visibility = if (previewData.mediaType == GalleryMediaType.Video) View.VISIBLE else View.GONE

        mAdapter = PreviewPagerAdapter(mGalleryViewModel.mMediaList)
        mViewPagerPreview.adapter = mAdapter
        // previewData.position must be a valid index into mMediaList, because the list is read
        // directly at that index below.
        mViewPagerPreview.currentItem = previewData.position

        (mGalleryViewModel.mMediaList.get(previewData.position) as? GalleryVideoMedia)?.apply {
            mTextTotalTime.text = durationText
        }
        changeCheckState(mGalleryViewModel.mMediaList.get(previewData.position))
        // Applies any margin that was stored before the views existed.
        updateControlLayoutPosition(bottomLayoutMargin)
    }

    override fun onPause() {
        super.onPause()
        // Only pauses, so the play button can resume from the same position.
        if (previewData.mediaType == GalleryMediaType.Video && mMediaPlayer.isPlaying) {
            mMediaPlayer.pause()
            mImagePlay.setImageResource(R.drawable.icon_gallery_video_play)
        }
    }

    private fun registerObserver() {
        // Refreshes the icon only if the changed media is the one currently shown, compared with
        // ==.
        mGallerySelectorViewModel.currentMediaLiveData.observe(this, Observer<BaseGalleryMedia> {
            val mediaItem = it as BaseGalleryMedia?
            if (mGalleryViewModel.mMediaList.get(mViewPagerPreview.currentItem) == mediaItem) {
                changeCheckState(mediaItem!!)
            }
        })
        // Any non-null value recomputes the icon, because the dimming of unselected items depends
        // on canSelect and hasRemaining.
        mGallerySelectorViewModel.canSelectLiveData.observe(this, Observer<Boolean> {
            val canSelect = it as Boolean?
            if (canSelect != null) {
                changeCheckState(mGalleryViewModel.mMediaList.get(mViewPagerPreview.currentItem))
            }
        })
        mGallerySelectorViewModel.hasRemainingLiveData.observe(this, Observer<Boolean> {
            val hasRemaining = it as Boolean?
            if (hasRemaining != null) {
                changeCheckState(mGalleryViewModel.mMediaList.get(mViewPagerPreview.currentItem))
            }
        })
    }

    override fun initListener() {
        super.initListener()
        // Hides both header buttons, then asks the activity to remove this fragment. A host of
        // another type only sees the buttons hidden.
        mImageBack.onClick {
            mImageBack.visibility = View.GONE
            mImageCheck.visibility = View.GONE
            (activity as? GallerySelectorActivity)?.removePreviewFragment()
        }
        mImageCheck.onClick {

            val currentMedia = mAdapter?.getMediaAt(mViewPagerPreview.currentItem)
            // Passes when deselecting a selected item, or when either capacity check allows
            // another pick. Unsupported images or videos still get only a hint.
            if (currentMedia?.isSelected == true || mGallerySelectorViewModel.hasRemaining() || mGallerySelectorViewModel.canSelect()) {
                currentMedia?.apply {
                    if (currentMedia is GalleryImageMedia && !(currentMedia as GalleryImageMedia).isSupportType) {
                        ToastUtil.showToast(R.string.whale_not_support_image_hint)
                    } else if (currentMedia is GalleryVideoMedia && !(currentMedia as GalleryVideoMedia).isSupport) {
                        ToastUtil.showToast(R.string.whale_work_background_not_support_hint)
                    } else {
                        selectMedia(currentMedia)
                    }
                }
            } else if (currentMedia is GalleryVideoMedia && !mGallerySelectorViewModel.hasRemaining()) {
                ToastUtil.showToast(R.string.whale_select_one_video_tip)
            } else {
                ToastUtil.showToast(R.string.whale_gallery_select_complete_hint)
            }

        }
        mViewPagerPreview.addOnPageChangeListener(onPageChangeListener)
        // Toggles the shared player and sets the icon to the action the next tap will perform.
        mImagePlay.onClick {
            if (mMediaPlayer.isPlaying) {
                mMediaPlayer.pause()
                mImagePlay.setImageResource(R.drawable.icon_gallery_video_play)
            } else {
                mMediaPlayer.start()
                mImagePlay.setImageResource(R.drawable.icon_gallery_video_pause)
            }
        }
    }

    private fun selectMedia(media: BaseGalleryMedia) {
        // An unselected video with time left above 0 needs confirmation first. The value shown is
        // raised to at least 1000, so 300 is formatted as 1000. Cancel does nothing, and only OK
        // toggles the selection.
        val timeLeft = mGallerySelectorViewModel.getTimeLeft(media)
        if (media.mediaType == GalleryMediaType.Video && !media.isSelected && timeLeft > 0) {
            val diffTime = timeLeft.coerceAtLeast(1000)
            CommonDialog.Builder(context!!).setTitle2(R.string.whale_hint).setContent(ResourceUtil.getResources().getString(R.string.whale_video_crop_hint, DurationFormatter.formatHintDuration(diffTime.toLong())))
                    .setCancelButton(R.string.whale_cancel, object : View.OnClickListener {
                        override fun onClick(v: View?){}
                    }).setOkButton(R.string.whale_confirm, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            mGallerySelectorViewModel.toggleSelect(media)
                            changeCheckState(media)
                            if (media.isSelected) {
                                UtTrackHelper.commitTrack("唱歌完成页_相册选择页", if (media.mediaType == GalleryMediaType.Video) "选择相册视频" else "选择相册图片", mGallerySelectorViewModel.buildTrackParams())
                            }
                        }
                    }).build().show()
        } else {
            // Deselection, images and videos with no time left are toggled at once. A tracking
            // event is sent only when the toggle leaves the item selected.
            mGallerySelectorViewModel.toggleSelect(media)
            changeCheckState(media)
            if (media.isSelected) {
                UtTrackHelper.commitTrack("唱歌完成页_相册选择页", if (media.mediaType == GalleryMediaType.Video) "选择相册视频" else "选择相册图片", mGallerySelectorViewModel.buildTrackParams())
            }
        }
    }

    private fun changeCheckState(mediaItem: BaseGalleryMedia) {

        // Selected items are always fully opaque. Unselected items are dimmed to 0.5 unless their
        // type is supported and the matching capacity check passes: canSelect for images,
        // hasRemaining for videos.
        if (mediaItem.isSelected) {
            mImageCheck.setImageResource(R.drawable.icon_gallery_selected)
            mImageCheck.alpha = 1f
        } else {
            mImageCheck.setImageResource(R.drawable.icon_gallery_preview_select_normal)
            val canSelectImmg = mediaItem is GalleryImageMedia && mGallerySelectorViewModel.canSelect() && (mediaItem as GalleryImageMedia).isSupportType
            val canSelectVideo = mediaItem is GalleryVideoMedia && mGallerySelectorViewModel.hasRemaining() && (mediaItem as GalleryVideoMedia).isSupport
            mImageCheck.alpha = if (canSelectImmg || canSelectVideo) 1f else 0.5f
        }

    }

    /**
     * Stores the height first, then sets it as the control bar's bottom margin. Only FrameLayout
     * params are changed; params of other types are reassigned unchanged.
     */
    fun updateControlLayoutPosition(height: Int) {
        bottomLayoutMargin = height
        val layoutVideoControl = mLayoutVideoControl
        if (layoutVideoControl != null) {
            var layoutParams = layoutVideoControl.layoutParams
            if (layoutParams is FrameLayout.LayoutParams) {
                layoutParams.bottomMargin = height
            }
            layoutVideoControl.layoutParams = layoutParams
        }
    }

    @SuppressLint("SetTextI18n")
    private fun playCurrentVideo() {
        if (context == null || activity == null) {
            return
        }
        if (activity!!.isFinishing) {
            return
        }
        // Avoids rebinding when the pager settles again on the page that already holds the player.
        if (currentPlayItem == mViewPagerPreview.currentItem) {
            return
        }
        currentPlayVideo = mGalleryViewModel.mMediaList.get(mViewPagerPreview.currentItem) as? GalleryVideoMedia
        //先初始化之前的一个图片
        mAdapter?.layoutsByPosition?.get(currentPlayItem)?.showCover(true)
        // Restores the cover on the previous page; this does nothing when currentPlayItem is -1.
        // If the new page has no layout yet, the method returns before currentPlayItem changes, so
        // a later call can retry.
        val currentLayout = mAdapter?.layoutsByPosition?.get(mViewPagerPreview.currentItem)
        if (currentLayout == null) {
            return
        }

        // Resets the display and records the page before binding, so repeated idle events on this
        // page stop at the check above.
        mProgressBarVideo.progress = 0
        mTextProgressTime.text = DurationFormatter.formatTime(0)
        currentPlayItem = mViewPagerPreview.currentItem
        isPlayerStoped = false
        currentLayout.bindPlayerView(mTextureView, mMediaPlayer, mImagePlay)
        startUpdatePlayerProgress()
    }

    internal fun startUpdatePlayerProgress() {
        // A duration of 0 or less means the player is not ready yet. The display is left alone,
        // but the loop is still rescheduled below.
        if (mMediaPlayer.duration > 0) {
            // Only refresh while the player's duration fits the current video's duration
            if (mMediaPlayer.duration <= (currentPlayVideo?.duration?.toInt() ?: 0) + 5) {
                mTextProgressTime.text = DurationFormatter.formatTime(mMediaPlayer.currentPosition.toLong())
                // Percentage of the duration played: at 2,500 ms of a 10,000 ms video, 2500 * 100
                // / 10000 gives 25.
                mProgressBarVideo.progress = (mMediaPlayer.currentPosition * 100.0f / mMediaPlayer.duration.toFloat()).toInt()
            }
        }
        // Removing before posting keeps at most one pending runnable, even though the loop is
        // started from the completion listener, playCurrentVideo and the runnable itself.
        getMainHandler().removeCallbacks(playerProgressRunnable)
        getMainHandler().postDelayed(playerProgressRunnable, 100)
    }

    private fun stopUpdatePlayerProgress() {
        getMainHandler().removeCallbacks(playerProgressRunnable)
    }

    private fun showVideoControlLayoutVisible(isShow: Boolean) {
        mLayoutVideoControl?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Stops and releases the shared player and cancels the progress loop once the view is
     * destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mMediaPlayer.stop()
        mMediaPlayer.release()
        stopUpdatePlayerProgress()
    }
    override fun initUiModel(): Int  = 4
}
