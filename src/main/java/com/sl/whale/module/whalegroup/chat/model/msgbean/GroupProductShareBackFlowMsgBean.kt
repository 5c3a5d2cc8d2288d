/*
 * Payload for a shared product sent back into a group, nesting a content bean and a related-object
 * bean next to ids, link text and URL.
 */
package com.sl.whale.module.whalegroup.chat.model.msgbean

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class GroupProductShareBackFlowMsgBean:Serializable{
    @JSONField(name = "objectId")
    var objectId:Long=0
    @JSONField(name = "objectType")
    var objectType: Int = 0
    @JSONField(name = "groupId")
    var groupId = ""
    /**
     * Non-null default instances, so nested reads work even when the JSON omits these objects.
     */
    @JSONField(name = "content")
    var content=GroupShareBackFlowContentMsgBean()
    //跳转文案
    @JSONField(name = "linkText")
    var linkText = ""
    @JSONField(name = "linkUrl")
    var linkUrl = ""
    @JSONField(name = "relatedObject")
    var relatedObject=GroupShareBackFlowRelatedMsgBean()
    //当前人的信息 用户id
    @JSONField(name = "userId")
    var userId=""

    companion object {
        private var TYPE_BARRAGE = 1

        /**
         * Returns 1 here, while the reply back-flow payload's barrageType returns 2.
         */
        val barrageType: Int
            get() = TYPE_BARRAGE
    }
}
