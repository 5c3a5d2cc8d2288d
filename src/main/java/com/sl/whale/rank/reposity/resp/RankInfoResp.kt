package com.sl.whale.rank.reposity.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The answer of `Top.List`: the asking user's own place and the ranked users, best first. */
class RankInfoResp : Serializable {
    @SerializedName("self")
    var self: RankItemPO? = null
    @SerializedName("list")
    var list: List<RankItemPO>? = null
}
