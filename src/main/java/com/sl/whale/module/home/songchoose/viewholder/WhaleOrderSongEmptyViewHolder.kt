/*
 * Shows a fixed empty-state layout for the song list, registered under the string ID rather than a
 * bean type.
 */
package com.sl.whale.module.home.songchoose.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(id = WhaleOrderSongEmptyViewHolder.ID)
class WhaleOrderSongEmptyViewHolder : ILegoViewHolder {
    /**
     * The layout is static, so there is nothing to bind.
     */
    override fun bindData(data: Any?, position: Int, argument: Bundle?) {

    }

    override fun initView(parent: ViewGroup?): View {
        return LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_ordersong_empty_layout, parent, false)
    }

    companion object {
        const val ID = "WhaleOrderSongEmptyViewHolder"
    }
}
