/*
 * Spacer row. initView inflates a divider layout and keeps a reference to it. bindData then sets
 * the view's height from the model's height value. Data of any other type leaves the view
 * unchanged.
 */
package com.sl.whale.module.whalegroup.edit.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.util.extension.setViewHeight
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupDividerModel
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = WhaleGroupDividerModel::class)
class WhaleGroupDividerViewHolder : ILegoViewHolder {

    /**
     * Null until initView runs, so a bindData call before that does nothing.
     */
    private var mView: View? = null


    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if (data is WhaleGroupDividerModel) {
            mView?.setViewHeight(data.height)
        }
    }

    override fun initView(parent: ViewGroup?): View? {
        mView = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_group_divider, parent, false)
        return mView
    }
}
