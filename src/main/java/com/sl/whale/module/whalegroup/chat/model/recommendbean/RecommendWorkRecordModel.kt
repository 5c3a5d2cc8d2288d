/*
 * Serializable record of one recommended work in a group, with its counts, recommender and
 * recommendation state; LegoBean names GroupWorkRecommendRecordViewHolder as its view holder
 * class.
 */
package com.sl.whale.module.whalegroup.chat.model.recommendbean

import com.sl.whale.module.whalegroup.chat.ui.viewholder.recommend.GroupWorkRecommendRecordViewHolder
import com.selvanix.music.uikit.LegoBean

import java.io.Serializable

@LegoBean(vhClass = GroupWorkRecommendRecordViewHolder::class)
class RecommendWorkRecordModel : Serializable {
    var type: Int = 1
    var contentId = ""
    var contentTitle = ""
    var contentCover = ""
    var contentPlayedCount = 0
    var contentCommentCount = 0
    var contentThumbupCount = 0
    var recommendTime = ""  //推荐时间
    /**
     * Nullable, unlike the other text fields, so readers must handle null here.
     */
    var recommendDetailUrl: String? = ""  //用户点击推荐卡片跳转地址
    var recommendStatus: Int? = 0
    var status: Int = 0
    var userId = ""  //推荐人
    var userName = ""  //推荐人
    var userHeadUrl = ""  //推荐人头像
    var reason = ""
    var advice = ""
}
