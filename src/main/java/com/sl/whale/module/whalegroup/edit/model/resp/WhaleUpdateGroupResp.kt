package com.sl.whale.module.whalegroup.edit.model.resp

import java.io.Serializable

/**
 * Answer to creating or updating a group: [result] tells whether it worked, [groupId] is the group.
 */
class WhaleUpdateGroupResp : Serializable {
    var result: Boolean = false
    var groupId: String? = null
}
