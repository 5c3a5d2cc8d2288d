/*
 * Renders a tag model as a single clickable text label. initView inflates the layout and keeps its
 * TextView, and bindData then recolors the holder's one rounded background and sets the text
 * color, the text and the click handler. Clicks go to the externally assigned mClickListener with
 * the bound model and position. initView must run before bindData, or every view update is
 * skipped.
 */
package com.sl.whale.common.view.tag.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPxFloat
import com.sl.whale.common.view.tag.model.WhaleGlobalTagModel
import com.selvanix.music.component.drawable.DrawableFactory
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = WhaleGlobalTagModel::class)
class WhaleGlobalTagViewHolder : ILegoViewHolder {
    /**
     * Null until initView runs. The safe calls in bindData make binding a no-op before then.
     */
    private var mTagView: TextView? = null
    var mClickListener: ((data: WhaleGlobalTagModel, position: Int) -> Unit)? = null
    /**
     * One drawable per holder, with a 14dp corner radius. Each bind recolors this same instance
     * rather than allocating a new one.
     */
    private val mBg = DrawableFactory.createRoundedDrawable(ResourceUtils.getColor2(R.color.whale_brand_color), dpToPxFloat(14))

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if(data is WhaleGlobalTagModel) {
            mBg.setColor(data.bgColor)
            mTagView?.background = mBg
            mTagView?.setTextColor(data.textColor)
            mTagView?.text = data.text
            // The handler is re-registered on every bind, so a click reports this bind's data and
            // position, not an earlier one's.
            mTagView?.clickWithTrigger {
                mClickListener?.invoke(data, position)
            }
        }
    }

    override fun initView(parent: ViewGroup?): View {
        // Inflating with a null root means the layout's own root layout params are not applied.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_layout_global_tag, null)
        mTagView = view?.findViewById(R.id.tag)
        return view
    }
}
