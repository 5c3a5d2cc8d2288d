/*
 * Shows a collapsible home-feed banner: a looping pager of banner items with a close button, and a
 * small collapsed image that brings the pager back. Assigning feedsBannerData loads the first
 * item's collapse image, makes the view visible and hands the list to the pager. The overridden
 * setVisibility turns a request into GONE unless it is VISIBLE and
 * runIfNullOrEmpty(feedsBannerData) is false. The close button fades and slides the pager off to
 * the left while the collapsed image fades in, and tapping the collapsed image reverses this. Each
 * page change reloads the collapsed image from the selected item.
 */
package com.sl.whale.module.home.main.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.sl.whale.R
import com.sl.whale.common.util.extension.ClickFilter
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.observable
import com.sl.whale.common.util.extension.runIfNullOrEmpty
import com.sl.whale.common.util.extension.startAlphaAnimation
import com.sl.whale.common.util.extension.startOriginXAnimation
import com.sl.whale.common.view.LoopViewPager
import com.sl.whale.common.view.imageview.WhaleRemoteImageView
import com.sl.whale.module.home.main.model.FeedBannerItemModel
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeBannerLayout : FrameLayout {

    /**
     * Runs after every assignment; a null or empty list leaves the image, visibility and pager as
     * they were.
     */
    var feedsBannerData: ArrayList<FeedBannerItemModel>? by observable(null) {
        feedsBannerData?.let {
            if (!it.isNullOrEmpty()) {
                // Loads the image at 17 by 95 dp, the same size used when the page changes.
                val options = ImageOptions.Builder(
                        dpToPx(17),
                        dpToPx(95)
                ).build()
                ImageLoaderFacade.display(mImageCloseState, feedsBannerData?.get(0)?.collapseImage, options)
                visibility = View.VISIBLE
                mViewPagerFeedAd.setViewData(feedsBannerData)
            }
        }
    }

    var onItemClickListener: LoopViewPager.OnItemClickListener<FeedBannerItemModel>? by observable(null) {
        mViewPagerFeedAd.setOnItemClickListener(onItemClickListener)
    }

    private val mViewPagerFeedAd: FeedAdViewPager
    private val mImageClose: ImageView
    private val mImageCloseState: WhaleRemoteImageView

    /**
     * Any value other than VISIBLE, and VISIBLE while runIfNullOrEmpty(feedsBannerData) is true,
     * is stored as GONE.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE && !runIfNullOrEmpty(feedsBannerData)) {
            super.setVisibility(visibility)
        } else {
            super.setVisibility(View.GONE)
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    init {
        // The banner stays hidden until the feedsBannerData setter makes it visible.
        visibility = View.GONE
        inflate(context, R.layout.whale_layout_home_banner_ad, this)
        mViewPagerFeedAd = findViewById(R.id.view_pager_feed_ad)
        mImageClose = findViewById(R.id.image_close)
        mImageCloseState = findViewById(R.id.image_close_state)
        // The banner starts expanded, so its collapsed image starts hidden.
        mImageCloseState.visibility = View.GONE
        initListener()
    }

    private fun initListener() {
        mImageClose.onClick {
            // Taps that ClickFilter reports as within its window are ignored, so the animations
            // are not restarted while running.
            if (ClickFilter.isClickWithin300()) {
                return@onClick
            }
            mImageClose.startAlphaAnimation(1f, 0f)
            mViewPagerFeedAd.startAlphaAnimation(1f, 0f)
            // Slides the pager left by its own width; it and the close button become GONE only
            // when the slide ends, so the fade stays visible.
            mViewPagerFeedAd.startOriginXAnimation(0f, -mViewPagerFeedAd.width.toFloat()) {
                mImageClose.visibility = View.GONE
                mViewPagerFeedAd.visibility = View.GONE
            }
            mImageCloseState.visibility = View.VISIBLE
            mImageCloseState.startAlphaAnimation(0f, 1f)
        }

        mImageCloseState.onClick {
            if (ClickFilter.isClickWithin300()) {
                return@onClick
            }

            // Views must be VISIBLE before they fade in and slide back from minus their width to
            // zero.
            mImageClose.visibility = View.VISIBLE
            mViewPagerFeedAd.visibility = View.VISIBLE
            mImageClose.startAlphaAnimation(0f, 1f)
            mViewPagerFeedAd.startAlphaAnimation(0f, 1f)
            mViewPagerFeedAd.startOriginXAnimation(-mViewPagerFeedAd.width.toFloat(), 0f)
            // The collapsed image is hidden only after its fade-out finishes.
            mImageCloseState.startAlphaAnimation(1f, 0f) {
                mImageCloseState.visibility = View.GONE
            }
        }

        // Keeps the collapsed image matched to the item on the current page.
        mViewPagerFeedAd.setOnPageSelectedListener(object : LoopViewPager.OnPageSelectedListener<FeedBannerItemModel> {
            override fun onPageSelected(position: Int, item: FeedBannerItemModel) {
                val options = ImageOptions.Builder(
                        dpToPx(17),
                        dpToPx(95)
                ).build()
                ImageLoaderFacade.display(mImageCloseState, item.collapseImage, options)
            }
        })
    }
}
