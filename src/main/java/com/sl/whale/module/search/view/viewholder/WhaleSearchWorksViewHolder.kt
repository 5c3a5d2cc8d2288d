/*
 * Builds a search result cell that holds three WhaleSearchWorkItem tiles and exposes them as the
 * cell's item list. initView inflates the cell, finds the left, middle and right tiles and appends
 * them in that order. Until initView runs, getCellItemList returns an empty list.
 */
package com.sl.whale.module.search.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.sl.whale.R
import com.sl.whale.module.search.model.WhaleSearchWorksCellModel
import com.selvanix.music.component.viewbinder.BaseLegoViewHolder
import com.selvanix.music.component.viewbinder.BaseViewItem
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleSearchWorksCellModel::class)
class WhaleSearchWorksViewHolder : BaseLegoViewHolder() {
    private val itemList : ArrayList<BaseViewItem> = ArrayList()
    override fun getCellItemList(): List<BaseViewItem> {
        return itemList
    }

    override fun initView(parent: ViewGroup?): View {
        val layoutInflater = LayoutInflater.from(parent?.context)
        // The cast throws ClassCastException if the root of the layout is not a LinearLayout.
        val view = layoutInflater.inflate(R.layout.whale_viewholder_search_works_cell,parent, false) as LinearLayout
        val leftItem : WhaleSearchWorkItem = view.findViewById(R.id.genre_left)
        val midItem : WhaleSearchWorkItem = view.findViewById(R.id.genre_mid)
        val rightItem : WhaleSearchWorkItem = view.findViewById(R.id.genre_right)
        itemList.add(leftItem)
        itemList.add(midItem)
        itemList.add(rightItem)
        return view
    }

}
