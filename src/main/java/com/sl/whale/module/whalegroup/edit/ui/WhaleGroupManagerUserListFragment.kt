/*
 * Shows a group's manager list on the inherited user list screen, with a bottom button that either
 * invites members or opens the add-manager list. Paging data comes from a lazily created
 * WhaleGroupManagerUserListViewModel, which also serves as the data helper. Two LiveData
 * observers, registered after the content view is created, control the bottom menu's visibility
 * and the button label. The click handler uses the same needInviteMember check as the label, so
 * the shown text and the action taken always match.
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
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.component.usertrack.spm.NodeB
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupManagerUserListViewModel
import com.sl.whale.module.whalegroup.params.WhaleGroupParams
import com.sl.whale.module.whalegroup.share.ui.WhaleGroupShareDialog
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ToastUtil

class WhaleGroupManagerUserListFragment : WhaleBaseGroupUserListFragment(), IWhalePageNameHolder,
    IPagePropertyHolder {
    /**
     * Created on first access and scoped to this fragment. getDataHelper returns this same
     * instance, so paging and the observers share its state.
     */
    val mViewModel: WhaleGroupManagerUserListViewModel by lazy {
        ViewModelProviders.of(this).get(
            WhaleGroupManagerUserListViewModel::class.java
        )
    }

    override fun getDataHelper(): IPrefetchDataHelper<*> {
        return mViewModel
    }

    override fun initTitle(): String {
        return ResourceUtils.getString2(R.string.whale_group_manager_title)
    }

    private var mBottomMenuView: View? = null
    private var mInvite: TextView? = null
    private var mMemberCount: Long = 0

    override fun getBottomContainerResource(): Int {
        return R.layout.whale_group_manager_bottom_menu_layout
    }

    override fun getScene(): Int {
        return 3
    }

    /**
     * Keeps the inflated bottom view so the hasMore observer can toggle it. The invite text view
     * is used for both the label and the click.
     */
    override fun initBottomContainerView(view: View?) {
        super.initBottomContainerView(view)
        mBottomMenuView = view
        mInvite = view?.findViewById(R.id.invite)

    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        registerObserver()
    }

    private fun registerObserver() {
        // The menu is shown only for the owner, and only once hasMore is false; a null hasMore
        // hides it. groupLevel is read when hasMore emits and is not observed, so a level change
        // on its own does not update the menu.
        mViewModel.hasMore.observe(this, Observer {
            if (mViewModel.groupLevel.value == WhaleGroupLevel.OWNER && it == false) {
                mBottomMenuView?.visibility = View.VISIBLE
            } else {
                mBottomMenuView?.visibility = View.GONE
            }
        })

        // mMemberCount is refreshed only here, and only for a non-null totalCount. It falls back
        // to 0 when the group detail or its info is missing.
        mViewModel.totalCount?.observe(this, Observer {
            if (it != null) {
                val groupDetail = mViewModel.groupDetail?.value
                mMemberCount = groupDetail?.groupInfoVO?.memberCount ?: 0
                if (needInviteMember()){
                    mInvite?.text =  ResourceUtils.getString2(R.string.whale_group_invite_newmember_tip)
                } else {
                    mInvite?.text =  ResourceUtils.getString2(R.string.whale_group_add_manager_tip)
                }
            }
        })
    }

    override fun initListener() {
        super.initListener()
        // Adding a manager is refused with a toast while more pages remain, so it is only offered
        // after the whole list has loaded.
        mInvite?.clickWithTrigger {
            if (needInviteMember()) {
                UtTrackHelper.commitTrack("管理员列表页", "点击邀请", mViewModel.getTrackParams())
                DialogHelper.instance.showDialog(WhaleGroupShareDialog.newInstance(mGroupId.safeToLong()).apply {
                    mPageName = "管理员列表页"
                    mEventName = "点击邀请方式"
                    mParams = mViewModel.getTrackParams()
                }, activity, "share", true)
            } else {
                UtTrackHelper.commitTrack("管理员列表页", "点击加管理")
                if (mViewModel.hasMore.value == true) {
                    ToastUtil.showToast(ResourceUtils.getString2(R.string.whale_group_manager_more_than_count_tip))
                } else {
                    Navigator.toUrl("expectopatronum://whale_group_add_manager_list")
                        .putExtra("groupId", mGroupId).start()
                }
            }
        }
    }


    /**
     * Chooses invite when the group has fewer than 2 members, or when every member is already a
     * manager. For example, memberCount 5 with totalCount 5 gives true, and totalCount 3 gives
     * false. A memberCount still at 0 also gives true, and a missing totalCount counts as 0.
     */
    private fun needInviteMember(): Boolean {
        if (mMemberCount < 2) {
            return true
        } else {
            val managerCount = mViewModel.totalCount?.value?.toLong() ?: 0
            return managerCount == mMemberCount
        }
    }


    override fun getPageName(): Pair<String, String> {
        return NodeB.WHALE_PAGE_GROUP_MANAGER_LSIT
    }

    /**
     * Tags the page with the group id under the key from WhaleGroupParams.
     */
    override fun getPageProperties(): MutableMap<String, String> {
        return hashMapOf(
            WhaleGroupParams.instance.groupIdKey to mGroupId
        )
    }

}
