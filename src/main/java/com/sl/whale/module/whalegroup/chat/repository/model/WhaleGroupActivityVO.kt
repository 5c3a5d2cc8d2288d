/*
 * Describes a group activity read by fastjson. All four fields default to empty strings rather
 * than null when a key is absent.
 */
package com.sl.whale.module.whalegroup.chat.repository.model

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleGroupActivityVO : Serializable {
    /**
     * 活动ID
     */
    @JSONField(name = "activityId")
    var activityId: String = ""

    /**
     * 活动描述
     */
    @JSONField(name = "description")
    var description: String = ""

    /**
     * 活动引导的行为
     */
    @JSONField(name = "action")
    var action: String = ""

    /**
     * 地址
     */
    @JSONField(name = "url")
    var url: String = ""
}
