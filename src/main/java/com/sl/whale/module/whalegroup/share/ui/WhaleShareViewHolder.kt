/*
 * Renders one share cell, an icon and a title, for the lego adapter and reports taps to whoever
 * sets mClickListener; WhaleGroupShareDialog sets it as each holder is created. initView builds
 * the view once, and bindData swaps in the current model.
 */
package com.sl.whale.module.whalegroup.share.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.click
import com.sl.whale.module.whalegroup.share.model.WhaleShareCellModel
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = WhaleShareCellModel::class)
class WhaleShareViewHolder : ILegoViewHolder {
    var mClickListener: OnCellClickListener? = null;

    private var mIcon: ImageView? = null
    private var mTitle: TextView? = null

    /**
     * Read at tap time, so a tap before the first bindData is ignored.
     */
    private var mData: WhaleShareCellModel? = null

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        // Data of any other type is ignored, and the previous model and views stay as they were.
        if (data is WhaleShareCellModel) {
            mData = data
            mIcon?.setImageResource(data.iconRes)
            mTitle?.text = data.title
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val v = LayoutInflater.from(parent?.context)
                .inflate(R.layout.whale_share_cell, parent, false)
        mIcon = v?.findViewById(R.id.icon)
        mTitle = v?.findViewById(R.id.title)
        // The listener is looked up on each tap, so one assigned after initView still receives
        // clicks.
        v?.click {
            mData?.let {
                mClickListener?.onCellClick(it)
            }
        }

        return v
    }

    interface OnCellClickListener {
        fun onCellClick(data: WhaleShareCellModel)
    }
}
