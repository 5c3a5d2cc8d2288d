/*
 * Base for selector rows. initView inflates the shared item layout and keeps its root, name and
 * icon views. bindData, which subclasses call first, makes a root click report the bound position
 * and data. initView must run before bindData, or the null-safe calls skip all view work.
 */
package com.sl.whale.module.produce.jingbandv6.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.imageview.WhaleRemoteImageView
import com.selvanix.music.uikit.lego.ILegoViewHolder

abstract class SelectorViewHolder : ILegoViewHolder{
    var mRootView: View? = null
    var mNameText: TextView? = null
    var mIcon: WhaleRemoteImageView? = null

    var mOnItemSelectListener: OnItemSelectListener? = null

    fun interface OnItemSelectListener {
        fun onItemSelect(position: Int, data: Any?)
    }

    override fun bindData(data: Any?, position: Int, payload: Bundle?) {
        // The listener is read when the click fires, so it may be set after binding. With no
        // listener, a click does nothing.
        mRootView?.clickWithTrigger {
            mOnItemSelectListener?.onItemSelect(position, data)
        }
    }

    override fun initView(viewGroup: ViewGroup?): View? {
        mRootView =
            LayoutInflater.from(viewGroup?.context).inflate(R.layout.whale_item_jing_band_selector, viewGroup, false)

        mNameText = mRootView?.findViewById(R.id.name_text)
        mIcon = mRootView?.findViewById(R.id.icon)
        return mRootView
    }
}
