/*
 * Runs one screen that either creates a new chat group or edits an existing one, and the mode
 * comes only from whether a non-empty "groupId" parameter was passed. In edit mode, bindTitle asks
 * the settings view model to load the group, and its LiveData (state, edit model, detail, member
 * list) fills the form, the manager list and the guide stub. In create mode, the auto-join
 * fragment is added, and the finish button is enabled only once cover, name, description and tags
 * are all set. Each field is edited on another screen opened through Navigator with a request
 * code, and doResult writes the returned value into the shared `model` and its view. Picked images
 * are copied locally, shown at once, uploaded, and then redisplayed from the returned URL, which
 * also sets the coverUrl/imageUrl that the create request reads.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.sl.whale.R
import com.sl.whale.common.base.NonNullObserver
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.addComponentFragment
import com.sl.whale.common.util.extension.clickGlobalWithTrigger
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.removeComponentFragment
import com.sl.whale.common.view.tag.model.WhaleGlobalTagModel
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.manager.WhaleFileManager
import com.sl.whale.module.pic.PicPermissionHelper
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.whalegroup.chat.event.GroupLevelEvent
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupDetailResp
import com.sl.whale.module.whalegroup.chat.track.TrackParamsBuilder
import com.sl.whale.module.whalegroup.creator.event.CreatorEvent
import com.sl.whale.module.whalegroup.edit.c.GroupLevelManager
import com.sl.whale.module.whalegroup.edit.c.MemberManagerBinder
import com.sl.whale.module.whalegroup.edit.model.ManagerActionHolder
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupEditModel
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.module.whalegroup.edit.model.req.WhaleCreateGroupReq
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupTagVO
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserListResp
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupEditViewModel
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupImageEditViewModel
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupSettingViewModel
import com.sl.whale.module.whalegroup.params.WhaleGroupParams
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.ImageCachePolicyEnum
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.ktx.core.lazyViewModelProvider
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.CollectionUtil
import com.selvanix.music.util.ToastUtil

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 群编辑
 */
class WhaleGroupEditActivity : XiamiUiBaseActivity(), IWhalePageNameHolder, IPagePropertyHolder {

    // 修改群名称RequestCode
    private val nameRequestCode = 1001

    // 修改群介绍RequestCode
    private val descRequestCode = 1002

    // 修改群壁纸RequestCode
    private val imageRequestCode = 1003

    // 修改群头像RequestCode
    private val avatarRequestCode = 1004

    // 修改群标签
    private val tagRequestCode = 1005

    private val maxTagCount = 10

    // 数据模型
    private var model: WhaleGroupEditModel = WhaleGroupEditModel()

    // loading Dialog
    private var loadingDialog: WhaleGroupEditLoadingDialog = WhaleGroupEditLoadingDialog()

    /**
     * Row containers that open the picker or editors when tapped. They are looked up in initView
     * and stay null until then, so every use goes through ?.
     */
    private var avatarLayout: ViewGroup? = null
    private var imageLayout: ViewGroup? = null

    private var nameLayout: ViewGroup? = null
    private var descLayout: ViewGroup? = null
    private var tagLayout: ViewGroup? = null
    private var managerLayout: WhaleGroupMemberManagerLayout? = null

    /**
     * avatarHint is an EditText, but this screen only uses it as a tappable placeholder that swaps
     * visibility with groupImage in loadGroupImageView.
     */
    private var avatarImage: RemoteImageView? = null
    private var avatarHint: EditText? = null
    private var groupImage: RemoteImageView? = null

    /**
     * These text views show the current name, description and tags. The create request reads the
     * name and description back from these views, not from the model.
     */
    private var nameEdit: TextView? = null
    private var descEdit: TextView? = null
    private var tagCategoriesEdit: TextView? = null

    // 引导View
    private var guideViewStub: ViewStub? = null

    /**
     * Header views. finishView is visible only in create mode, and its enabled state is driven by
     * updateSaveButton.
     */
    private var backView: View? = null
    private var titleView: TextView? = null
    private var finishView: TextView? = null
    private var stateLayout: StateLayout? = null

    private var emptyText: String = ""

    /**
     * 加载状态类型
     */
    private val loadType: Int = 3

    // 群详情ViewModel
    private val mViewModel: WhaleGroupSettingViewModel by lazyViewModelProvider()

    // 图片编辑ViewModel
    private val mImageEditViewModel: WhaleGroupImageEditViewModel by lazyViewModelProvider()

