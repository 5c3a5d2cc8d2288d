/*
 * The callbacks a host activity implements to learn about group selection and successful joins.
 */
package com.sl.whale.module.whalegroup.creator.ui

import com.sl.whale.module.whalegroup.creator.model.WhaleGroupModel

interface WhaleGroupListClickableInterface {
    fun onGroupSelected(data: WhaleGroupModel)

    fun onJoinSuccess(groupId: String)
}
