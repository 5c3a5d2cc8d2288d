package com.sl.whale.module.feed.comment.ui

/**
 *
 * **描述:**
 * - [NORMAL] 默认列表，WhaleAtMyAttentionFragment
 * - [SEARCH] 搜索结果列表，WhaleAtSearchUserFragment
 *
 */
enum class WhaleCommentChooseFriendState {

    /**
     * NORMAL drives the follow list and SEARCH the user search results.
     */
    NORMAL,

    SEARCH,
}
