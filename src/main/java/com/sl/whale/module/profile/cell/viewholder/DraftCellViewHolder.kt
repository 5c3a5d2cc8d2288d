/*
 * Lego view holder for a draft model that inflates one layout holding three UserWorksItem cells
 * and exposes them as its cell item list. initView fills itemList, so getCellItemList and
 * setOnLongClickListener see the cells only after initView has run. Binding is left entirely to
 * the base class.
 */
package com.sl.whale.module.profile.cell.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.sl.whale.R
import com.sl.whale.module.profile.cell.model.WhaleDraftCellModel
import com.selvanix.music.component.viewbinder.BaseLegoViewHolder
import com.selvanix.music.component.viewbinder.BaseViewItem
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleDraftCellModel::class)
class DraftCellViewHolder : BaseLegoViewHolder() {

    /**
     * Ordered left, middle, right; each call to initView appends three more entries.
     */
    private val itemList = ArrayList<BaseViewItem>()

    override fun initView(parent: ViewGroup?): View {
        val item = LayoutInflater.from(parent?.context)
                .inflate(R.layout.whale_viewholder_userhome_works_cell, parent, false)
        val layout = item as LinearLayout
        val leftGenre = layout.findViewById<UserWorksItem>(R.id.genre_left)
        val midGenre = layout.findViewById<UserWorksItem>(R.id.genre_mid)
        val rightGenre = layout.findViewById<UserWorksItem>(R.id.genre_right)

        itemList.add(leftGenre)
        itemList.add(midGenre)
        itemList.add(rightGenre)
        return layout
    }

    /**
     * Affects only cells already collected, so call it after initView or no cell gets the
     * listener.
     */
    fun setOnLongClickListener(li: View.OnLongClickListener) {
        for (item in itemList) {
            item.setOnLongClickListener(li)
        }
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        super.bindData(data, position, argument)
    }

    override fun getCellItemList(): MutableList<BaseViewItem> {
        return itemList
    }
}
