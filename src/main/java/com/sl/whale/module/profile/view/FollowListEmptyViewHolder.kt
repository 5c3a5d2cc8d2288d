/*
 * Shows the row for an empty follow list, whose message text comes from the caller as the bound
 * data.
 */
package com.sl.whale.module.profile.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sl.whale.R
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(id = FollowListEmptyViewHolder.ID)
class FollowListEmptyViewHolder : ILegoViewHolder {

    companion object {
        const val ID = "FollowListEmptyViewHolder"
    }

    private var mTextMessage: TextView? = null

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        // The safe call leaves the text as inflated if initView has not yet set mTextMessage.
        // Otherwise the bound data, read as a String, becomes the message.
        mTextMessage?.text = data as String

    }

    override fun initView(parent: ViewGroup?): View {
        val inflate = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_follow_list_empty, parent, false)
        mTextMessage = inflate.findViewById(R.id.text_message)
        return inflate
    }

}
