/*
 * Builds a row cell from a layout holding three UserWorksItem views and exposes them as its item
 * list. initView collects the left, middle and right items in that order, and getCellItemList
 * returns the same list, so the list index matches the on-screen position.
 */
package com.sl.whale.module.profile.cell.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.sl.whale.R
import com.sl.whale.module.profile.cell.model.WhaleUserWorksCellModel
import com.selvanix.music.component.viewbinder.BaseLegoViewHolder
import com.selvanix.music.component.viewbinder.BaseViewItem
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleUserWorksCellModel::class)
class WhaleUserWorksCellViewHolder : BaseLegoViewHolder(){

    /**
     * Each call to initView appends three entries, so a single inflation yields a list of size
     * three.
     */
    private val itemList = mutableListOf<BaseViewItem>()

    // 此接口是由您绘制UI元素的地方
    override fun initView(parent: ViewGroup?): View {
        // 代码中是将UI封装成了自定义控件UserWorksItem
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_userhome_works_cell, parent, false) as LinearLayout
        val left = view.findViewById<UserWorksItem>(R.id.genre_left)
        val mid = view.findViewById<UserWorksItem>(R.id.genre_mid)
        val right = view.findViewById<UserWorksItem>(R.id.genre_right)
        itemList.add(left)
        itemList.add(mid)
        itemList.add(right)
        return view
    }

    /**
     * Returns the live list, not a copy.
     */
    override fun getCellItemList()= itemList

}
