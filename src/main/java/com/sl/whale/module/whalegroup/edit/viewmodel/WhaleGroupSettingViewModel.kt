/*
 * Backs the group settings screen. loadGroupInfo starts the group detail request and a five-member
 * user list request, zips their results, and applyDetail spreads the pair into groupDetail,
 * editModel, userListResult and the layout state. exitGroup sends an exit request and reports the
 * outcome as a Boolean through exitResult. isMemberCountBlocked reads the member count cached in
 * groupDetail, so it only gives real answers after a load has delivered. Every result is set with
 * postValue, so observers get it on the main thread after the network callback.
 */
package com.sl.whale.module.whalegroup.edit.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.common.model.resp.WhaleResultResp
import com.sl.whale.config.clientconfig.ClientConfigHelper
import com.sl.whale.module.whalegroup.chat.repository.GroupInfoRepository
import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupInfoVO
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupDetailResp
import com.sl.whale.module.whalegroup.edit.b.GroupInfoApi
import com.sl.whale.module.whalegroup.edit.b.GroupMemberApi
import com.sl.whale.module.whalegroup.edit.c.GroupLevelManager
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupEditModel
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupExitReq
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupUserListReq
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserListResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.logtrack.LogTrack
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class WhaleGroupSettingViewModel : KtxContext() {

    private val repository: GroupInfoRepository by lazy {
        GroupInfoRepository()
    }

    /**
     * Holds whatever user list came with the last group detail load, possibly null.
     */
    val userListResult: MutableLiveData<WhaleGroupUserListResp> = MutableLiveData()
    val exitResult: MutableLiveData<Boolean> = MutableLiveData()


    /**
     * Built from the loaded group info; posted only when groupInfoVO is present.
     */
    var editModel: MutableLiveData<WhaleGroupEditModel> = MutableLiveData()

    var groupDetail: MutableLiveData<WhaleGroupDetailResp> = MutableLiveData()

    val state: MutableLiveData<StateLayout.State> = MutableLiveData()

    /**
     * Observers see false both for a failed request and for a response whose result is false.
     */
    fun exitGroup(req: WhaleGroupExitReq) {
        RxApi.execute(this, GroupInfoApi.exitGroup(req), object : RxSubscriber<WhaleResultResp?>() {
            override fun success(resp: WhaleResultResp?) {
                applyExitResult(resp)
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                exitResult.postValue(false)
            }
        })
    }

    /**
     * The client config request is made on every delivered response, whatever its result; a null
     * response counts as failure.
     */
    private fun applyExitResult(resp: WhaleResultResp?) {
        ClientConfigHelper.requestClientConfig()
        exitResult.postValue(resp != null && resp.result)
    }

    /**
     * Carries one detail response and one member page so the zip can hand both to a single
     * subscriber.
     */
    inner class GroupDetailWithUsers(val detail: WhaleGroupDetailResp,
                                     val userList: WhaleGroupUserListResp)

    /**
     * The state goes to Loading first; applyDetail or onError later moves it to INIT or Error.
     */
    fun loadGroupInfo(groupId: String, scene: Int) {
        state.postValue(StateLayout.State.Loading)
        val detail: Observable<WhaleGroupDetailResp> = repository.getGroupInfo(groupId)
        val userList: Observable<WhaleGroupUserListResp> = GroupMemberApi.getGroupUserList(WhaleGroupUserListReq().apply {
            this.groupId = groupId
            this.pageSize = 5
            this.scene = scene
        })

        /**
         * zip emits only once both requests have emitted, pairing them; an error from either one
         * skips applyDetail and ends in the Error state.
         */
        RxApi.execute(this, Observable.zip(detail, userList, BiFunction<WhaleGroupDetailResp, WhaleGroupUserListResp, GroupDetailWithUsers> { detail, list ->
            GroupDetailWithUsers(detail, list)
        }), object : RxSubscriber<GroupDetailWithUsers?>() {
            override fun success(resp: GroupDetailWithUsers?) {
                applyDetail(resp, groupId, scene)
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                state.postValue(StateLayout.State.Error)
            }
        })
    }

    /**
     * groupDetail and userListResult are posted even when the detail lacks groupInfoVO, so
     * observers may receive null while the state turns to Error.
     */
    private fun applyDetail(detailWithUsers: GroupDetailWithUsers?, groupId: String, scene: Int) {
        val groupInfoVO: WhaleGroupInfoVO? = detailWithUsers?.detail?.groupInfoVO
        LogTrack.log("WhaleGroupSettingViewModel", "getInfo groupId=${groupId},scene=${scene}")
        groupDetail.postValue(detailWithUsers?.detail)
        if (groupInfoVO != null) {
            this.editModel.postValue(WhaleGroupEditModel().apply {
                this.groupId = groupInfoVO.groupId
                this.groupName = groupInfoVO.groupName
                this.groupCover = groupInfoVO.groupCover
                this.groupImage = groupInfoVO.groupImage
                this.groupDesc = groupInfoVO.groupDesc
                this.groupAnnouncement = groupInfoVO.groupNotice
                // A missing user record or level falls back to 0; any level that GroupLevelManager
                // does not map to NORMAL marks the current user as a manager.
                val level = detailWithUsers?.detail?.groupUserVO?.level ?: 0
                this.manager = GroupLevelManager.toLevel(level) != WhaleGroupLevel.NORMAL
                this.level = level
                this.groupMemberCount = groupInfoVO.memberCount
                this.matchMode = groupInfoVO.matchMode
                this.groupTags = groupInfoVO.groupTags
            })
            state.postValue(StateLayout.State.INIT)
        } else {
            state.postValue(StateLayout.State.Error)
        }

        userListResult.postValue(detailWithUsers?.userList)
    }

    /**
     * Reads the value most recently delivered by applyDetail; with no detail yet it returns 0.
     */
    private fun getMemberCount(): Long {
        return groupDetail.value?.groupInfoVO?.memberCount ?: 0L
    }

    /**
     * For example, a cached count of 5 gives true for count 5 and false for count 3, while a
     * cached count of 0 or 1 always gives true.
     */
    fun isMemberCountBlocked(count: Int): Boolean {
        return getMemberCount() < 2 || getMemberCount() == count.toLong()
    }

}
