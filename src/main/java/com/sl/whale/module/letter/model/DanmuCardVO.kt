/*
 * Gson maps each card field from the JSON key named in its @SerializedName. Because the class has
 * a no-argument constructor, the Kotlin defaults stay in place when a key is missing from the
 * JSON.
 */
package com.sl.whale.module.letter.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.annotation.AnnotationRetention

class DanmuCardVO : Serializable {

    /**
     * Marker for the pickType values 0, 1 and 2; with source retention it is gone after compiling
     * and does not limit the values Gson writes at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class PickType {
        companion object {
            const val normal = 0
            const val pick = 1
            const val hot = 2
        }
    }

    /**
     * Gson can still write null here if the JSON holds an explicit null, despite the non-null
     * type.
     */
    @SerializedName("text")
    var text: String  = ""

    @SerializedName("url")
    var url: String = ""

    @SerializedName("cover")
    var cover: String? = null

    @SerializedName("subType")
    var subType: Int = -1

    @SerializedName("groupId")
    var groupId: String = ""

    @SerializedName("groupName")
    var groupName: String = ""

    @SerializedName("groupCover")
    var groupCover: String = ""

    @SerializedName("productId")
    var productId: String? = null

    @SerializedName("type")
    var type: Int = 0

    @SerializedName("thumbuped")
    var thumbuped: Long = 0//点赞数量

    @SerializedName("isDeleted")
    var isDeleted: Boolean = false //是否已经删除

    @PickType
    @SerializedName("pickType")
    var pickType: Int = PickType.normal//0：普通，1：精选，2：热门

    @SerializedName("groupStatus")
    var groupStatus: Long = 0

    @SerializedName("voiceFileUrl")
    var voiceFileUrl: String? = null

    @SerializedName("commentId")
    var commentId: String? = null

}
