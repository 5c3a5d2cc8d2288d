/*
 * Serializable model of one group member, with display fields, a WhaleGroupLevel role and three
 * optional callbacks that each receive this model itself.
 */
package com.sl.whale.module.whalegroup.edit.model.bean

import com.sl.whale.module.whalegroup.edit.model.GroupCounter
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import java.io.Serializable

class WhaleGroupUserModel : Serializable {
    var avatar: String = ""

    var userId: String = ""
    var name: String = ""

    var groupId: String = ""

    var level: WhaleGroupLevel = WhaleGroupLevel.NORMAL

    var showAction: Boolean = false

    var showTag: Boolean = false

    /**
     * Starts at -1 until it is assigned.
     */
    var friendFlag: Int = -1

    /**
     * Starts at -1 until it is assigned.
     */
    var identityRole: Int = -1

    /**
     * Null by default, so a safe call is needed before invoking; the same holds for
     * userClickAction and longClickAction.
     */
    var clickAction: ((WhaleGroupUserModel) -> Unit)? = null

    var userClickAction: ((WhaleGroupUserModel) -> Unit)? = null

    /**
     * Read from GroupCounter once, when the instance is created, so later counter values do not
     * reach existing models.
     */
    var onLine: Int = GroupCounter.getCounter()

    var hasAddManager = false

    var longClickAction: ((WhaleGroupUserModel) -> Unit)? = null


    var gender: Int = 0
}
