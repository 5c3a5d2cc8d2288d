/*
 * Send-message response; the JSON key "shieldWords" lands in errMessage, and isFriends defaults to
 * true when absent.
 */
package com.sl.whale.module.letter.model.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.letter.model.MsgCardPO
import java.io.Serializable

class SendMsgResp : Serializable{

    @SerializedName("id")
    var msgId:Long=0

    @SerializedName("shieldWords")
    var errMessage: String = ""

    @SerializedName("isShield")
    var isShield: Boolean = false

    @SerializedName("isFriends")
    var isFriends: Boolean = true

    /**
     * The card from the "cardExt" key, null when the response has none.
     */
    @SerializedName("cardExt")
    var cardPO: MsgCardPO? = null

}
