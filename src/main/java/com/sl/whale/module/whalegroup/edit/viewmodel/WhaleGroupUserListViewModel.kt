/*
 * Turns a paged group-member response into list rows and handles follow, unfollow and
 * member-removal actions on those rows. buildListItems emits an optional divider, a title and one
 * member row per user, with each row's lambdas calling back into this class. Removal goes through
 * a permission check, a confirm dialog and a network request, and then removes the row. The
 * instance registers with EventCenter2 on creation and unregisters in onCleared, so
 * FollowStateEvent posts received in between update the matching row's friendFlag and refresh it.
 */
package com.sl.whale.module.whalegroup.edit.viewmodel

import android.text.TextUtils
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.model.resp.WhaleResultResp
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.safeToLong
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.profile.event.FollowStateEvent
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleAttentionHelper
import com.sl.whale.module.whalegroup.edit.a.GroupRefreshEvent
import com.sl.whale.module.whalegroup.edit.b.GroupInfoApi
import com.sl.whale.module.whalegroup.edit.c.GroupLevelManager
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupAttentionState
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupDividerModel
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupUserListTitleModel
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupUserModel
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupExitReq
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserListResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.LegoItem
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleGroupUserListViewModel : BaseWhaleGroupViewModel() {

    // set once a title has been added; later titles get a divider before them
    private var titleShown = false
    // titles already added, kept across calls so each one appears only once
    private val addedTitles = mutableListOf<String>()

    /**
     * Registration must be paired with the unregister in onCleared, or the bus keeps delivering
     * FollowStateEvent to this instance after it is cleared.
     */
    init {
        EventCenter2.getInstance().register(this)
    }

    /**
     * Returns an empty list for any response that is not a WhaleGroupUserListResp.
     */
    override fun buildListItems(resp: Any): ArrayList<Any> {
        val listItems = arrayListOf<Any>()

        if (resp is WhaleGroupUserListResp) {
            // The two lists run in parallel: indexList holds positions in this page's users, and
            // titleList holds the title at the same slot.
            val indexList = mutableListOf<Int>()
            val titleList = mutableListOf<String>()

            resp.indexList?.forEach {
                // Titles already added by an earlier page are skipped, so their index is not
                // recorded and no second header appears.
                if (!addedTitles.contains(it.title)) {
                    indexList.add(it.index)
                    titleList.add(it.title)
                    addedTitles.add(it.title)
                }
            }

            // Example: indexList [0, 3] with titles ["A", "B"] on a first page gives title A, user
            // 0, users 1 and 2, a 12dp divider, title B, then user 3.
            resp.users?.forEachIndexed { index, vo ->
                if (indexList.contains(index)) {
                    // There is no divider before the first title ever shown, and because
                    // titleShown persists, every title on later pages gets one.
                    if (titleShown) {
                        val divider = WhaleGroupDividerModel()
                        divider.height = 12.dpToPx()
                        listItems.add(divider)
                    }

                    val titleModel = WhaleGroupUserListTitleModel()
                    // indexOf finds the slot of this position in indexList, so the title is read
                    // from the same slot in titleList.
                    titleModel.title = titleList[indexList.indexOf(index)]
                    listItems.add(titleModel)
                    titleShown = true
                }

                val model = WhaleGroupUserModel()
                model.userId = vo.userId
                model.level = GroupLevelManager.toLevel(vo.level)
                model.identityRole = vo.identityRole
                model.groupId = vo.groupId
                model.showTag = true
                model.avatar = vo.headFile
                model.name = vo.name
                model.gender = vo.gender
                model.onLine = vo.online
                // There is no follow button on the current user's own row.
                model.showAction = UserManager.getInstance().userId != vo.userId
                model.friendFlag = vo.friendFlag
                model.clickAction = {
                    toggleAttention(it)
                }
                // A long press starts the removal flow, which applies its own permission checks.
                model.longClickAction = {
                    showRemoveUserDialog(it)
                }
                model.userClickAction = {
                    UtTrackHelper.commitTrack(
                        "群成员列表页",
                        "点击用户",
                        buildTrackMap(it)
                    )
                    Navigator.open("expectopatronum://userDetailPage")
                        .withParam("targetId", it.userId)
                        .navigate()
                }
                listItems.add(LegoItem.create("WhaleGroupUserListItemViewHolder", model))
            }
        }

        return listItems
    }

    /**
     * Matches rows by userId with TextUtils.equals and removes only the first match, if one is
     * found. The success toast shows even when no row matches.
     */
    private fun removeFromList(model: WhaleGroupUserModel) {
        ToastUtil.showToast(ResourceUtils.getString2(R.string.whale_group_delete_user_success_tip))
        val result = dataManager.items.find {
            (it is LegoItem<*>) && (it.data is WhaleGroupUserModel) && TextUtils.equals(
                (it.data as WhaleGroupUserModel).userId,
                model.userId
            )
        }
        if (result != null) {
            dataManager.removeItem(result)
        }
    }

    private fun exitGroup(model: WhaleGroupUserModel) {
        val req = WhaleGroupExitReq()
        req.groupId = model.groupId
        req.removeUserId = model.userId
        // The request carries both the group id and the id of the member to remove.
        RxApi.execute(
            this,
            GroupInfoApi.exitGroup(req),
            object : RxSubscriber<WhaleResultResp>() {
                override fun success(result: WhaleResultResp?) {
                    // A null or false result leaves the list unchanged and shows an error toast.
                    if (result == null || result.result.not()) {
                        ToastUtil.showToast("接口出错了")
                        return
                    }
                    // Posts the group refresh before removing the row locally.
                    EventCenter2.getInstance().post(GroupRefreshEvent(model.groupId))
                    removeFromList(model)
                }
            }
        )
    }

    private fun showRemoveUserDialog(model: WhaleGroupUserModel) {
        // Owners and the current user are silently ignored. Only other members go through the
        // checks below.
        if (model.level != WhaleGroupLevel.OWNER && !TextUtils.equals(
                model.userId,
                UserManager.getInstance().userId
            )
        ) {
            // A caller at NORMAL level can remove no one.
            if (groupLevel == WhaleGroupLevel.NORMAL) {
                ToastUtil.showToast(ResourceUtils.getString2(R.string.whale_group_manager_no_permission_tip))
                return
            }

            // A manager cannot remove another manager. An owner can remove anyone who passes the
            // first check.
            if (groupLevel == WhaleGroupLevel.MANAGER && model.level == WhaleGroupLevel.MANAGER) {
                ToastUtil.showToast(ResourceUtils.getString2(R.string.whale_group_manager_remove_manage_no_permission_tip))
                return
            }

            val activity = JumperManager.getInstance().currentActivity
            // If there is no current activity, no dialog is shown and nothing happens.
            if (activity != null) {
                CommonDialog.Builder(activity).setTitle3(
                    ContextUtil.getContext().getString(R.string.whale_group_remove_user, model.name)
                ).setOkButton(
                    ResourceUtils.getString2(R.string.whale_confirm),
                    View.OnClickListener { exitGroup(model) }).setCancelButton(
                    ResourceUtils.getString2(R.string.whale_group_set_manager_level_cancel_button_text),
                    NoOpClickListener
                ).build().show()
            }
        }
    }

    /**
     * Flag values outside the four handled states do nothing. The list's friendFlag is not changed
     * here; it is updated when FollowStateEvent arrives.
     */
    private fun toggleAttention(model: WhaleGroupUserModel) {
        // In these two states the button follows the user.
        if (model.friendFlag == WhaleGroupAttentionState.NOT_MUTUAL_ATTENTION.code || model.friendFlag == WhaleGroupAttentionState.OTHER_ATTENTION.code) {
            UtTrackHelper.commitTrack(
                "群成员列表页",
                "点击关注",
                buildTrackMap(model)
            )
            // Follow converts a non-null userId, while unfollow below passes a nullable value.
            WhaleAttentionHelper.getInstanceLazy().follow(model.userId!!.safeToLong())
        } else if (model.friendFlag == WhaleGroupAttentionState.ATTENTION_OTHER.code || model.friendFlag == WhaleGroupAttentionState.MUTUAL_ATTENTION.code) {
            UtTrackHelper.commitTrack(
                "群成员列表页",
                "点击取消关注",
                buildTrackMap(model)
            )
            WhaleAttentionHelper.getInstanceLazy().unfollow(model.userId?.safeToLong())
        }
    }

    /**
     * Runs on the main thread, so it can mutate the row model and refresh the list directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(event: FollowStateEvent) {
        // event.targetId is compared as a string against the row's String userId.
        val listItem = dataManager.items.find {
            (it is LegoItem<*>) && (it.data is WhaleGroupUserModel) && ((it.data as WhaleGroupUserModel).userId == event.targetId.toString())
        }

        if (listItem != null) {
            if (listItem is LegoItem<*> && listItem.data is WhaleGroupUserModel) {
                val model = listItem.data as WhaleGroupUserModel
                val follow = event.follow
                // The first pair changes to ATTENTION_OTHER on follow and to NOT_MUTUAL_ATTENTION
                // on unfollow. The second pair changes to MUTUAL_ATTENTION and OTHER_ATTENTION.
                // For example, OTHER_ATTENTION plus a follow becomes MUTUAL_ATTENTION.
                if (model.friendFlag == WhaleGroupAttentionState.NOT_MUTUAL_ATTENTION.code || model.friendFlag == WhaleGroupAttentionState.ATTENTION_OTHER.code) {
                    model.friendFlag = if (follow) {
                        WhaleGroupAttentionState.ATTENTION_OTHER.code
                    } else {
                        WhaleGroupAttentionState.NOT_MUTUAL_ATTENTION.code
                    }
                } else if (model.friendFlag == WhaleGroupAttentionState.OTHER_ATTENTION.code || model.friendFlag == WhaleGroupAttentionState.MUTUAL_ATTENTION.code) {
                    model.friendFlag = if (follow) {
                        WhaleGroupAttentionState.MUTUAL_ATTENTION.code
                    } else {
                        WhaleGroupAttentionState.OTHER_ATTENTION.code
                    }
                }
            }
            // The matched row is refreshed even when its flag held an unhandled value and was not
            // changed.
            dataManager.refreshItem(listItem)
        }
    }

    override fun onCleared() {
        // Unregisters before the base cleanup.
        EventCenter2.getInstance().unregister(this)
        super.onCleared()
    }
}
