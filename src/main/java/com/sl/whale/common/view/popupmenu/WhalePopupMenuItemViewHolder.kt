/*
 * Inflates one menu row and binds a WhalePopupMenuItem to it, hiding the icon when it has none and
 * tinting icon and title. A row click goes through onViewClick to the clickListener that
 * WhalePopupMenu assigns when the holder is created.
 */
package com.sl.whale.common.view.popupmenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.AbsWhaleLegoViewHolder
import com.selvanix.music.uikit.IconView
import com.selvanix.music.uikit.LegoViewHolder

/**
 * WhalePopupMenu配套的ViewHolder
 */
@LegoViewHolder(bean = WhalePopupMenuItem::class)
class WhalePopupMenuItemViewHolder : AbsWhaleLegoViewHolder<WhalePopupMenuItem>() {
    private var mIconView: IconView? = null
    private var mTitleTv: TextView? = null

    override fun initView(parent: ViewGroup?): View {
        val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.whale_popup_menu_item, parent, false)
        mIconView = itemView.findViewById(R.id.whalePopupMenuItemIcon)
        mTitleTv = itemView.findViewById(R.id.whalePopupMenuItemTitle)
        itemView.clickWithTrigger {
            onViewClick(R.id.whalePopupMenuItem)
        }
        return itemView
    }

    override fun innerBindData(data: WhalePopupMenuItem, position: Int, bundle: Bundle?) {
        // Tint is reapplied on every bind, so a reused row takes the new item's colour.
        mIconView?.setColorFilter(data.tintColor)
        mTitleTv?.setTextColor(data.tintColor)
        // Visibility is set in both branches because holders are reused, so a recycled row never
        // keeps the previous item's icon state.
        if (data.iconRes == 0) {
            mIconView?.visibility = View.GONE
        } else {
            mIconView?.visibility = View.VISIBLE
            mIconView?.setDrawableResource(data.iconRes)
        }
        mTitleTv?.text = data.title
    }
}
