/*
 * Keeps the group's task and reward state and offers navigation and tracking helpers built from
 * the last loaded group detail. onGroupDetailLoaded stores the detail and feeds its taskInfoVO to
 * updateTaskInfo. The methods mutate the object held by taskInfoData in place and then set it
 * again so observers are notified. They use setValue, so callers must be on the main thread. A
 * rise in the unlocked reward count also emits ActionData(1) on messageData.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.common.model.data.ActionData
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupTaskInfoVO
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupDetailResp
import com.sl.whale.module.whalegroup.chat.track.TrackParamsBuilder
import com.sl.whale.module.whalegroup.edit.GroupEditHelper
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.navigator.Navigator
import java.util.HashMap

class WhaleGroupTaskViewModel : KtxContext() {

    val taskInfoData = MutableLiveData<WhaleGroupTaskInfoVO>()

    val rewardPercentData = MutableLiveData<Int>()

    /**
     * The flag is cleared on the held object, and setValue runs even when no value exists yet.
     */
    fun clearRedPoint() {
        val value = taskInfoData.value
        value?.recordRedPoint = false
        taskInfoData.setValue(value)
    }

    fun updateTaskInfo(value: WhaleGroupTaskInfoVO) {
        val taskInfo = taskInfoData.value
        // The first value is stored as given; later values are merged into that same object.
        when {
            null == taskInfo -> {
                taskInfoData.setValue(value)
            }
            // With all three counts unchanged only the percent is new: it goes to
            // rewardPercentData and into the held object without notifying taskInfoData observers.
            // E.g. counts 3/10/2 on both and percent 40 to 60 emits 60.
            taskInfo.unlockedRewardCount == value.unlockedRewardCount && taskInfo.totalRewardCount == value.totalRewardCount && taskInfo.currentRewardCount == value.currentRewardCount -> {
                rewardPercentData.setValue(value.rewardPercent)
                taskInfo.rewardPercent = value.rewardPercent
            }
            else -> {
                // E.g. unlocked 2 to 3 emits the message before the counts are copied.
                if (taskInfo.unlockedRewardCount < value.unlockedRewardCount) {
                    messageData.setValue(ActionData(1))
                }
                copyRewardInfo(taskInfo, value)
                taskInfoData.setValue(taskInfo)
            }
        }
    }

    private fun copyRewardInfo(target: WhaleGroupTaskInfoVO, source: WhaleGroupTaskInfoVO) {
        target.totalRewardCount = source.totalRewardCount
        target.unlockedRewardCount = source.unlockedRewardCount
        target.currentRewardCount = source.currentRewardCount
        target.rewardPercent = source.rewardPercent
    }

    fun openTaskLock() {
        val value = taskInfoData.value
        // Acts only while the lock is closed, so repeated calls cause no extra notification.
        if (value != null && !value.isLockOpen) {
            value.lockOpen()
            taskInfoData.setValue(value)
        }
    }

    fun onGroupDetailLoaded(info: WhaleGroupDetailResp) {
        groupDetail = info
        info.taskInfoVO?.let {
            updateTaskInfo(it)
        }
    }

    private var groupDetail: WhaleGroupDetailResp? = null

    fun getGroupId(): String {
        // Empty string when no detail has been loaded.
        return groupDetail?.groupInfoVO?.groupId ?: ""
    }

    fun getUserLevel(): Int {
        return groupDetail?.groupUserVO?.level ?: WhaleGroupLevel.NORMAL.code
    }

    val messageData = MutableLiveData<ActionData<Any>>()

    fun openRecordPage() {
        val value = taskInfoData.value
        // Uses the task's recordUrl, which may be null, and passes the owner id and join state
        // with empty or false defaults.
        Navigator.from(value?.recordUrl)
                .putString("groupOwnerId", groupDetail?.groupInfoVO?.groupOwnerId ?: "")
                .putBoolean("isJoinGroup", groupDetail?.groupInfoVO?.isJoin ?: false)
                .navigate()
    }

    private fun buildTrackParams(): HashMap<String, Any> {
        val operatedId = groupDetail?.groupInfoVO?.groupOwnerId ?: ""
        val groupId = groupDetail?.groupInfoVO?.groupId ?: ""
        val isJoin = groupDetail?.groupInfoVO?.isJoin ?: false
        // Admin status comes from GroupEditHelper, with the level defaulting to the NORMAL code.
        val isManager = GroupEditHelper.GroupLevelManager.isAdminLevel(groupDetail?.groupUserVO?.level ?: WhaleGroupLevel.NORMAL.code)

        return TrackParamsBuilder.buildGroupParams(isJoin, isManager, groupId, operatedId)
    }

    /**
     * Both tracking calls rebuild the group params from the current detail each time.
     */
    fun trackClick(pageName: String, clickName: String) {
        UtTrackHelper.commitTrack(pageName, clickName, buildTrackParams())
    }

    fun trackEvent(pageName: String, eventName: String) {
        UtTrackHelper.commitClickTrack(pageName, eventName, buildTrackParams())
    }

}