    // 编辑ViewModel
    private val mWhaleGroupEditViewModel: WhaleGroupEditViewModel by lazyViewModelProvider()

    /**
     * 获取Group Id
     */
    private fun getGroupId(): String {
        // Reads from the activity params. A missing key yields "", which makes isEditMode false
        // and puts the screen in create mode.
        return params.getString("groupId", "")
    }

    /**
     * 填充布局
     */
    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.activity_group_edit, container)
    }

    /**
     * Binds every view that later code uses. If an id is absent from the layout, findViewById
     * returns null and the later ?. calls skip that view.
     */
    override fun initView() {
        super.initView()
        // 注册EventBus
        EventCenter2.getInstance().register(this)

        stateLayout = findViewById(R.id.stateLayout)

        avatarLayout = findViewById(R.id.groupAvatarLayout)
        imageLayout = findViewById(R.id.groupImageLayout)
        nameLayout = findViewById(R.id.groupNameLayout)
        descLayout = findViewById(R.id.groupDescLayout)
        tagLayout = findViewById(R.id.groupTagCategoriesLayout)
        tagCategoriesEdit = findViewById(R.id.groupTagCategoriesEdit)
        managerLayout = findViewById(R.id.groupManagerLayout)

        avatarImage = findViewById(R.id.groupAvatar)
        avatarHint = findViewById(R.id.groupAvatarHint)
        groupImage = findViewById(R.id.groupImage)

        nameEdit = findViewById(R.id.groupNameEdit)
        descEdit = findViewById(R.id.groupDescEdit)

        guideViewStub = findViewById(R.id.guideViewStub)

        backView = findViewById(R.id.back)
        titleView = findViewById(R.id.title)
        finishView = findViewById(R.id.finish)

        // 是否编辑模式
        val isEditMode = isEditMode()

        // 创建模式才添加自动接受配置布局
        if (!isEditMode) {
            // Only create mode hosts the auto-join fragment; in edit mode its container is left
            // empty.
            addSwitchFragmentDynamic()
        }

        // 编辑模式才显示群壁纸
        if (isEditMode) {
            // The wallpaper row is only offered when editing an existing group.
            imageLayout?.visibility = View.VISIBLE
        } else {
            imageLayout?.visibility = View.GONE
        }
    }

    /**
     * 添加自动接受片段
     */
    private fun addSwitchFragmentDynamic() {
        // The only caller is the create-mode branch of initView, so this evaluates to false and
        // the fragment is told not to post the update-info event.
        val isEditMode = isEditMode()
        // Removes any fragment already under this tag before adding, so a repeated call does not
        // stack two copies in the container.
        removeComponentFragment(this, "WhaleGroupAutoMatchFragment")
        addComponentFragment(
                this,
                R.id.groupAutoJoinSettingLayout,
                WhaleGroupAutoMatchFragment(),
                "WhaleGroupAutoMatchFragment"
        ) {
            // In create mode this passes "", because no group exists yet.
            it.putString("groupId", getGroupId())
            it.putBoolean("postWhaleGroupUpdateGroupInfoEvent", isEditMode)
        }
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // bindTitle starts the group load before observers are attached. This order is acceptable
        // because LiveData hands its latest value to an observer when it becomes active.
        bindTitle()
        observeViewModels()
    }

    /**
     * 展示群标签
     */
    private fun showGroupTags(tags: ArrayList<WhaleGroupTagVO>?) {
        // Joins tag names with commas, for example tags A, B, C give "A,B,C". A null or empty list
        // shows the hint string instead.
        var tagText: String
        if (CollectionUtil.isEmpty(tags)) {
            tagText = ResourceUtils.getString(R.string.whale_group_edit_group_tag_hint)
        } else {
            var stringBuilder = StringBuilder()
            tags?.forEachIndexed { index, whaleGroupTagVO ->
                stringBuilder.append(whaleGroupTagVO.tagName)
                // Adds a comma only between items, never after the last one.
                if (index < tags.size - 1) {
                    stringBuilder.append(",")
                }
            }
            tagText = stringBuilder.toString()
        }
        setTextOrEmpty(tagText, tagCategoriesEdit)
    }

    /**
     * 绑定数据
     */
    private fun bindGroupFields() {
        // Null fields become "". The images are passed with isLocal = false, so the loaded cover
        // and wallpaper URLs are written into the image view model, which isFormComplete and the
        // create request read.
        if (model != null) {
            // 设置群名称
            setTextOrEmpty(model.groupName ?: "", nameEdit)

            // 设置群介绍
            setTextOrEmpty(model.groupDesc ?: "", descEdit)

            // 设置群壁纸
            loadGroupImageView(model.groupImage ?: "", false)

            // 设置头像
            loadAvatarImage(model.groupCover ?: "", false)

            // 展示群标签
            showGroupTags(model.groupTags)
        } else {
            managerLayout?.visibility = View.GONE
        }
    }

    /**
     * 获取Track Params
     */
    private fun getTrackParams(): HashMap<String, Any> {
        // 群详情
        val resp = mViewModel.groupDetail.value

        // 群主ID
        val ownerId = resp?.groupInfoVO?.groupOwnerId ?: ""

        // 是否加入了群
        val isJoin = resp?.groupInfoVO?.isJoin ?: false

        //是否群主/管理员
        val isManager = GroupLevelManager.toLevel(model.level) != WhaleGroupLevel.NORMAL

        // Uses the latest loaded detail. Before it arrives, isJoin is false and ownerId is "". Any
        // level other than NORMAL counts as manager.
        return TrackParamsBuilder.instance.buildGroupParams(
                isJoin, isManager, model.groupId ?: "", ownerId
        )
    }

    /**
     * 刷新群用户
     */
    private fun refreshGroupUser(resp: WhaleGroupUserListResp?) {
        // 判断是否群主
        val isOwner = GroupLevelManager.toLevel(model.level) == WhaleGroupLevel.OWNER

        // 绑定群管理列表
        MemberManagerBinder.bindManagerList(
                resp,
                model.groupId ?: "",
                ResourceUtils.getString(R.string.whale_group_edit_group_manager),
                managerLayout,
                ManagerActionHolder().apply {
                    // Tapping the manager section opens the full manager list, and only the owner
                    // gets a response.
                    action = {
                        if (isOwner) {
                            UtTrackHelper.commitTrack(
                                    "群编辑页", "点击群管理员", getTrackParams()
                            )
                            Navigator.navigate("expectopatronum://whale_group_manager_list")
                                    .putExtra("groupId", model.groupId ?: "")
                                    .start()
                        }
                    }

                    // Tapping a manager avatar opens that user's detail page; a null user is
                    // ignored.
                    managerAction = {
                        if (it != null) {
                            UtTrackHelper.commitTrack(
                                    "群编辑页", "点击管理员头像", getTrackParams()
                            )
                            Navigator.navigate("expectopatronum://userDetailPage")
                                    .putExtra("targetId", it.id)
                                    .start()
                        }
                    }

                    addManagerAction = {
                        if (isOwner) {
                            UtTrackHelper.commitTrack(
                                    "群编辑页", "点击添加管理员", getTrackParams()
                            )
                            // A null response or page yields 0 members, which is then passed to
                            // the view model's limit check.
                            val userCount: Int = resp?.pageResponse?.count ?: 0

                            // When the view model reports the member count as blocked, the owner
                            // is sent to the existing manager list instead of the add-manager
                            // list.
                            if (mViewModel.isMemberCountBlocked(userCount)) {
                                Navigator.navigate("expectopatronum://whale_group_manager_list")
                                        .putExtra("groupId", model.groupId ?: "")
                                        .start()
                            } else {
                                Navigator.navigate("expectopatronum://whale_group_add_manager_list")
                                        .putExtra("groupId", model.groupId ?: "")
                                        .start()
                            }
                        }
                    }
                },
                isOwner,
                isOwner
        )
    }

    /**
     * 绑定标题
     */
    private fun bindTitle() {

        // Edit mode hides the finish button (INVISIBLE, so it keeps its space) and requests the
        // group info. Create mode shows the create label and loads nothing.
        if (isEditMode()) {
            // 编辑模式
            titleView?.text = ResourceUtils.getString(R.string.whale_group_edit_edit_title)
            finishView?.visibility = View.INVISIBLE
            mViewModel.loadGroupInfo(getGroupId(), loadType)
        } else {
            // 创建模式
            finishView?.visibility = View.VISIBLE
            titleView?.text = ResourceUtils.getString(R.string.whale_group_edit_create_title)
            finishView?.text = ResourceUtils.getString(R.string.whale_group_edit_create)
        }
    }

    /**
     * ViewModel LiveData监听
     */
    private fun observeViewModels() {
        // 状态布局监听
        mViewModel.state.observe(this, Observer<StateLayout.State> { value ->
            value?.let {
                // Every non-null state from the view model is forwarded to the state layout, for
                // example loading, error or content.
                stateLayout?.changeState(it)
            }
        })

        // 群编辑模型
        mViewModel.editModel.observe(this, Observer<WhaleGroupEditModel> { value ->
            value?.let {
                // The view model's instance replaces the local model, so later doResult edits
                // write into that object. A new emission after a reload overwrites those edits
                // with the loaded values.
                model = it
                bindGroupFields()
            }
        })

        // 群Id创建成功
        mWhaleGroupEditViewModel.groupId.observe(this, Observer<String> { value ->
            if (!TextUtils.isEmpty(value)) {
                // A non-empty id from the create call means success. The screen shows a toast,
                // posts CreatorEvent, closes itself and opens the chat for the new group.
                ToastUtil.showToast(ResourceUtils.getString(R.string.whale_group_create_success_tip))
                EventCenter2.getInstance().post(CreatorEvent())
                // 当前页面关闭
                finishSelfActivity()
                // 跳转到群聊页面
                Navigator.navigate("expectopatronum://whale_group_chat")
                        .putExtra("groupId", value)
                        .start()
            }
        })

        // 群用户列表
        mViewModel.userListResult.observe(this, Observer<WhaleGroupUserListResp> { value ->
            refreshGroupUser(value)
        })

        // uploading
        mImageEditViewModel.uploading.observe(this, Observer<Boolean> { value ->
            if (value == true) {
                // Upload and create share one dialog, so a false or null value from either stream
                // dismisses it.
                showUploadDialog()
            } else {
                dismissLoadingDialog()
            }
        })

        // creating
        mWhaleGroupEditViewModel.creating.observe(this, Observer<Boolean> { value ->
            if (value == true) {
                // Shown while a create request is in flight; a false or null value dismisses the
                // shared dialog.
                showCreateDialog()
            } else {
                dismissLoadingDialog()
            }
        })

        // coverUrl
        mImageEditViewModel.coverUrl.observe(this, Observer<String> { value ->
            if (!TextUtils.isEmpty(value)) {
                // Only a non-empty cover re-evaluates the button, so clearing the cover does not
                // disable it here.
                updateSaveButton()
            }
        })

        // groupInfo
        mViewModel.groupDetail.observe(this, object : NonNullObserver<WhaleGroupDetailResp>() {
            // The tag guide and the cover guide use the same stub, and the tag guide wins when the
            // group has no tags.
            override fun onNonNullChanged(resp: WhaleGroupDetailResp) {
                // 展示标签引导时不展示封面引导
                if (isGroupTagsEmpty(resp)) {
                    doGroupTagGuide(resp)
                } else {
                    doCoverGuideAction(resp)
                }
                // Seeds the auto-join settings from the loaded group, defaulting to matchMode 0
                // and joinType 1 when info is missing.
                mWhaleGroupEditViewModel.setCount(resp.groupInfoVO?.matchMode ?: 0)
                mWhaleGroupEditViewModel.setPosition(resp.groupInfoVO?.joinType ?: 1)
            }
        })

        // A false update result shows the permission toast and reloads the group, so the form
        // shows the server's values again.
        mWhaleGroupEditViewModel.updateResult.observe(this, object : NonNullObserver<Boolean>() {
            override fun onNonNullChanged(value: Boolean) {
                if (!value){
                    ToastUtil.showToast(R.string.whale_group_permission_limit_cannot_update_info)
                    mViewModel.loadGroupInfo(getGroupId(), loadType)
                }
            }
        })
    }

    /**
     * 选择图片，带大小
     */
    private fun choosePic(requestCode: Int, width: Int, height: Int) {
        // Tracking is recorded only in edit mode; create mode goes straight to the picker.
        if (isEditMode()) {
            if (requestCode == avatarRequestCode) {
                UtTrackHelper.commitTrack(
                        "群编辑页", "点击群头像", getTrackParams()
                )
            } else if (requestCode == imageRequestCode) {
                UtTrackHelper.commitTrack(
                        "群编辑页", "点击群壁纸", getTrackParams()
                )
            }
        }

        // The photo picker opens only after storage permission is granted. Crop is on, and width
        // or height 0 is passed unchanged for the wallpaper.
        PicPermissionHelper.requestSdcardPermission {
            Navigator.navigate("expectopatronum://photo_select")
                    .putExtra("need_crop", true)
                    .putExtra("need_camera", true)
                    .putExtra("outPut_width", width)
                    .putExtra("outPut_height", height)
                    .startForResult(requestCode, this)
                    .start()
        }
    }

    /**
     * 初始化事件监听
     */
    override fun initListener() {
        super.initListener()

        // 状态布局点击事件
        stateLayout?.apply {
            // Only a tap on the Error state triggers a reload; taps on other states are ignored.
            setOnClickStateLayoutListener(object : StateLayout.OnClickStateLayoutListener {
                override fun onClick(from: StateLayout.State?) {
                    from?.let {
                        when (it) {
                            StateLayout.State.Error -> mViewModel.loadGroupInfo(getGroupId(), loadType)
                        }
                    }
                }
            })
        }

        // 选择群头像
        avatarLayout?.clickWithTrigger {
            // The avatar crop target is 375x496 dp converted to pixels for the picker.
            val avatarWidth = 375.dpToPx()
            val avatarHeight = 496.dpToPx()
            choosePic(avatarRequestCode, avatarWidth, avatarHeight)
        }

        // 选择群Banner
        imageLayout?.clickGlobalWithTrigger {
            choosePic(imageRequestCode, 0, 0)
        }
        avatarHint?.clickGlobalWithTrigger {
            choosePic(imageRequestCode, 0, 0)
        }

        // 群名称
        nameLayout?.clickGlobalWithTrigger {
            // Opens the name editor seeded with the current model name, and the result comes back
            // under nameRequestCode.
            showNameEditor(nameRequestCode, 30, model.groupName ?: "")
        }
        nameEdit?.clickGlobalWithTrigger {
            showNameEditor(nameRequestCode, 30, model.groupName ?: "")
        }

        // 群标签
        tagLayout?.clickWithTrigger {
            // Opens the tag chooser, with the current tags passed as the preselection.
            showTagChooser(tagRequestCode)
        }

        // 群介绍
        descLayout?.clickGlobalWithTrigger {
            // Opens the description editor seeded with the current model description.
            showDescEditor(descRequestCode, 50, model.groupDesc ?: "")
        }
        descEdit?.clickGlobalWithTrigger {
            showDescEditor(descRequestCode, 50, model.groupDesc ?: "")
        }

        // 返回事件监听
        backView?.clickWithTrigger {
            onBackPressed()
        }

        // 完成事件事件
        finishView?.clickWithTrigger {
            // The tracking call runs on every tap, but a request is built only in create mode; in
            // edit mode the button is invisible.
            UtTrackHelper.commitTrack("群创建页", "点击创建")
            val coverUrl = mImageEditViewModel.coverUrl.value
            val imageUrl = mImageEditViewModel.imageUrl.value
            if (!isEditMode()) {
                mWhaleGroupEditViewModel.createGroup(WhaleCreateGroupReq().apply {
                    // A missing cover URL is sent as "". The wallpaper is set only when non-empty,
                    // otherwise the request keeps its own default.
                    this.groupCover = coverUrl ?: ""
                    if (!imageUrl.isNullOrEmpty()) {
                        this.groupImage = imageUrl
                    }
                    this.groupDesc = descEdit?.text?.toString() ?: ""
                    this.groupName = nameEdit?.text?.toString() ?: ""
                    // The match mode comes from the auto-join setting and defaults to 0.
                    this.matchMode = mWhaleGroupEditViewModel.count.value ?: 0
                    // Collects each tag's id, keeping null ids as null entries, and serialises
                    // them with fastjson. For example, two tags give a two-element JSON array, and
                    // no tags give "[]".
                    var tags = ArrayList<Any?>()
                    model.groupTags?.forEach { tag ->
                        tags.add(tag?.tagId)
                    }
                    this.groupTagIds = JSON.toJSONString(tags)
                })
            }
        }
    }

    // ======================================== 事件处理 ========================================

    /**
     * 显示群名称修改
     */
    private fun showNameEditor(requestCode: Int, maxLength: Int, content: String) {
        // Tracking happens only when editing.
        if (isEditMode()) {
            UtTrackHelper.commitTrack(
                    "群编辑页", "点击群名称", getTrackParams()
            )
        }

        // Passes the current text and group id. The edited value returns through onActivityResult
        // under the given request code.
        Navigator.navigate("expectopatronum://whale_group_edit_name")
                .putExtra("content", content)
                .putExtra("groupId", getGroupId())
                .requestCode(requestCode)
                .start()
    }

    /**
     * 显示群标签选择
     */
    private fun showTagChooser(requestCode: Int) {
        if (isEditMode()) {
            // This event carries only the group id, unlike the other clicks, which send the full
            // getTrackParams map.
            UtTrackHelper.commitTrack(
                    "群编辑页", "点击群分类", hashMapOf(
                    WhaleGroupParams.instance.groupIdKey to model.groupId
            )
            )
        }

        // The current tags are sent as KEY_SELECT_DATA so the chooser can preselect them.
        Navigator.navigate("expectopatronum://group_tag_choose")
                .putExtra("groupId", getGroupId())
                .putExtra("KEY_SELECT_DATA", model.groupTags)
                .requestCode(requestCode)
                .start()
    }

    /**
     * 显示群介绍编辑
     */
    private fun showDescEditor(requestCode: Int, maxLength: Int, content: String) {
        if (isEditMode()) {
            UtTrackHelper.commitTrack(
                    "群编辑页", "点击群介绍", getTrackParams()
            )
        }

        // The description editor works like the name editor, returning its text as "content" under
        // descRequestCode.
        Navigator.navigate("expectopatronum://whale_group_edit_desc")
                .putExtra("content", content)
                .putExtra("groupId", getGroupId())
                .requestCode(requestCode)
                .start()
    }

    // ======================================== 事件处理结束 ========================================

    /**
     * 执行OnActivityResult
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored, so the model keeps its previous
        // values.
        if (resultCode == RESULT_OK && data != null) {
            doResult(requestCode, data)
        }
    }

    /**
     * 处理ActivityResult数据
     */
    private fun doResult(requestCode: Int, data: Intent) {
        // Read for every result, but only the name and description branches use it. A missing
        // extra becomes "".
        val content: String = data.extras?.getString("content", "") ?: ""
        if (requestCode == tagRequestCode) {
            // 群标签修改
            val result = data.extras?.getSerializable("KEY_DATA")
            // Only a list result is handled; any other type leaves the tags unchanged.
            if (result is ArrayList<*>) {
                val selectTags = result as ArrayList<WhaleGlobalTagModel>
                val tagList = ArrayList<WhaleGroupTagVO>()

                // When editing, an empty selection is rejected with a toast and the model is left
                // alone. In create mode, an empty selection is stored, so the hint returns and the
                // form becomes incomplete.
                if (isEditMode() && selectTags.isEmpty()) {
                    ToastUtil.showToast(ResourceUtils.getString(R.string.whale_group_edit_choose_no_tag_tip))
                } else {
                    // Keeps only entries whose realData is a WhaleGroupTagVO; other entries are
                    // dropped silently.
                    selectTags.forEach { tag ->
                        val tagData = tag.realData
                        if (tagData is WhaleGroupTagVO) {
                            tagList.add(tagData)
                        }
                    }
                    // Replaces the tag list wholesale; isFormComplete and the create request read
                    // this field.
                    model.groupTags = tagList
                    showGroupTags(tagList)
                }

            }
        } else if (requestCode == nameRequestCode) {
            // 群名称修改
            model.groupName = content
            // The model stores "" while the view shows the hint text, so the shown text and the
            // model differ in this case.
            if (TextUtils.isEmpty(content)) {
                setTextOrEmpty(ResourceUtils.getString(R.string.whale_group_edit_group_name_hint), nameEdit)
            } else {
                setTextOrEmpty(content, nameEdit)
            }
        } else if (requestCode == descRequestCode) {
            // 群介绍修改
            model.groupDesc = content
            // The description follows the same rule: an empty result stores "" and shows the hint.
            if (TextUtils.isEmpty(content)) {
                setTextOrEmpty(ResourceUtils.getString(R.string.whale_group_edit_group_desc_hint), descEdit)
            } else {
                setTextOrEmpty(content, descEdit)
            }
        } else if (requestCode == imageRequestCode) {
            // Type 0 copies the picked wallpaper to whale_group_edit_0.jpg. The local copy is
            // shown at once, and the upload callback then redisplays it from the URL and records
            // imageUrl.
            PicPermissionHelper.invokeWithFirstPath(data) { filePath ->
                // 群Banner修改
                saveImageFile(filePath, 0) { path ->
                    loadGroupImageView(path, true)
                    mImageEditViewModel.upload(path, callback = { url ->
                        loadGroupImageView(url, false)
                    })
                }
            }
        } else if (requestCode == avatarRequestCode) {
            // Type 1 is used for the avatar, giving whale_group_edit_1.jpg; a successful upload
            // records coverUrl through loadAvatarImage.
            PicPermissionHelper.invokeWithFirstPath(data) { filePath ->
                // 群头像修改
                saveImageFile(filePath, 1) { path ->
                    loadAvatarImage(path, true)
                    mImageEditViewModel.upload(path, callback = { url ->
                        loadAvatarImage(url, false)
                    })
                }
            }
        }
    }

    /**
     * 保存图片文件
     */
    @SuppressLint("CheckResult")
    private fun saveImageFile(filePath: String, type: Int, callback: (String) -> Unit) {
        // Builds the target path from the file manager's directory and the type, for example type
        // 1 gives ".../whale_group_edit_1.jpg". The copy overwrites, so each new pick replaces the
        // previous file.
        val targetFile: String = WhaleFileManager.getInstanceLazy().absolutePath + "/whale_group_edit_" +
                "$type.jpg"

        // The copy runs on the io scheduler and the callback runs on the main thread, so the
        // callback can touch views.
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            // 复制到编辑目录后回传新路径
            File(filePath).copyTo(File(targetFile), true)
            emitter.onNext(targetFile)
            emitter.onComplete()
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { path -> callback(path) }
    }

    /**
     * Avatar images are requested at 60x80 dp.
     */
    private fun loadAvatarImage(path: String, isLocal: Boolean) {
        val config = ImageOptions.Builder
                .forDpSize(60, 80)
                .build()
        // The same local path is reused for every pick, so the cache is bypassed for local files;
        // otherwise a new pick could show the old image.
        if (isLocal) {
            config.cachePolicy = ImageCachePolicyEnum.PreferIgnoreCache
            ImageLoaderFacade.display(avatarImage, ImageLoaderFacade.fileUri(path), config)
        } else {
            // A remote path is also recorded as coverUrl, which is what the form check and the
            // create request use.
            mImageEditViewModel.coverUrl.value = path
            ImageLoaderFacade.display(avatarImage, path, config)
        }
    }

    /**
     * Wallpaper thumbnails are requested at 40x40 dp. The image and the hint are shown in turn,
     * never both.
     */
    private fun loadGroupImageView(path: String, isLocal: Boolean) {
        val config = ImageOptions.Builder
                .forDpSize(40, 40)
                .build()
        if (isLocal) {
            config.cachePolicy = ImageCachePolicyEnum.PreferIgnoreCache
            ImageLoaderFacade.display(groupImage, ImageLoaderFacade.fileUri(path), config)
            groupImage?.visibility = View.VISIBLE
            avatarHint?.visibility = View.GONE
        } else {
            // The URL is recorded even when empty. An empty path hides the image and shows the
            // hint instead.
            mImageEditViewModel.imageUrl.value = path
            if (TextUtils.isEmpty(path)) {
                groupImage?.visibility = View.GONE
                avatarHint?.visibility = View.VISIBLE
            } else {
                ImageLoaderFacade.display(groupImage, path, config)
                groupImage?.visibility = View.VISIBLE
                avatarHint?.visibility = View.GONE
            }
        }
    }

    /**
     * 设置文字
     */
    private fun setTextOrEmpty(text: String, view: TextView?) {
        // Does nothing when the view is null and writes the text as given, including "".
        if (view != null) {
            view.text = text
        }
    }

    /**
     * UI模型
     */
    override fun initUiModel(): Int {
        return 4
    }

    /**
     * 是否编辑模式
     */
    private fun isEditMode(): Boolean {
        // Edit mode depends only on a non-empty group id.
        return !TextUtils.isEmpty(getGroupId())
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        // 解注册EventBus
        EventCenter2.getInstance().unregister(this)
        // Unregisters from the event center before the base teardown, mirroring the registration
        // in initView.
        super.onDestroy()
    }

    /**
     * 收到事件后重新加载群信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(event: GroupLevelEvent) {
        // Delivered on the main thread. Reloads group info so that level changes are reflected in
        // the form and the manager list.
        mViewModel.loadGroupInfo(getGroupId(), loadType)
    }

    /**
     * 显示上传Dialog
     */
    private fun showUploadDialog() {
        // One dialog instance is reused. The text is always updated, but the dialog is shown only
        // when not already added, so overlapping upload and create do not add it twice.
        loadingDialog.updateText("上传中")
        if (!loadingDialog.isAdded) {
            DialogHelper.instance.showDialog(loadingDialog, this, "upload Pic")
        }
    }

    /**
     * 显示创建Dialog
     */
    private fun showCreateDialog() {
        loadingDialog.updateText("创建中")
        if (!loadingDialog.isAdded) {
            DialogHelper.instance.showDialog(loadingDialog, this, "create group")
        }
    }

    /**
     * 取消loading弹窗
     */
    private fun dismissLoadingDialog() {
        // Skips the call while finishing or when the dialog is not shown. dismissAllowingStateLoss
        // avoids the exception a commit would throw after the state is saved.
        if (!isFinishing && loadingDialog.isAdded) {
            loadingDialog.dismissAllowingStateLoss()
        }
    }

    /**
     * 页面生命周期变化
     */
    override fun onResume() {
        super.onResume()
        // Create mode re-checks the form on each resume, for example after returning from an
        // editor.
        if (!isEditMode()) {
            updateSaveButton()
        }
    }

    /**
     * 更新保存按钮状态
     */
    private fun updateSaveButton() {
        // A complete form gets a bold, brand-coloured, enabled button; otherwise the button is
        // plain and disabled.
        if (isFormComplete()) {
            finishView?.setTextColor(ResourceUtils.getColor(R.color.whale_brand_color))
            finishView?.typeface = Typeface.DEFAULT_BOLD
            finishView?.isEnabled = true
        } else {
            finishView?.typeface = Typeface.DEFAULT
            finishView?.setTextColor(Color.parseColor("#CCCCCC"))
            finishView?.isEnabled = false
        }
    }

    /**
     * 表单信息是否已填写完成
     */
    private fun isFormComplete(): Boolean {
        // All four parts are required. For example, a cover, name and description with no tags
        // keeps the button disabled.
        val coverComplete = !TextUtils.isEmpty(mImageEditViewModel.coverUrl.value)
        val nameComplete = !TextUtils.isEmpty(model.groupName)
        val descComplete = !TextUtils.isEmpty(model.groupDesc)
        val tagComplete = !CollectionUtil.isEmpty(model.groupTags)
        return coverComplete && nameComplete && descComplete && tagComplete
    }

    override fun getPageName(): Pair<String, String> {
        // The reported page name depends on the mode.
        return if (isEditMode()) {
            PageNameRegistry2.NodeB.WHALE_PAGE_GROUP_EDIT
        } else {
            PageNameRegistry2.NodeB.WHALE_PAGE_GROUP_CREATE
        }
    }

    override fun getPageProperties(): Map<String, String> {
        val properties = HashMap<String, String>()
        // Only edit mode adds the group id; create mode reports an empty map.
        if (isEditMode()) {
            properties[WhaleGroupParams.instance.groupIdKey] = getGroupId()
        }
        return properties
    }

    /**
     * 显示群封面引导
     */
    private fun doCoverGuideAction(resp: WhaleGroupDetailResp) {
        // 人数
        val isOne = resp.groupInfoVO?.memberCount == 1L
        // 群壁纸是否为空
        val isEmpty = TextUtils.isEmpty(resp.groupInfoVO?.groupImage)
        // 公共的sp
        val isShow = WhaleSharePreference.preference
                .getBooleanForWhale(
                        "KEY_GROUP_SHOW_EDIT_COVER_GUIDE_" + UserManager.instance.userId,
                        false)
        // 是否群主
        val isCreator = TextUtils.equals(resp.groupInfoVO?.groupOwnerId, UserManager.instance.userId)
        // Runs after the layout pass. The guide shows only for an exactly one-member group with no
        // wallpaper, whose owner is the current user and whose per-user flag is still false; this
        // method only reads that flag.
        imageLayout?.post {
            // 单人群、无壁纸、未展示过且为群主时显示引导
            if (isOne && isEmpty && !isShow && isCreator) {
                guideViewStub?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 群标签是否为空
     */
    private fun isGroupTagsEmpty(resp: WhaleGroupDetailResp) = CollectionUtil.isEmpty(resp.groupInfoVO?.groupTags)

    /**
     * 展示群标签引导
     */
    private fun doGroupTagGuide(resp: WhaleGroupDetailResp) {
        // Unlike the cover guide, this shows whenever the tags are empty, with no owner or
        // preference check.
        tagLayout?.post {
            guideViewStub?.visibility = View.VISIBLE
        }
    }

}
