/*
 * Builds the member list used to promote group members to manager and carries out that promotion.
 * buildItems turns each page of members into section titles, dividers and LegoItem rows,
 * remembering which titles were already emitted so later pages do not repeat them. Tapping a row's
 * action runs tracking, permission checks and a confirmation dialog before GroupLevelManager is
 * asked to raise the level. The view model registers with EventCenter2 at construction so the
 * GroupLevelEvent handler can update and remove the matching row.
 */
package com.sl.whale.module.whalegroup.edit.viewmodel

import android.view.View
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.whalegroup.chat.event.GroupLevelEvent
import com.sl.whale.module.whalegroup.chat.repository.req.WhaleGroupUpdateLevelReq
import com.sl.whale.module.whalegroup.edit.c.GroupLevelManager
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupDividerModel
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupUserListTitleModel
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupUserModel
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserListResp
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.LegoItem
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleGroupAddManagerViewModel : BaseWhaleGroupViewModel() {
    /**
     * Kept across calls to buildItems, so a title shown for one page is skipped when a later page
     * lists it again. hasShownTitle gives every title except the very first a divider above it.
     */
    private val addedTitles = arrayListOf<String>()
    private var hasShownTitle = false

    init {
        EventCenter2.getInstance().register(this)
    }

    override fun buildItems(resp: Any): ArrayList<Any> {
        val items = arrayListOf<Any>()
        if (resp is WhaleGroupUserListResp) {
            val shouldShowTitles = arrayListOf<Int>()
            val shouldShowTitleStrs = arrayListOf<String>()
            // Each index points into this response's users list. For example, title A at 0 and
            // title B at 3 with five users give: title A, users 0 to 2, a 12dp divider, title B,
            // then users 3 and 4.
            resp.indexList?.forEach {
                // Because addedTitles is updated inside this loop, a title repeated within the
                // same response is also dropped.
                if (!addedTitles.contains(it.title)) {
                    shouldShowTitles.add(it.index)
                    shouldShowTitleStrs.add(it.title)
                    addedTitles.add(it.title)
                }
            }
            resp.users?.forEachIndexed { index, user ->

                if (shouldShowTitles.contains(index)) {
                    if (hasShownTitle) {
                        val divider = WhaleGroupDividerModel().apply {
                            height = 12.dpToPx()
                        }
                        items.add(divider)
                    }
                    val title = WhaleGroupUserListTitleModel().apply {
                        this.title = shouldShowTitleStrs[shouldShowTitles.indexOf(index)]
                    }
                    items.add(title)
                    hasShownTitle = true
                }

                val userModel = WhaleGroupUserModel().apply {
                    avatar = user.headFile
                    groupId = user.groupId
                    identityRole = user.identityRole
                    level = GroupLevelManager.toLevel(user.level)
                    name = user.name
                    showTag = false
                    gender = user.gender
                    onLine = user.online
                    // Inside apply, this.level is the model's level assigned just above, so the
                    // owner's row gets no action button.
                    showAction = this.level != WhaleGroupLevel.OWNER
                    userId = user.userId
                    clickAction = {
                        showAddManagerDialog(it)
                    }
                    userClickAction = {
                        UtTrackHelper.commitTrack(
                            "添加管理员列表页",
                            "点击用户",
                            buildTrackParams(it)
                        )
                        Navigator.open("expectopatronum://userDetailPage")
                            .putParam("targetId", it.userId).go()
                    }
                }
                val legoItem = LegoItem.create("WhaleGroupAddUserManagerListItemViewHolder", userModel)
                items.add(legoItem)
            }
        }
        return items
    }

    /**
     * Only NORMAL members are promoted; any other level returns with no request and no message.
     */
    private fun promoteToManager(model: WhaleGroupUserModel) {
        if (model.level == WhaleGroupLevel.NORMAL) {
            GroupLevelManager.updateLevel(WhaleGroupUpdateLevelReq().apply {
                groupId = model.groupId
                updateUserId = model.userId
                level = WhaleGroupLevel.MANAGER.code
            })
        }
    }

    private fun showAddManagerDialog(model: WhaleGroupUserModel) {

        // The track is sent before the checks below, so taps that are then ignored are still
        // recorded.
        UtTrackHelper.commitTrack("添加管理员列表页", "点击加管理", buildTrackParams(model))

        // The GroupLevelEvent handler sets this flag after a promotion, and it stops a second
        // dialog for the same row.
        if (model.hasAddManager) {
            return
        }

        // Only the owner may add managers; everyone else gets a no-permission toast.
        if (currentLevel() != WhaleGroupLevel.OWNER) {
            ToastUtil.showToast(ResourceUtils.getString(R.string.whale_group_manager_no_permission_tip))
            return
        }

        // No dialog is shown when there is no current activity.
        JumperManager.getInstance().getCurrentActivity()?.let {
            CommonDialog.Builder(it)
                .setTitle3(
                    ContextUtil.getContext().getString(
                        R.string.whale_group_add_manager_level_confirm_tip, model.name
                    )
                )
                .setOkButton(
                    ResourceUtils.getString(R.string.whale_confirm)
                ) {
                    promoteToManager(model)
                }
                .setCancelButton(
                    ResourceUtils.getString(R.string.whale_cancel),
                    NoOpClickListener
                )
                .build().show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(event: GroupLevelEvent) {
        // Scans the current items for the first user row matching the event; when none matches,
        // nothing changes.
        val target = getDataManager().getItems().firstOrNull {
            it is LegoItem && it.data is WhaleGroupUserModel && (it.data as WhaleGroupUserModel).userId == event.groupId.toString()
        }
        target?.let {
            (it as? LegoItem<WhaleGroupUserModel>)?.data?.apply {
                // The row's model records the new level and the hasAddManager guard before the row
                // is removed, so the same model cannot open another promotion dialog.
                this.level = event.level
                this.hasAddManager = true
            }
            // 升管理成功自动将用户删除
            getDataManager().remove(target)
        }
    }

    override fun onCleared() {
        EventCenter2.getInstance().register(this)
        super.onCleared()
    }

    /**
     * Cancel-button listener with an empty body, so pressing cancel runs no code of this class.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) = Unit
    }
}
