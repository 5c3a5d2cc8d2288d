/*
 * Shared base for the invite tabs. After the paging fragment's own data setup, it passes the group
 * id from the fragment arguments to the view model and asks it to load for the current user.
 */
package com.sl.whale.module.whalegroup.invite.ui

import com.sl.whale.R
import com.sl.whale.common.base.paging2.ui.XiamiPrefetchPagingFragment
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.whalegroup.invite.viewmodel.WhaleGroupBaseInviteUserViewModel

abstract class WhaleGroupInviteUserBaseFragment : XiamiPrefetchPagingFragment() {

    override fun initUiModel(): Int {
        return 0
    }

    override fun initData() {
        super.initData()
        // Only a WhaleGroupBaseInviteUserViewModel receives the group id. It is set before the
        // request, so the view model holds it when loading starts. A missing argument gives an
        // empty id.
        if (dataHelper is WhaleGroupBaseInviteUserViewModel) {
            val viewModel = dataHelper as WhaleGroupBaseInviteUserViewModel
            val groupId = params.getString("groupId", "")
            viewModel.setGroupId(groupId)
        }
        dataHelper?.request(UserManager.getInstance().getUserId())
    }

    override fun getRecyclerViewId(): Int {
        return R.id.recyclerView
    }

    override fun getStateViewId(): Int {
        return R.id.stateLayout
    }

    /**
     * Pull-to-refresh is turned off for these lists.
     */
    override fun onEnableSwipeRefresh(): Boolean {
        return false
    }
}
