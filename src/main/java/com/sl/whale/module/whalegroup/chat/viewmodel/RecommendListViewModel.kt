/*
 * Pages the recommended works of one group and derives the page's UI state. loadParams stores the
 * group values from Params and starts paging with groupId as the request key. Each page fetch
 * calls the recommend-works API and converts the response items into RecommendWorkRecordModel
 * rows. Only page 1 also posts the empty, can-recommend, progress and start-button LiveData.
 * userLevel and introPageUrl are set while page 1 is handled, and onRecommendClick, openIntroPage
 * and the tracking helpers read them afterwards, so calls made before then see the defaults.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.common.base.paging2.PagingCallback
import com.sl.whale.common.base.paging2.PagingDataFetcher
import com.sl.whale.common.base.paging2.ui.BasePrefetchDataHelper
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.module.whalegroup.chat.model.recommendbean.RecommendWorkRecordModel
import com.sl.whale.module.whalegroup.chat.model.recommendbean.StartRecommendButtonModel
import com.sl.whale.module.whalegroup.chat.repository.ApiProductSetRxService
import com.sl.whale.module.whalegroup.chat.repository.model.WhaleGroupRecommendWorkVO
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupWorkRecommendListResp
import com.sl.whale.module.whalegroup.chat.track.TrackParamsBuilder
import com.sl.whale.module.whalegroup.edit.c.GroupLevelManager
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.framework.param.Params
import com.selvanix.music.util.TimeUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.util.ArrayList
import java.util.HashMap

/**
 * 作品推荐列表
 */
class RecommendListViewModel : BasePrefetchDataHelper<String>() {
    /**
     * Replaced only while page 1 is handled in updateState; openIntroPage navigates to whatever it
     * holds at that moment.
     */
    private var introPageUrl = ""
    var startButtonState = MutableLiveData<StartRecommendButtonModel>()
    val emptyState = MutableLiveData<Boolean>()
    val canRecommend = MutableLiveData<Boolean>()
    val progressState = MutableLiveData<Int>()  //总进度，0:隐藏，1: 1/n, 2: n/n
    private val apiService = ApiServiceFactory.get().create(ApiProductSetRxService::class.java)
    /**
     * The group fields keep these defaults until loadParams runs, then feed the fetch request, the
     * navigation extras and the tracking params.
     */
    private var groupId: String = "0"
    private var groupOwnerId: String = "0"
    private var joinGroup: Boolean = false
    /**
     * Set from currentUser on page 1, falling back to NORMAL when the response has no current
     * user.
     */
    private var userLevel: Int = WhaleGroupLevel.NORMAL.code

    init {
        // Pull refresh is off and load-more is on, so the list only grows forward from the request
        // started in loadParams.
        dataManager.pullRefreshEnabled = false
        dataManager.loadMoreEnabled = true
    }

    override fun getPage(): PagingDataFetcher<String> {
        return object : PagingDataFetcher<String>() {
            override fun fetchPage(req: String?, page: Int, subscriber: PagingCallback) {
                // A null or empty request finishes loading without calling the API, so no page is
                // added.
                if (req.isNullOrEmpty()) {
                    dataManager.finishLoad()
                } else {
                    RxApi.execute(this@RecommendListViewModel,
                        apiService.getRecommendWorksList(
                            req,
                            page
                        ).map {
                            val list = ArrayList<RecommendWorkRecordModel>()
                            LogTrack.log(
                                "WhaleGroupRecommendListViewModel",
                                req + "-" + GsonHelper.toJson2(it)
                            )
                            // When data is null the page yields an empty list, and neither markEnd
                            // nor the state update runs.
                            it.data?.let { data ->
                                val recommendRecords = data.recommendRecords
                                if (!recommendRecords.isNullOrEmpty()) {
                                    list += recommendRecords.toRecordModels()
                                }
                                // Compares the page number with pageResponse.pageSize: with
                                // pageSize 3, page 3 calls markEnd and page 2 does not.
                                if (page >= data.pageResponse.pageSize) {
                                    markEnd()
                                }
                                // The counters, level and intro URL are read from the first page
                                // only; later pages just append rows.
                                if (page == 1) {
                                    data.updateState()
                                }
                            }
                            list
                        }, subscriber
                    )
                }
            }
        }
    }

