/*
 * Group member list screen built on WhaleBaseGroupUserListFragment. It supplies the title, the
 * bottom menu layout, the paging data source and the tracking page name and properties. The base
 * fragment hands over the inflated bottom menu, which is cached here. An observer on the view
 * model's groupLevel shows that menu unless the level is NORMAL. Its invite button records a track
 * event and opens the share dialog for this group.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.util.Pair
import android.view.View
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.paging2.ui.IPrefetchDataHelper
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.safeToLong
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNames.NodeB
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.whalegroup.params.WhaleGroupParams
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupUserListViewModel
import com.sl.whale.module.whalegroup.share.ui.WhaleGroupShareDialog
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.ktx.core.fastLazy

/**
 * 用途: 鲸鱼圈成员列表
 */
class WhaleGroupUserListFragment: WhaleBaseGroupUserListFragment(), IWhalePageNameHolder, IPagePropertyHolder {
    
    private var mBottomMenuView: View? = null
    private var mInvite: TextView? = null

    /**
     * Obtained through ViewModelProviders scoped to this fragment, so the same view model survives
     * configuration changes; created on first access.
     */
    val viewModel: WhaleGroupUserListViewModel by fastLazy { ViewModelProviders.of(this).get(WhaleGroupUserListViewModel::class.java) }

    /**
     * The as-cast throws ClassCastException if the view model does not implement
     * IPrefetchDataHelper.
     */
    override val dataHelper: IPrefetchDataHelper<*>
        get() = viewModel as IPrefetchDataHelper<*>

    override fun initTitle() = ResourceUtils.getString(R.string.whale_group_user_manager_title)

    override val scene: Int
        get() = 1

    override val bottomContainerResource = R.layout.whale_layout_group_user_list_bottom_menu

    override fun initBottomContainerView(view: View?) {
        super.initBottomContainerView(view)
        // If view is null, both fields stay null and later ?. calls on them do nothing.
        this.mBottomMenuView = view
        // mInvite is set only here, so initListener attaches the invite click only if this has
        // already run.
        this.mInvite = view?.findViewById(R.id.invite)
    }

    private fun registerObserver() {
        viewModel.groupLevel.observe(this, Observer { level ->
            if (level != WhaleGroupLevel.NORMAL) {
                mBottomMenuView?.visibility = View.VISIBLE
            } else {
                mBottomMenuView?.visibility = View.GONE
            }
        })
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        registerObserver()
    }

    override fun initListener() {
        super.initListener()
        this.mInvite?.clickWithTrigger {
            UtTrackHelper.commitTrack("群成员列表页", "点击邀请", viewModel.trackParams)
            // The share dialog gets the group id as a Long and the same track params as the click
            // event, so both events carry matching properties.
            DialogHelper.showDialog(WhaleGroupShareDialog.newInstance(mGroupId.safeToLong()).apply {
                mPageName = "群成员列表页"
                mEventName = "点击邀请方式"
                mParams = viewModel.trackParams
            }, activity, "share", true)
        }
    }

    override fun getPageName(): Pair<String, String> {
        return NodeB.WHALE_PAGE_GROUP_USER_LIST
    }

    override fun getPageProperties(): MutableMap<String, String> {
        // A new map is built on each call, holding only the group id under the shared group-id
        // key.
        val map = HashMap<String, String>()
        map[WhaleGroupParams.Keys.groupIdKey] = mGroupId
        return map
    }
}
