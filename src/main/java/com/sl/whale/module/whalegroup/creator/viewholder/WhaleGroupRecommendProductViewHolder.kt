/*
 * Fills a recommended-work card from a UserWorkResp. initView inflates the card, caches its child
 * views and sizes the shared cover options. bindData then writes the title, author, like and
 * comment counts and the cover, and reports an impression and a click to the base class's track
 * listener. initView must run before bindData: otherwise every cached view is null, and the safe
 * calls make binding do nothing.
 */
package com.sl.whale.module.whalegroup.creator.viewholder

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

@LegoViewHolder(id = WhaleGroupRecommendProductViewHolder.id)
class WhaleGroupRecommendProductViewHolder : BaseCellLegoViewHolder() {
    companion object {
        const val id = "WhaleGroupRecommendProductViewHolder"
    }

    private var mProductSetCover: RemoteImageView? = null
    private var mLikeIcon: IconView? = null
    private var mProductSetLikeCount: TextView? = null
    private var mTitle: TextView? = null
    private var mSubTitle: TextView? = null
    private var mCommentIcon: ImageView? = null
    private var mCommentCount: TextView? = null
    private var mView: View? = null

    /**
     * One ImageOptions serves every bind of this holder, and initView fills in its size.
     */
    private val coverConfig: ImageOptions = ImageOptions()

    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        if (data is UserWorkResp) {
            mTitle?.text = if (data.user_video_name.isEmpty()) data.song_title else data.user_video_name
            mSubTitle?.text = data.user_name
            mProductSetLikeCount?.text = getShowCount(data.thumbupCount)
            mCommentCount?.text = getShowCount(data.commentCount)
            ImageLoaderFacade.display(mProductSetCover, data.cover_url, coverConfig)
            // Each call to bindData reports an impression, including repeat binds of the same
            // item.
            onItemTrackListener?.onItemImpress(mView, pos, data)
            // The handler is set again on every bind, so a click reports the current pos and data
            // rather than those of an earlier item bound to this holder.
            mView?.clickWithTrigger {
                onItemTrackListener?.onItemClick(pos, data)
            }
        }
    }

    /**
     * Negative counts show as 0 and values under 10000 as plain digits. Larger values show in
     * units of 10000 with one decimal and a w suffix: 12345 becomes 1.2345 and prints 1.2w, while
     * 9999 prints 9999.
     */
    private fun getShowCount(count: Long): String {
        return if (count < 0) {
            "0"
        } else if (count < 10000) {
            count.toString()
        } else {
            // String.format uses the default locale, so the decimal separator follows the device's
            // locale.
            val countStr = String.format("%.1f", count / 10000.0f)
            countStr + "w"
        }
    }

    override fun initView(parent: ViewGroup?): View? {
        mView = LayoutInflater.from(parent?.context).inflate(R.layout.viewholder_whale_group_recommend_product_card, parent, false)
        mProductSetCover = mView?.findViewById(R.id.product_set_cover)
        mLikeIcon = mView?.findViewById(R.id.like_icon)
        mProductSetLikeCount = mView?.findViewById(R.id.product_set_like_count)
        mTitle = mView?.findViewById(R.id.title)
        mSubTitle = mView?.findViewById(R.id.sub_title)
        mCommentIcon = mView?.findViewById(R.id.comment_icon)
        mCommentCount = mView?.findViewById(R.id.comment_count)
        // Requests the cover at 144 by 108 dp, converted to pixels here before any bind loads an
        // image.
        coverConfig.width = dpToPx(144)
        coverConfig.height = dpToPx(108)
        return mView
    }
}
