/*
 * Shows the settings screen for one chat group, whose id comes from the screen params under
 * "groupId". initView looks up the views, bindViewModels subscribes to the two view models, and
 * initData asks WhaleGroupSettingViewModel to load the group. Its LiveData results (detail, edit
 * model, member list, load state and exit result) then drive most view updates. The edit model is
 * cached in groupModel, which later click handlers and tracking read, so they see null until the
 * first load arrives. The activity registers with EventCenter2 in initView and unregisters in
 * onDestroy; group events whose id matches the cached group update the announcement or trigger a
 * reload.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.NonNullObserver
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.addComponentFragment
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.safeToLong
import com.sl.whale.common.util.extension.updateHeight
import com.sl.whale.common.util.extension.updateMarginTop
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.common.view.popupmenu.WhalePopupMenu
import com.sl.whale.common.view.popupmenu.WhalePopupMenuItem
import com.sl.whale.common.view.popupmenu.WhalePopupMenuListener
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.component.usertrack.node.NodeB
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupDetailResp
import com.sl.whale.module.whalegroup.chat.track.TrackParamsBuilder
import com.sl.whale.module.whalegroup.creator.event.CreatorEvent
import com.sl.whale.module.whalegroup.edit.a.GroupAnnouncementEvent
import com.sl.whale.module.whalegroup.edit.a.GroupIdEvent
import com.sl.whale.module.whalegroup.edit.a.GroupRefreshEvent
import com.sl.whale.module.whalegroup.edit.a.GroupTextEvent
import com.sl.whale.module.whalegroup.edit.c.GroupLevelManager
import com.sl.whale.module.whalegroup.edit.c.MemberManagerBinder
import com.sl.whale.module.whalegroup.edit.model.ManagerActionHolder
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupEditModel
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupExitReq
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserListResp
import com.sl.whale.module.whalegroup.edit.ui.notice.IWhaleGroupTextClickListener
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupEditViewModel
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupSettingViewModel
import com.sl.whale.module.whalegroup.params.WhaleGroupParams
import com.sl.whale.module.whalegroup.share.ui.WhaleGroupShareDialog
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.ktx.core.lazyViewModelProvider
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ToastUtil
import com.selvanix.richtext.core.parser.link.span.builder.TextCharSequenceBuilder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the two holder interfaces so tracking gets a fixed page name and the group id as a
 * page property.
 */
class WhaleGroupSettingActivity : XiamiUiBaseActivity(), IWhalePageNameHolder, IPagePropertyHolder {
    /**
     * Loads the group detail, edit model, member list and load state, and runs the exit request.
     */
    private val mViewModel by lazyViewModelProvider<WhaleGroupSettingViewModel>()
    /**
     * Receives the match mode and join type taken from each detail response, and reports whether
     * an update was accepted.
     */
    private val mEditViewModel by lazyViewModelProvider<WhaleGroupEditViewModel>()
    private var groupInfoLayout: ViewGroup? = null
    private var memberManagerLayout: WhaleGroupMemberManagerLayout? = null
    private var announcementLayout: ViewGroup? = null
    private var groupAvatar: RemoteImageView? = null
    private var groupNameView: TextView? = null
    private var groupDescView: TextView? = null

    private var groupInfoEnter: View? = null
    private var announcementEnter: View? = null
    private var backButton: View? = null

    private var moreButton: View? = null

    private var guideViewStub: ViewStub? = null
    private var announcementEdit: EditText? = null
    private var defaultText = ""

    /**
     * Cached copy of the latest edit model, null until editModel first emits. Handlers treat null
     * in different ways: `isManager != false` lets null through, while showAnnouncement uses `?:
     * false`. Before loading, navigation to the editors is therefore allowed, but the announcement
     * edit field stays hidden.
     */
    private var groupModel: WhaleGroupEditModel? = null

    private var announcementText: TextView? = null

    private var stateLayout: StateLayout? = null

    private var exitGroupView: TextView? = null

    private var applicationNoticeView: TextView? = null
    private var applicationNoticeWrapper: View? = null

