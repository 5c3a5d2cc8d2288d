/*
 * Binds a background item to a list cell that shows its cover image and uploader credit, and can
 * host a player view moved in from elsewhere. A caller hands the player view over through
 * addMediaPlayerView, which attaches a listener that swaps the cover for the video once playback
 * starts. Cover visibility rests on two shared flags: isResetSize limits player sizing to the
 * first onPlay after each bind or attach, and ignoreHideImage keeps the cover up during playback.
 * initView must run before bindData or any attach, since it sets the lateinit views.
 */
package com.sl.whale.module.produce.publish.pickbg

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.component.mediaplayer.DefaultMediaPlayer
import com.sl.whale.component.mediaplayer.IMediaPlayerListener
import com.sl.whale.component.mediaplayer.WhaleMediaPlayerView
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.IDestroyLegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.DensityUtil

@LegoViewHolder(bean = BkgMovieResp::class)
class BgViewHolder : IDestroyLegoViewHolder, ILegoViewHolder {
    /**
     * Shows the cover on error, prepare and completion, and hides it once playing unless
     * ignoreHideImage is set.
     */
    private val listener = object : IMediaPlayerListener {
        override fun onError(what: Int) {
            if (!mCover.isShown) {
                mCover.visibility = View.VISIBLE
            }
        }

        override fun onPlay(position: Int) {
            // Sizes the player to the cover's measured size once per bind or attach, because
            // isResetSize is true for every later onPlay.
            if (!isResetSize) {
                mPlayerView?.resetSize(mCover.measuredWidth, mCover.measuredHeight)
            }
            isResetSize = true
            if (mCover.isShown && !ignoreHideImage) {
                mCover.visibility = View.INVISIBLE
            }
        }

        override fun onStop() {
        }

        override fun onPrepared() {
            if (!mCover.isShown) {
                mCover.visibility = View.VISIBLE
            }
        }

        override fun onCompletion() {
            if (!mCover.isShown) {
                mCover.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Detaching the listener stops a player view that is reused elsewhere from changing this
     * holder's cover; the unregister pairs with the register in initView.
     */
    override fun onDestroy(holder: ILegoViewHolder) {
        mPlayerView?.setMediaPlayerListener(null)
        EventCenter2.getInstance().unregister(this)
    }

    private lateinit var mCover: RemoteImageView
    private lateinit var mTitle: TextView
    private var mBgMovieResp: BkgMovieResp? = null
    private lateinit var mView: View
    private lateinit var mVideoPlayerView: FrameLayout
    private var mPlayerView: WhaleMediaPlayerView? = null
    /**
     * When true, onPlay leaves the cover visible; showImageView sets it, and each attach clears
     * it.
     */
    private var ignoreHideImage = false
    private var isResetSize = false
    @SuppressLint("SetTextI18n")
    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if (data is BkgMovieResp) {
            // Clearing the flag makes the next onPlay resize the player for this item.
            isResetSize = false
            // The cover is requested at full screen size, not at the cell's size.
            val builder = ImageOptions.Builder.forSize(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight()).build()
            ImageLoaderFacade.display(mCover, data.cover_url, builder)
            // A recycled cell may have hidden its cover during earlier playback, so it is shown
            // again here.
            mCover.visibility = View.VISIBLE
            mTitle.text = "背景素材来自" + data.uploader_name
            mBgMovieResp = data
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_bg, parent, false)
        mView = view
        // The cell's width comes from PickBgSizeHelper's available height, not from the parent's
        // width.
        mView.layoutParams.width = PickBgSizeHelper.getAvailableHeight()
        mCover = view.findViewById(R.id.cover)
        mTitle = view.findViewById(R.id.title)
        mVideoPlayerView = view.findViewById(R.id.whale_video_container)
        EventCenter2.getInstance().register(this)
        return view
    }

    /**
     * Moves the player view into this cell and resets both flags, so the cover hides and the
     * player is sized on the next onPlay.
     */
    fun addMediaPlayerView(player: DefaultMediaPlayer, view: WhaleMediaPlayerView) {
        isResetSize = false
        mPlayerView = view
        view.setMediaPlayerListener(listener)
        (view.parent as? ViewGroup)?.removeAllViews()
        ignoreHideImage = false
        mVideoPlayerView.addView(view)
    }

    /**
     * Keeps the cover visible through later onPlay calls until setIgnoreHideImage or
     * addMediaPlayerView clears the flag.
     */
    fun showImageView() {
        ignoreHideImage = true
        mCover.visibility = View.VISIBLE
    }

    /**
     * Hides the cover directly and leaves ignoreHideImage unchanged.
     */
    fun hideImageView() {
        mCover.visibility = View.INVISIBLE
    }

    fun setIgnoreHideImage(ignore: Boolean) {
        ignoreHideImage = ignore
    }


}
