/*
 * Shows a fixed row for items of type GroupListEmptyModel: the row comes from
 * whale_group_list_empty_layout and bindData ignores data, pos and bundle, so each bound row looks
 * the same.
 */
package com.sl.whale.module.whalegroup.creator.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.module.whalegroup.creator.model.GroupListEmptyModel
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = GroupListEmptyModel::class)
class GroupListEmptyViewHolder : ILegoViewHolder {
    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
    }

    override fun initView(parent: ViewGroup?): View {
        // Passing false for attachToRoot returns the new row, which the list attaches itself.
        return LayoutInflater.from(parent?.context).inflate(R.layout.whale_group_list_empty_layout, parent, false)
    }
}
