/*
 * Inflates one genre row, shows the model's genre name and reports taps on the row to an optional
 * listener. initView must run before bindData, because bindData writes into the views that
 * initView stores.
 */
package com.sl.whale.module.produce.jingband.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.produce.jingband.model.JingEasyGenreModel
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(bean = JingEasyGenreModel::class)
class JingEasyGenreModelViewHolder : ILegoViewHolder {
    private var mRootView: View? = null
    private var mNameText: TextView? = null
    /**
     * Set by the owner of the list; while it is null, taps on the row do nothing.
     */
    var mOnClickItemListener: OnClickItemListener? = null

    override fun initView(viewGroup: ViewGroup?): View {
        val view =
            LayoutInflater.from(viewGroup?.context).inflate(R.layout.whale_item_jing_band_genre, viewGroup, false)
        mNameText = view.findViewById(R.id.name_text)
        mRootView = view
        return view
    }

    override fun bindData(data: Any?, position: Int, extras: Bundle?) {
        if (data is JingEasyGenreModel) {
            mNameText?.text = data.genreName

            // The click handler is set again on every bind so that it holds the latest position
            // and model. The listener is read when the tap happens, so a listener assigned after
            // binding still receives the tap.
            mRootView?.clickWithTrigger {
                mOnClickItemListener?.onClickItem(position, data)
            }
        }
    }

    interface OnClickItemListener {
        fun onClickItem(index: Int, data: JingEasyGenreModel)
    }
}
