/*
 * Serializable record of an added comment's id, its video id and its product user id.
 */
package com.sl.whale.module.feed.list.event

import java.io.Serializable

data class WhaleAddCommentEvent(
    var commentId: Long,
    var videoId: String?,
    var productUserId: String?
) :
    Serializable
