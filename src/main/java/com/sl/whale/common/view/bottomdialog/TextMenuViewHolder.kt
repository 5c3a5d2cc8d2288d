/*
 * Renders a TextMenuItem as one row of the bottom menu. initView inflates the row and caches its
 * root, title and tag views, which bindData then fills. initView must run before bindData;
 * otherwise the cached views are null and the bind changes nothing.
 */
package com.sl.whale.common.view.bottomdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import org.jetbrains.anko.textResource

@LegoViewHolder(bean = TextMenuItem::class)
class TextMenuViewHolder : ILegoViewHolder {
    private var mTitleTv: TextView? = null
    private var mTagTv: TextView? = null
    private var mRootView: View? = null

    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        if (data is TextMenuItem) {
            mTitleTv?.text = data.title
            // -1 means there is no string resource. Any other id replaces the title text set on
            // the line above.
            if (data.titleResId != -1) {
                mTitleTv?.textResource = data.titleResId
            }
            // The listener is replaced on every bind, so a reused row runs the current item's
            // action. With a null action, a tap does nothing.
            mRootView?.setOnClickListener {
                data.clickAction?.run()
            }
            if (data.isShowTag) {
                mTagTv?.visibility = View.VISIBLE
                mTagTv?.text = data.tagText
            } else {
                // GONE removes the tag from the layout, so a row without a tag collapses that
                // space.
                mTagTv?.visibility = View.GONE
            }
        }
    }

    override fun initView(viewGroup: ViewGroup?): View {
        val view = LayoutInflater.from(viewGroup?.context)
            .inflate(R.layout.whale_item_text_menu, viewGroup, false)
        mRootView = view
        mTitleTv = view?.findViewById(R.id.title)
        mTagTv = view?.findViewById(R.id.tag)
        return view
    }
}
