/*
 * Lego view holder for the bind-phone drawer entry. initView inflates the row and keeps it in
 * mView, then bindData attaches a click handler that passes the bound bean to the listener field.
 * initView must run before bindData, otherwise the safe call on mView sets no handler.
 */
package com.sl.whale.module.home.sidedrawer.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.module.home.sidedrawer.ui.viewholder.bean.WhaleHomeDrawerBindPhoneItemBean
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = WhaleHomeDrawerBindPhoneItemBean::class)
class WhaleHomeDrawerBindPhoneViewHolder : ILegoViewHolder {
    private var mView: View? = null

    /**
     * Read when the row is clicked, so it may be assigned or replaced after binding.
     */
    var onWhaleHomeDrawBindPhoneItemClickListener: OnWhaleHomeDrawBindPhoneItemClickListener? = null


    interface OnWhaleHomeDrawBindPhoneItemClickListener {
        fun onClick(data: WhaleHomeDrawerBindPhoneItemBean)
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        // Data of any other type leaves an earlier click handler in place.
        if (data is WhaleHomeDrawerBindPhoneItemBean) {
            mView?.setOnClickListener {
                onWhaleHomeDrawBindPhoneItemClickListener?.onClick(data)
            }
        }
    }

    override fun initView(parent: ViewGroup?): View {
        // attachToRoot is false, so the row is returned without being added to parent.
        mView =  LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_drawer_bind_phone, parent, false)
        return mView!!
    }
}
