/*
 * Shows one tag chip with an optional hot marker and passes clicks to a listener. initView
 * inflates the chip and caches its views. bindData sets the text, shows or hides the marker and
 * installs the click handler, and setOnTagClickListener supplies the receiver of those clicks.
 */
package com.sl.whale.module.search.view.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.search.model.WhaleTagModel
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = WhaleTagModel::class)
class WhaleTagViewHolder : ILegoViewHolder {
    private var mOnTagClickListener : OnTagClickListener? = null
    private var mView : View? = null
    private var mText : TextView? = null
    private var mHotTag : TextView? = null
    /**
     * The views are nullable, so if this runs before initView, each step silently does nothing.
     */
    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if (data is WhaleTagModel) {
            // If no listener has been set, clicks do nothing; the handler passes the bound
            // WhaleTagModel as the Any? argument.
            mView?.clickWithTrigger{
                mOnTagClickListener?.onTagClick(data)
            }
            mText?.text = data.name
            // A tag counts as hot only when its link is non-empty; otherwise the marker is GONE
            // and frees its space.
            val isHot = data.link.isNotEmpty()
            mHotTag?.visibility = if(isHot) View.VISIBLE else View.GONE
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val layoutInflater = LayoutInflater.from(parent?.context)
        mView = layoutInflater.inflate(R.layout.whale_new_tag_layout,parent, false)
        mText =  mView?.findViewById(R.id.text)
        mHotTag =  mView?.findViewById(R.id.hot_tag)
        // The value is not null here because inflate has just assigned it.
        return mView!!
    }

    fun setOnTagClickListener(listener : OnTagClickListener) {
        mOnTagClickListener = listener
    }
    interface OnTagClickListener {
        fun onTagClick( data : Any?)
    }
}
