/*
 * Response model for a group's detail view, combining group info, action limits, the current
 * user's role and rights, task and activity details, and moderation flags. Fastjson fills each
 * field from the key named in its annotation. Nested objects and the two URLs stay null when their
 * key is missing, so readers must null-check them. Booleans fall back to false and the counts fall
 * back to 0.
 */
package com.sl.whale.module.whalegroup.chat.repository.resp

import com.alibaba.fastjson.annotation.JSONField
import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupActionLimitVO
import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupActivityVO
import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupInfoVO
import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupTaskInfoVO
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserVO

import java.io.Serializable

class WhaleGroupDetailResp : Serializable{

    /**
     * 群信息
     */
    @JSONField(name = "groupInfoVO")
    var groupInfoVO: WhaleGroupInfoVO? = null

    /**
     * 群操作限制
     */
    @JSONField(name = "actionLimitVO")
    var actionLimitVO: WhaleGroupActionLimitVO? = null

    /**
     * 用户的角色和权限
     */
    @JSONField(name = "groupUserVO")
    var groupUserVO: WhaleGroupUserVO? = null

    /**
     * 是否展示公告
     */
    @JSONField(name = "showGroupNotice")
    var showGroupNotice: Boolean = false

    /**
     * 申请状态
     */
    @JSONField(name = "applyStatus")
    var applyStatus: Int = 0

    /**
     * 群申请数
     */
    @JSONField(name = "applyCount")
    var applyCount: Int = 0

    /**
     * 任务信息
     */
    @JSONField(name = "taskInfoVO")
    var taskInfoVO: WhaleGroupTaskInfoVO? = null

    /**
     * 是否被禁言
     */
    @JSONField(name = "mute")
    var mute: Boolean = false

    /**
     * 群活动详情
     */
    @JSONField(name = "activityVO")
    var activityVO: WhaleGroupActivityVO? = null

    /**
     * 鲸群常见问题反馈地址
     */
    @JSONField(name = "feedbackUrl")
    var feedbackUrl: String? = null

    /**
     * 鲸群作品举报地址
     */
    @JSONField(name = "reportUrl")
    var reportUrl: String? = null

    /**
     * Prints every field by name so a whole response can be logged at once. Nested objects print
     * through their own toString, and missing ones print as null.
     */
    override fun toString(): String {
        return "WhaleGroupDetailResp(groupInfoVO=$groupInfoVO, actionLimitVO=$actionLimitVO, groupUserVO=$groupUserVO, showGroupNotice=$showGroupNotice, applyStatus=$applyStatus, applyCount=$applyCount, taskInfoVO=$taskInfoVO, mute=$mute, activityVO=$activityVO, feedbackUrl=$feedbackUrl, reportUrl=$reportUrl)"
    }

}
