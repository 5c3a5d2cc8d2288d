/*
 * Stores the long-pressed chat item and its view holder type on the fragment, so later long-press
 * handling can read which message was chosen; the item view argument is not used.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.view.View
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean

/**
 * 长按事件记录点击对象
 */
internal class LongClickRecorder(private val binder: LegoViewHolderBinder) : (AbsWhaleGroupChatBaseBean<*>, View, String) -> Unit {

    override fun invoke(bean: AbsWhaleGroupChatBaseBean<*>, itemView: View, viewHolderType: String) {
        binder.fragment.recyclerViewLongClickItemBean = bean
        binder.fragment.recyclerViewLongClickViewHolderType = viewHolderType
    }
}
