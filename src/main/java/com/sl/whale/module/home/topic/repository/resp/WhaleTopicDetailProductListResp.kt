/*
 * Page returned by the GET getTopicList and parsed through fastjson keys; data may be null, and
 * lastId starts as the string "0".
 */
package com.sl.whale.module.home.topic.repository.resp

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class WhaleTopicDetailProductListResp : Serializable {
    @JSONField(name = "data")
    var data: MutableList<WhaleTopicDetailProductResp>? = null

    @JSONField(name = "lastId")
    var lastId: String = "0"

}
