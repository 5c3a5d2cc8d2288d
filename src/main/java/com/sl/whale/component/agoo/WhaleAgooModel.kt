/*
 * Gson mapping of a push message body. Its title, text and url drive notifications and navigation,
 * and the optional exts block carries the aggregation and type fields. getAgooMsgType maps type
 * codes 1, 2, 3 and 5 to tracking page names and returns an empty string for null or any other
 * code.
 */
package com.sl.whale.component.agoo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WhaleAgooModel : Serializable{

    @SerializedName("sound")
    var sound: String = ""

    @SerializedName("title")
    var title: String = ""

    @SerializedName("text")
    var text : String = ""

    @SerializedName("url")
    var url: String = ""

    @SerializedName("exts")
    var msgExts:MsgExts? = null


    class MsgExts(@SerializedName("is_aggregated") val isAggregated: String,
                  @SerializedName("msg_type") val msgType:String?)

    companion object {
        const val PAGE_MSG_NOTIFICATION = "消息通知页"
        const val PAGE_MSG_COMMENT = "消息评论页"
        const val PAGE_MSG_OFFICIAL = "官方消息"
        const val PAGE_MSG_DYNAMIC = "消息动态页"
    }
    fun getAgooMsgType(type:String?):String{
        return when (type) {
            "1" -> {
                PAGE_MSG_NOTIFICATION
            }
            "2" -> {
                PAGE_MSG_COMMENT
            }
            "3" -> {
               PAGE_MSG_OFFICIAL
            }
            "5" -> {
                PAGE_MSG_DYNAMIC
            }
            else -> ""
        }
    }
}
