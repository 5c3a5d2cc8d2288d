/*
 * Product card payload posted to a group, with every property bound by fastjson to the JSON key of
 * the same name.
 */
package com.sl.whale.module.whalegroup.chat.model.msgbean

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class GroupProductMsgBean : Serializable {
    @JSONField(name = "groupId")
    /**
     * 群组ID.
     */
    var groupId = ""

    /**
     * Defaults to 1 when the JSON has no objectType key, while the text fields default to empty
     * strings.
     */
    @JSONField(name = "objectType")
    var objectType = 1

    @JSONField(name = "title")
    /**
     * 标题.
     */
    var title = ""

    @JSONField(name = "subTitle")
    /**
     * 子标题.
     */
    var subTitle = ""

    @JSONField(name = "coverUrl")
    var coverUrl = ""

    @JSONField(name = "linkUrl")
    /**
     * 跳转链接.
     */
    var linkUrl = ""

    @JSONField(name = "audioUrl")
    /**
     * 音频播放链接.
     */
    var audioUrl = ""

    @JSONField(name = "userId")
    /**
     * 用户ID.
     */
    var userId = ""

    @JSONField(name = "linkText")
    /**
     * 链接文本.
     */
    var linkText = ""

    /**
     * Kept as a String here, unlike the Long objectId in the share back-flow payload.
     */
    @JSONField(name = "objectId")
    /**
     * 对象ID
     */
    var objectId: String=""
}
