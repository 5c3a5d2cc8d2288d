/*
 * Shows one video cell of a three-across row in the user-recommend list. initView inflates the
 * cell and forces its width to a third of the screen width left after margins and dividers. It
 * also wires a click handler that forwards the most recently bound model. bindData stores that
 * model, fills the three text views, and defers cover loading until the cover view is laid out.
 * The cell width and height are computed once and kept in the companion, shared by every holder.
 */
package com.sl.whale.module.userrecommend.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.CountFormatter
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.icontext.WhaleIconTextLayout
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.userrecommend.viewholder.model.UserRecommendVideoItemModel
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil

@LegoViewHolder(bean = UserRecommendVideoItemModel::class)
class UserRecommendItemVideoViewHolder : ILegoViewHolder {

    /**
     * Set from outside the holder. While it is null, clicks do nothing.
     */
    var clickListener: CommonOnClickListener? = null
    private var coverIv: RemoteImageView? = null
    private var titleTv: TextView? = null
    private var commentCountTv: WhaleIconTextLayout? = null
    private var favCountTv: WhaleIconTextLayout? = null

    private var coverConfig: ImageOptions? = null
    private var data: UserRecommendVideoItemModel? = null

    override fun initView(parent: ViewGroup?): View {
        val v = LayoutInflater.from(parent?.context).inflate(
            R.layout.whale_user_recommend_video_item,
            parent, false
        )
        coverIv = v?.findViewById(R.id.userRecommendVideoCover)
        titleTv = v?.findViewById(R.id.userRecommendVideoTitle)
        commentCountTv = v?.findViewById(R.id.userRecommendVideoComment)
        favCountTv = v?.findViewById(R.id.userRecommendVideoFav)

        commentCountTv?.setTypeFace(DinTypefaceHolder.typefaceProvider())
        favCountTv?.setTypeFace(DinTypefaceHolder.typefaceProvider())
        // A view inflated with attachToRoot false may have no layout params. In that case new
        // params with wrap-content height are built, and the width is then forced either way.
        val lp = v?.layoutParams ?: ViewGroup.LayoutParams(calculateItemWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.width = calculateItemWidth()

        v.layoutParams = lp
        // Reads the data field at click time, so it reports the last model bound, or null before
        // the first bind.
        v.clickWithTrigger {
            clickListener?.onClick(it, data)
        }
        return v

    }

    override fun bindData(data: Any?, position: Int, extras: Bundle?) {
        if (data is UserRecommendVideoItemModel) {
            this.data = data
            // The post runs the block after layout, when the cover's width and height are known.
            // The cover options are built on the first bind only and reused by this holder
            // afterwards.
            coverIv?.post {
                //视频封面
                if (coverConfig == null) {
                    // 一排3张封面图, 使用view的width, height
                    val itemVideoWidth = coverIv?.width ?: ((DensityUtil.getScreenWidth()/3) .toFloat())
                    val itemVideoHeight = coverIv?.height ?: ((DensityUtil.getScreenWidth()/3) .toFloat())
                    coverConfig = ImageOptions.Builder.forSize(
                        itemVideoWidth.toInt(), itemVideoHeight.toInt()
                    ).enableOnlyFromCache().build()
                }
                ImageLoaderFacade.display(coverIv, data.playUrl, coverConfig)
            }

            titleTv?.setText(data.coverUrl)
            commentCountTv?.setText(CountFormatter.formatCount(data.duration))
            favCountTv?.setText(CountFormatter.formatCount(data.playCount))
        }
    }

    companion object {
        private var cachedItemWidth: Int = 0
        private var cachedItemHeight: Int = 0

        fun calculateItemWidth(): Int {
            if (cachedItemWidth <= 0) {
                val marginLeft: Int = ContextUtil.getContext().resources
                    .getDimensionPixelSize(R.dimen.whale_user_recommend_videos_margin_left)
                val marginRight: Int = ContextUtil.getContext().resources
                    .getDimensionPixelSize(R.dimen.whale_user_recommend_videos_margin_right)
                val dividerWidth: Int = ContextUtil.getContext().resources
                    .getDimensionPixelSize(R.dimen.whale_user_recommend_videos_divider_width)
                // Subtracts three divider widths plus both margins. For example, a 1080px screen
                // with 30px margins and a 10px divider gives (1080 - 90) / 3 = 330.
                val totalLeftSpace = marginLeft + marginRight + dividerWidth * 3
                // Stored in the companion, so later calls return this value without reading the
                // screen or resources again.
                cachedItemWidth = (DensityUtil.getScreenWidth() - totalLeftSpace) / 3
            }
            return cachedItemWidth
        }

        fun calculateItemHeight(itemWidth: Int): Int {
            // Only the first call's itemWidth is used, and later calls return the stored result
            // whatever width they pass. For 330 this gives (330 * 159 / 119).toInt() = 440.
            if (cachedItemHeight <= 0) {
                //宽*高比例是119:159
                cachedItemHeight = (itemWidth * (159f / 119)).toInt()
            }
            return cachedItemHeight
        }
    }
}
