/*
 * Fills in the base user-list fragment with its own view model as the data helper, the manager
 * title and scene KEY_GROUP_USER_LIST_NOT_INCLUDE_MANAGER. The request built by the base class
 * therefore goes through this view model. The page name and the group id are also exposed for
 * analytics.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.arch.lifecycle.ViewModelProviders

import com.sl.whale.R
import com.sl.whale.common.base.paging2.ui.IPrefetchDataHelper
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2.NodeB
import com.sl.whale.module.whalegroup.params.WhaleGroupParams
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupAddManagerListViewModel
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.ktx.core.lazyInit

class WhaleGroupAddManagerListFragment : WhaleBaseGroupUserListFragment(),
        IWhalePageNameHolder, IPagePropertyHolder {
    /**
     * Built on first access and scoped to this fragment; getDataHelper returns this same instance,
     * so the base class's request runs through it.
     */
    val mViewModel by lazyInit {
        ViewModelProviders.of(this)
                .get(WhaleGroupAddManagerListViewModel::class.java)
    }

    override fun getDataHelper(): IPrefetchDataHelper<*> = mViewModel

    override fun initTitle(): String = ResourceUtils.getString(R.string.whale_group_user_manager_title)

    override fun getScene() = KEY_GROUP_USER_LIST_NOT_INCLUDE_MANAGER

    override fun getPageName() = NodeB.WHALE_PAGE_GROUP_ADD_MANAGER_LIST

    /**
     * The only property is the group id, read from the fragment params through mGroupId.
     */
    override fun getPageProperties(): MutableMap<String, String> {
        val map = hashMapOf<String, String>()
        map[WhaleGroupParams.Keys.getGroupIdKey()] = mGroupId
        return map
    }
}
