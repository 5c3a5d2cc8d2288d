/*
 * Binds a UserWorkResp to a product card showing cover, title, author, like count and comment
 * count, and reports impressions and clicks to onItemTrackListener. initView inflates the card and
 * sizes one ImageOptions, so every cover bound later loads at the same dimensions. bindData fills
 * the views, and getShowCount shortens the counts.
 */
package com.sl.whale.module.whalegroup.chat.ui.productset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.selvanix.music.component.viewbinder.BaseCellLegoViewHolder
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.IconView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.util.DensityUtil

@LegoViewHolder(id = WhaleGroupProductViewHolder.id)
class WhaleGroupProductViewHolder : BaseCellLegoViewHolder() {
    companion object {
        const val id = "WhaleGroupProductViewHolder"
    }

    /**
     * Its width and height are set once in initView and reused by every bindData call.
     */
    private val coverConfig = ImageOptions()
    private var mView: View? = null
    private var mProductSetCover: RemoteImageView? = null
    private var mLikeIcon: IconView? = null
    private var mProductSetLikeCount: TextView? = null
    private var mTitle: TextView? = null
    private var mSubTitle: TextView? = null
    private var mCommentIcon: ImageView? = null
    private var mCommentCount: TextView? = null

    override fun initView(parent: ViewGroup?): View? {
        mView = LayoutInflater.from(parent?.context)
            .inflate(R.layout.viewholder_whale_group_product_card, parent, false)
        mProductSetCover = mView?.findViewById(R.id.product_set_cover)
        mLikeIcon = mView?.findViewById(R.id.like_icon)
        mProductSetLikeCount = mView?.findViewById(R.id.product_set_like_count)
        mTitle = mView?.findViewById(R.id.title)
        mSubTitle = mView?.findViewById(R.id.sub_title)
        mCommentIcon = mView?.findViewById(R.id.comment_icon)
        mCommentCount = mView?.findViewById(R.id.comment_count)

        // Cover keeps a 105:140 (width:height) ratio
        val coverWidth = DensityUtil.getScreenWidth() / 3 - dpToPx(20)
        // Integer math, e.g. a 1080 px screen with dpToPx(20) = 60 gives width 360 - 60 = 300 and
        // height 300 * 140 / 105 = 400.
        val coverHeight = coverWidth * 140 / 105
        coverConfig.height = coverHeight
        coverConfig.width = coverWidth
        return mView
    }

    override fun bindData(data: Any?, pos: Int, p2: Bundle?) {
        if (data is UserWorkResp) {
            // An empty video name falls back to the song title.
            mTitle?.text = if (data.user_video_name.isEmpty())
                data.song_title else data.user_video_name
            mSubTitle?.text = data.user_name
            mProductSetLikeCount?.text = getShowCount(data.thumbupCount)
            mCommentCount?.text = getShowCount(data.commentCount)
            ImageLoaderFacade.display(mProductSetCover, data.cover_url, coverConfig)
            // Sent on every bind, so a position that is bound again reports again.
            onItemTrackListener?.onItemImpress(mView, pos, data)
            // Reassigned on each bind so the handler captures the current pos and data.
            mView?.clickWithTrigger {
                onItemTrackListener?.onItemClick(pos, data)
            }
        }

    }

    /**
     * Negative counts show as 0, counts below 10000 as is, and larger counts in units of 10000
     * with one decimal and a w suffix, e.g. 12345 becomes 1.2w.
     */
    private fun getShowCount(count: Long): String {
        return when {
            count < 0 -> "0"
            count < 10000 -> "$count"
            else -> String.format("%.1f", count / 10000F) + "w"
        }
    }
}
