/*
 * Response model bundling group info, members, products, a trace id and tags. Every field is
 * nullable and starts as null, so readers must handle a missing section.
 */
package com.sl.whale.module.whalegroup.creator.model

import com.sl.whale.common.base.BaseModel
import com.sl.whale.module.feed.list.work.model.resp.NewUserWorkResp
import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupInfoVO
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserVO

class WhaleGroupTagMatchResp : BaseModel {

    /**
     * WhaleGroupDetailViewModel reads groupId from here, and a null value leaves its id empty.
     */
    var groupInfo: WhaleGroupInfoVO? = null

    var groupUserList: List<WhaleGroupUserVO>? = null

    var productList: List<NewUserWorkResp>? = null

    var traceId: String? = null

    var tagList: List<GroupTag>? = null
}
