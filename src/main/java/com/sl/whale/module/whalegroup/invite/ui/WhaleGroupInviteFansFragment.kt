/*
 * Shows the current user's fans, as the first tab of the group invite screen. Like its sibling
 * tab, it gives the base fragment its layout, its tracking page name and properties, and a view
 * model that acts as the data helper. The base fragment sets the group id on that view model
 * before it requests the list.
 */
package com.sl.whale.module.whalegroup.invite.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.paging2.ui.IPrefetchDataHelper
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2.NodeB
import com.sl.whale.module.whalegroup.invite.viewmodel.WhaleGroupInviteFansViewModel
import com.sl.whale.module.whalegroup.params.WhaleGroupParams
import com.selvanix.music.analytics.IPagePropertyHolder

class WhaleGroupInviteFansFragment : WhaleGroupInviteUserBaseFragment(),
        IWhalePageNameHolder, IPagePropertyHolder {

    override fun getPageName(): Pair<String, String> {
        return NodeB.WHALE_PAGE_GROUP_INVITE_FANS
    }

    override fun getPageProperties(): MutableMap<String, String> {
        val pageProperties = HashMap<String, String>()
        pageProperties[WhaleGroupParams.INSTANCE.getGroupIdKey()] = mViewModel.joinStatus
        return pageProperties
    }

    /**
     * ViewModelProviders scopes the instance to this fragment, so the lazy block runs once and
     * later reads get the same view model.
     */
    private val mViewModel: WhaleGroupInviteFansViewModel by lazy {
        ViewModelProviders.of(this).get(WhaleGroupInviteFansViewModel::class.java)
    }

    override fun getDataHelper(): IPrefetchDataHelper<*> {
        return mViewModel
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_fragment_group_invite_user_fans_layout, container)
    }
}
