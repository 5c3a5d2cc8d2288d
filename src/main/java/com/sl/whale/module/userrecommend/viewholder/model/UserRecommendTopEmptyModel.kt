/*
 * Field-less marker model that LegoBean pairs with UserRecommendTopEmptyViewHolder.
 */
package com.sl.whale.module.userrecommend.viewholder.model

import com.sl.whale.module.userrecommend.viewholder.UserRecommendTopEmptyViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(
    vhClass = UserRecommendTopEmptyViewHolder::class
)
class UserRecommendTopEmptyModel
