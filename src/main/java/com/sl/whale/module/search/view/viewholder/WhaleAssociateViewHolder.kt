/*
 * Shows one search-suggestion row. initView inflates the layout and caches the root and its title.
 * bindData then shows the bean's keyword and makes a tap on the row pass the view and bean to the
 * click listener. initView must run before bindData because both views are lateinit.
 */
package com.sl.whale.module.search.view.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.search.model.resp.WhaleAssociaiteItemResp
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

/**
 * 搜索词联想
 */

@LegoViewHolder(bean = WhaleAssociaiteItemResp::class)
class WhaleAssociateViewHolder : ILegoViewHolder {

    private lateinit var mView: View
    private lateinit var mTitle1: TextView
    private var mCommonOnClickListener: CommonOnClickListener? = null

    /**
     * The tap handler reads this field at click time, so a listener set after binding still
     * receives later taps.
     */
    fun setCommonClickListener(listener: CommonOnClickListener) {
        mCommonOnClickListener = listener
    }

    override fun bindData(bean: Any?, pos: Int, arguments: Bundle?) {
        if (bean is WhaleAssociaiteItemResp) {
            mTitle1.text = bean.keyword
            mView.setOnClickListener {
                mCommonOnClickListener?.onClick(it, bean)
            }

        }
    }

    override fun initView(parent: ViewGroup?): View {
        mView = LayoutInflater.from(parent?.context).inflate(R.layout.whale_accosiaite_viewholder_layout, parent, false)
        mTitle1 = mView.findViewById(R.id.title1)
        return mView
    }
}
