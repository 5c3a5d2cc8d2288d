/*
 * Topic video list entry that extends NewUserWorkResp with host and pin flags and carries both
 * into the older UserWorkResp model.
 */
package com.sl.whale.module.home.topic.repository.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.feed.list.work.model.resp.NewUserWorkResp
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp

class WhaleTopicDetailProductResp : NewUserWorkResp() {

    /**
     * 是否是话题主持人
     */
    @SerializedName("isTopicHost")
    var isTopicHost: Int = 0

    /**
     * 话题置顶信息
     */
    @SerializedName("topicTop")
    var topicTop: Int = 0

    /**
     * Only 1 counts as host, so isTopicHost 2 gives false, while topicTop is copied as it is.
     */
    override fun toOldUserWorkResp(traceId: String): UserWorkResp {
        val resp = super.toOldUserWorkResp(traceId)
        resp.topicTop = topicTop
        resp.isTopicHost = isTopicHost == 1
        return resp
    }
}
