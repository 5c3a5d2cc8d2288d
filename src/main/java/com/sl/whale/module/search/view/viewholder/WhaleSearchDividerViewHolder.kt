/*
 * Renders a spacer row whose height comes from the bound bean. initView returns the inflated root
 * but keeps the inner child with id view, and bindData resizes only that child.
 */
package com.sl.whale.module.search.view.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.module.search.model.WhaleDividerViewModel
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = WhaleDividerViewModel::class)
class WhaleSearchDividerViewHolder : ILegoViewHolder {

    private lateinit var mView: View

    override fun bindData(bean: Any?, pos: Int, arguments: Bundle?) {
        if (bean is WhaleDividerViewModel) {
            val layoutParams = mView.layoutParams
            layoutParams.height = bean.height
            // Reassigning the params, rather than only mutating them, makes the view request a new
            // layout so the height change shows.
            mView.layoutParams = layoutParams
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.whale_search_divider_layout, parent, false)
        mView = itemView.findViewById(R.id.view)
        return itemView
    }


}
