package com.sl.whale.module.letter.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MsgCardPO : Serializable {
    /**
     * cardType holds one of the TYPE_ codes below. Because the class has a no-argument
     * constructor, Gson keeps the 0 default (TYPE_TEXT) when the field is missing.
     */
    @SerializedName("cardType")
    var cardType = 0 // 卡片类型
    /**
     * 卡片id
     */
    @SerializedName("cardId")
    var cardId: String? = null

    @SerializedName("title")
    var title: String? = null // 文本

    @SerializedName("image")
    var image: String? = null // 图片

    @SerializedName("schemaUrl")
    var schemaUrl: String? = null // apiType=scheme 的配表跳转地址
    @SerializedName("buttonName")
    var buttonName: String? = null // 按钮名称

    @SerializedName("ext")
    var ext: DanmuCardVO? = null

    companion object {
        val TYPE_TEXT = 0 //用户自定义文本消息
        var TYPE_IMAGE = 1 //用户自定义图片消息
        var TYPE_BARRAGE = 2 //弹幕消息
        var TYPE_PURE_TEXT_LINK = 3 //来自圈子的带链接的文本消息
        var TYPE_DANMU = 4
        var TYPE_WORKS = 5
        var TYPE_GROUP_INVITE = 6

        // 关注引导
        var TYPE_FOLLOW_INFO = 100

        /** The card types as the chat list names them. */
        val MSG_CARD_TXT get() = TYPE_TEXT
        val MSG_CARD_PHOTO get() = TYPE_IMAGE
        val MSG_CARD_DANMU get() = TYPE_BARRAGE
        val MSG_CARD_LINK get() = TYPE_PURE_TEXT_LINK
        val MSG_CARD_LINK_COVER_IMAGE get() = TYPE_DANMU
        val MSG_CARD_PRODUCT get() = TYPE_WORKS
        val MSG_CARD_GROUP_INVITE get() = TYPE_GROUP_INVITE

        fun getImageCardType(): Int = TYPE_IMAGE

        fun getLinkCardType(): Int = TYPE_PURE_TEXT_LINK

        /** A barrage (danmu) card on a work. */
        fun getDanmuCardType(): Int = TYPE_BARRAGE

        /** A link card with a cover image (a work's page). */
        fun getArticleCardType(): Int = TYPE_DANMU

        fun getProductCardType(): Int = TYPE_WORKS

        fun getGroupCardType(): Int = TYPE_GROUP_INVITE
    }
}
