/*
 * Puts a mention of a chat message's sender into the fragment's input box. It does so only when
 * the sender's avatarUrl is non-empty, then rebuilds the input text from one of two string
 * resources and moves the cursor to the end.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.text.Editable
import android.text.TextUtils
import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean

/**
 * 在输入框中 @ 消息发送者
 */
internal class AtMentionHandler(private val binder: LegoViewHolderBinder) : (AbsWhaleGroupChatBaseBean<*>) -> Unit {

    override fun invoke(bean: AbsWhaleGroupChatBaseBean<*>) {
        val avatarUrl = bean.userBean?.avatarUrl
        if (!TextUtils.isEmpty(avatarUrl)) {
            val input: Editable? = binder.fragment.inputEt?.text
            val oldText = input?.toString() ?: ""
            // Null or empty input uses the resource without old text; otherwise the old text is
            // passed as the first format argument, so it is kept ahead of the mention.
            if (TextUtils.isEmpty(oldText)) {
                binder.fragment.inputEt?.setText(binder.fragment.getString(R.string.whale_group_chat_at_placeholder_without_old_data, "$avatarUrl "))
            } else {
                binder.fragment.inputEt?.setText(binder.fragment.getString(R.string.whale_group_chat_at_placeholder, oldText, "$avatarUrl "))
            }
            // Moves the cursor after the inserted mention so typing continues there; it falls back
            // to 0 when the input view or its text is null.
            binder.fragment.inputEt?.setSelection(binder.fragment.inputEt?.text?.length ?: 0)
        }
    }
}
