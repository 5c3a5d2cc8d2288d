/*
 * Gson-mapped chat message with an optional card extension. showMessage derives the preview text:
 * a fixed image label for image cards, the card title for link, danmu and group cards, and the raw
 * message otherwise.
 */
package com.sl.whale.module.letter.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MessagePO : Serializable {

    companion object {

        private val STATUS_FAIL = 0
        private var STATUS_OK = 1

        private val TYPE_RECEIVE = 0
        private var TYPE_SEND = 1
        private var TYPE_AUTO_HINT = 2

        fun getSendType(): Int {
            return TYPE_SEND
        }

        fun getReceiveType(): Int {
            return TYPE_RECEIVE
        }

        /**
         * Property forms of the receive and send codes, 0 and 1, which return the same values as
         * getReceiveType and getSendType.
         */
        val MESSAGE_RECEIVE: Int get() = TYPE_RECEIVE
        val MESSAGE_SEND: Int get() = TYPE_SEND

    }

    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("type")
    var type: Int = 0

    @SerializedName("message")
    var message: String? = null

    @SerializedName("gmtCreate")
    var gmtCreate: Long = 0

    @SerializedName("id")
    var msgId: Long = 0

    /**
     * The default of 1 equals STATUS_OK.
     */
    @SerializedName("status")
    var status: Int = 1

    var actionType: Int = -1

    var actionFrom: Int = 0

    @SerializedName("cardExt")
    var cardPO: MsgCardPO? = null


    val showMessage: String?
        get() {
            val cardType = MsgCardPO.getImageCardType()
            // This check runs before the title branch, so an image card never falls through to its
            // title; the null test also guards the non-null assertion.
            if (cardPO != null && cardType == cardPO!!.cardType) {
                return "[图片]"
            }
            // these card types are previewed by their title
            if (MsgCardPO.getLinkCardType() == cardPO?.cardType
                    || MsgCardPO.getDanmuCardType() == cardPO?.cardType
                    || MsgCardPO.getGroupCardType() == cardPO?.cardType) {
                // Example: a link card whose title is null yields an empty string, not the message
                // text.
                return cardPO?.title ?: ""
            } else {
                return message
            }
        }
}
