/*
 * Mutable row model for one recommended user, paired with UserRecommendItemViewHolder through
 * LegoBean; it nests video and label models that name their own view holders.
 */
package com.sl.whale.module.userrecommend.viewholder.model

import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.userrecommend.viewholder.UserRecommendItemViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(
    vhClass = UserRecommendItemViewHolder::class
)
class UserRecommendItemModel {

    var userId: Long = 0

    var coverUrl: String? = null
    var nickname: String? = null
    var description: String? = null
    var headline = ""
    var subtitle = ""
    var footer = ""

    var rank = 0
    var totalCount = 0
    var followed = false

    /**
     * All three lists default to null rather than empty, so readers must null-check them.
     */
    var feeds: ArrayList<UserWorkResp>? = null
    var videos: List<UserRecommendVideoItemModel>? = null
    var labels: List<UserRecommendItemLabelModel>? = null
}
