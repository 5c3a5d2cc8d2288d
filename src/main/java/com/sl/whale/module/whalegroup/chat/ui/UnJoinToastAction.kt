/*
 * Shared action that tells users to join the group first, via toast.
 */
package com.sl.whale.module.whalegroup.chat.ui

import com.sl.whale.R
import com.selvanix.music.util.ToastUtil

internal object UnJoinToastAction
    : () -> Unit {

    override fun invoke() {
        ToastUtil.showToast(R.string.whale_group_chat_notice_join_first)
    }
}
