/*
 * Binds one ranking row: initView inflates the layout and caches its child views, which bindData
 * then fills from an SFRankItemModel. The rank string chooses a medal or plain background, and
 * positionType chooses corner rounding. Because a holder is reused across rows, each bind resets
 * text color, margin and divider before applying them.
 */
package com.sl.whale.rank.viewholder

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.rank.model.PositionItemType
import com.sl.whale.rank.model.SFRankItemModel
import com.selvanix.music.amui.layout.AMUIConstraintLayout
import com.selvanix.music.image.ImageConfig
import com.selvanix.music.image.ImageLoader
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.DensityUtils

@LegoViewHolder(bean = SFRankItemModel::class)
class SFRankItemViewHolder : ILegoViewHolder {
    lateinit var mView: View
    lateinit var mLevel: TextView
    lateinit var mAvatar: RemoteImageView
    lateinit var mName: TextView
    lateinit var mPassCount: TextView
    lateinit var mBottomLine: View
    /**
     * Computed once per holder, it sizes the avatar decode to a 30dp square in pixels.
     */
    private val avatarSize = DensityUtils.dp2px(30.0f)

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if (data is SFRankItemModel) {
            mLevel.text = data.rankIndex
            mName.text = data.name
            // The count gets the 首 suffix; an empty count shows only the suffix.
            mPassCount.text = data.cnt + "首"
            mLevel.setTextColor(mLevel.resources.getColor(R.color.white))

            val imageConfig = ImageConfig()
            imageConfig.setWidth(avatarSize)
            imageConfig.setHeight(avatarSize)

            // isEmpty covers both a null and an empty URL, falling back to the bundled default
            // avatar.
            if (TextUtils.isEmpty(data.avatarUrl)) {
                ImageLoader.loadImage(mAvatar, ImageLoader.resourceToUri(R.drawable.whale_default_user_avatar), imageConfig)
            } else {
                ImageLoader.loadImage(mAvatar, data.avatarUrl, imageConfig)
            }

            // Matching is on the exact string, so "1" gets the first medal while "4" or "01" takes
            // the else branch with a white background and index-colored text; every branch
            // replaces the background, so no medal survives recycling.
            when (data.rankIndex) {
                "1" -> mLevel.setBackgroundResource(R.drawable.whale_sf_rank_item_icon_one)
                "2" -> mLevel.setBackgroundResource(R.drawable.whale_sf_rank_item_icon_two)
                "3" -> mLevel.setBackgroundResource(R.drawable.whale_sf_rank_item_icon_three)
                else -> {
                    mLevel.setBackgroundColor(mLevel.resources.getColor(R.color.white))
                    mLevel.setTextColor(mLevel.resources.getColor(R.color.whale_rank_item_index_color))
                }
            }

            // Margin and divider are reset on each bind so a row last bound as SINGLE_ITEM does
            // not keep its 14dp gap or hidden line.
            mBottomLine.visibility = View.VISIBLE
            if (mView.layoutParams is RecyclerView.LayoutParams) {
                val layoutParams = mView.layoutParams as RecyclerView.LayoutParams
                layoutParams.bottomMargin = 0
                mView.layoutParams = layoutParams
            }

            when (mView) {
                is AMUIConstraintLayout -> {
                    // The safe cast is needed because the mutable mView cannot be smart-cast.
                    val view = mView as? AMUIConstraintLayout
                    // corner rounding depends on the item's position in the list
                    when (data.positionType) {
                        PositionItemType.NORMAL_ITEM -> view?.setRadius(0)
                        PositionItemType.FIRST_ITEM -> view?.setRadius(DensityUtils.dp2px(12f), 3)
                        PositionItemType.LAST_ITEM -> view?.setRadius(DensityUtils.dp2px(12f), 1)
                        PositionItemType.SINGLE_ITEM -> {
                            // A lone row is rounded with the single-argument overload, spaced 14dp
                            // below, and its divider made invisible, which keeps its space; both
                            // need RecyclerView layout params.
                            view?.setRadius(DensityUtils.dp2px(12.0f))
                            if (mView.layoutParams is RecyclerView.LayoutParams) {
                                val layoutParams2 = mView.layoutParams as RecyclerView.LayoutParams
                                layoutParams2.bottomMargin = DensityUtils.dp2px(14f)
                                mView.layoutParams = layoutParams2
                                mBottomLine.visibility = View.INVISIBLE
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    override fun initView(parent: ViewGroup): View {
        // attachToRoot is false so the list, not the inflater, adds the row to the parent.
        mView = LayoutInflater.from(parent.context).inflate(R.layout.whale_sf_rank_item_viewholder, parent, false)
        mLevel = mView.findViewById(R.id.sf_rank_user_level) as TextView
        mAvatar = mView.findViewById(R.id.sf_rank_user_avatar) as RemoteImageView
        mName = mView.findViewById(R.id.sf_rank_user_name) as TextView
        mBottomLine = mView.findViewById(R.id.sf_rank_bottom_line)
        mPassCount = mView.findViewById(R.id.sf_rank_pass_count) as TextView
        return mView
    }

}
