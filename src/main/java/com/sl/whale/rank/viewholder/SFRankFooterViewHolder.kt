/*
 * Renders the ranking list's closing row: initView inflates the footer layout and caches its
 * views, and bindData, which needs initView to have run first, sets the corner radius when the
 * root is an AMUIConstraintLayout.
 */
package com.sl.whale.rank.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.rank.model.SFRankFooterModel
import com.selvanix.music.amui.layout.AMUIConstraintLayout
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.DensityUtils

@LegoViewHolder(bean = SFRankFooterModel::class)
class SFRankFooterViewHolder : ILegoViewHolder {
    lateinit var mView: View
    lateinit var mLevel: TextView

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        // Any other data type leaves the view untouched.
        if (data is SFRankFooterModel) {
            val view = mView
            if (view is AMUIConstraintLayout) {
                // round the bottom corners only
                view.setRadius(DensityUtils.dp2px(12.0f), 1)
            }
        }
    }

    override fun initView(parent: ViewGroup): View {
        // attachToRoot is false so the list attaches the returned view itself.
        mView = LayoutInflater.from(parent.context).inflate(R.layout.whale_sf_rank_footer_viewholder, parent, false)
        mLevel = mView.findViewById(R.id.sf_rank_foot_tv) as TextView
        return mView
    }
}
