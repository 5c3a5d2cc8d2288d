package com.sl.whale.module.message.model.resp

import com.sl.whale.module.letter.model.MsgCardPO
import com.sl.whale.module.whalegroup.edit.model.resp.WhalePageResp
import java.io.Serializable

/**
 * One page of my one-to-one chat topics, newest first.
 */
class WhaleSecretMessageResp : Serializable {
    var list: ArrayList<Topic> = ArrayList()
    var pageResponse: WhalePageResp = WhalePageResp()

    /**
     * A chat with one user ([fUid]): their name and avatar, the last message (or card) and how many
     * messages I have not read.
     */
    class Topic : Serializable {
        var fUid: String = ""
        var nickName: String? = null
        var avatar: String? = null
        var identityRole: Int = 0
        var message: String? = null
        var cardPO: MsgCardPO? = null
        var unread: Int = 0
        var gmtCreate: Long = 0
    }
}
