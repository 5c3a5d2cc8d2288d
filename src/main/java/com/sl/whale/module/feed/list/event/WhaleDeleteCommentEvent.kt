package com.sl.whale.module.feed.list.event

import java.io.Serializable

/**
 * Serializable record of a deleted comment's id, comment user, video and product user; string ids
 * may be null.
 */
data class WhaleDeleteCommentEvent(
    var commentId: Long,
    var commentUserId: String?,
    var videoId: String?,
    var productUserId: String?
) :
    Serializable
