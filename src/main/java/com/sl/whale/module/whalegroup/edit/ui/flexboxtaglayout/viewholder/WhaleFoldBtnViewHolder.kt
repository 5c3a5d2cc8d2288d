/*
 * Shows a fold button as an arrow icon and forwards taps to the bound model. initView inflates the
 * layout and wires the click once. bindData stores the current model and picks the arrow from
 * isFold, so a tap reports on the most recently bound model.
 */
package com.sl.whale.module.whalegroup.edit.ui.flexboxtaglayout.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.whalegroup.edit.ui.flexboxtaglayout.model.WhaleFoldBtnModel
import com.selvanix.music.uikit.IconView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

/**
 * 折叠样式
 */
@LegoViewHolder(bean = WhaleFoldBtnModel::class)
class WhaleFoldBtnViewHolder : ILegoViewHolder {
    private var mData: WhaleFoldBtnModel? = null
    private var mFoldBtn: IconView? = null

    /**
     * Data of any other type is ignored, which leaves the previous model and icon in place. This
     * holder never changes isFold; the callback's receiver must update the model and rebind it for
     * the arrow to change.
     */
    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        if (data is WhaleFoldBtnModel) {
            mData = data
            if (data.isFold) {
                mFoldBtn?.setDrawableResource(R.drawable.icon_whale_xiajiantou16)
            } else {
                mFoldBtn?.setDrawableResource(R.drawable.icon_whale_shangjiantou16)
            }
        }
    }

    override fun initView(parent: ViewGroup?): View {
        return LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_fold_btn, null).apply {
            mFoldBtn = findViewById<IconView>(R.id.foldIcon)
            clickWithTrigger {
                // Passes isFold as it was before the tap. If no model is bound yet, nothing is
                // invoked.
                mData?.onFoldClickListener?.invoke(mData?.isFold ?: false)
            }
        }
    }
}