    /**
     * Passed unchanged to every loadGroupInfo call; nothing here reassigns it.
     */
    private var loadType: Int = 1

    /**
     * Falls back to an empty string, so callers always get a non-null id even when the param is
     * missing.
     */
    private fun getGroupIdFromParams(): String {
        val params = params
        return params.getString("groupId", "")
    }

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflaterView(inflater, R.layout.whale_activity_group_setting, container)
    }

    override fun initView() {
        super.initView()
        EventCenter2.getInstance().register(this)

        backButton = findViewById(R.id.back)

        stateLayout = findViewById(R.id.stateLayout)
        groupInfoLayout = findViewById(R.id.groupInfoLayout)
        memberManagerLayout = findViewById(R.id.groupManagerLayout)
        announcementLayout = findViewById(R.id.groupAnnouncementLayout)

        groupAvatar = findViewById(R.id.groupAvatar)
        groupNameView = findViewById(R.id.groupName)
        groupDescView = findViewById(R.id.groupDesc)

        groupInfoEnter = findViewById(R.id.groupInfoEnter)
        announcementEnter = findViewById(R.id.groupAnnouncementEnter)
        announcementText = findViewById(R.id.groupAnnouncementText)
        announcementEdit = findViewById(R.id.groupAnnouncementEdit)

        exitGroupView = findViewById(R.id.exitGroup)
        applicationNoticeView = findViewById(R.id.groupSettingApplicationNotice)
        applicationNoticeWrapper = findViewById(R.id.groupSettingApplicationNoticeWrapper)
        moreButton = findViewById(R.id.whaleGroupSettingMore)
        guideViewStub = findViewById(R.id.guideViewStub)
    }

    /**
     * 动态加载权限相关的Fragment
     * @param show true：有权限，添加Fragment，否则不添加
     */
    private fun addSwitchFragmentDynamic(show: Boolean) {
        // Called on every editModel emission. With show false nothing is added, and fragments
        // added by an earlier call are not removed. The auto-match fragment gets the params group
        // id, and the apply-item fragment gets doUpdateRequest set to true.
        if (show) {
            addComponentFragment(R.id.auto_join_group_setting_layout, WhaleGroupAutoMatchFragment(), "") {
                putString("groupId", getGroupIdFromParams())
            }
            addComponentFragment(
                R.id.groupSettingApplicationSwitcherWrapper,
                WhaleGroupSettingApplyItemFragment(),
                "WhaleGroupSettingApplyItemFragment"
            ) {
                putBoolean("doUpdateRequest", true)
            }
        }
    }

    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        // Observers are attached here, once the content view has been created.
        bindViewModels()
    }

    private fun bindViewModels() {
        // Each detail emission sets the exit button visibility, adds the mute switch fragment for
        // joined users, checks the cover guide, updates the apply notice and pushes two values
        // into the edit view model. A null response counts as not joined, zero applications, match
        // mode 0 and join type 1.
        mViewModel.groupDetail.observe(this, Observer<WhaleGroupDetailResp> {
            val hasJoined = it?.groupInfoVO?.isJoin ?: false
            if (hasJoined) {
                exitGroupView?.visibility = View.VISIBLE
                addComponentFragment(
                    R.id.groupSettingMuteSwitcherWrapper,
                    WhaleGroupSettingMuteFragment(),
                    "WhaleGroupSettingMuteFragment"
                )
            } else {
                exitGroupView?.visibility = View.GONE
            }

            it?.let { resp ->
                showCoverGuide(resp)
            }

            val applyCount = it?.applyCount ?: 0
            val level = it?.groupUserVO?.level
            // Example: applyCount 3 with an owner level shows the notice with 3; a null level
            // hides it whatever the count.
            updateApplyNotice(applyCount, level)

            val matchMode = it?.groupInfoVO?.matchMode ?: 0
            mEditViewModel.setCount(matchMode)

            val joinType = it?.groupInfoVO?.joinType ?: 1
            mEditViewModel.setPosition(joinType)
        })

        mViewModel.state.observe(this, Observer<StateLayout.State> {
            // Null states are skipped, so the layout keeps its current state.
            it?.let {
                stateLayout?.changeState(it)
            }
        })

        mViewModel.userListResult.observe(this, Observer<WhaleGroupUserListResp> {
            refreshGroupUsers(it)
        })

        // Only a true result acts: it posts CreatorEvent, shows a toast, posts a GroupTextEvent
        // whose text is the group id, then closes the screen. False or null leaves the screen
        // open.
        mViewModel.exitResult.observe(this, Observer<Boolean> {
            if (true == it) {
                EventCenter2.getInstance().post(CreatorEvent())
                ToastUtil.showToast(ResourceUtils.getString(R.string.whale_group_exit_success_tip))
                EventCenter2.getInstance().post(GroupTextEvent().apply {
                    this.text = getGroupIdFromParams()
                })
                finishSelfActivity()
            }
        })

        mViewModel.editModel.observe(this, Observer<WhaleGroupEditModel> {
            // Null emissions are skipped. A non-null model replaces the cache before
            // refreshGroupInfo runs, because that method reads groupModel rather than the emitted
            // value.
            it?.let { editModel ->
                groupModel = it
                refreshGroupInfo()
                addSwitchFragmentDynamic(editModel.isManager)
            }
        })

        mEditViewModel.updateResult.observe(
            this,
            object : NonNullObserver<Boolean>() {
                // A rejected update shows a permission toast and reloads the group info, so the
                // views are redrawn from a fresh load; an accepted one needs nothing here.
                override fun onNonNullChanged(value: Boolean) {
                    if (value.not()) {
                        ToastUtil.showToast(R.string.whale_group_permission_limit_cannot_update_info)
                        // 刷新UI
                        mViewModel.loadGroupInfo(getGroupIdFromParams(), loadType)
                    }
                }
            })
    }

    private fun updateApplyNotice(applyCount: Int, groupLevel: Int?) {
        // The notice shows only when there is at least one pending application and the level code
        // equals OWNER or MANAGER. A null level matches neither, so the wrapper is hidden.
        val hasManagerPermission =
            groupLevel == WhaleGroupLevel.OWNER.code || groupLevel == WhaleGroupLevel.MANAGER.code
        if (applyCount > 0 && hasManagerPermission) {
            applicationNoticeView?.text = getString(
                R.string.whale_group_setting_apply_notice,
                applyCount
            )
            applicationNoticeWrapper?.visibility = View.VISIBLE
        } else {
            applicationNoticeWrapper?.visibility = View.GONE
        }
    }

    override fun initListener() {
        super.initListener()
        // The announcement text, layout and edit field all lead to showAnnouncementEditor, which
        // does its own permission check, so tapping any of them behaves the same.
        announcementText?.clickWithTrigger(
            area = {
                showAnnouncementEditor()
            }
        )
        stateLayout?.setOnClickStateLayoutListener(object :
            StateLayout.OnClickStateLayoutListener {

            override fun onClick(state: StateLayout.State?) {
                // Only the Error state triggers a reload; taps in any other state are ignored.
                when (state) {
                    StateLayout.State.Error -> {
                        mViewModel.loadGroupInfo(getGroupIdFromParams(), loadType)
                    }
                }
            }

        })
        backButton?.clickWithTrigger(
            area = {
                onBackPressed()
            }
        )
        // The tap is tracked for every user. Navigation to group edit happens when isManager is
        // true, and also while the model has not loaded yet.
        groupInfoLayout?.clickWithTrigger(
            area = {
                UtTrackHelper.commitTrack(
                    "群设置页",
                    "点击编辑群信息",
                    buildTrackParams()
                )
                if (groupModel?.isManager != false) {
                    Navigator.from("expectopatronum://group_edit")
                        .withString("groupId", getGroupIdFromParams())
                        .navigate()
                }
            }
        )
        announcementLayout?.clickWithTrigger(
            area = {
                showAnnouncementEditor()
            }
        )
        memberManagerLayout?.clickWithTrigger(
            area = {
                // 此处不做处理
            }
        )
        announcementEdit?.clickWithTrigger(
            area = {
                showAnnouncementEditor()
            }
        )
        exitGroupView?.clickWithTrigger(
            area = {
                confirmExit()
            }
        )

        // Opens the apply list with the group id plus the name and owner id from the last detail
        // response. Empty strings are passed when the detail has not loaded.
        applicationNoticeView?.clickWithTrigger(area = {
            Navigator.from("expectopatronum://whale_group_apply_user_list")
                .withString("groupId", getGroupIdFromParams())
                .withString("groupName", mViewModel.groupDetail.value?.groupInfoVO?.groupName ?: "")
                .withString("groupOwnerId", mViewModel.groupDetail.value?.groupInfoVO?.groupOwnerId ?: "")
                .navigate()
            UtTrackHelper.commitTrack(
                "群设置页",
                "点击审核消息",
                buildTrackParams()
            )
        })
        // The menu is rebuilt on every tap. Report and feedback items are added only when the
        // matching URL in the last detail response is non-empty, and show is called either way.
        moreButton?.clickWithTrigger(area = {
            val menu = WhalePopupMenu(this)

            mViewModel.groupDetail.value?.reportUrl?.let {
                if (it.isNotEmpty()) {
                    val menuItem = WhalePopupMenuItem()
                    menuItem.id = reportItemId
                    menuItem.title = getString(R.string.whale_group_setting_more_report)
                    menuItem.icon = R.drawable.icon_whale_jubao_32
                    menu.addItem(menuItem)
                }
            }
            mViewModel.groupDetail.value?.feedbackUrl?.let {
                if (it.isNotEmpty()) {
                    val menuItem = WhalePopupMenuItem()
                    menuItem.id = feedbackItemId
                    menuItem.title = getString(R.string.whale_group_setting_more_feedback)
                    menuItem.icon = R.drawable.icon_whale_yijianfankui_32
                    menu.addItem(menuItem)
                }
            }
            menu.setBackgroundRes(R.drawable.whale_popup_menu_right_bg)
            menu.setOnItemClickListener(object : WhalePopupMenuListener {
                override fun onItemClick(menuItem: WhalePopupMenuItem) {
                    // The URL is read again at click time from the latest detail, so a reload
                    // between opening and clicking uses the new value. The click is tracked even
                    // when the URL turns out empty.
                    val id = menuItem.id
                    if (id == reportItemId) {
                        mViewModel.groupDetail.value?.reportUrl?.let {
                            if (it.isNotEmpty()) {
                                Navigator.from(it).navigate()
                            }
                        }
                        UtTrackHelper.commitTrack(
                            "群设置页",
                            "更多_点击举报",
                            buildTrackParams()
                        )
                    } else if (id == feedbackItemId) {
                        mViewModel.groupDetail.value?.feedbackUrl?.let {
                            if (it.isNotEmpty()) {
                                Navigator.from(it).navigate()
                            }
                        }
                        UtTrackHelper.commitTrack(
                            "群设置页",
                            "更多_点击用户反馈",
                            buildTrackParams()
                        )
                    }
                }
            })

            menu.show(it, Gravity.BOTTOM or Gravity.RIGHT)
            UtTrackHelper.commitTrack(
                "群设置页",
                "点击更多",
                buildTrackParams()
            )
        })
    }

    /**
     * Builds the shared tracking params from the joined flag, a manager flag (any level other than
     * NORMAL, with a missing model passed as level 0), the group id and the owner id. Missing
     * values fall back to false or empty strings.
     */
    private fun buildTrackParams(): HashMap<String, Any?> {
        return TrackParamsBuilder.buildGroupParams(
            mViewModel.groupDetail.value?.groupInfoVO?.isJoin ?: false,
            GroupLevelManager.toLevel(groupModel?.level ?: 0) != WhaleGroupLevel.NORMAL,
            groupModel?.groupId ?: "",
            mViewModel.groupDetail.value?.groupInfoVO?.groupOwnerId ?: ""
        )
    }

    /**
     * Owners cannot exit here: a level that maps to OWNER gets a toast and no dialog. Other users
     * get a confirm dialog on JumperManager's top activity, and nothing is shown if there is none.
     * Confirming sends an exit request for the current user, and the result comes back through
     * exitResult.
     */
    private fun confirmExit() {
        UtTrackHelper.commitTrack(
            "群设置页",
            "点击退出群聊",
            buildTrackParams()
        )
        // With no cached model, level 0 is passed to toLevel, so the outcome depends on how that
        // value maps.
        if (GroupLevelManager.toLevel(groupModel?.level ?: 0) == (WhaleGroupLevel.OWNER)) {
            ToastUtil.showToast(ResourceUtils.getString(R.string.whale_group_owner_exit_tip))
        } else {
            JumperManager.getInstance().topActivity?.let {
                CommonDialog.Builder(it)
                    .setTitle(ResourceUtils.getString(R.string.whale_group_exit_confirm_tip))
                    .setOkButton(
                        ResourceUtils.getString(R.string.whale_group_exit_positive_tip),
                        View.OnClickListener {
                            mViewModel.exitGroup(WhaleGroupExitReq().also { req ->
                                req.removeUserId = UserManager.getInstance().getCurrentUserId()
                                req.groupId = groupModel?.groupId ?: ""
                            })
                        })
                    .setCancelButton(
                        ResourceUtils.getString(R.string.whale_group_exit_negative_tip),
                        NoOpClickListener
                    )
                    .build().show()
            }
        }
    }

    private fun showAnnouncementEditor() {
        // Uses the same null-permissive check as the group info click. The current announcement is
        // passed as content, or an empty string if there is none.
        if (groupModel?.isManager != false) {
            UtTrackHelper.commitTrack(
                "群设置页",
                "点击群公告",
                buildTrackParams()
            )
            Navigator.from("expectopatronum://whale_group_announcement_edit")
                .withString("content", groupModel?.groupAnnouncement ?: "")
                .withString("groupId", groupModel?.groupId)
                .navigate()
        }
    }

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // NO OP
        }
    }

    /**
     * Shows the announcement, or a default text when it is empty, built into a char sequence whose
     * URL taps go to UrlClickListener. The edit field is shown only to managers whose announcement
     * is empty; a null model counts as not a manager.
     */
    private fun showAnnouncement(announcement: String) {
        val isManager = groupModel?.isManager ?: false
        val isTextEmpty = TextUtils.isEmpty(announcement)
        val text = if (isTextEmpty) {
            ResourceUtils.getString(R.string.whale_group_announcement_default_text)
        } else {
            announcement
        }
        announcementText?.let {
            val builder = TextCharSequenceBuilder()
            builder.setTextClickListener(UrlClickListener())
            // Trimmed before building. The emptiness check above used the untrimmed value, so text
            // made only of spaces counts as set and hides the edit field.
            it.text = builder.build(text.trim(), it.context)
            // Set so that touches on the text reach the link spans produced by the builder.
            it.movementMethod = LinkTouchMovementMethod.getInstance()
        }

        if (isManager) {
            if (isTextEmpty) {
                // 未设置公告时显示编辑入口
                setViewVisibility(announcementEdit, View.VISIBLE)
            } else {
                setViewVisibility(announcementEdit, View.GONE)
            }
        } else {
            setViewVisibility(announcementEdit, View.GONE)
        }
    }

    override fun initData() {
        super.initData()
        // Starts the first load; the results arrive through the observers attached in
        // bindViewModels.
        mViewModel.loadGroupInfo(getGroupIdFromParams(), loadType)
    }

    override fun initUiModel(): Int {
        return 4
    }

    /**
     * Binds the member list with three callbacks: "more" opens the full user list, tapping a
     * member is tracked and opens their detail page, and "add" opens the share dialog. isManager
     * is computed once per binding and captured by the add callback, so a level change takes
     * effect only after the next user list emission.
     */
    private fun refreshGroupUsers(it: WhaleGroupUserListResp?) {
        val isManager = GroupLevelManager.toLevel(groupModel?.level ?: 0) != WhaleGroupLevel.NORMAL
        val groupId = groupModel?.groupId ?: ""
        val title = ResourceUtils.getString(R.string.whale_group_edit_settting_manager)
        val actionHolder = ManagerActionHolder()
        actionHolder.action = {
            Navigator.from("expectopatronum://whale_group_user_list")
                .withString("groupId", groupModel?.groupId ?: "")
                .navigate()
        }
        actionHolder.managerAction = {
            it?.let { whaleGroupUserModel ->
                UtTrackHelper.commitTrack(
                    "群设置页",
                    "点击群成员",
                    buildTrackParams()
                )
                Navigator.from("expectopatronum://userDetailPage")
                    .withLong("targetId", whaleGroupUserModel.id)
                    .navigate()
            }

        }
        actionHolder.addManagerAction = {
            if (isManager) {
                UtTrackHelper.commitTrack(
                    "群设置页",
                    "点击邀请成员",
                    buildTrackParams()
                )
                // Nothing opens when the cached model has no group id; the dialog carries its own
                // page, event and track params for its clicks.
                groupModel?.groupId?.let { groupId ->
                    DialogHelper.showDialog(
                        WhaleGroupShareDialog.newInstance(groupId.safeToLong()).also {
                            it.mPageName = "群设置页"
                            it.mEventName = "点击邀请方式"
                            it.mParams = buildTrackParams()
                        },
                        this,
                        "showGroupShareDialog",
                        true
                    )
                }
            }
        }

        // Members are bound with the group id as it stood at bind time; an empty string is passed
        // when no model is cached.
        MemberManagerBinder.bindManagerList(
            it,
            groupId,
            title,
            memberManagerLayout,
            actionHolder,
            isManager,
            true
        )
    }

    private fun setViewVisibility(view: View?, visibility: Int) {
        if (view != null) {
            view.visibility = visibility
        }
    }

    private fun refreshGroupInfo() {
        // Returns early until the first edit model arrives. Both edit entry arrows follow
        // isManager, and an empty description shows a hint text instead.
        val group = groupModel ?: return
        val isManager = group.isManager
        setViewVisibility(announcementEnter, if (isManager) View.VISIBLE else View.GONE)
        setViewVisibility(groupInfoEnter, if (isManager) View.VISIBLE else View.GONE)
        groupNameView?.text = group.groupName
        if (TextUtils.isEmpty(group.groupDesc)) {
            groupDescView?.text = ResourceUtils.getString(R.string.whale_group_edit_group_desc_hint)
        } else {
            groupDescView?.text = group.groupDesc
        }

        // A null announcement is passed as empty, so showAnnouncement falls back to the default
        // text.
        showAnnouncement(group.groupAnnouncement ?: "")
        ImageLoaderFacade.display(
            groupAvatar, group.groupCover,
            ImageOptions.Builder.forDpSize(30, 40).build()
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(event: GroupAnnouncementEvent) {
        // Applies an announcement edit to the cache and the view without reloading. The event's id
        // is compared with the cached model's id, not the params id.
        if (TextUtils.equals(event.groupId, groupModel?.groupId)) {
            groupModel?.groupAnnouncement = event.groupAnnouncement
            showAnnouncement(event.groupAnnouncement)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(event: GroupIdEvent) {
        // A matching event triggers a full reload, using the params id rather than the event's id.
        if (TextUtils.equals(event.groupId, groupModel?.groupId)) {
            mViewModel.loadGroupInfo(getGroupIdFromParams(), loadType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(event: GroupRefreshEvent) {
        // Same rule as the GroupIdEvent handler: only a matching group reloads.
        if (TextUtils.equals(event.groupId, groupModel?.groupId)) {
            mViewModel.loadGroupInfo(getGroupIdFromParams(), loadType)
        }
    }

    override fun onDestroy() {
        // Pairs with the register call in initView.
        EventCenter2.getInstance().unregister(this)
        super.onDestroy()
    }

    override fun getPageName(): Pair<String, String> {
        return NodeB.WHALE_PAGE_GROUP_SETTING
    }

    override fun getPageProperties(): Map<String, String> {
        val map = HashMap<String, String>()
        // The params group id, which is empty when missing.
        map[WhaleGroupParams.groupIdKey] = getGroupIdFromParams()
        return map
    }

    /**
     * Routes any URL tapped in the announcement through Navigator.
     */
    private class UrlClickListener : IWhaleGroupTextClickListener {
        override fun onUrlClick(url: String) {
            Navigator.from(url).navigate()
        }
    }


    /**
     * Shows a one-time invite guide to the owner of a group with exactly one member. The seen flag
     * is stored per current user id and is set only when the guide layout is tapped, so until then
     * each detail load may show the guide again.
     */
    private fun showCoverGuide(resp: WhaleGroupDetailResp) {
        val userCount = resp.groupInfoVO?.memberCount ?: 0L
        // A missing member count becomes 0, so no guide is shown.
        val hasOnlyOwner = userCount == 1L
        val hasShow = WhaleSharePreference.getInstance().getBooleanForWhale("KEY_GROUP_SHOW_SETTING_INVITE_" + UserManager.getInstance().getCurrentUserId(), false)
        val isOwner = TextUtils.equals(resp.groupInfoVO?.groupOwnerId, UserManager.getInstance().getCurrentUserId())
        // Posted so the member layout has been laid out before its window position is read.
        memberManagerLayout?.post {
            if (hasOnlyOwner && !hasShow && isOwner) {
                guideViewStub?.setLayoutResource(R.layout.whale_layout_guide_group_setting_invite)
                // An inflated ViewStub is removed from its parent, so this check stops a later
                // detail emission from inflating it a second time.
                if (guideViewStub?.parent != null) {
                    val view = guideViewStub?.inflate()
                    val inviteGuideParent: ViewGroup? = view?.findViewById(R.id.inviteGuideParent)
                    val inviteGuideLayout: ViewGroup? = view?.findViewById(R.id.inviteGuideLayout)
                    val topCover: View? = view?.findViewById(R.id.topCover)
                    val coverLocation = intArrayOf(0, 0)
                    memberManagerLayout?.getLocationInWindow(coverLocation)
                    // The member layout's window y positions the overlay. For example, y = 600
                    // gives the guide a 600 top margin and the top cover a 600 height, which lines
                    // the guide up with the member section.
                    val coverY: Int = coverLocation[1]
                    inviteGuideLayout?.updateMarginTop(coverY)
                    topCover?.updateHeight(coverY)
                    inviteGuideParent?.visibility = View.VISIBLE
                    // The empty handler makes the overlay consume taps, so views beneath it do not
                    // react while the guide is shown.
                    inviteGuideParent?.clickWithTrigger(
                        area = {
                        }
                    )
                    // Marks the guide as seen for the current user, opens the share dialog for the
                    // cached group if it has an id, then hides the overlay.
                    inviteGuideLayout?.clickWithTrigger(
                        area = {
                            WhaleSharePreference.getInstance().putBooleanForWhale("KEY_GROUP_SHOW_SETTING_INVITE_" + UserManager.getInstance().getCurrentUserId(), true)
                            groupModel?.groupId?.let { groupId ->
                                DialogHelper.showDialog(
                                    WhaleGroupShareDialog.newInstance(groupId.safeToLong()).also {
                                        it.mPageName = "群设置页"
                                        it.mEventName = "点击邀请方式"
                                        it.mParams = buildTrackParams()
                                    },
                                    this,
                                    "showGroupShareDialog",
                                    true
                                )
                            }
                            inviteGuideParent?.visibility = View.GONE
                        }
                    )
                }
            }
        }
    }


    /**
     * Menu item ids used both when the more menu is built and when its clicks are dispatched.
     */
    companion object {
        private const val reportItemId = 1
        private const val feedbackItemId = 2
    }
}
