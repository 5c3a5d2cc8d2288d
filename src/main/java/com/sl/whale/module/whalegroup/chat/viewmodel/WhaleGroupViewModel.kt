package com.sl.whale.module.whalegroup.chat.viewmodel

import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupInfoVO
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserVO
import com.selvanix.music.uibase.framework.param.Params

/**
 * The group chat screen's state: the group's detail (info and my membership), joining, the
 * conversation of the IM engine and the draft text. Built on [WhaleGroupChatViewModel2]; the screen
 * reads [groupInfo] and [groupUser] as properties.
 */
class WhaleGroupViewModel : WhaleGroupChatViewModel2() {

    /** The group's info of the detail loaded last, or null before it arrived. */
    val groupInfo: WhaleGroupInfoVO?
        @JvmName("groupInfoValue") get() = getGroupInfo()

    /** My membership (level) in the group, or null before the detail arrived. */
    val groupUser: WhaleGroupUserVO?
        @JvmName("groupUserValue") get() = getGroupUser()

    /** Reads the screen's extras: jump action, shared work and draft text. */
    fun readParams(params: Params) = initParams(params)

    /** The permission model is told each group detail that arrives. */
    fun setViewModelCallback(viewModel: WhaleGroupPermissionViewModel) = registerPermissionViewModel(viewModel)

    fun currentGroupInfo(): WhaleGroupInfoVO? = getGroupInfo()

    /** The text the input starts with: the draft from the extras, else the group's welcome text. */
    fun getDraftText(): String = getDefaultInput()
}
