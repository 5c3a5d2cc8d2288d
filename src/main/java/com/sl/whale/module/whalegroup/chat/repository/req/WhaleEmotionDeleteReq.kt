/*
 * Request body that fastjson writes under the key emoticonIds, carrying the ids of the emoticons
 * to delete as one string.
 */
package com.sl.whale.module.whalegroup.chat.repository.req

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleEmotionDeleteReq : Serializable {

    @JSONField(name = "emoticonIds")
    var emoticonIds: String = ""

}