    /**
     * 数据模型转换
     */
    private fun List<WhaleGroupRecommendWorkVO>.toRecordModels(): List<RecommendWorkRecordModel> {
        // Builds a new list with one model per item, in the same order.
        return ArrayList<RecommendWorkRecordModel>().apply {
            this@toRecordModels.forEach {
                val model = RecommendWorkRecordModel()
                model.type = it.type
                model.contentId = it.contentId
                model.contentCommentCount = it.contentCommentCount
                model.contentCover = it.contentCover
                model.contentPlayedCount = it.contentPlayedCount
                model.contentThumbupCount = it.contentThumbupCount
                model.contentTitle = it.contentTitle
                // gmtRecommend is shown as month-day hour:minute.
                model.recommendTime = TimeUtil.formatDate(it.gmtRecommend, "MM-dd HH:mm")
                model.status = it.status
                // A null contentAuthor leaves all three author fields as "".
                model.userHeadUrl = it.contentAuthor?.headFile ?: ""
                model.userId = it.contentAuthor?.userId ?: ""
                model.userName = it.contentAuthor?.name ?: ""
                model.reason = it.reason
                model.advice = it.advice
                model.recommendDetailUrl = it.recommendDetailUrl
                model.recommendStatus = it.recommendStatus
                add(model)
            }
        }
    }

    /**
     * 加载外部数据
     */
    fun loadParams(params: Params?) {
        // Missing params fall back to "0" for the ids and false for joinGroup before paging
        // starts.
        groupId = params?.getString("groupId", "0") ?: "0"
        groupOwnerId = params?.getString("groupOwnerId", "0") ?: "0"
        joinGroup = params?.getBoolean("isJoinGroup", false) ?: false
        request(groupId)
    }

    /**
     * 更新各种状态
     */
    private fun WhaleGroupWorkRecommendListResp.updateState() {
        // A missing countVO makes all three counts 0, so canRecommend posts false and
        // updateProgress sees 0 == 0 and posts 2.
        val remainCount = countVO?.remainCount ?: 0    //剩余份数
        val totalCount = countVO?.totalCount ?: 0      //总计份数
        val unlockCount = countVO?.unlockCount ?: 0    //已解锁份数
        userLevel = currentUser?.level ?: WhaleGroupLevel.NORMAL.code
        this@RecommendListViewModel.introPageUrl = this.introPageUrl

        // 是否显示空状态
        emptyState.postValue(this.recommendRecords.isNullOrEmpty())
        // 是否可推荐
        canRecommend.postValue(remainCount > 0)
        // 更新进度状态
        updateProgress(unlockCount, totalCount)
        // 启动推荐按钮状态
        val enable = GroupLevelManager.isAdminLevel(userLevel) && remainCount > 0
        // remainCount 3 gives "去推荐(3)", while remainCount 1 gives plain "去推荐" with no count.
        val text = if (remainCount > 1) "去推荐($remainCount)" else "去推荐"
        // enable needs both admin level and remainCount above 0; the third argument carries the
        // admin flag alone, whatever the remaining count.
        startButtonState.postValue(StartRecommendButtonModel(enable, text, GroupLevelManager.isAdminLevel(userLevel)))
    }

    /**
     * 显示推荐进度状态
     */
    private fun updateProgress(unlockCount: Int, totalCount: Int) {
        when {
            // Example: 1 of 3 unlocked posts 1, 3 of 3 posts 2, and 4 of 3 falls through to 0.
            unlockCount < totalCount -> {
                progressState.postValue(1)
            }
            unlockCount == totalCount -> {
                progressState.postValue(2)
            }
            else -> {
                progressState.postValue(0)
            }
        }
    }

    /**
     * 推荐入口点击
     */
    fun onRecommendClick() {
        // For a non-admin level the click does nothing: nothing is tracked and no page is opened.
        if (GroupLevelManager.isAdminLevel(userLevel)) {   //可以推荐内容
            trackClick("群聊主页_推荐进度页", "点击推荐")  //埋点
            Navigator.from("expectopatronum://group_work_recommend_product")
                .put("groupId", groupId)
                .put("groupOwnerId", groupOwnerId)  //将此参数透传
                .put("isJoinGroup", joinGroup)
                .put("groupUserLevel", userLevel)
                .open()
        }
    }

    /**
     * 查看推荐人介绍页
     */
    fun openIntroPage() {
        // Opens the URL saved from page 1, so it depends on the first page having been handled.
        Navigator.from(introPageUrl).open()
    }

    /**
     * 构建埋点参数
     */
    private fun buildTrackParams(): HashMap<String, Any> {
        // Built again on each call from the current fields, so a track sent before page 1 uses the
        // default level.
        return TrackParamsBuilder
            .buildGroupParams(
                joinGroup, GroupLevelManager.isAdminLevel(userLevel), groupId, groupOwnerId
            )
    }

    /**
     * 埋点点击
     */
    fun trackClick(pageName: String, clickName: String) {
        UtTrackHelper.commitTrack(pageName, clickName, buildTrackParams())
    }

    /**
     * 埋点曝光
     */
    fun trackExpose(pageName: String) {
        // Unlike trackClick, this calls commitClickTrack with the fixed click name "页面曝光".
        UtTrackHelper.commitClickTrack(pageName, "页面曝光", buildTrackParams())
    }

    companion object
}
