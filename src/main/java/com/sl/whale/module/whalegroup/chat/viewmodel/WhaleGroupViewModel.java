package com.sl.whale.module.whalegroup.chat.viewmodel;

import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupInfoVO;
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserVO;
import com.selvanix.music.uibase.framework.param.Params;

/**
 * The group chat screen's state: the group's detail (info and my membership), joining, the
 * conversation of the IM engine and the draft text. Built on {@link WhaleGroupChatViewModel2};
 * the screen reads {@code groupInfo} and {@code groupUser} as properties.
 */
public class WhaleGroupViewModel extends WhaleGroupChatViewModel2 {

    /** Reads the screen's extras: jump action, shared work and draft text. */
    public void readParams(Params params) {
        initParams(params);
    }

    /** The permission model is told each group detail that arrives. */
    public void setViewModelCallback(WhaleGroupPermissionViewModel viewModel) {
        registerPermissionViewModel(viewModel);
    }

    @Override
    public WhaleGroupInfoVO getGroupInfo() {
        return super.getGroupInfo();
    }

    @Override
    public WhaleGroupUserVO getGroupUser() {
        return super.getGroupUser();
    }

    /** The group info of the detail loaded last, or null before it arrived. */
    public WhaleGroupInfoVO currentGroupInfo() {
        return getGroupInfo();
    }

    /** The text the input starts with: the draft from the extras, else the group's welcome text. */
    public String getDraftText() {
        return getDefaultInput();
    }
}
