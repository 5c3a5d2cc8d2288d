/*
 * Renders one barrage tag as a text view whose colors show whether it is selected and whose label
 * can carry a count. initView inflates the layout and wires a click handler once, and bindData
 * later restyles the view and swaps in the current model. A click hands the currently bound model
 * to its own action callback.
 */
package com.sl.whale.module.profile.cell.viewholder

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.profile.cell.model.UserBarrageTagModel
import com.selvanix.music.amui.layout.AMUITextView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = UserBarrageTagModel::class)
class WhaleUserBarrageTagViewHolder: ILegoViewHolder {

    private var mTag: AMUITextView? = null
    private var mData: UserBarrageTagModel? = null

    /**
     * Non-UserBarrageTagModel data is ignored, leaving both the view and mData unchanged.
     */
    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if (data is UserBarrageTagModel) {
            mData = data
            if (data.isSelect) {
                mTag?.setTextColor(Color.WHITE)
                mTag?.setBackgroundColor(ResourceUtils.getColor2(R.color.whale_useractivity_barrage_tag_bg))
            } else {
                mTag?.setTextColor(Color.parseColor("#B2FFFFFF"))
                mTag?.setBackgroundColor(ResourceUtils.getColor2(R.color.whale_useractivity_barrage_tag_unselect_bg))
            }
            // A count is appended after a space only when num is non-empty, so a tag "x" with num
            // "3" reads "x 3".
            if (TextUtils.isEmpty(data.num)) {
                mTag?.text = data.tagString
            } else {
                mTag?.text = data.tagString + " " + data.num
            }
        }
    }

    override fun initView(parent: ViewGroup?): View {
        // The view is inflated with attachToRoot false, so the caller adds it to the parent.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.viewholder_user_barrage_tag, parent, false)
        initViews(view)
        return view
    }

    private fun initViews(view: View?) {
        mTag = view?.findViewById(R.id.tag)
        // The listener reads mData when the click happens, so it always acts on the latest bound
        // model, and it does nothing before any bind or when the model has no action.
        mTag?.clickWithTrigger {
            mData?.let {
                it.action?.invoke(it)
            }
        }
    }

}
