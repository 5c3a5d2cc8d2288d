/*
 * Renders a section header in the search list: the title text, an optional show-all text and icon,
 * and margins taken from the bean. initView keeps the root's RecyclerView.LayoutParams, and
 * bindData edits them and reassigns them at the end so the margins take effect.
 */
package com.sl.whale.module.search.view.viewholder

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.search.model.WhaleSearchTitleModel
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.DensityUtil

/**
 * 标题viewholder
 */

@LegoViewHolder(bean = WhaleSearchTitleModel::class)
class WhaleSearchTitleViewHolder : ILegoViewHolder {

    private lateinit var mTitle: TextView
    private lateinit var mView: View
    /**
     * The cast in initView throws ClassCastException if the parent produces another params type.
     */
    private lateinit var mLayoutParams: RecyclerView.LayoutParams
    private lateinit var mShowTxt: TextView
    private lateinit var mShowIcon: ImageView

    override fun bindData(bean: Any?, pos: Int, arguments: Bundle?) {
        if (bean is WhaleSearchTitleModel) {
            mTitle.text = bean.title
            mView.setOnClickListener {
                // Taps do nothing unless showAll is set, even though a listener is always
                // attached.
                if (bean.showAll) {
                    Navigator.open(bean.url).start()
                }
            }
            // Only positive values overwrite a margin; zero or less leaves what the params already
            // hold.
            if (bean.paddingBottom > 0) {
                mLayoutParams.bottomMargin = bean.paddingBottom
            }

            if (bean.isFirst) {
                mLayoutParams.topMargin = DensityUtil.dp2px(15f)
            }
            // This runs after the isFirst step, so an explicit topMargin wins: isFirst with
            // topMargin 30 ends at 30 px, not 15 dp.
            if (bean.topMargin > 0) {
                mLayoutParams.topMargin = bean.topMargin
            }

            if (bean.showAll) {
                mShowTxt.visibility = View.VISIBLE
                mShowIcon.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the space, so the header's layout does not change with showAll.
                mShowTxt.visibility = View.INVISIBLE
                mShowIcon.visibility = View.INVISIBLE
            }

            mView.layoutParams = mLayoutParams
        }
    }

    override fun initView(parent: ViewGroup?): View {
        mView = LayoutInflater.from(parent?.context).inflate(R.layout.whale_searchtitle_viewholder_layout, parent, false)
        mLayoutParams = mView.layoutParams as RecyclerView.LayoutParams
        mTitle = mView.findViewById(R.id.title)
        mShowTxt = mView.findViewById(R.id.show_all_txt)
        mShowIcon = mView.findViewById(R.id.show_all_icon)
        return mView
    }
}
