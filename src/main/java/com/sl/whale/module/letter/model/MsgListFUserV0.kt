/*
 * Gson-mapped user extras for a message list: an identity role and a tag list defaulting to empty.
 */
package com.sl.whale.module.letter.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MsgListFUserV0 : Serializable {

    /**
     * 身份标记(1:主播 2:官方)
     */
    @SerializedName("identityRole")
    var identityRole: Int = 0

    /**
     * 用户标签
     */
    @SerializedName("tags")
    var tags: ArrayList<MsgTagPO> = ArrayList()
}
