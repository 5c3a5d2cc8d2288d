/*
 * Payload of getTopicInfo; its nullable topicInfo field holds the topic's details.
 */
package com.sl.whale.module.home.topic.repository.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TopicResultResp(
    @SerializedName("topicInfo")
    var topicInfo: TopicInfoResp?
) : Serializable
