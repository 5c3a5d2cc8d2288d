/*
 * One page of group members plus an index list and paging info; all three start as empty objects
 * rather than null.
 */
package com.sl.whale.module.whalegroup.edit.model.resp

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable
import java.util.ArrayList

class WhaleGroupUserListResp : Serializable {
    @JSONField(name = "users")
    var users: ArrayList<WhaleGroupUserVO> = arrayListOf()

    /**
     * The JSON key read and written here is WhaleGroupIndexVO, not indexList.
     */
    @JSONField(name = "WhaleGroupIndexVO")
    var indexList : ArrayList<WhaleGroupIndexVO> = arrayListOf()

    @JSONField(name = "pageResponse")
    var pageResponse: WhalePageResp = WhalePageResp()

}
