/*
 * Toggles tag selection when a tag view holder is clicked, and keeps the total within the layout's
 * maximum. When a holder is created, it gets a click callback. That callback reads the layout's
 * current count and either reports the limit to the layout's listener, or flips the model's select
 * flag and recolors it. It then rebinds that item and reports the new count.
 */
package com.sl.whale.module.whalegroup.edit.ui.flexboxtaglayout

import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.view.tag.model.WhaleGlobalTagModel
import com.sl.whale.common.view.tag.viewholder.WhaleGlobalTagViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener

import android.graphics.Color

internal class TagSelectListener(val layout: WhaleFlexBoxTagLayout) :
        OnLegoViewHolderListener {

    override fun onCreate(holder: ILegoViewHolder) {
        if (holder is WhaleGlobalTagViewHolder) {
            holder.mClickListener = { model, position ->
                if (model is WhaleGlobalTagModel) {
                    // The count is taken before toggling, and only unselected tags are blocked.
                    // With a max of 3 and 3 selected, tapping a selected tag still deselects it.
                    val overSelectCount = layout.getSelectCount() >= layout.maxSelectCount
                    val isSelect = model.select
                    if (overSelectCount && !isSelect) {
                        //已经无法选择了
                        layout.onSelectStateListener?.overThanSelectCount(layout.maxSelectCount)
                    } else {
                        //可以选择
                        model.select = !model.select //swap
                        if (model.select) {
                            model.textColor = ResourceUtils.getColor2(R.color.white)
                            model.bgColor = ResourceUtils.getColor2(R.color.whale_brand_color)
                        } else {
                            model.textColor = Color.parseColor("#4a4a4a")
                            model.bgColor = Color.parseColor("#f5f5f5")
                        }
                        // The model is changed in place, so the item must be rebound to show its
                        // new colors. The count reported next is recomputed after the toggle.
                        layout.adapter.notifyItemChanged(position)
                        layout.onSelectStateListener?.getSelectCount(layout.getSelectCount())
                    }
                }
            }
        }
    }
}
