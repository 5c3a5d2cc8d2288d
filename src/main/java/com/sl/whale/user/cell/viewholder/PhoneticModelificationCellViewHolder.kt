/*
 * Builds a cell that holds three PhoneticModificationItem views from one layout. It hands them to
 * the BaseLegoViewHolder base through getCellItemList, in left, mid, right order.
 */
package com.sl.whale.user.cell.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.sl.whale.R
import com.sl.whale.user.cell.model.PhoneticModelificationCellModel
import com.selvanix.music.component.viewbinder.BaseLegoViewHolder
import com.selvanix.music.component.viewbinder.BaseViewItem
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = PhoneticModelificationCellModel::class)
class PhoneticModelificationCellViewHolder : BaseLegoViewHolder(){
    /**
     * Filled only in initView, which appends the three items each time it runs; before initView it
     * is empty.
     */
    private val itemList = ArrayList<BaseViewItem>()
    override fun getCellItemList(): MutableList<BaseViewItem> {
        return itemList
    }

    override fun initView(parent: ViewGroup?): View {
        val root = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_userhome_phoneticmodification_cell,parent,false) as LinearLayout
        // The layout must declare these ids as PhoneticModificationItem views, and the order they
        // are added below sets each item's index in the list.
        val left = root.findViewById<PhoneticModificationItem>(R.id.genre_left)
        val mid = root.findViewById<PhoneticModificationItem>(R.id.genre_mid)
        val right = root.findViewById<PhoneticModificationItem>(R.id.genre_right)
        itemList.add(left)
        itemList.add(mid)
        itemList.add(right)
        return root
    }
}
