/*
 * Holds one ranking row's display text, copied from a RankItemPO by updateFrom and shown by
 * SFRankItemViewHolder through the LegoBean annotation.
 */
package com.sl.whale.rank.model

import com.sl.whale.rank.reposity.resp.RankItemPO
import com.sl.whale.rank.viewholder.SFRankItemViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = SFRankItemViewHolder::class)
open class SFRankItemModel : RankModelBase() {

    var avatarUrl: String? = null //用户头像url
        private set

    var rankIndex: String = "" //排名
        private set

    var name: String = "" //用户名
        private set

    var cnt: String = "" //通关数
        private set


    /**
     * Null text fields become empty strings, while avatarUrl stays nullable and the view holder
     * checks it before loading.
     */
    fun updateFrom(po: RankItemPO) {
        rankIndex = po.rankIndex ?: ""
        avatarUrl = po.avatarUrl
        name = po.name ?: ""
        cnt = po.cnt ?: ""
    }

}
