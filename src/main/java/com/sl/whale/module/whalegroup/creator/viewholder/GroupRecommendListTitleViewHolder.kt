/*
 * Shows the heading row for GroupRecommendListTitleModel items: initView inflates
 * whale_group_recommend_list_title_layout, and bindData is empty, so the title's text comes only
 * from that layout.
 */
package com.sl.whale.module.whalegroup.creator.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.module.whalegroup.creator.model.GroupRecommendListTitleModel
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = GroupRecommendListTitleModel::class)
class GroupRecommendListTitleViewHolder : ILegoViewHolder {
    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
    }

    override fun initView(parent: ViewGroup?): View {
        // Passing false for attachToRoot returns the new row unattached, and parent gives only
        // context and layout params.
        return LayoutInflater.from(parent?.context).inflate(R.layout.whale_group_recommend_list_title_layout, parent, false)
    }
}
