/*
 * One page of messages read from JSON, with a more flag, members, tips, a reminder text and a
 * follow type.
 */
package com.sl.whale.module.letter.model.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.letter.model.MemberPO
import com.sl.whale.module.letter.model.MessagePO
import com.sl.whale.module.letter.model.MsgTipsPO
import java.io.Serializable

class GetMsgListResp : Serializable{

    @SerializedName("list")
    var list:List<MessagePO>?=null

    /**
     * Nullable, so a response without the "more" key leaves it null rather than false.
     */
    @SerializedName("more")
    var hasMore:Boolean?=null

    @SerializedName("remindWords")
    var remindWords: String? = null//表达欲引导配表

    @SerializedName("members")
    var memberPO: MemberPO? = null

    @SerializedName("tips")
    var tips: ArrayList<MsgTipsPO>? = null

    @SerializedName("followType")
    var followType: Int = 0

}
