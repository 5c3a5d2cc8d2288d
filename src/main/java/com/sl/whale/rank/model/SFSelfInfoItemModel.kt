package com.sl.whale.rank.model

import com.sl.whale.rank.viewholder.SFSelfInfoItemViewHolder
import com.selvanix.music.uikit.LegoBean

/** The signed-in user's own place, shown above the rank list. */
@LegoBean(vhClass = SFSelfInfoItemViewHolder::class)
class SFSelfInfoItemModel : SFRankItemModel()
