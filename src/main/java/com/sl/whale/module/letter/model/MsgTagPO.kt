/*
 * One user tag read by Gson; each field keeps its zero or empty default when its JSON key is
 * absent.
 */
package com.sl.whale.module.letter.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MsgTagPO : Serializable {

    /**
     * 标签id
     */
    @SerializedName("tagId")
    var tagId: Int = 0

    /**
     * 标签类型
     */
    @SerializedName("tagType")
    var tagType: Int = 0

    /**
     * 标签标题
     */
    @SerializedName("tagTitle")
    var tagTitle: String = ""

    companion object {
        const val TYPE_ONLINE = 1
    }
}
