/*
 * Supplies the row shown when the fans list is empty: it inflates a fixed layout and binds
 * nothing, so any data passed in is ignored.
 */
package com.sl.whale.module.profile.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sl.whale.R
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(id = FansListEmptyViewHolder.ID)
class FansListEmptyViewHolder : ILegoViewHolder {

    companion object {
        const val ID = "FansListEmptyViewHolder"
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
    }

    override fun initView(parent: ViewGroup?): View {
       // attachToRoot is false, so the list adds the row to parent itself.
       return LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_fans_list_empty, parent, false)
    }

}
