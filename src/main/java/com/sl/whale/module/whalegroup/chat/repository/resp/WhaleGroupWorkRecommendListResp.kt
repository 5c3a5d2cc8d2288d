/*
 * Paged recommendation records for works in a group, along with recommendation counts, an intro
 * page URL and the current user, with keys mapped by Gson names. recommendRecords, countVO and
 * currentUser are null when missing. pageResponse starts as a new PageResp and introPageUrl as an
 * empty string, so those two never need null checks.
 */
package com.sl.whale.module.whalegroup.chat.repository.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.letter.model.PageResp
import com.sl.whale.module.whalegroup.chat.repository.model.RecommendCountVO
import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupRecommendWorkVO
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserVO

import java.io.Serializable
import java.util.ArrayList

class WhaleGroupWorkRecommendListResp : Serializable {

    /**
     * 推荐记录
     */
    @SerializedName("recommendRecords")
    var recommendRecords: ArrayList<WhaleGroupRecommendWorkVO>? = null

    /**
     * 推荐统计
     */
    @SerializedName("countVO")
    var countVO: RecommendCountVO? = null

    /**
     * 分页
     */
    @SerializedName("pageResponse")
    var pageResponse = PageResp()

    /**
     * 介绍页地址
     */
    @SerializedName("introPageUrl")
    var introPageUrl = ""

    /**
     * 当前用户
     */
    @SerializedName("currentUser")
    var currentUser: WhaleGroupUserVO? = null
}
