/*
 * Renders a heading row in a Lego list. initView inflates the layout and caches its TextView, and
 * bindData copies the bean's title into it; data of any other type is ignored.
 */
package com.sl.whale.module.bindphone.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.bindphone.ui.viewholder.bean.WhaleAccountBindTitleBean
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

/**
 * @Description 关联账号列表标题
 */
@LegoViewHolder(bean = WhaleAccountBindTitleBean::class)
class WhaleAccountBindTitleViewHolder : ILegoViewHolder {

    private var mTitle: TextView? = null

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if (data is WhaleAccountBindTitleBean) {
            bindText(mTitle, data.title)
        }
    }

    /**
     * A null view is skipped; a null value is passed straight through to the view.
     */
    private fun bindText(view: TextView?, value: String?) {
        view?.let {
            view.text = value
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_account_bind_title, parent, false)
        initViews(view)
        return view
    }

    private fun initViews(view: View?) {
        mTitle = view?.findViewById(R.id.title)
    }
}
