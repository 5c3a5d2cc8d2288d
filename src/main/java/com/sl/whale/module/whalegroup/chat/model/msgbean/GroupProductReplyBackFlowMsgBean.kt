/*
 * Payload for a product comment reply sent back into a group: Long ids, link text and URL,
 * content, and nested related-object data.
 */
package com.sl.whale.module.whalegroup.chat.model.msgbean

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class GroupProductReplyBackFlowMsgBean : Serializable {
    /**
     * Long ids default to 0 when the key is absent from the JSON.
     */
    @JSONField(name = "commentId")
    //声评商品的id
    var commentId: Long = 0
    @JSONField(name = "userId")
    //当前人的impactid
    var userId: Long = 0
    //评论所属群id
    @JSONField(name = "groupId")
    var groupId = ""
    @JSONField(name = "linkText")
    var linkText=""
    @JSONField(name = "linkUrl")
    var linkUrl=""
    //评论的内容
    @JSONField(name = "content")
    var content = ""
    //当前人的信息
    @JSONField(name = "relatedObject")
    var relatedObject = GroupReplyBackFlowRelatedMsgBean()

    companion object {

        //评论
        private var TYPE_COMMENT = 1

        //弹幕
        private var TYPE_BARRAGE = 2

            // Returns 2; the backing value is a private var that only this companion can change.
            val barrageType: Int
                get() = TYPE_BARRAGE
    }

}
