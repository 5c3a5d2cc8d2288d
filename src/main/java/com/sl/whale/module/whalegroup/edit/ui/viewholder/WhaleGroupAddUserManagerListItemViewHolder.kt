/*
 * Member row with an add-manager button in the action area. Because the action layout resource is
 * positive, the base class inflates it. initActionLayoutView then wires the button to the bound
 * model's clickAction. On bind, the tag follows showTag and the button follows showAction. A
 * visible button gets its text and a color scheme chosen by hasAddManager.
 */
package com.sl.whale.module.whalegroup.edit.ui.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupUserModel
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(id = WhaleGroupAddUserManagerListItemViewHolder.ID)
class WhaleGroupAddUserManagerListItemViewHolder : WhaleBaseGroupUserListViewHolder() {

    private var mAddManager: TextView? = null

    override fun getActionLayoutResource(): Int {
        return R.layout.whale_viewholder_layout_groupadd_manager_lsit_item
    }

    override fun initActionLayoutView(view: View?) {
        mAddManager = view?.findViewById(R.id.addManager)
        mAddManager?.clickWithTrigger {
            mData?.let {
                it.clickAction?.invoke(it)
            }
        }
    }

    override fun bindActionLayoutView(data: WhaleGroupUserModel) {
        super.bindActionLayoutView(data)
        // Text and colors are applied only when showAction is true; a hidden button is left
        // untouched.
        if (showView(mAddManager, data.showAction)) {
            mAddManager?.text = ResourceUtils.getString2(R.string.whale_group_add_manager_text)
            showManagerState(data.hasAddManager)
        }
    }

    private fun showManagerState(hasAddManager: Boolean) {
        if (hasAddManager) {
            // If hasAddManager is true, the button gets grey text on a light background; if false,
            // white text on the brand color.
            mAddManager?.setTextColor(Color.parseColor("#BFBFBF"))
            mAddManager?.setBackgroundColor(Color.parseColor("#F5F5F5"))
        } else {
            mAddManager?.setTextColor(Color.WHITE)
            mAddManager?.setBackgroundColor(ResourceUtils.getColor2(R.color.whale_brand_color))
        }
    }

    override fun needBindTag(): Boolean {
        return true
    }

    /**
     * This replaces the base level-based logic: only visibility follows showTag, and no icon is
     * set here.
     */
    override fun bindTagView(tagView: ImageView?, data: WhaleGroupUserModel) {
        showView(tagView, data.showTag)
    }

    companion object
    {
        // Must equal the id in the LegoViewHolder annotation above.
        const val ID = "WhaleGroupAddUserManagerListItemViewHolder"
    }


}
