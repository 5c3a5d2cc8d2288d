/*
 * Turns a member-list response into the model that WhaleGroupMemberManagerLayout displays. Each
 * user becomes a WhaleGroupEditManagerModel. If there is no response or no users, the layout is
 * hidden. Otherwise the list, total count, title and flags are wrapped in one
 * WhaleGroupMemberManagerModel and passed to bindData.
 */
package com.sl.whale.module.whalegroup.edit.c

import android.view.View
import com.sl.whale.module.whalegroup.edit.model.ManagerActionHolder
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupMemberManagerModel
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupEditManagerModel
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserListResp
import com.sl.whale.module.whalegroup.edit.ui.WhaleGroupMemberManagerLayout
import com.selvanix.music.util.CollectionUtil

/**
 * 群成员列表绑定类
 */
object MemberManagerBinder {

    /**
     * showAdd and showEnter are passed through to the model as they are, without checking them.
     */
    fun bindManagerList(
        resp: WhaleGroupUserListResp?, groupId: String, title: String,
        view: WhaleGroupMemberManagerLayout?, managerAction: ManagerActionHolder?, showAdd: Boolean, showEnter: Boolean
    ) {
        // If view is null nothing happens, not even hiding.
        view?.let {
            if (resp == null) {
                it.visibility = View.GONE
                return
            }
            val models = ArrayList<WhaleGroupEditManagerModel>()
            // A null users list skips the loop and leaves models empty, so the check below hides
            // the view.
            resp.users?.forEach { user ->
                val model = WhaleGroupEditManagerModel()
                model.name = user.name
                model.cover = user.headFile
                model.id = user.userId
                // Every model gets the same action taken from managerAction, or null when
                // managerAction is null.
                model.action = managerAction?.managerAction
                models.add(model)
            }
            // An empty user list and a null one both end here with the view set to GONE.
            if (CollectionUtil.isEmpty(models)) {
                it.visibility = View.GONE
                return
            }
            it.visibility = View.GONE
            val managerModel = WhaleGroupMemberManagerModel()
            managerModel.groupId = groupId
            // totalCount stays null when the response has no pageResponse.
            managerModel.totalCount = resp.pageResponse?.count
            managerModel.groupManagerMembers = models
            managerModel.title = title
            managerModel.jumpActionModel = managerAction
            managerModel.showAdd = showAdd
            managerModel.showEnter = showEnter
            it.bindData(managerModel)
        }
    }

}
