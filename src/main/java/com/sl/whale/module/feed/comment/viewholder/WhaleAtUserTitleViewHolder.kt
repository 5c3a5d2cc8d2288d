/*
 * Shows the title row for WhaleAtUserTitleModel items. initView inflates the layout and caches the
 * title TextView, then bindData copies the model's title into it.
 */
package com.sl.whale.module.feed.comment.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.feed.comment.model.WhaleAtUserTitleModel
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = WhaleAtUserTitleModel::class)
class WhaleAtUserTitleViewHolder : ILegoViewHolder {

    private lateinit var mTitle: TextView

    /**
     * Any other data type leaves the old text. Calling this before initView throws, because mTitle
     * is lateinit.
     */
    override fun bindData(data: Any?, pos: Int, args: Bundle?) {
        if (data is WhaleAtUserTitleModel) {
            mTitle.text = data.title
        }
    }

    override fun initView(parent: ViewGroup?): View {
        return LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_ayuser_title_layout, parent, false).also {
            mTitle = it.findViewById(R.id.title)
        }
    }
}
