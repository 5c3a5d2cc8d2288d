/*
 * Lists a group's managers page by page and lets the owner revoke a manager's role. buildItems
 * turns a WhaleGroupUserListResp into LegoItem rows, publishing totalCount and, for the first page
 * only, hasMore. A row's action goes through confirmCancelManager, which checks currentLevel and
 * asks for confirmation before cancelManagerLevel sends the level change via GroupLevelManager.
 * The object registers with EventCenter2 when it is constructed and unregisters in onCleared, and
 * any GroupLevelEvent it receives calls refresh.
 */
package com.sl.whale.module.whalegroup.edit.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.whalegroup.chat.event.GroupLevelEvent
import com.sl.whale.module.whalegroup.chat.repository.req.WhaleGroupUpdateLevelReq
import com.sl.whale.module.whalegroup.edit.c.GroupLevelManager
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupUserModel
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserListResp
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.LegoItem
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  分页加载用户信息
 */
class WhaleGroupManagerViewModel : BaseWhaleGroupViewModel() {
    val hasMore = MutableLiveData<Boolean>()
    val totalCount = MutableLiveData<Int>()
    /**
     * Size of a full page, which the number of first-page rows is compared against to decide
     * hasMore.
     */
    private val pageSize = 6

    /**
     * Paired with unregister in onCleared; without this the handler below never fires, and without
     * the unregister the bus would keep holding this object.
     */
    init {
        EventCenter2.getInstance().register(this)
    }

    override fun buildItems(resp: Any): ArrayList<Any> {
        val list = ArrayList<Any>()
        // Any other response type yields an empty list and leaves totalCount untouched.
        if (resp is WhaleGroupUserListResp) {
            resp.users?.forEach { u ->
                val userModel = WhaleGroupUserModel()
                userModel.avatar = u.headFile
                userModel.groupId = u.groupId
                userModel.identityRole = u.identityRole
                userModel.level = GroupLevelManager.toLevel(u.level)
                userModel.name = u.name
                userModel.showTag = true
                userModel.gender = u.gender
                userModel.onLine = u.online
                userModel.userId = u.userId
                // Owner rows hide the action, so the cancel dialog can only be opened from
                // non-owner rows.
                userModel.showAction = userModel.level != WhaleGroupLevel.OWNER
                userModel.clickAction = { confirmCancelManager(it) }
                userModel.userClickAction = {
                    UtTrackHelper.commitTrack("管理员列表页", "点击用户", buildTrackParams(it))
                    Navigator.to("expectopatronum://userDetailPage").with("targetId", it.userId).go()
                }
                list.add(LegoItem.create("WhaleGroupManagerViewHolder", userModel))
            }
            totalCount.postValue(resp.pageResponse?.count)
        }
        // hasMore is decided from the first page alone: 6 rows give true and 5 give false, and
        // later pages never update it here.
        if (currentPage == 1) {
            hasMore.postValue(list.size >= pageSize)
        }
        return list
    }

    private fun confirmCancelManager(data: WhaleGroupUserModel) {
        UtTrackHelper.commitTrack("管理员列表页", "点击取消权限", buildTrackParams(data))
        // Only an owner may revoke a role; anyone else gets a toast and no dialog.
        if (currentLevel != WhaleGroupLevel.OWNER) {
            ToastUtil.showToast(ResourceUtils.getString2(R.string.whale_group_manager_no_permission_tip))
            return
        }
        // Without a current activity the dialog cannot be built, so the tap is silently dropped.
        val activity = JumperManager.getInstance().currentActivity ?: return
        CommonDialog.Builder(activity)
                .setTitle3(ContextUtil.getContext().getString(R.string.whale_group_cancel_manager_level_confirm_tip, data.name))
                .setOkButton(ResourceUtils.getString2(R.string.whale_confirm), View.OnClickListener {
                    cancelManagerLevel(data)
                })
                .setCancelButton(ResourceUtils.getString2(R.string.whale_group_set_manager_level_cancel_button_text), View.OnClickListener { })
                .build().show()
    }

    private fun cancelManagerLevel(model: WhaleGroupUserModel) {
        // Rows whose level is not MANAGER send nothing, even after the user confirms.
        if (model.level == WhaleGroupLevel.MANAGER) {
            GroupLevelManager.updateLevel(
                    WhaleGroupUpdateLevelReq().also {
                        it.updateUserId = model.userId
                        it.groupId = model.groupId
                        it.level = WhaleGroupLevel.NORMAL.code
                    }
            )
        }
    }

    override fun onCleared() {
        EventCenter2.getInstance().unregister(this)
        super.onCleared()
    }

    /**
     * The event's contents are not inspected, so a level change in any group triggers refresh on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(event: GroupLevelEvent) {
        refresh()
    }
}
