/*
 * Section model for the group-manager block: title, flags for the add and enter entries, the
 * manager rows and the callbacks that the rows fire.
 */
package com.sl.whale.module.whalegroup.edit.model

import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupEditManagerModel
import java.io.Serializable

class WhaleGroupMemberManagerModel : Serializable {
    /**
     * Resolved from string resources once, when the instance is constructed.
     */
    var title: String = ResourceUtils.getString2(R.string.whale_group_edit_group_manager)
    var showAdd: Boolean = false

    var showEnter: Boolean = false
    /**
     * Stored apart from groupManagerMembers, so it can differ from that list's size.
     */
    var totalCount: Int = 0
    var groupManagerMembers: ArrayList<WhaleGroupEditManagerModel>? = null
    var jumpActionModel: ManagerActionHolder? = null
    var groupId: String = ""
}
