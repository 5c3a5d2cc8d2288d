/*
 * Shows a fixed row for items of type GroupListAllEmptyModel: the row comes from
 * layout_group_empty_error and bindData changes nothing, so each bound row looks the same.
 */
package com.sl.whale.module.whalegroup.creator.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.module.whalegroup.creator.model.GroupListAllEmptyModel
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = GroupListAllEmptyModel::class)
class GroupListAllEmptyViewHolder : ILegoViewHolder {
    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
    }

    override fun initView(parent: ViewGroup?): View {
        // Passing false for attachToRoot returns the new row itself, and parent only lends its
        // context and layout params.
        return LayoutInflater.from(parent?.context).inflate(R.layout.layout_group_empty_error, parent, false)
    }
}
