/*
 * Loads a group's pending join applicants page by page and lets the caller approve or reject each
 * one. fetchPage fills the incoming request with the page number and a fixed page size. It maps
 * each applicant to a list model whose reason text includes groupName, and ends paging when the
 * response says so. The groupId remembered from the last fetch is the group that auditUser acts
 * on. Audit outcomes go out through the LiveData fields and a GroupIdEvent.
 */
package com.sl.whale.module.whalegroup.edit.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.common.base.paging2.PagingCallback
import com.sl.whale.common.base.paging2.PagingDataFetcher
import com.sl.whale.common.base.paging2.ui.BasePrefetchDataHelper
import com.sl.whale.module.whalegroup.edit.a.GroupIdEvent
import com.sl.whale.module.whalegroup.edit.b.GroupUserApi
import com.sl.whale.module.whalegroup.edit.model.UserActionResult
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupApplyUserModel
import com.sl.whale.module.whalegroup.edit.model.req.WhaleGroupApplyUserListReq
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupAuditUserApplyResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.logtrack.LogTrack

class ApplyUserViewModel : BasePrefetchDataHelper() {

    private val pageSize = 20

    private var currentPage = 1

    private val repository = GroupUserApi()

    /**
     * Both are set before a request goes out: groupId from every fetched request, and groupName
     * only by loadPageForGroup, so a load through loadPage keeps whatever name was set earlier.
     */
    private var groupId: String = ""
    private var groupName: String = ""

    /**
     * Approve outcomes land in auditResult, reject outcomes land in ignoreResult keyed by user id,
     * and server failure messages land in toastMessage.
     */
    val auditResult = MutableLiveData<UserActionResult>()
    val ignoreResult = MutableLiveData<Pair<String, Boolean>>()
    val toastMessage = MutableLiveData<String?>()

    init {
        getDataManager().setLoading(false)
    }

    override fun getPagingViewModel(): PagingDataFetcher<WhaleGroupApplyUserListReq> {
        return object : PagingDataFetcher<WhaleGroupApplyUserListReq>() {
            override fun fetchPage(
                req: WhaleGroupApplyUserListReq?,
                page: Int,
                subscriber: PagingCallback
            ) {
                // A null request fetches nothing and never calls the subscriber back. The request
                // object is changed in place, so the caller's instance keeps the last page number
                // and size.
                req?.let {
                    groupId = it.groupId
                    currentPage = page
                    it.page = page
                    it.pageSize = pageSize
                    RxApi.execute(
                        this@ApplyUserViewModel,
                        repository.getApplyUserList(it).map { resp ->
                            val list = arrayListOf<WhaleGroupApplyUserModel>()
                            resp.applyUserList.forEach { u ->
                                val model = WhaleGroupApplyUserModel().apply {
                                    userId = u.userId
                                    groupId = u.groupId
                                    avatar = u.headFile
                                    name = u.name
                                    reason = "Hi,我想加入: ${groupName}"
                                }
                                list.add(model)
                            }
                            // Kotlin's == on two nullable values treats two nulls as equal, so a
                            // response with no pageResponse also ends paging. With count 3 and
                            // page 3 paging ends; with count 3 and page 2 it continues.
                            if (resp.pageResponse?.count == resp.pageResponse?.page) {
                                markEnd()
                            }
                            return@map list
                        }, subscriber
                    )

                }
            }

        }
    }

    override fun request(req: Any?) {
        // A non-null argument of any other type throws ClassCastException here.
        loadPage(req as WhaleGroupApplyUserListReq?)
    }

    fun loadPage(req: WhaleGroupApplyUserListReq?) {
        // Calls the base request directly, because going through this.request would re-enter the
        // override above and loop.
        super.request(req)
    }

    fun loadPageForGroup(req: WhaleGroupApplyUserListReq?, groupName:String) {
        this.groupName = groupName
        loadPage(req)
    }

    fun approveUser(userId: String) {
        auditUser(true, userId)
    }

    fun rejectUser(userId: String) {
        auditUser(false, userId)
    }

    /**
     * Uses the groupId from the most recent page fetch, so a page must have been loaded before
     * approving or rejecting.
     */
    private fun auditUser(approve: Boolean, userId: String) {
        RxApi.execute(this, repository.approveUserJoin(approve, groupId, userId),
            object : RxSubscriber<WhaleGroupAuditUserApplyResp>() {
                override fun success(result: WhaleGroupAuditUserApplyResp?) {
                    LogTrack.info(
                        "WhaleGroupApplyViewModel",
                        "doApplyAudit approve=$approve,userId=$userId,resp=$result"
                    )
                    // A null response counts as failure, and approve results fall back to code 0.
                    if (approve) {
                        auditResult.value = UserActionResult(
                            userId,
                            result?.result ?: false,
                            result?.code ?: 0
                        )
                    } else {
                        ignoreResult.value = Pair(userId, result?.result ?: false)
                    }
                    // Only a non-null response reporting failure shows its message; a null
                    // response updates the LiveData without a toast.
                    if (result != null && !result.result) {
                        toastMessage.value = result.msg
                    }
                    // Posted after every successful call, whether or not the server accepted the
                    // audit.
                    EventCenter2.getInstance().post(GroupIdEvent(groupId))
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Network or parse errors report failure with code -1 and post no
                    // GroupIdEvent.
                    if (approve) {
                        auditResult.value = UserActionResult(userId, false, -1)
                    } else {
                        ignoreResult.value = Pair(userId, false)
                    }
                }
            })
    }

}
