/*
 * Response holding one page of applicants as WhaleGroupUserVO entries plus paging data; the list
 * defaults to empty and the page info to null.
 */
package com.sl.whale.module.whalegroup.edit.model.resp

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class WhaleGroupApplyUserListResp : Serializable {

    @JSONField(name = "applyUserList")
    var applyUserList: List<WhaleGroupUserVO> = emptyList()

    @JSONField(name = "pageResponse")
    var pageResponse: WhalePageResp? = null

}
