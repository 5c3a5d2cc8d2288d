/*
 * Acts as the paging helper behind the group list screen. Each page fetch zips one page of the
 * user's groups with the recommendation list and flattens them into one mixed list: joined groups
 * first, then an empty placeholder, a title and the recommendations, or a single all-empty
 * placeholder. While building that list it also updates buildNum, matchNum, groupButtonStatus and
 * countData, which later tracking calls read. The instance registers on EventCenter2 in init and
 * unregisters in onCleared, and creator and group-id events trigger a refresh. Join requests
 * publish a JoinResult, and markGroupApplying updates one loaded item in place.
 */
package com.sl.whale.module.whalegroup.creator.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.ali.music.api.core.net.MtopError
import com.sl.whale.common.base.paging2.PagingCallback
import com.sl.whale.common.base.paging2.PagingDataFetcher
import com.sl.whale.common.base.paging2.ui.BasePrefetchDataHelper
import com.sl.whale.common.util.extension.runIfNotNull
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.whalegroup.chat.repository.WhaleGroupRepository
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupJoinResp
import com.sl.whale.module.whalegroup.creator.event.CreatorEvent
import com.sl.whale.module.whalegroup.creator.model.GroupListAllEmptyModel
import com.sl.whale.module.whalegroup.creator.model.GroupListEmptyModel
import com.sl.whale.module.whalegroup.creator.model.GroupRecommendListTitleModel
import com.sl.whale.module.whalegroup.creator.model.IGroupButtonStatus
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupListResp
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupModel
import com.sl.whale.module.whalegroup.creator.model.WhaleRecommendGroupResp
import com.sl.whale.module.whalegroup.creator.respository.ApiCreateGroupService
import com.sl.whale.module.whalegroup.edit.a.GroupIdEvent
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.KtxLazy
import com.selvanix.music.util.CollectionUtil
import com.selvanix.music.util.ToastUtil
import io.reactivex.functions.BiFunction
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleGroupListViewModel : BasePrefetchDataHelper<String>() {
    val groupButtonStatus = MutableLiveData<IGroupButtonStatus>()
    val countData = MutableLiveData<String>()
    val joinResult = MutableLiveData<JoinResult>()

    //是否展示建群入口
    var showSettingEntrance = true
    /**
     * Exposure tracking during a fetch and on a fetch error uses this name, so set it before the
     * first load.
     */
    var pageName = ""
    /**
     * Both counts are stored as strings, default to "0", are overwritten from the group-list
     * response, and go into every tracking map.
     */
    var buildNum = "0"
    var matchNum = "0"

    /**
     * When this is true and the list already has entries, recommendations are not appended.
     */
    var recommendShown = false

    private val apiService = ApiServiceFactory.getInstance().create(ApiCreateGroupService::class.java)
    private val joinRepository by KtxLazy { WhaleGroupRepository() }

    init {
        EventCenter2.getInstance().register(this)
        dataManager.let {
            //不预缓存数据
            it.setPrefetchData(false)
        }
    }

    override fun onCleared() {
        super.onCleared()
        EventCenter2.getInstance().unregister(this)
    }

    override fun getPagingViewModel(): PagingDataFetcher<String> {
        return object : PagingDataFetcher<String>() {
            override fun fetchPage(request: String?, pageIndex: Int, subscriber: PagingCallback) {
                // zipWith emits only after both calls return. A failed recommendation call is
                // replaced by an empty BaseResp, so only a group-list failure reaches notifyError.
                // The request argument is not used.
                RxApi.execute(this@WhaleGroupListViewModel,
                        apiService.getGroupList(pageIndex = pageIndex, pageSize = 50)
                                .zipWith(apiService.getRecommendGroupList().onErrorReturnItem(BaseResp<WhaleRecommendGroupResp>()),
                                        BiFunction<BaseResp<WhaleGroupListResp>, BaseResp<WhaleRecommendGroupResp>, List<Any>?> { myCreatedGroups, recommendGroups ->
                                            val dataSource: ArrayList<Any> = arrayListOf()
                                            var myJoinGroups: List<WhaleGroupModel>?
                                            myCreatedGroups?.data?.let { res ->
                                                buildNum = res.myCreateGroupCount ?: "0"
                                                groupButtonStatus.postValue(res)
                                                // Only the first page sets matchNum and countData
                                                // and fires the exposure event.
                                                if (pageIndex == 1) {
                                                    matchNum = res.pageResponse?.count ?: "0"
                                                    countData.postValue(matchNum)
                                                    //页面曝光
                                                    exposeInitialPage(pageName)
                                                }

                                                // Every returned group is marked as joined and given
                                                // the current showSettingEntrance value. An empty or
                                                // missing list becomes null.
                                                myJoinGroups = if (res.groupInfoVOs.isNullOrEmpty()) {
                                                    null
                                                } else {
                                                    res.groupInfoVOs?.apply {
                                                        if (!isEmpty()) {
                                                            forEach {
                                                                it.join = true
                                                                //建群入口是否展示
                                                                it.showSettingEntrance = showSettingEntrance
                                                            }
                                                        }

                                                    }
                                                }
                                                if (!CollectionUtil.isEmpty(myJoinGroups)) {
                                                    dataSource.addAll(myJoinGroups!!)
                                                }

                                                recommendGroups.data?.let { resp ->
                                                    if (!resp.groupInfoVOs.isNullOrEmpty()) {
                                                        resp.groupInfoVOs?.let {
                                                            appendRecommendGroups(it, dataSource)
                                                        }
                                                    }
                                                }

                                                // With three joined groups and two recommendations
                                                // the result is [g1, g2, g3, Title, r1, r2]. With no
                                                // joined groups it is [Empty, Title, r1, r2]. With
                                                // neither it is [AllEmpty].
                                                if (dataSource.isEmpty()) {
                                                    dataSource.add(GroupListAllEmptyModel())
                                                }
                                                // This runs on every response that carries
                                                // group-list data, whatever pageIndex is. When that
                                                // data is null, the whole block is skipped and an
                                                // empty list is returned.
                                                markEnd()
                                            }
                                            dataSource
                                        }),
                        subscriber)
            }

            override fun notifyError(e: Throwable?) {
                super.notifyError(e)
                // A failed load still records the page exposure.
                exposeInitialPage(pageName)
            }
        }
    }

    //追加推荐列表，如果已创建群为空，则补空view
    private fun appendRecommendGroups(recommendList: ArrayList<WhaleGroupModel>, dataSource: ArrayList<Any>) {
        if (recommendShown && dataSource.isNotEmpty()) {
            return
        }

        if (recommendList !is ArrayList<*>) {
            return
        }

        //补个empty
        if (dataSource.isEmpty()) {
            dataSource.add(GroupListEmptyModel())
        }
        // The title always comes right before the recommended groups.
        dataSource.add(GroupRecommendListTitleModel())
        dataSource.addAll(recommendList)
    }

    /**
     * Both event types trigger a refresh, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(changeEvent: CreatorEvent) {
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(changeEvent: GroupIdEvent) {
        refresh()
    }

    /**
     * The code is -1 unless a failed join reports applyResult.
     */
    class JoinResult(val groupId: String, val res: Boolean, val code: Int = -1){}

    fun joinGroup(groupId: String, highAuth: Boolean) {
        // Only result == true counts as a join. Any other response posts a failure that carries
        // applyResult. A thrown error posts nothing to joinResult, and shows the server message
        // when the error is an MtopError.
        RxApi.execute(this, joinRepository.joinGroup(groupId, ""),
                object : RxSubscriber<WhaleGroupJoinResp>() {
                    override fun success(success: WhaleGroupJoinResp) {
                        handleResult(success)
                    }

                    private fun handleResult(resp: WhaleGroupJoinResp?) {
                        if (resp?.result == true) {
                            joinResult.postValue(JoinResult(groupId, true))
                        } else {
                            joinResult.postValue(JoinResult(groupId, false, resp?.applyResult ?: -1))
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        if (throwable is MtopError) {
                            ToastUtil.showToast(throwable.mtopMessage ?: "")
                        }
                    }
                })
    }

    /**
     * This refreshes only the button status from page 1 and leaves the paged list alone. It posts
     * null on error.
     */
    fun loadMyGroupStatus() {
        RxApi.execute(this, apiService.getGroupList(pageIndex = 1),
                object : WhaleRxSubscriber<BaseResp<WhaleGroupListResp>>() {
                    override fun showInitState(initState: BaseResp<WhaleGroupListResp>?) {
                        groupButtonStatus.postValue(initState?.data)
                    }

                    override fun onError(throwable: Throwable) {
                        groupButtonStatus.postValue(null)
                        super.onError(throwable)
                    }
                })
    }

    private fun exposeInitialPage(pageName: String){
        trackPageExposure(pageName)
    }

    fun trackPageExposure(pageName: String, effective: Boolean=true){
        // Effective exposures carry the build and match counts. The other kind is sent without
        // parameters.
        if (effective){
            UtTrackHelper.commitClickTrack(pageName, "页面曝光", buildTrackParams())
        }else{
            UtTrackHelper.commitPageExposure(pageName, "页面曝光")
        }
    }

    fun trackEvent(pageName: String, eventName: String, params: Map<String, Any>? = null){
        val trackParams = buildTrackParams()

        // Caller parameters are merged last, so a caller key "build_num" replaces the stored
        // count.
        runIfNotNull(params, {
            trackParams.putAll(this)
        })

        UtTrackHelper.commitTrack(pageName, eventName, trackParams)
    }

    private fun buildTrackParams(): HashMap<String, Any>{
        val map = hashMapOf<String, Any>()
        map["build_num"] = buildNum
        map["match_num"] = matchNum
        return map
    }

    fun markGroupApplying(groupId: String){
        // This affects only the first loaded group with that id and redraws that item. If the
        // group is not loaded, nothing happens.
        dataManager.data.find{ it is WhaleGroupModel && it.groupId == groupId }?.let {
            (it as WhaleGroupModel).applying = true
            dataManager.notifyItemChanged(it)
        }
    }


}
