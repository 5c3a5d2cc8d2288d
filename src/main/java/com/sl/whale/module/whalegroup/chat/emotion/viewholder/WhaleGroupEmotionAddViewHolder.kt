/*
 * Shows the single add tile of an emotion grid: initView inflates the layout, keeps the icon view
 * and sends root clicks to mAddClickAction, and bindData then sets the icon from the bound bean.
 * initView has to run before bindData, because bindData writes through the cached mAdd reference.
 */
package com.sl.whale.module.whalegroup.chat.emotion.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.util.extension.click
import com.sl.whale.module.whalegroup.chat.emotion.bean.WhaleGroupEmotionAddBean
import com.selvanix.music.uikit.IconView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

/**
 * 表情自定义
 */
@LegoViewHolder(bean = WhaleGroupEmotionAddBean::class)
class WhaleGroupEmotionAddViewHolder : ILegoViewHolder {

    private var mAdd: IconView? = null

    /**
     * Set by the owner after the holder is created; while it is null, a click does nothing.
     */
    var mAddClickAction: (() -> Unit)? = null

    private var mView: View? = null

    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        if (data is WhaleGroupEmotionAddBean) {
            // Data of any other type is ignored, so the icon keeps its previous drawable.
            mAdd?.setDrawableResource(data.iconRes)
        }
    }

    override fun initView(viewGroup: ViewGroup?): View? {
        mView = LayoutInflater.from(viewGroup?.context).inflate(R.layout.whale_group_emotion_add_item, viewGroup, false)
        mAdd = mView?.findViewById(R.id.add)

        mView?.click {
            mAddClickAction?.invoke()
        }

        return mView
    }
}
