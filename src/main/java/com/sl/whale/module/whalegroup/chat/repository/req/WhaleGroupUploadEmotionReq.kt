/*
 * Request body that fastjson writes under pathList, packing the uploaded emoticon paths into a
 * single string.
 */
package com.sl.whale.module.whalegroup.chat.repository.req

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleGroupUploadEmotionReq : Serializable{

    @JSONField(name = "pathList")
    var pathList: String = ""

}
