/*
 * Loads a group's member list in pages of 50 and exposes the group's detail and the current user's
 * level through LiveData. For every page the paging loader fetches members, but on page 1 it also
 * fetches group info and zips the two, posting detail and level before the list is converted;
 * later pages fetch members only. Subclasses turn each response into list items through
 * convertToList, and an empty result calls retry(). getGroupParams and buildUserParams read the
 * last posted detail to build tracking parameters, so they return defaults until a page-1 load has
 * posted one.
 */
package com.sl.whale.module.whalegroup.edit.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.common.base.paging2.PagingCallback
import com.sl.whale.common.base.paging2.PagingDataFetcher
import com.sl.whale.common.base.paging2.ui.BasePrefetchDataHelper
import com.sl.whale.module.whalegroup.chat.repository.GroupInfoRepository
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupDetailResp
import com.sl.whale.module.whalegroup.chat.track.TrackParamsBuilder
import com.sl.whale.module.whalegroup.edit.b.GroupMemberApi
import com.sl.whale.module.whalegroup.edit.c.GroupLevelManager
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupLoadFooter
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupUserModel
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupUserListReq
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserListResp
import com.sl.whale.module.whalegroup.params.WhaleGroupParams
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.createLazy
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

abstract class BaseWhaleGroupViewModel : BasePrefetchDataHelper<WhaleGroupUserListReq>() {

    val pageSize = 50
    /**
     * Set from the page passed to loadPage, so it holds the page most recently requested; only
     * page 1 also refreshes the group detail.
     */
    var currentPage = 1

    /**
     * Stays NORMAL until a detail response carries a group user; after that, a detail without one
     * keeps the previous level.
     */
    var level: WhaleGroupLevel = WhaleGroupLevel.NORMAL
        private set

    val levelLiveData = MutableLiveData<WhaleGroupLevel>()

    private val repository: GroupInfoRepository by createLazy {
        GroupInfoRepository()
    }
    val detailLiveData = MutableLiveData<WhaleGroupDetailResp>()

    init {
        dataManager.footerModel = WhaleGroupLoadFooter()
    }

    override fun getPagingViewModel(): PagingDataFetcher<WhaleGroupUserListReq> {
        return UserListPagingLoader()
    }

    abstract fun convertToList(data:Any):ArrayList<Any>

    inner class UserListPagingLoader : PagingDataFetcher<WhaleGroupUserListReq>() {
        override fun loadPage(req: WhaleGroupUserListReq?, page: Int, subscriber: PagingCallback) {
            currentPage = page
            req?.page = page
            req?.pageSize = pageSize
            if (currentPage == 1) {
                RxApi.execute(
                    this@BaseWhaleGroupViewModel,
                    Observable.zip(
                        GroupMemberApi.getGroupUserList(req!!),
                        repository.getGroupInfo(req.groupId).onErrorReturn {
                            //发生异常的兜底方案
                            WhaleGroupDetailResp()
                        },
                        BiFunction<WhaleGroupUserListResp, WhaleGroupDetailResp, UserListWithDetail> { t1, t2 ->
                            return@BiFunction UserListWithDetail(t1, t2)
                        }
                    ).map {
                        updateDetail(it.whaleGroupDetailResp)
                        listOrNotifyEmpty(it.groupUserListResp) {
                            retry()
                        }
                    },
                    subscriber
                )

            } else {
                RxApi.execute(
                    this@BaseWhaleGroupViewModel,
                    GroupMemberApi.getGroupUserList(req!!).map {
                        listOrNotifyEmpty(it) {
                            retry()
                        }
                    },
                    subscriber
                )
            }
        }
    }

    private fun listOrNotifyEmpty(
        resp: WhaleGroupUserListResp,
        function: () -> Unit
    ): ArrayList<Any> {
        val list = convertToList(resp)

        // An empty converted list runs the callback, which here is retry(), and the empty list is
        // still returned to the subscriber.
        if (list.isEmpty()) {
            function.invoke()
        }
        return list
    }

    inner class UserListWithDetail(
        val groupUserListResp: WhaleGroupUserListResp, val whaleGroupDetailResp: WhaleGroupDetailResp
    )

    private fun updateDetail(resp: WhaleGroupDetailResp) {
        //发送触发更新
        detailLiveData.postValue(resp)
        //判断等级
        val userVo = resp.groupUserVO
        if (userVo != null) {
            level = GroupLevelManager.toLevel(userVo.level)
        }
        /**
         * Posted even when the level did not change, so observers get a value after every page-1
         * load.
         */
        levelLiveData.postValue(level)
    }

    fun getGroupParams():HashMap<String,Any?>{
        // Reads the LiveData's current value, which postValue sets asynchronously, so it can be
        // null or older than the newest response; each field then falls back to false, level 0 or
        // an empty string.
        val detailResp = this@BaseWhaleGroupViewModel.detailLiveData.value
        val isJoined = detailResp?.groupInfoVO?.isJoin ?: false
        val isManager = GroupLevelManager.toLevel(detailResp?.groupUserVO?.level ?: 0) != WhaleGroupLevel.NORMAL
        val whaleGroupId = detailResp?.groupInfoVO?.groupId ?: ""
        val subGroupOwnerId = detailResp?.groupInfoVO?.groupOwnerId ?: ""

        return TrackParamsBuilder.buildGroupParams(
            isJoined = isJoined,
            isManager = isManager,
            groupId = whaleGroupId,
            groupOwnerId = subGroupOwnerId
        )
    }

    fun buildUserParams(it: WhaleGroupUserModel): HashMap<String, Any?> {
        val params = HashMap<String, Any?>()
        params[WhaleGroupParams.referUserIdKey] = it.userId
        // The group params are added after the user id, so a key from getGroupParams with the same
        // name would overwrite it.
        params.putAll(getGroupParams())
        return params
    }
}
