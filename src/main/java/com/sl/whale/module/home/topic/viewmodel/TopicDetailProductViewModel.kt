/*
 * Loads a topic's product list page by page for a prefetching list, and keeps that list in step
 * with topic events. Each fetchPage call reads the sort type and topic id from its Bundle and
 * requests one page. It turns the returned items into WhaleTopicDetailProductBean rows and stops
 * paging when a result is missing or empty. The sortType and lastId fields are shared by the fetch
 * and its mapping helpers, so the sort used for a request also sets the row flags and the cursor
 * for the next request. Event handlers are registered in init and unregistered in onCleared; they
 * refresh the list or drop one video row for the matching topic id.
 */
package com.sl.whale.module.home.topic.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.sl.whale.common.base.paging2.PagingCallback
import com.sl.whale.common.base.paging2.PagingDataFetcher
import com.sl.whale.common.base.paging2.ui.BasePrefetchDataHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.home.topic.event.TopicActionEvent
import com.sl.whale.module.home.topic.event.TopicVideoEvent
import com.sl.whale.module.home.topic.model.WhaleTopicDetailProductBean
import com.sl.whale.module.home.topic.model.WhaleTopicDetailProductListFooter
import com.sl.whale.module.home.topic.repository.ApiTopicDetailRxService
import com.sl.whale.module.home.topic.repository.TopicConstants
import com.sl.whale.module.home.topic.repository.resp.WhaleTopicDetailProductListResp
import com.sl.whale.module.home.topic.repository.resp.WhaleTopicDetailProductResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.CollectionUtil
import io.reactivex.functions.Function
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TopicDetailProductViewModel : BasePrefetchDataHelper<Bundle>() {


    private var pageSize: Int = 10
    /**
     * Cursor sent with each page request. It starts at "0" and is replaced by updateLastId on
     * every response that has data.
     */
    private var lastId: String = "0"
    /**
     * Only used to filter incoming events, because fetchPage takes the topic id from its Bundle.
     * It must be set through setTopicId for any event to match.
     */
    private var topicId: String = ""

    fun setTopicId(topicId: String) {
        this.topicId = topicId
    }

    private var sortType: Long = TopicConstants.firstId

    fun setSortType(sortType: Long) {
        this.sortType = sortType
    }

    private var loading: MutableLiveData<Boolean> = MutableLiveData()

    fun getLoading(): MutableLiveData<Boolean> {
        return loading
    }

    private val apiService = ApiServiceFactory.getInstance().create(ApiTopicDetailRxService::class.java)


    init {
        //设置数据添加的底部
        getDataManager().setFooterModel(WhaleTopicDetailProductListFooter())
        getDataManager().setFooterEnabled(true)

        // This registration is paired with the unregister in onCleared, so the handlers below
        // receive events only while the view model is alive.
        EventCenter2.getInstance().register(this)
    }


    override fun getPagingViewModel(): PagingDataFetcher<Bundle> {
        return object : PagingDataFetcher<Bundle>() {
            override fun fetchPage(params: Bundle?, index: Int, subscriber: PagingCallback) {
                // A null Bundle falls back to firstId, but a Bundle without a "type" key gives 0
                // from getLong. The value is stored so that toProductBeans and updateLastId see
                // the same sort as this request.
                val newSortType = params?.getLong("type") ?: TopicConstants.firstId
                setSortType(newSortType)

                val newTopicId = params?.getString("topicId") ?: ""

                // The offset is pageSize times the pages already loaded: index 1 gives 0 and index
                // 3 gives 20.
                RxApi.execute(this@TopicDetailProductViewModel,
                    apiService.getTopicList(
                        newTopicId,
                        pageSize.toLong(),
                        pageSize * (index - 1).toLong(),
                        lastId,
                        newSortType).map(
                    object : Function<BaseResp<*>, ArrayList<Any>> {
                        override fun apply(t: BaseResp<*>): ArrayList<Any> {
                            val data = arrayListOf<Any>()
                            // A response with no data ends paging and yields an empty page.
                            if (null == t.data) {
                                markEnd()
                            } else {
                                val topicData = t.data as WhaleTopicDetailProductListResp?
                                topicData?.data?.let {
                                    if (!CollectionUtil.isEmpty(it)) {
                                        data.addAll(it.toProductBeans())
                                    }
                                }
                                (t.data as WhaleTopicDetailProductListResp).updateLastId()
                                // Only the first page posts true. postValue allows this from
                                // whichever thread runs the map.
                                showLoadingForPage(index)
                                // A page with a null or empty item list ends paging after it is
                                // delivered.
                                if (CollectionUtil.isEmpty(data)) {
                                    markEnd()
                                }
                            }

                            return data
                        }
                    }),
                    subscriber)
            }

            override fun shouldPropagateError(): Boolean {
                return false
            }
        }
    }


    private fun showLoadingForPage(index: Int) {
        if (index == 1)
            loading.postValue(true)
    }

    /**
     * 转换为视频数据
     */
    private fun List<WhaleTopicDetailProductResp>.toProductBeans(): List<Any> {
        val ob = this.map {
            WhaleTopicDetailProductBean().apply {
                this.data = it
                // Rows are flagged showTop only while the current sort is secondId.
                this.showTop = (sortType == TopicConstants.secondId)
            }
        }
        return ob
    }

    /**
     * 更新lastId
     */
    private fun WhaleTopicDetailProductListResp.updateLastId() {
        // Under secondId sort the cursor always goes back to "0", so each request starts over. Any
        // other sort continues from the lastId the server returned.
        this@TopicDetailProductViewModel.lastId = when (sortType) {
            TopicConstants.secondId -> "0"
            else -> this.lastId
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: TopicActionEvent) {
        // Events for other topics are ignored, and ids are compared as strings.
        if (event.topicId.toString() == topicId) {
            //刷新
            if (event.action == TopicActionEvent.updateAllAction) {
                this.refresh()
            } else if (event.action == TopicActionEvent.updateHotAction) {
                // A hot-only update triggers a refresh only when this list is sorted by secondId.
                if (this.sortType == TopicConstants.secondId) {
                    this.refresh()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: TopicVideoEvent) {
        if (event.topicId.toString() == topicId) {
            // Removes only the first row whose product id equals the event's video id. If nothing
            // matches, the list is unchanged.
            val items = getDataManager().getItems().firstOrNull {
                it is WhaleTopicDetailProductBean && it.data?.id == event.videoId
            }
            items?.let {
                getDataManager().removeItem(it)
            }
        }
    }


    override fun onCleared() {
        super.onCleared()
        EventCenter2.getInstance().unregister(this)
    }

}
