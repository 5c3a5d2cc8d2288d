/*
 * Serializable bundle of a group's editable fields, passed around as one object so that the whole
 * group state travels together.
 */
package com.sl.whale.module.whalegroup.edit.model

import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupTagVO
import java.io.Serializable

class WhaleGroupEditModel : Serializable {

    var groupCover: String? = null
    var groupImage: String? = null
    var groupId: String? = null
    var groupName: String? = null
    var groupDesc: String? = null
    var isManager: Boolean = false
    var groupMemberCount: Long = 0
    /**
     * Holds the int code, while WhaleGroupUserModel.level holds the WhaleGroupLevel enum itself.
     */
    var level: Int = WhaleGroupLevel.NORMAL.code
    var groupAnnouncement: String? = null
    /**
     * Null means no tag list has been set, which differs from an empty list.
     */
    var groupTags: ArrayList<WhaleGroupTagVO>? = null
    var matchMode: Int = 0
}
