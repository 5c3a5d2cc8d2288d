/*
 * Shows a group's home page: a header with cover, name, owner and member count above a two-page
 * pager, whose bottom area expands or collapses by swapping two constraint sets under a
 * transition. onCreate asks the activity-scoped WhaleGroupViewModel for the group detail and
 * registers every observer, so the header, join and edit controls, apply-count badge and guides
 * are all driven by LiveData rather than pulled by the views. Permission data from
 * WhaleGroupPermissionViewModel decides which controls are visible and rebuilds the constraint
 * sets. Clicks record tracking events built from getGlobalParams and open other pages by URI
 * through Navigator, and error signals end in dialogs that finish the activity or exit the group
 * through WhaleGroupSettingViewModel.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.transition.Transition
import android.support.transition.TransitionListenerAdapter
import android.support.transition.TransitionManager
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.NonNullObserver
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.model.data.ActionData
import com.sl.whale.common.util.LifecycleHandler
import com.sl.whale.common.util.TimeUtil
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.addComponentFragment
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.safeToLong
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupTaskInfoVO
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupDetailResp
import com.sl.whale.module.whalegroup.chat.track.TrackParamsBuilder
import com.sl.whale.module.whalegroup.chat.ui.widget.CustomViewPager
import com.sl.whale.module.whalegroup.chat.ui.widget.WhaleTabIndicator
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupViewModel
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupChatViewStateViewModel
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupGuideViewModel
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupPermissionViewModel
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupRecommendHotViewModel
import com.sl.whale.module.whalegroup.chat.widget.WhaleGroupBottomTransition
import com.sl.whale.module.whalegroup.creator.ui.WhaleFirstAutoJoinGroupGuide
import com.sl.whale.module.whalegroup.edit.c.GroupLevelManager
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupExitReq
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupSettingViewModel
import com.sl.whale.module.whalegroup.share.ui.WhaleGroupShareDialog
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageLoadConfig
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.ktx.core.ktxLazy
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.stack.back.BackHandler
import com.selvanix.music.uikit.IconView
import com.selvanix.music.util.CollectionUtil
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.KeyboardUtils
import com.selvanix.music.util.ToastUtil
import java.util.HashMap

class WhaleGroupContainerFragment : WhaleUiBaseFragment() {
    companion object {
        /**
         * Packs the launch values into the fragment arguments, which later code reads back through
         * getParams with the same keys; tabIndex is stored as given and clamped only when the
         * pager is set up.
         */
        fun newInstance(
            groupId: String,
            name: String?,
            cover: String?,
            invitorId: String,
            tabIndex: Int
        ): WhaleGroupContainerFragment {
            return WhaleGroupContainerFragment().apply {
                arguments = Bundle().apply {
                    putString("groupId", groupId)
                    putInt("tabIndex", tabIndex)
                    // The invitorId parameter is stored under "inviterId", the key read by the
                    // join button and by the join-result observer.
                    putString("inviterId", invitorId)
                    putString("PARAM_KEY_GROUP_NAME", name)
                    putString("PARAM_KEY_GROUP_COVER", cover)
                }
            }
        }
    }

    /**
     * The first access also passes permissionViewModel to setViewModelCallback, so onCreate's
     * loadGroupDetail call wires the two models together before anything loads. Like most view
     * models here it is scoped to the activity and shared with other fragments of that activity,
     * which means activity must already be attached when it is first read.
     */
    private val viewModel by ktxLazy {
        ViewModelProviders.of(activity!!).get(WhaleGroupViewModel::class.java).apply {
            setViewModelCallback(permissionViewModel)
        }
    }

    val permissionViewModel by ktxLazy {
        ViewModelProviders.of(activity!!).get(WhaleGroupPermissionViewModel::class.java)
    }

    val viewStateViewModel by ktxLazy {
        ViewModelProviders.of(activity!!).get(WhaleGroupChatViewStateViewModel::class.java)
    }

    private val settingViewModel by ktxLazy {
        // This is the only view model scoped to this fragment rather than to the activity, so its
        // exit result is observed only here.
        ViewModelProviders.of(this).get(WhaleGroupSettingViewModel::class.java)
    }

    private val recommendHotViewModel by ktxLazy {
        ViewModelProviders.of(activity!!).get(WhaleGroupRecommendHotViewModel::class.java)
    }

    private val guideViewModel by ktxLazy {
        ViewModelProviders.of(activity!!).get(WhaleGroupGuideViewModel::class.java)
    }

    /**
     * Root layout that both constraint sets are cloned from and applied to, and the scene root for
     * the bottom expand and collapse transitions.
     */
    private var sceneRoot: ConstraintLayout? = null

    private var bgIv: RemoteImageView? = null
    private var coverIv: RemoteImageView? = null
    private var ownerAvatarIv: RemoteImageView? = null
    private var groupNameTv: TextView? = null
    private var memberCountTv: TextView? = null
    private var ownerNameTv: TextView? = null
    private var groupDescTv: TextView? = null
    private var groupTypeTagTv: TextView? = null

    private var joinBtn: View? = null
    private var settingIcon: View? = null
    private var editIcon: View? = null
    private var toggleArrowWrapper: View? = null
    private var inviteView: View? = null
    /**
     * Holds the most recent edit-info guide popup; the settings click checks whether it is showing
     * to decide whether to also open the edit page.
     */
    private var groupEditInfoGuidePop: PopupWindow? = null
    private var toggleArrowIcon: IconView? = null
    private var bottomHandlerWrapper: View? = null
    private var closeBtn: View? = null
    private var mTabPageIndicator: WhaleTabIndicator? = null
    private var groupActiveValueLayout: FrameLayout? = null
    private var applyJoinCountTip: TextView? = null
    private var editRedPoint: View? = null

    /**
     * Collapsed and expanded layouts of the root; they only hold constraints after
     * setupTransitionConstraintSet has run from onPermissionChanged.
     */
    private val collapseConstraint = ConstraintSet()

    private val expandConstraint = ConstraintSet()

    /**
     * Shared by the expand and collapse animations; each finished run reports back through
     * onBottomTransitionEnd, letting the state view model move on once the animation is over.
     */
    private val toggleBottomTransition = WhaleGroupBottomTransition().apply {
        addListener(object : TransitionListenerAdapter() {
            override fun onTransitionEnd(transition: Transition) {
                super.onTransitionEnd(transition)
                viewStateViewModel.onBottomTransitionEnd()
            }
        })
    }

    /**
     * Square target at half the screen width with enableOnlyFromCache set, used for the header
     * background.
     */
    private val bgImageConfig by ktxLazy {
        val size = DensityUtil.getScreenWidth() / 2
        ImageLoadConfig.Builder(
            size,
            size
        )
            .enableOnlyFromCache()
            .build()
    }

    private val coverImageConfig by ktxLazy {
        ImageLoadConfig.Builder(
            ResourceUtils.getDimension2(R.dimen.whale_group_cover_width).toInt(),
            ResourceUtils.getDimension2(R.dimen.whale_group_cover_height).toInt()
        ).build()
    }

    private val avatarConfig by ktxLazy {
        val size = ResourceUtils.getDimension2(R.dimen.whale_group_detail_owner_avatar_size).toInt()

        ImageLoadConfig.Builder(
            size,
            size
        ).build()
    }

    private var viewPager: CustomViewPager? = null
    private var viewPagerAdapter: WhaleGroupPagerAdapter? = null

    /**
     * Posted runnables are tied to this fragment's lifecycle, which is why the delayed reload in
     * checkUpdateGroupInfo uses it instead of a plain Handler.
     */
    private val mHandler: LifecycleHandler = LifecycleHandler(this)

    /**
     * Starts the detail load and registers observers before any view exists; the view fields stay
     * nullable and every handler uses safe calls for that reason.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.loadGroupDetail(getGroupId())
        checkUpdateGroupInfo()
        initObservers()
    }

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        return inflaterView(inflater, R.layout.fragment_whale_group_container, viewGroup)
    }

    override fun onContentViewCreated(view: View?) {
        findViews(view)
    }

    /**
     * Binds all header and pager views, attaches the active-value fragment into its container,
     * then wires the pager and listeners and shows the name and cover passed in the arguments
     * until the real detail arrives.
     */
    private fun findViews(view: View?) {
        if (view == null) {
            return
        }

        bgIv = view.findViewById(R.id.whaleGroupBg)
        coverIv = view.findViewById(R.id.whaleGroupCover)
        ownerAvatarIv = view.findViewById(R.id.whaleGroupOwnerAvatar)
        groupNameTv = view.findViewById(R.id.whaleGroupName)
        memberCountTv = view.findViewById(R.id.whaleGroupMemberCount)
        ownerNameTv = view.findViewById(R.id.whaleGroupOwnerName)
        groupDescTv = view.findViewById(R.id.whaleGroupDesc)
        joinBtn = view.findViewById(R.id.whaleGroupJoinBtn)
        closeBtn = view.findViewById(R.id.whaleGroupCloseIcon)
        viewPager = view.findViewById(R.id.whaleGroupBottomViewPager)
        settingIcon = view.findViewById(R.id.whaleGroupSettingIcon)
        editIcon = view.findViewById(R.id.whaleGroupEditIcon)
        toggleArrowIcon = view.findViewById(R.id.whaleGroupBottomToggleArrow)
        bottomHandlerWrapper = view.findViewById(R.id.whaleGroupBottomContainerHandlerWrapper)
        sceneRoot = view.findViewById(R.id.whaleGroupContainerRoot)
        toggleArrowWrapper = view.findViewById(R.id.whaleGroupBottomToggleArrowWrapper)
        mTabPageIndicator = view.findViewById(R.id.whaleGroupTabPageIndicator)
        inviteView = view.findViewById(R.id.whaleGroupInvite)
        groupTypeTagTv = view.findViewById(R.id.whaleGroupType)
        groupActiveValueLayout = view.findViewById(R.id.fl_group_active_container)
        applyJoinCountTip = view.findViewById(R.id.applyJoinCountTip)
        editRedPoint = view.findViewById(R.id.whaleGroupEditRedPoint)
        // Added through the activity with the tag "GROUP_ACTIVE"; onPermissionChanged only toggles
        // the visibility of its container.
        activity?.addComponentFragment(
            R.id.fl_group_active_container,
            WhaleGroupActiveExpFragment(),
            "GROUP_ACTIVE"
        )

        initViews()
        initialNameAndCover()
    }

    /**
     * Posts a single reload from onCreate; the runnable does not post itself again, so at most one
     * reload happens per fragment instance.
     */
    private fun checkUpdateGroupInfo() {
        // reload the group detail once the day changes
        mHandler.postDelayed({
            viewModel.loadGroupDetail(getGroupId())
        }, TimeUtil.calculateTimeToNextDay())
    }

    /**
     * Builds a new popup each time it is called and anchors it under the settings icon once the
     * icon has been laid out.
     */
    private fun showGroupEditInfoGuide() {
        groupEditInfoGuidePop = PopupWindow(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val view = LayoutInflater.from(context)
            .inflate(R.layout.whale_layout_group_edit_info_guide, null)
        // Tapping the guide counts as dismissing it, then opens the settings page followed by the
        // edit page for the loaded group; nothing opens if the detail has not loaded yet.
        view?.clickWithTrigger {
            hideGroupEditInfoGuide()
            viewModel.groupInfo?.let {
                Navigator.open("expectopatronum://whale_group_setting")
                    .withParam("groupId", it.groupId)
                    .navigate()

                Navigator.open("expectopatronum://group_edit")
                    .withParam("groupId", it.groupId)
                    .navigate()
            }
        }

        groupEditInfoGuidePop?.contentView = view
        // Positioning is deferred with post so the icon's bounds and the popup's measured width
        // are real values instead of zero.
        settingIcon?.post {
            val yOff = (settingIcon?.top ?: 0) + (settingIcon?.height ?: 0)
            // Starts as the distance from the icon's horizontal centre to the right screen edge.
            var xOff = DensityUtil.getScreenWidth() - (settingIcon?.right ?: 0) + (settingIcon?.width
                ?: 0) / 2
            groupEditInfoGuidePop?.contentView?.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )

            val width = groupEditInfoGuidePop?.contentView?.measuredWidth ?: 0
            // Moves the popup so its right edge sits at the icon's centre; for example a 1080 px
            // screen, an icon with right 1040 and width 80, and a 300 px popup give xOff 80 and
            // then 1080 - 300 - 80 = 700, so the popup spans 700 to 1000 and 1000 is the icon's
            // centre.
            xOff = DensityUtil.getScreenWidth() - width - xOff
            if (!activity!!.isFinishing) {
                // Prevents a second show of the same popup if this posted block runs while it is
                // already visible.
                if (groupEditInfoGuidePop?.isShowing == false) {
                    groupEditInfoGuidePop?.showAtLocation(settingIcon, Gravity.NO_GRAVITY, xOff, yOff)
                }
            }
        }
    }

    /**
     * Stores the per-user flag before dismissing, so doGuideEditInfoGuide will not show the guide
     * again for this user even if the dismiss step is skipped or throws.
     */
    private fun hideGroupEditInfoGuide() {
        try {
            WhaleSharePreference.getInstance().putBooleanForWhale(
                "KEY_GROUP_SHOW_EDIT_GUIDE_" + UserManager.currentUser.userId,
                true
            )
            if (groupEditInfoGuidePop != null && activity != null && !activity!!.isFinishing()) {
                if (groupEditInfoGuidePop?.isShowing()!!) {
                    groupEditInfoGuidePop?.dismiss()
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Fills the header from the launch arguments so the name and cover appear before the detail
     * request returns; refreshDetailViewsAfterGroupInfoUpdated later overwrites both.
     */
    private fun initialNameAndCover() {
        groupNameTv?.text = getParams().getString("PARAM_KEY_GROUP_NAME", "")
        // An empty or missing cover skips the image load, leaving the cover view as it is.
        getParams().getString("PARAM_KEY_GROUP_COVER", "").let {
            if (!TextUtils.isEmpty(it)) {
                ImageLoaderFacade.display(coverIv, it, coverImageConfig)
            }
        }
    }

    private fun initViews() {
        initViewPagerAdapter()
        initClickListeners()
    }

    /**
     * Registers every header click handler; most of them report a tracking event using
     * getGlobalParams before doing their action.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initClickListeners() {
        groupTypeTagTv?.clickWithTrigger {
            UtTrackHelper.commitTrack(
                "群聊主页",
                "点击群标签",
                getGlobalParams()
            )

            // The tag opens superGroupUrl only when the detail has loaded and that URL is present;
            // the tracking event is sent either way.
            viewModel.groupInfo?.superGroupUrl?.let {
                Navigator.open(it).navigate()
            }
        }

        // A raw touch listener is used instead of a click listener: it consumes every event and
        // finishes the activity on ACTION_UP.
        closeBtn?.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_UP -> {
                    activity?.finish()
                }
            }
            true
        }

        // Passes 1000 to clickWithTrigger where the other listeners use its default; the join
        // outcome comes back through joinResultLive.
        joinBtn?.clickWithTrigger(1000) {
            viewModel.joinGroup(getGroupId(), getParams().getString("inviterId", ""))
        }

        settingIcon?.clickWithTrigger {
            viewModel.groupInfo?.let {
                val map = getGlobalParams()
                UtTrackHelper.commitTrack(
                    "群聊主页",
                    "点击设置",
                    map
                )
            }

            // While the edit guide is on screen, tapping settings behaves like tapping the guide:
            // dismiss it, then open settings and then edit; otherwise only the settings page
            // opens.
            if (groupEditInfoGuidePop != null && groupEditInfoGuidePop?.isShowing!!) {
                viewModel.groupInfo?.let {
                    hideGroupEditInfoGuide()
                    Navigator.open("expectopatronum://whale_group_setting")
                        .withParam("groupId", it.groupId)
                        .navigate()

                    Navigator.open("expectopatronum://group_edit")
                        .withParam("groupId", it.groupId)
                        .navigate()
                }
            } else {
                viewModel.groupInfo?.let {
                    Navigator.open("expectopatronum://whale_group_setting")
                        .withParam("groupId", it.groupId)
                        .navigate()
                }
            }
        }

        editIcon?.clickWithTrigger {
            // The red dot is cleared on every tap, even when the user lacks permission and only
            // sees the toast.
            editRedPoint?.visibility = View.GONE
            if (permissionViewModel.canUpdateGroup()) {
                viewModel.groupInfo?.let {
                    val map = getGlobalParams()
                    UtTrackHelper.commitTrack(
                        "群聊主页",
                        "点击编辑",
                        map
                    )
                    Navigator.open("expectopatronum://group_edit")
                        .withParam("groupId", it.groupId)
                        .navigate()
                }
            } else {
                ToastUtil.showToast(getString(R.string.whale_group_permission_limit_cannot_update_info))
            }
        }

        toggleArrowWrapper?.clickWithTrigger {
            // Only members can expand or collapse the bottom area; non-members get a toast and the
            // state is not changed.
            permissionViewModel.ifJoined(
                {
                    val map = getGlobalParams()
                    map["tab_type"] = (viewPager?.currentItem ?: 0).toString()
                    // State 4 is the state that shows the up arrow in the stateLive observer; it
                    // is recorded as is_fold "1" and every other state as "0".
                    if (viewStateViewModel.getCurrentState() == 4) {
                        map["is_fold"] = "1"
                    } else {
                        map["is_fold"] = "0"
                    }

                    UtTrackHelper.commitTrack(
                        "群聊主页",
                        "点击展开大屏",
                        map
                    )

                    // Only asks the state view model to switch; the layout change happens when
                    // stateLive emits state 1 or 3.
                    viewStateViewModel.toggleFold()
                },
                {
                    ToastUtil.showToast("请先加入鲸群")
                }
            )
        }

        // The owner's avatar and name both route to the same owner detail navigation.
        ownerAvatarIv?.clickWithTrigger {
            navToGroupOwnerDetail()
        }

        ownerNameTv?.clickWithTrigger {
            navToGroupOwnerDetail()
        }

        memberCountTv?.clickWithTrigger {
            val map = getGlobalParams()
            UtTrackHelper.commitTrack(
                "群聊主页",
                "点击群成员",
                map
            )
            Navigator.open("expectopatronum://whale_group_user_list")
                .withParam("groupId", getGroupId())
                .navigate()
        }

        inviteView?.clickWithTrigger {

            val map = getGlobalParams()
            UtTrackHelper.commitTrack(
                "群聊主页",
                "点击邀请",
                map
            )
            // The group id is converted with safeToLong, and the dialog receives the page name,
            // event name and parameters it uses for its own tracking.
            val dialog: WhaleGroupShareDialog =
                WhaleGroupShareDialog.newInstance(getGroupId().safeToLong())
            dialog.mPageName = "群聊主页"
            dialog.mEventName = "点击邀请方式"
            dialog.mParams = getGlobalParams()

            DialogHelper.showDialog(dialog, activity, "share", true)
        }
    }

    /**
     * The tracking event is sent even when the detail or owner id is missing; navigation happens
     * only when both are present.
     */
    private fun navToGroupOwnerDetail() {
        val map = getGlobalParams()
        UtTrackHelper.commitTrack(
            "群聊主页",
            "点击群主",
            map
        )
        viewModel.groupInfo?.let {
            it.groupOwnerId?.let { id ->
                Navigator.open("expectopatronum://userDetailPage")
                    .withParam("targetId", id)
                    .navigate()
            }
        }
    }

    private fun initViewPagerAdapter() {
        // The callback lets a child page switch swiping on or off for the whole pager.
        viewPagerAdapter = WhaleGroupPagerAdapter(childFragmentManager, getGroupId()) { canScroll ->
            viewPager?.setIsScrollable(canScroll)
        }

        viewPager?.adapter = viewPagerAdapter
        mTabPageIndicator?.setViewPager(viewPager)

        val tabIdx = getParams().getInt("tabIndex", 0)

        // Clamps the requested tab into range; with two pages, tabIndex 5 gives min(5, 1) = 1 and
        // -1 gives max(0, -1) = 0. An empty adapter skips the selection.
        if ((viewPagerAdapter?.count ?: 0) > 0) {
            viewPager?.currentItem = Math.max(
                0,
                Math.min(tabIdx, (viewPagerAdapter?.count ?: 1) - 1)
            )
        }

        // Attached after the initial selection, so choosing the starting tab does not trigger the
        // toast or keyboard logic below.
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(idx: Int) {
                when (idx) {
                    0 -> {
                        // Landing on the chat page without membership only shows a hint; the page
                        // still changes.
                        if (!permissionViewModel.isJoined()) {
                            ToastUtil.showToast(R.string.whale_group_chat_tip_join_first)
                        }
                    }

                    1 -> {
                        KeyboardUtils.hideKeyboard(context, viewPager)
                    }
                }
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageScrollStateChanged(p0: Int) {
            }
        })
    }

    /**
     * Falls back to an empty string when the argument is absent, and every request and navigation
     * uses that value as is.
     */
    private fun getGroupId(): String {
        return getParams().getString("groupId", "") ?: ""
    }

    /**
     * The badge appears only for a manager or owner with pending applications; 7 shows "7" and 150
     * shows "99+", and a zero count hides it.
     */
    private fun updateApplyCount(resp: WhaleGroupDetailResp) {
        val count = resp.applyCount
        val isApporve =
            resp.groupUserVO?.level == WhaleGroupLevel.MANAGER.code || resp.groupUserVO?.level == WhaleGroupLevel.OWNER.code
        if (count > 0 && isApporve) {
            applyJoinCountTip?.visibility = View.VISIBLE
            applyJoinCountTip?.text = if (count > 99) "99+" else "" + count
        } else {
            applyJoinCountTip?.visibility = View.GONE
        }
    }

    /**
     * Shows the edit red dot when the group has at least one tag and the user's level maps to
     * something other than NORMAL; the edit click hides it again.
     */
    private fun doGuideEditRedPoint(info: WhaleGroupDetailResp) {
        val isGuideTags = CollectionUtil.isNotEmpty(info.groupInfoVO?.groupTags)
        val isGuidePermission =
            GroupLevelManager.toLevel(info.groupUserVO?.level ?: 0) != WhaleGroupLevel.NORMAL
        val isShow = isGuideTags && isGuidePermission
        if (isShow) {
            editRedPoint?.visibility = View.VISIBLE
        } else {
            editRedPoint?.visibility = View.GONE
        }
    }

    private fun doGuideEditInfoGuide(info: WhaleGroupDetailResp) {
        // Matches only a group with exactly one member; a null count fails the check.
        val isGuideCount = info.groupInfoVO?.memberCount == 1L
        // The stored flag becomes true once hideGroupEditInfoGuide has run for this user, so the
        // guide stays hidden afterwards.
        val shouldShow: Boolean = WhaleSharePreference.getInstance().getBooleanForWhale(
            "KEY_GROUP_SHOW_EDIT_GUIDE_" + UserManager.currentUser.userId, false
        )
        val isGuideOwnerId = TextUtils.equals(
            info.groupInfoVO?.groupOwnerId,
            UserManager.currentUser.userId
        )
        // All three conditions must hold: a single member, the flag not yet set, and the current
        // user as owner.
        if (isGuideCount && !shouldShow && isGuideOwnerId) {
            showGroupEditInfoGuide()
        }
    }

    /**
     * Every observer uses this fragment as lifecycle owner, so values are delivered only while it
     * is started and observation stops when it is destroyed.
     */
    private fun initObservers() {
        guideViewModel.guideLive.observe(this, Observer<ActionData?> {
            when (it?.action) {
                // show the auto-join guide with the content height and group detail
                2 -> {
                    (it?.data as? Pair<*, *>)?.let {
                        // Action 2 expects a Pair of content height and group detail; a first
                        // value that is not an Int becomes 0 and a second of another type becomes
                        // null.
                        val pair = it
                        val contentHeight = pair.first as? Int ?: 0
                        val groupInfo = pair.second as? WhaleGroupDetailResp
                        activity?.addComponentFragment(
                            R.id.fragment_container,
                            WhaleFirstAutoJoinGroupGuide(),
                            "AUTO_JOIN_GUIDE"
                        ) {
                            putSerializable(
                                "KEY_GROUP_INFO",
                                groupInfo
                            )
                            putInt(
                                "KEY_CONTENT_HEIGHT",
                                contentHeight
                            )
                        }
                    }
                }

                // dismiss the auto-join guide
                3 -> {
                    val f = activity?.supportFragmentManager
                        ?.findFragmentByTag("AUTO_JOIN_GUIDE")
                    (f as? WhaleFirstAutoJoinGroupGuide)?.dismiss()
                }

                // switch to the chat tab
                4 -> {
                    // Only moves the pager when it is not already on the chat tab, so an extra
                    // page-selected callback is not fired needlessly.
                    if (viewPager == null || viewPager?.currentItem != 0) {
                        viewPager?.currentItem = 0
                    }
                }
            }
        })

        // Any non-null value finishes the activity; whether it is true or false is ignored.
        viewModel.refreshSignalLive.observe(this, object : NonNullObserver<Boolean>() {
            override fun onNonNullChanged(value: Boolean) {
                activity?.finish()
            }
        })

        // A non-empty group id unlocks the task on the recommend view model; null or empty values
        // are ignored.
        viewModel.groupIdSignalLive.observe(this, Observer<String?> {
            if (it != null && it.isNotEmpty()) {
                recommendHotViewModel.openTaskLock()
            }
        })

        viewModel.taskInfoLive.observe(this, Observer<WhaleGroupTaskInfoVO?> {
            if (it != null) {
                recommendHotViewModel.updateTaskInfo(it)
            }
        })

        // States 1 and 3 animate the bottom area between the expand and collapse sets, while 2 and
        // 4 only swap the arrow icon.
        viewStateViewModel.stateLive.observe(this, Observer<Int?> {
            when (it) {
                2 -> {
                    toggleArrowIcon?.setDrawableResource(R.drawable.whale_group_bottom_toggler_down)
                }

                1 -> {
                    sceneRoot?.let {
                        // beginDelayedTransition has to run before applyTo so the transition
                        // records the layout before and after the change and animates between
                        // them.
                        TransitionManager.beginDelayedTransition(it, toggleBottomTransition)
                        expandConstraint.applyTo(it)
                    }
                }

                4 -> {
                    toggleArrowIcon?.setDrawableResource(R.drawable.whale_group_bottom_toggler_up)
                }

                3 -> {
                    sceneRoot?.let {
                        // The keyboard is hidden before collapsing so an input in the bottom area
                        // does not stay open over the shrunk layout.
                        KeyboardUtils.hideKeyboard(context, it)
                        TransitionManager.beginDelayedTransition(it, toggleBottomTransition)
                        collapseConstraint.applyTo(it)
                    }
                }
            }
        })

        // Every detail emission refreshes the red dot, the edit guide, the apply badge and the
        // header in that order, then hands the detail to the recommend view model.
        viewModel.groupDetailState.observe(this, Observer<WhaleGroupDetailResp?> {
            it?.let {
                doGuideEditRedPoint(it)
                doGuideEditInfoGuide(it)
                updateApplyCount(it)
                refreshDetailViewsAfterGroupInfoUpdated(it)
                recommendHotViewModel.onGroupDetailLoaded(it)
            }
        })

        // Shows a non-cancelable dialog with the message whose single button finishes the
        // activity.
        viewModel.errorMessageLive.observe(this, Observer<String?> {
            it?.apply {
                CommonDialog.Builder(context!!)
                    .setTitle3(this)
                    .setOkButton(R.string.whale_group_dialog_btn_exit_for_now, object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            activity?.finish()
                        }
                    }).setCancelable(false)
                    .build()
                    .show()
            }
        })

        // Request errors get the two-choice dialog: leave the page or exit the group.
        viewModel.mtopErrorMessageLive.observe(this, object : NonNullObserver<String>() {
            override fun onNonNullChanged(value: String) {
                showForceExitGroupOrJustExitActivityDialog(value)
            }
        })

        // The pair holds success and a message; the result is tracked as is_sucess "1" or "0"
        // before acting on it.
        viewModel.joinResultLive.observe(this, object : NonNullObserver<Pair<Boolean, String>>() {
            override fun onNonNullChanged(it: Pair<Boolean, String>) {
                val map = getGlobalParams()
                map["is_sucess"] = if (it.first) "1" else "0"
                UtTrackHelper.commitTrack(
                    "群聊主页",
                    "点击加群",
                    map
                )

                if (it.first) {
                    // Reloading after a successful join fetches the detail again, which updates
                    // the header and membership views.
                    viewModel.loadGroupDetail(getGroupId())
                    val inviteId = getParams().getString("inviterId", "")
                    // Only a join made through an invitation jumps straight to the chat tab.
                    if (inviteId != null && inviteId.length > 0) {
                        if (viewPager == null || viewPager?.currentItem != 0) {
                            viewPager?.currentItem = 0
                        }
                    }
                } else {
                    // On failure the server message is shown in a cancelable dialog whose button
                    // does nothing beyond closing it.
                    CommonDialog.Builder(context!!)
                        .setCancelable(true)
                        .setTitle3(it.second)
                        .setOkButton(
                            R.string.whale_group_join_group_failed_dialog_btn
                        ) {

                        }
                        .build()
                        .show()
                }
            }
        })

        // A removal notice cannot be dismissed; its only button finishes the activity.
        viewModel.removedNoticeLive.observe(this, object : NonNullObserver<String>(){
            override fun onNonNullChanged(value: String) {
                CommonDialog.Builder(context!!)
                    .setCancelable(false)
                    .setTitle3(value)
                    .setOkButton(
                        R.string.whale_group_dialog_btn_exit,
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                activity?.finish()
                            }
                        }
                    )
                    .build()
                    .show()
            }

        })

        permissionViewModel.detailData.observe(this, object : NonNullObserver<WhaleGroupDetailResp>() {
            override fun onNonNullChanged(value: WhaleGroupDetailResp) {
                onPermissionChanged(value)
            }
        })

        // A successful exit finishes the activity; a failure reopens the two-choice dialog with
        // the last request error, or a default text when there is none, so the user can retry or
        // leave.
        settingViewModel.getExitResult().observe(this, object : NonNullObserver<Boolean>() {
            override fun onNonNullChanged(value: Boolean) {
                if (value) {
                    activity?.finish()
                } else {
                    val msg = viewModel.mtopErrorMessageLive.value
                        ?: getString(R.string.whale_group_error_msg_exit_group_default)
                    showForceExitGroupOrJustExitActivityDialog(msg)
                }
            }
        })
    }

    /**
     * Non-cancelable, so the user has to choose: the OK button only finishes the activity, while
     * the cancel button sends an exit request for the current user whose result arrives through
     * the getExitResult observer.
     */
    private fun showForceExitGroupOrJustExitActivityDialog(
        errorMsg:String
    ) {
        CommonDialog.Builder(context!!)
            .setTitle3(errorMsg)
            .setOkButton(
                R.string.whale_group_dialog_btn_exit_for_now,
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        activity?.finish()
                    }
                }
            )
            .setCancelButton(
                R.string.whale_group_dialog_btn_exit_group,
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val settingViewModel = settingViewModel
                        val req = WhaleGroupExitReq()
                        req.removeUserId = UserManager.currentUser.userId
                        req.groupId = getGroupId()
                        settingViewModel.exitGroup(req)
                    }
                }
            )
            .setCancelable(false)
            .build()
            .show()
    }

    private fun setupTransitionConstraintSet() {
        // Clones the root's current layout, so any visibility set by onPermissionChanged
        // beforehand is captured in both sets.
        collapseConstraint.clone(sceneRoot)
        // Removes these views from the collapse set before it is copied, so neither set holds them
        // and applying either set leaves their current constraints and visibility alone.
        collapseConstraint.clear(R.id.whaleGroupJoinBtn)
        collapseConstraint.clear(R.id.whaleGroupEditIcon)
        collapseConstraint.clear(R.id.whaleGroupEditRedPoint)
        collapseConstraint.clear(R.id.whaleGroupType)
        collapseConstraint.clear(R.id.whaleGroupInvite)
        collapseConstraint.clear(R.id.ll_select_product)
        // The expand set starts as a copy of the collapse set, so the two differ only in the
        // connection made below.
        expandConstraint.clone(collapseConstraint)

        // The bottom handler's top is attached to the collapse barrier here and to the expand
        // barrier in the other set, which is what moves the bottom area.
        collapseConstraint.connect(
            R.id.whaleGroupBottomContainerHandlerWrapper,
            ConstraintSet.TOP, R.id.whaleGroupHeaderBottomBarrierCollapse,
            ConstraintSet.BOTTOM
        )
        expandConstraint.connect(
            R.id.whaleGroupBottomContainerHandlerWrapper,
            ConstraintSet.TOP, R.id.whaleGroupHeaderBottomBarrierExpand,
            ConstraintSet.BOTTOM
        )
    }

    /**
     * Runs for each non-null permission detail and sets which controls are visible for a member
     * versus a non-member.
     */
    private fun onPermissionChanged(resp: WhaleGroupDetailResp) {
        // A member sees the active-value panel instead of the join button and description; a
        // non-member sees the reverse.
        permissionViewModel.ifJoined(
            {
                joinBtn?.visibility = View.GONE
                groupActiveValueLayout?.also { setViewVisibility(it, View.VISIBLE) }
                groupDescTv?.also { setViewVisibility(it, View.GONE) }
            },
            {
                joinBtn?.visibility = View.VISIBLE
                groupDescTv?.also { setViewVisibility(it, View.VISIBLE) }
                groupActiveValueLayout?.also { setViewVisibility(it, View.GONE) }
            }
        )

        val showEditIcon = permissionViewModel.canManageGroup()
        editIcon?.visibility = if (showEditIcon) View.VISIBLE else View.GONE

        // Rebuilt after the visibility changes above so the cloned sets match the current header.
        setupTransitionConstraintSet()
        // The invite entry shows only for a manager or owner of a group with at most one member; a
        // missing count is treated as 0 and so qualifies.
        if ((resp.groupInfoVO?.memberCount ?: 0L) <= 1L && permissionViewModel.isManagerOrOwner()) {
            inviteView?.visibility = View.VISIBLE
        } else {
            inviteView?.visibility = View.GONE
        }
    }

    /**
     * Does nothing until the detail contains group info; after that it fills the header and
     * reports a page exposure.
     */
    private fun refreshDetailViewsAfterGroupInfoUpdated(resp: WhaleGroupDetailResp) {
        resp.groupInfoVO?.also {
            // Non-members are moved to the second tab on every detail refresh.
            if (!permissionViewModel.isJoined()) {
                viewPager?.currentItem = 1
            }

            // group_type is 0 when the pager is on the chat tab and 1 otherwise, so it is read
            // after the possible tab change above.
            val groupParams = getGlobalParams()
            groupParams.put(
                "group_type",
                if (viewPager != null && viewPager?.currentItem == 0) 0 else 1
            )
            UtTrackHelper.commitClickTrack(
                "群聊主页",
                "页面曝光",
                groupParams
            )

            // Only groupType "1" shows the type tag, with a fixed label; any other value or null
            // hides it.
            if ("1" == resp.groupInfoVO?.groupType) {
                groupTypeTagTv?.text = getString(R.string.whale_group_type_sky_group)
                groupTypeTagTv?.visibility = View.VISIBLE
            } else {
                groupTypeTagTv?.visibility = View.GONE
            }
            groupNameTv?.text = it.groupName
            groupDescTv?.text = it.groupDesc
            memberCountTv?.text =
                resources.getString(R.string.whale_group_member_count_placeholder, it.memberCount)
            ownerNameTv?.text = it.groupOwnerUserVO?.name ?: ""
            // The background prefers groupImage and falls back to the cover when that is empty.
            ImageLoaderFacade.display(
                bgIv,
                if (TextUtils.isEmpty(it.groupImage)) it.groupCover else it.groupImage,
                bgImageConfig
            )

            ImageLoaderFacade.display(
                coverIv,
                it.groupCover,
                coverImageConfig
            )

            ImageLoaderFacade.display(
                ownerAvatarIv,
                it.groupOwnerUserVO?.headFile,
                avatarConfig
            )
        }
    }

    /**
     * Back presses go to the chat page at position 0 first; if there is no adapter or no page
     * there, the result is null and the base class handles it.
     */
    override fun onBaseBackPressed(backHandler: BackHandler?): Boolean {
        val chatFrm = viewPagerAdapter?.getItem(0) as WhaleGroupChatFragment?
        val ret = chatFrm?.onBaseBackPressed(backHandler)
        return if (ret == null) super.onBaseBackPressed(backHandler) else ret
    }

    override fun onPause() {
        super.onPause()
        activity?.apply {
            // The conversation is deactivated only when the activity is finishing, not on an
            // ordinary pause such as going to the background.
            if (isFinishing) {
                viewModel.deactivateConversation()
            }
        }
    }

    override fun initUiModel(): Int {
        return 4
    }

    /**
     * Builds the tracking parameters shared by all click and exposure events; callers add their
     * own keys to the returned map before committing it.
     */
    internal fun getGlobalParams(): HashMap<String, Any> {
        val isJoined = permissionViewModel.isJoined()
        // A missing level counts as 0 before GroupLevelManager maps it, and any result other than
        // NORMAL is reported as manager or owner.
        val level: Int = viewModel.groupUser?.level ?: 0
        val isManagerOrOwner =
            GroupLevelManager.toLevel(level) != WhaleGroupLevel.NORMAL
        return TrackParamsBuilder.buildGroupParams(
            isJoined,
            isManagerOrOwner,
            viewModel.groupInfo?.groupId ?: "",
            viewModel.groupInfo?.groupOwnerId ?: ""
        )
    }
}
