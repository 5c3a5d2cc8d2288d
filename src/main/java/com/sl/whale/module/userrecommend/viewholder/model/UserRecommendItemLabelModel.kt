/*
 * Reuses UserRecommendLabelModel's fields unchanged and names UserRecommendItemLabelViewHolder as
 * its view-holder class through the LegoBean annotation.
 */
package com.sl.whale.module.userrecommend.viewholder.model

import com.sl.whale.module.userrecommend.model.resp.UserRecommendLabelModel
import com.sl.whale.module.userrecommend.viewholder.UserRecommendItemLabelViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(
    vhClass = UserRecommendItemLabelViewHolder::class
)
class UserRecommendItemLabelModel : UserRecommendLabelModel()
