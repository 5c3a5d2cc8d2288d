/*
 * Binds one product card in a two-column topic-detail grid. `initView` must run first: it inflates
 * the cell and caches its child views, which `bindData` then fills from the bean's inner `data`.
 * Binding sizes the cover from the video's pixel dimensions and loads it from cache only. It fills
 * the author, title, description and counts, and toggles the top icon and the recommend label. It
 * also routes clicks on the card to `mClickListener` and reports an impression through
 * `mOnImpressListener` for each bind that has an item.
 */
package com.sl.whale.module.home.topic.viewholder

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.CountFormatter
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.setMarginRight
import com.sl.whale.common.view.user.WhaleUserAvatarLayout
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.home.topic.model.WhaleTopicDetailProductBean
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.DensityUtil

@LegoViewHolder(bean = WhaleTopicDetailProductBean::class)
class WhaleTopicDetailProductViewHolder : ILegoViewHolder {

    private var mView: View? = null

    private var mCover: RemoteImageView? = null
    private var mArtist: TextView? = null
    private var mTitle: TextView? = null
    private var mRecommend: TextView? = null
    private var avatarIv: WhaleUserAvatarLayout? = null
    private var commentTv: TextView? = null
    private var likeTv: TextView? = null
    private var mDescText: TextView? = null
    private var mTopIcon: ImageView? = null

    private var mOnImpressListener: OnImpressListener? = null

    var mClickListener: CommonOnClickListener? = null

    /**
     * Computes the column width as the screen width minus 16dp margins on both sides and an 8dp
     * gap between columns, then halves it. For example, with a 1080px screen where 16dp is 48px
     * and 8dp is 24px: (1080 − 96 − 24) / 2 = 480.
     */
    private fun getCoverWidth(): Int {
        return (DensityUtil.getScreenWidth() -
                DensityUtil.dpToInt(16f) * 2 -
                DensityUtil.dpToInt(8f)) / 2
    }

    private fun loadCover(videoPixelW: Int, videoPixelH: Int, cover: String?) {
        val coverWidth = getCoverWidth()
        var coverHeight: Int
        var whRatioStr: String
        // With a column width of 480: a portrait 720×1280 video gives a height of 480 × 1280 / 720
        // = 853. Landscape or square videos give a square 480×480 cover. Missing or non-positive
        // dimensions fall back to 3:4, which gives 640.
        if (videoPixelW > 0 && videoPixelH > 0) {
            if (videoPixelW < videoPixelH) {
                coverHeight = coverWidth * videoPixelH / videoPixelW
                whRatioStr = "w,h:$videoPixelW,$videoPixelH"
            } else {
                coverHeight = coverWidth
                whRatioStr = "w,h:1,1"
            }
        } else {
            coverHeight = coverWidth * 4 / 3;
            whRatioStr = "w,h:3,4"
        }

        // Cap very tall covers at a 9:19.5 ratio
        val ratio = coverHeight.toDouble() / coverWidth
        if (ratio > 19.5 / 9) {
            coverHeight = (coverWidth * 19.5 / 9).toInt()
            whRatioStr = "w,h:9,19.5"
        }

        // The cast throws if `mCover` is null or is not inside a `ConstraintLayout`, so `initView`
        // must have found the cover in that layout. Both the ratio string and the explicit pixel
        // size are set.
        val params = mCover?.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = whRatioStr
        params.width = coverWidth
        params.height = coverHeight

        val option = ImageOptions.Builder.forSize(coverWidth, coverHeight).enableOnlyFromCache().build()
        ImageLoaderFacade.display(mCover, cover, option);
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if (data is WhaleTopicDetailProductBean) {
            // A bean without an inner item returns here, leaving the previous item's content and
            // listeners on the recycled view.
            val item = data.data ?: return
            loadCover(item.pixel_w, item.pixel_h, item.cover)

            val user = item.userInfo
            // A missing `userInfo` passes role 0.
            avatarIv?.bindUserInfo(item.user_head_url,
                user?.identityRole ?: 0)

            if (TextUtils.isEmpty(item.message)) {
                mDescText?.visibility = View.GONE
            } else {
                mDescText?.visibility = View.VISIBLE
                mDescText?.text = item.message
            }

            commentTv?.typeface = DinTypefaceHolder.typefaceProvider.invoke()
            likeTv?.typeface = DinTypefaceHolder.typefaceProvider.invoke()
            commentTv?.text =
                CountFormatter.formatTenThousand(item.commentCount)
            likeTv?.text = CountFormatter.formatTenThousand(item.thumbupCount)

            mArtist?.text = item.user_name
            mTitle?.text = item.user_video_name

            // The top icon shows only when the item is flagged 1 and the bean allows it. The
            // recommend label's right margin is 4dp beside the icon and 8dp otherwise, and it is
            // set even when the label is then hidden.
            if (item.topicTop == 1 && data.showTop) {
                mTopIcon?.visibility = View.VISIBLE
                mRecommend?.setMarginRight(dpToPx(4))
            } else {
                mRecommend?.setMarginRight(dpToPx(8))
                mTopIcon?.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(item.recommend_reason)) {
                mRecommend?.visibility = View.VISIBLE
                mRecommend?.text = item.recommend_reason
            } else {
                mRecommend?.visibility = View.GONE
            }
            mView?.setOnClickListener {
                // Passes the whole bean, not the inner item, to the click listener.
                mClickListener?.onClick(it, data)
            }
            // Fires on every successful bind, so rebinding the same bean reports it again.
            mOnImpressListener?.onImpress(data)

        }
    }

    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(
            R.layout.whale_viewholder_topic_detail_product_cell, parent,
            false
        )
        mView = view
        mCover = view.findViewById(R.id.cover)
        mArtist = view.findViewById(R.id.artist)
        mTitle = view.findViewById(R.id.title)
        mRecommend = view.findViewById(R.id.mRecommend)
        avatarIv = view.findViewById(R.id.topicDetailAvatar)
        commentTv = view.findViewById(R.id.topicDetailComment)
        likeTv = view.findViewById(R.id.topicDetailLike)
        mDescText = view.findViewById(R.id.desc)
        mTopIcon = view.findViewById(R.id.top)
        return view
    }

    interface OnImpressListener {
        fun onImpress(data: Any)
    }

    /**
     * Must be called before binding for impressions to be reported.
     */
    fun setOnOnImpressListener(listener: OnImpressListener) {
        this.mOnImpressListener = listener
    }
}
