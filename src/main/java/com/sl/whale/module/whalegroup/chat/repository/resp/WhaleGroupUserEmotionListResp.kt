/*
 * One page of a user's emoticons plus paging info. The list defaults to empty and pageResponse to
 * null, so the paging data must be null-checked while the list need not be.
 */
package com.sl.whale.module.whalegroup.chat.repository.resp

import com.alibaba.fastjson.annotation.JSONField
import com.sl.whale.module.whalegroup.edit.model.resp.WhalePageResp

import java.io.Serializable
import java.util.ArrayList

class WhaleGroupUserEmotionListResp : Serializable {

    /**
     * 用户表情集合
     */
    @JSONField(name = "emoticonList")
    var emoticonList: ArrayList<WhaleGroupEmotionItemResp> = arrayListOf()


    /**
     * 分页信息
     */
    @JSONField(name = "pageResponse")
    var pageResponse: WhalePageResp? = null

}
