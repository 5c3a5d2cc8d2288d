/*
 * Request body that fastjson writes under emoticonId, carrying a single emoticon id that defaults
 * to empty.
 */
package com.sl.whale.module.whalegroup.chat.repository.req

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleFavEmotionReq : Serializable{

    @JSONField(name = "emoticonId")
    var emoticonId: String = ""

}
