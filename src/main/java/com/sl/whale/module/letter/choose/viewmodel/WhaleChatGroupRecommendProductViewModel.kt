/*
 * Drives the group recommendation chooser. After applyParams sets the group, each page request
 * fetches recommended works for that group, and every pick or unpick also refreshes the flag that
 * shows the invite tip. ignoreRecommend sends one work id to the service and reports progress
 * through loadState. Click and page-exposure tracking reuse the group fields from applyParams, so
 * applyParams should run before any request or tracking call, or the defaults are used.
 */
package com.sl.whale.module.letter.choose.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.common.base.paging2.PagingDataFetcher
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.letter.choose.viewholder.WhaleUserProductViewHolder
import com.sl.whale.module.letter.repository.ApiGroupRecommendService
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.whalegroup.chat.track.TrackParamsBuilder
import com.sl.whale.module.whalegroup.edit.helper.GroupEditHelper
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.common.util.extension.safeToInt
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.uibase.framework.param.Params
import com.selvanix.music.uikit.lego.LegoItem
import com.selvanix.music.util.NetworkUtil2

/**
 *  样式推荐
 *
 */
class WhaleChatGroupRecommendProductViewModel : WhaleChatBaseChooseProductViewModel() {

    /**
     * 推荐服务
     */
    private val mService = ApiServiceFactory.getInstance().create(ApiGroupRecommendService::class.java)

    /**
     * 同步状态
     */
    private val loadState = MutableLiveData<Int>()

    /**
     * 展示邀请组的tip
     */
    private val showInviteTip = MutableLiveData<Boolean>()


    /**
     * 群ID
     */
    private var groupId = ""


    /**
     * 群主ID
     */
    private var groupOwnerId = "0"

    /**
     * This flag is set only from applyParams and is used only in the tracking params.
     */
    private var isJoinGroup = false

    /**
     * 群用户等级
     */
    private var groupUserLevel = WhaleGroupLevel.NORMAL.code


    init {
        // Nothing is picked at construction, so this posts false.
        refreshInviteTip()
    }

    fun getLoadState() = loadState

    fun getShowInviteTip() = showInviteTip

    override fun createPageRequest(fetcher: PagingDataFetcher<String>, previousPage: Int, page: Int): io.reactivex.Observable<ArrayList<Any>> {
        // The page number goes out as sourceId; pageCursor is not used here.
        return mService.groupRecommendList(groupId, sourceId = page, size = pageSize).map { resp ->
            val traceId = resp.header?.traceId ?: ""
            // When data is null the list is returned without being cleared or refilled, so it
            // still holds the previous page's rows.
            resp.data?.let {
                items.clear()
                it.getOldWorks(traceId)?.forEach { work ->
                    work.showMask = !hasMoreWorks()
                    items.add(LegoItem.create(WhaleUserProductViewHolder.ID, work))
                }
                val responsePageSize = it.pageResponse?.pageSize
                // Paging ends on a page with fewer than pageSize rows, or when page equals the
                // response's pageSize field converted with safeToInt.
                if (items.size / pageSize == 0 || page == responsePageSize?.safeToInt()) {
                    fetcher.markEnd()
                }
            }
            items
        }
    }


    fun ignoreRecommend(id: String) {
        // 0 marks the start of the request; showInitState then sets 1, and onError sets 2 after
        // the parent's error handling.
        loadState.setValue(0)
        RxApi.execute(this, mService.recommendProduct(groupId, sourceId = id.safeToInt()), object : WhaleRxSubscriber<BaseResp<Any>>() {

            override fun showInitState(resp: BaseResp<Any>?) {
                loadState.setValue(1)
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                loadState.setValue(2)
            }
        })
    }

    override fun selectProduct(product: UserWorkResp) {
        super.selectProduct(product)
        refreshInviteTip()
    }

    override fun deselectProduct(product: UserWorkResp) {
        super.deselectProduct(product)
        refreshInviteTip()
    }

    /**
     * 只选择一组的时候，展示邀请信息
     */
    private fun refreshInviteTip() {
        // True only when exactly one work is picked and the network is available; picking a work
        // and then removing it posts true and then false.
        showInviteTip.setValue(getSelectedWorks().size == 1 && NetworkUtil2.isNetworkAvailable())
    }


    fun applyParams(params: Params) {
        groupId = params.getString("groupId", "")
        groupOwnerId = params.getString("groupOwnerId", "0")
        isJoinGroup = params.getBoolean("isJoinGroup", false)
        // Each key falls back to its field's initial value, so missing keys leave an empty group
        // id, owner "0", not joined, and normal level.
        groupUserLevel = params.getInt("groupUserLevel", WhaleGroupLevel.NORMAL.code)
    }

    fun trackClick(pageName: String, clickName: String) {
        UtTrackHelper.commitTrack(pageName, clickName, getTrackParams())
    }

    fun trackExpose(pageName: String) {
        UtTrackHelper.commitPageTrack(pageName, "页面曝光", getTrackParams())
    }

    private fun getTrackParams(): HashMap<String, Any> {
        // Admin status is derived from groupUserLevel, so the level passed to applyParams decides
        // that flag in every tracking event.
        return TrackParamsBuilder.buildGroupParams(isJoinGroup, GroupEditHelper.isAdminLevel(groupUserLevel), groupId, groupOwnerId)
    }
}
