/*
 * Request body that fastjson writes under emoticonIds, naming the emoticons to pin to the top as
 * one string.
 */
package com.sl.whale.module.whalegroup.chat.repository.req

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleEmotionTopReq : Serializable {

    /**
     * 置顶表情IDs
     */
    @JSONField(name = "emoticonIds")
    var emoticonIds: String = ""

}
