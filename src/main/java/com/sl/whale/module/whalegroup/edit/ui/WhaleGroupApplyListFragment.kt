/*
 * Shows a paged list of applicants to a group and lets the operator approve or reject each one.
 * Paging goes through the view model, which acts as the prefetch data helper and is first loaded
 * in initData with a request for the group id. Approve and reject clicks on each row are sent to
 * the view model. Its audit and ignore results come back through LiveData observers, which update
 * that row's status in place and post a GroupIdEvent. Observers are registered in
 * onContentViewCreated, and tracking events are tagged with group parameters from
 * buildGlobalParams.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.NonNullObserver
import com.sl.whale.common.base.paging2.ui.IPrefetchDataHelper
import com.sl.whale.common.base.paging2.ui.XiamiPrefetchPagingFragment
import com.sl.whale.common.view.AbsWhaleLegoViewHolder
import com.sl.whale.component.actionbar.ActionBarStyler
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.whalegroup.chat.track.TrackParamsBuilder
import com.sl.whale.module.whalegroup.edit.a.GroupIdEvent
import com.sl.whale.module.whalegroup.edit.model.UserActionResult
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupApplyUserModel
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupApplyUserListReq
import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupApplyUserViewHolder
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupApplyViewModel
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.lazyInit
import com.selvanix.music.uibase.framework.UiModelActionBarHelper
import com.selvanix.music.uikit.lego.ILegoViewHolder

/**
 * 群审批列表界面
 */
class WhaleGroupApplyListFragment : XiamiPrefetchPagingFragment() {
    /**
     * Group id from the page parameters, read again on each access. A missing key gives an empty
     * string, which then goes into the list request, the posted events and the tracking params.
     */
    private val groupIdParam: String get() = params.getString("groupId", "")
    private val groupNameParam: String get() = params.getString("groupName", "")
    private val groupOwnerIdParam: String get() = params.getString("groupOwnerId", "")
    private var mRecyclerView: RecyclerView? = null
    private var mGroupId = ""
    private var mGroupName = ""
    private var mGroupOwnerId = ""
    /**
     * Created on first access and scoped to this fragment through ViewModelProviders, so one
     * instance serves paging, clicks and observers.
     */
    private val mViewModel: WhaleGroupApplyViewModel by lazyInit {
        ViewModelProviders.of(this).get(WhaleGroupApplyViewModel::class.java)
    }

    /**
     * The view model also serves as the paging data helper, so the base fragment's page loads go
     * through it.
     */
    override fun getDataHelper(): IPrefetchDataHelper<WhaleGroupApplyUserListReq> {
        return mViewModel
    }

    override fun getRecyclerViewId(): Int {
        return R.id.recyclerView
    }

    override fun getSwipeRefreshLayoutId(): Int {
        return R.id.swipeRefresh
    }

    override fun getStateViewId(): Int {
        return R.id.stateLayout
    }

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflaterView(inflater, R.layout.fragment_whale_group_apply_user_list, container)
    }

    /**
     * Observers are attached here, once the content view exists, and the page exposure is tracked
     * at the same point.
     */
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        mRecyclerView = view?.findViewById(recyclerViewId)
        initObservers()
        UtTrackHelper.commitClickTrack(
            "群设置页_审核列表页",
            "页面曝光",
            buildGlobalParams()
        )
    }

    /**
     * Finds the first loaded model with this userId, sets its status and redraws only that row. If
     * no such row is loaded, nothing changes. For example, approving user "u1" shown at index 3
     * ends in notifyItemChanged(3).
     */
    private fun updateApplyItemResult(userId: String, status: Int) {
        val data = mAdapter.dataList.find {
            it is WhaleGroupApplyUserModel && it.userId == userId
        }

        if (data is WhaleGroupApplyUserModel) {
            data.setStatus(status)
            val index = mAdapter.dataList.indexOf(data)
            if (index >= 0) {
                mAdapter.notifyItemChanged(index)
            }
        }
    }

    private fun initObservers() {
        mViewModel.auditResult.observe(this, object : NonNullObserver<UserActionResult>() {
            override fun onNonNullChanged(result: UserActionResult) {
                // A failed audit leaves the row unchanged and posts no event, but it is still
                // tracked below.
                if (result.result) {
                    // 2: approved
                    updateApplyItemResult(result.userId, 2)
                    EventCenter2.getInstance().post(GroupIdEvent(groupIdParam))
                }

                val processUtTrackParams = buildGlobalParams()
                // The result code is recorded as fail_reason for every approve result, whether it
                // succeeded or not.
                processUtTrackParams["fail_reason"] = result.resultCode
                UtTrackHelper.commitTrack(
                    "群设置页_审核列表页",
                    "点击通过",
                    processUtTrackParams
                )
            }
        })
        mViewModel.ignoreResult.observe(this, object :
            NonNullObserver<Pair<String, Boolean>>() {
            override fun onNonNullChanged(result: Pair<String, Boolean>) {
                // A rejection result carries only a user id and a success flag. Unlike approvals,
                // rejections are tracked at click time rather than here.
                if (result.second) {
                    // 1: refused
                    updateApplyItemResult(result.first, 1)
                    EventCenter2.getInstance().post(GroupIdEvent(groupIdParam))
                }
            }
        })
        // Any message string posted by the view model is shown as a toast.
        mViewModel.toastMessage.observe(this, ApplyToastObserver())
    }

    override fun initData() {
        super.initData()

        // Only groupId is set on the request. The group name is passed to the view model
        // separately.
        val req = WhaleGroupApplyUserListReq()
        req.groupId = groupIdParam
        mViewModel.loadPageForGroup(req, groupNameParam)
    }

    override fun onActionViewCreated(helper: UiModelActionBarHelper?) {
        helper?.apply {
            ActionBarStyler.applyStyle(
                this,
                this@WhaleGroupApplyListFragment,
                Color.WHITE,
                resources.getColor(R.color.whale_action_bar_title_dark),
                R.color.whale_action_bar_title_dark,
                16
            )
        }
    }

    override fun onLegoViewHolderCreated(viewHolder: ILegoViewHolder?) {
        super.onLegoViewHolderCreated(viewHolder)
        // Only apply-user rows get this click listener. Other holder types keep whatever the base
        // class set up.
        if (viewHolder is WhaleGroupApplyUserViewHolder) {
            viewHolder.setClickListener(object : AbsWhaleLegoViewHolder.OnViewHolderClickListener<WhaleGroupApplyUserModel> {
                override fun onViewClick(
                    viewId: Int,
                    model: WhaleGroupApplyUserModel?
                ) {
                    when (viewId) {
                        R.id.whaleGroupApplyUserDeny -> {
                            // If the model or its userId is null, no request is sent, but the
                            // reject click is still tracked.
                            model?.userId?.let {
                                mViewModel.rejectUser(it)
                            }
                            UtTrackHelper.commitTrack("群设置页_审核列表页", "点击拒绝", buildGlobalParams())
                        }
                        R.id.whaleGroupApplyUserApprove -> {
                            // The approve click is not tracked here. Tracking happens when
                            // auditResult delivers the outcome.
                            model?.userId?.let {
                                mViewModel.approveUser(it)
                            }
                        }
                    }
                }
            })
        }
    }

    override fun initActionBarTitle(): String {
        return getString(R.string.whale_group_apply_user_list_title)
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    /**
     * Tracking params are built from the group id and owner id read from the page parameters.
     */
    private fun buildGlobalParams(): HashMap<String, Any> {
        return TrackParamsBuilder.buildGroupParams(
            true,
            true,
            groupIdParam,
            groupOwnerIdParam
        )
    }
}
