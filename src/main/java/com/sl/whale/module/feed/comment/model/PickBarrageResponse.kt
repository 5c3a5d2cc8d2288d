/*
 * Gson-mapped page of barrage entries read from pickUserVOs, with paging data and a barrage count
 * string.
 */
package com.sl.whale.module.feed.comment.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.common.base.PageResponse
import java.io.Serializable

class PickBarrageResponse : Serializable {

    @SerializedName("pickUserVOs")
    var list: List<PickBarragePO>? = null
    /**
     * No SerializedName, so it matches the JSON key pageResponse.
     */
    var pageResponse: PageResponse? = null
    /**
     * 审核弹幕数量
     */
    @SerializedName("danmuCount")
    var barrageCount: String? = ""
}
