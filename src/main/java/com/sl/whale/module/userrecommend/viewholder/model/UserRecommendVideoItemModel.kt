/*
 * Mutable data for one recommended video, paired with UserRecommendItemVideoViewHolder through
 * LegoBean.
 */
package com.sl.whale.module.userrecommend.viewholder.model

import com.sl.whale.module.userrecommend.viewholder.UserRecommendItemVideoViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(
    vhClass = UserRecommendItemVideoViewHolder::class
)
class UserRecommendVideoItemModel {

    var videoId: Long = 0
    var playCount: Long = 0
    var duration: Long = 0

    /**
     * These two default to empty strings, while the later string fields may stay null.
     */
    var playUrl = ""
    var coverUrl = ""
    var thumbnailUrl: String? = null
    var shareUrl: String? = null
    var authorName: String? = null
}
