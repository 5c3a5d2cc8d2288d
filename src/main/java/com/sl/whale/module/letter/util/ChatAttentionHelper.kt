package com.sl.whale.module.letter.util

/**
 * Follow and unfollow from a chat; the work is done by [NewChatAttentionHelper].
 */
object ChatAttentionHelper {
    @JvmStatic
    fun getLazyInstance(): NewChatAttentionHelper = NewChatAttentionHelper.instance
}
