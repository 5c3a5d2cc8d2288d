/*
 * A list cell that shows a title: initView inflates the layout and caches its TextView, and
 * bindData then writes the model's title into it, so initView must run before bindData or the text
 * is skipped without error.
 */
package com.sl.whale.module.whalegroup.edit.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupUserListTitleModel
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = WhaleGroupUserListTitleModel::class)
class WhaleGroupUserListTitleViewHolder : ILegoViewHolder {
    private var mTitle: TextView? = null
    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        // Data of any other type is ignored, and the text from the previous bind stays in place.
        if (data is WhaleGroupUserListTitleModel) {
            mTitle?.text = data.title
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.whale_viewholder_group_user_list_title, parent, false)
        initViews(view)
        return view
    }

    private fun initViews(view: View?) {
        mTitle = view?.findViewById(R.id.title)
    }
}
