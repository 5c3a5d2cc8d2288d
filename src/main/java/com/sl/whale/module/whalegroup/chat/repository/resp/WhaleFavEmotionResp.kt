/*
 * Response wrapper around one emoticon item, which stays null when the emoticon key is absent.
 */
package com.sl.whale.module.whalegroup.chat.repository.resp

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleFavEmotionResp : Serializable {
    @JSONField(name = "emoticon")
    var emoticon: WhaleGroupEmotionItemResp? = null
}
