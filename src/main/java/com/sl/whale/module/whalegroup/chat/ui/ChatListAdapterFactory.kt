/*
 * Supplies a fresh WhaleGroupChatAdapter on each invocation, as a function object for chat list
 * setup.
 */
package com.sl.whale.module.whalegroup.chat.ui

import com.sl.whale.module.whalegroup.chat.component.viewholder.WhaleGroupChatAdapter

internal object ChatListAdapterFactory
    : () -> WhaleGroupChatAdapter {

    override fun invoke(): WhaleGroupChatAdapter = WhaleGroupChatAdapter()
}
