/*
 * Response listing the emoticons returned after an upload. The list starts empty, so callers can
 * iterate it even when the key is missing.
 */
package com.sl.whale.module.whalegroup.chat.repository.resp

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable
import java.util.ArrayList

class WhaleGroupEmotionUploadListResp : Serializable{

    @JSONField(name = "emoticonList")
    var emoticonList: ArrayList<WhaleGroupEmotionItemResp> = arrayListOf()

}
