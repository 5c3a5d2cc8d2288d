/*
 * Loads recommended topics page by page from ApiTopicSelctService for the PagedListViewModel base
 * class. The base class asks onCreateObservable for each page's request, which is built by
 * createRequest. The response comes back through doTransformInBackground to buildPage, which maps
 * the items to WhaleTopicSelectModel. createRequest stores the page number in a field that
 * buildPage reads, so each page is built against the most recent request.
 */
package com.sl.whale.module.produce.topic.select

import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.module.produce.record.correct.repo.ApiTopicSelctService
import com.sl.whale.module.produce.record.correct.resp.WhaleAssociateTopicItemResp
import com.sl.whale.module.produce.record.correct.resp.WhaleAssociateTopicResp
import com.sl.whale.module.produce.topic.model.WhaleTopicSelectModel
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.util.CollectionUtil
import io.reactivex.Observable

class TopicRecommendViewModel : PagedListViewModel<String, BaseResp<WhaleAssociateTopicResp>, Any>() {

    private val topicService: ApiTopicSelctService

    private var offset = 0

    private var page = 1

    init {
        topicService =
            ApiServiceFactory.getInstance().create(ApiTopicSelctService::class.java)
    }

    override fun doTransformInBackground(rsp: BaseResp<WhaleAssociateTopicResp>): PagingEntity<Any> {
        return buildPage(rsp)
    }

    override fun onCreateObservable(
        nextPageParams: String?,
        page: Int,
        pageSize: Int
    ): Observable<BaseResp<WhaleAssociateTopicResp>> {
        return createRequest(nextPageParams, page, pageSize)
    }

    fun buildPage(response: BaseResp<WhaleAssociateTopicResp>): PagingEntity<Any> {
        // Null data or an empty list ends paging; otherwise the next page is the requested page
        // plus one, so a response for page 2 points to page 3.
        var nextPage = PagingEntity.END_PAGE
        val dataList = ArrayList<Any>()
        if (response.data != null && !CollectionUtil.isEmpty(response.data.data)) {
            dataList.addAll(toTopicModels(response.data.data))
            nextPage = page + 1
        }
        return PagingEntity.create(dataList, nextPage)
    }

    fun createRequest(
        keyword: String?,
        page: Int,
        pageSize: Int
    ): Observable<BaseResp<WhaleAssociateTopicResp>> {
        // Offset is the number of items skipped: page 3 with pageSize 20 gives 40, and page 1
        // gives 0.
        offset = (page - 1) * pageSize
        // The request passes an empty query string. this.page is set as soon as the Observable is
        // built, before any response arrives, so buildPage can read it.
        return topicService.getAssociaiteTopic(offset, pageSize, "").also { this.page = page }
    }

    fun search(keyword: String) {
        offset = 0
        submit(keyword)
    }

    /**
     * Copies id, creation time, weight and name one-to-one and maps the item's video_list_count to
     * video_count, keeping the response order.
     */
    private fun toTopicModels(list: ArrayList<WhaleAssociateTopicItemResp>): ArrayList<WhaleTopicSelectModel> {
        val models = ArrayList<WhaleTopicSelectModel>()
        list.forEach {
            val model = WhaleTopicSelectModel()
            model.id = it.id
            model.create_time = it.create_time
            model.top_weight = it.top_weight
            model.video_count = it.video_list_count
            model.topic_name = it.topic_name
            models.add(model)
        }
        return models
    }
}
