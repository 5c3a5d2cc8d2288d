/*
 * Shows the users the current user follows, as one tab of the group invite screen. The fragment
 * supplies its layout and its tracking page name and properties. It hands a fragment-scoped view
 * model to the shared base fragment, which sets the group id on it and starts the request. Reading
 * the page properties or the data helper creates that view model on first use.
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
import com.sl.whale.module.whalegroup.invite.viewmodel.WhaleGroupInviteAttentionViewModel
import com.sl.whale.module.whalegroup.params.WhaleGroupParams
import com.selvanix.music.analytics.IPagePropertyHolder

class WhaleGroupInviteAttentionFragment : WhaleGroupInviteUserBaseFragment(),
        IWhalePageNameHolder, IPagePropertyHolder {

    override fun getPageName(): Pair<String, String> {
        return NodeB.WHALE_PAGE_GROUP_INVITE_ATTENTION
    }

    override fun getPageProperties(): MutableMap<String, String> {
        val pageProperties = HashMap<String, String>()
        // The value is the view model's joinStatus, stored under the key that WhaleGroupParams
        // gives for the group id.
        pageProperties[WhaleGroupParams.INSTANCE.getGroupIdKey()] = mViewModel.joinStatus
        return pageProperties
    }

    private val mViewModel: WhaleGroupInviteAttentionViewModel by lazy {
        ViewModelProviders.of(this).get(WhaleGroupInviteAttentionViewModel::class.java)
    }

    override fun getDataHelper(): IPrefetchDataHelper<*> {
        return mViewModel
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_fragment_group_invite_user_attention_layout, container)
    }
}
