/*
 * Related-object data for shared items: author, publisher, object ids and type, content and link;
 * open so the reply variant can extend it.
 */
package com.sl.whale.module.whalegroup.chat.model.msgbean

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

open class GroupShareBackFlowRelatedMsgBean : Serializable {
    @JSONField(name = "objectAuthorId")
    var objectAuthorId:Long = 0
    @JSONField(name = "objectType")
    var objectType: Int = 0
    @JSONField(name = "publisherId")
    var publisherId:Long = 0
    @JSONField(name = "publisherName")
    var publisherName = ""
    /**
     * A String here, while objectAuthorId and publisherId are Long.
     */
    @JSONField(name = "objectId")
    var objectId = ""
    @JSONField(name = "content")
    var content = ""
    @JSONField(name = "linkUrl")
    var linkUrl = ""
}
