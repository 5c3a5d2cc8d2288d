/*
 * Business payload of a decoded share response: works info, user relationship info and a group,
 * mapped from the JSON keys partInfoDTO, userInfoDTO and groupInfoVO, each nullable.
 */
package com.sl.whale.module.home.main.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupInfoVO

import java.io.Serializable

class KOLBusinessResp : Serializable {

    @SerializedName("partInfoDTO")
    var worksInfo: KOLWorksSubInfoResp? = null

    @SerializedName("userInfoDTO")
    var userRelationshipInfo: KOLUserRelationshipInfoResp? = null

    @SerializedName("groupInfoVO")
    var whaleGroup: WhaleGroupInfoVO? = null
}
