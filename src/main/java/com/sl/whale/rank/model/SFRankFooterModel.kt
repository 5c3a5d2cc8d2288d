package com.sl.whale.rank.model

import com.sl.whale.rank.viewholder.SFRankFooterViewHolder
import com.selvanix.music.uikit.LegoBean

/** The closing row of the rank card. */
@LegoBean(vhClass = SFRankFooterViewHolder::class)
class SFRankFooterModel : RankModelBase()
