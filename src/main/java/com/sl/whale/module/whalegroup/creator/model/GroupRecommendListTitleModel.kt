/*
 * Marker list model whose @LegoBean annotation names GroupRecommendListTitleViewHolder as its view
 * holder class; it has no fields.
 */
package com.sl.whale.module.whalegroup.creator.model

import com.sl.whale.module.whalegroup.creator.viewholder.GroupRecommendListTitleViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = GroupRecommendListTitleViewHolder::class)
class GroupRecommendListTitleModel
