/*
 * Loads topics that match a typed keyword page by page for the PagedListViewModel base class, and
 * offers the keyword itself as a new topic. The base class calls onCreateObservable, which goes
 * through createRequest; that method stores the keyword and page number in fields. The response
 * later reaches buildPage through doTransformInBackground, and buildPage reads both fields. Each
 * page is therefore built against the keyword and page recorded by the latest request.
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

class TopicSearchViewModel : PagedListViewModel<String, BaseResp<WhaleAssociateTopicResp>, Any>() {

    private val topicService: ApiTopicSelctService

    private var offset = 0

    /**
     * Starts at 0 and is set by each createRequest; the first-page case in buildPage checks for 1.
     */
    private var page = 0

    private var keyword = ""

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
        // Results make the next page the requested page plus one. An empty or null result ends
        // paging, and on any page after the first it yields an empty list.
        var nextPage = PagingEntity.END_PAGE
        val dataList = ArrayList<Any>()
        if (response.data != null && !CollectionUtil.isEmpty(response.data.data)) {
            dataList.addAll(toTopicModels(response.data.data, keyword))
            nextPage = page + 1
        } else if (page == 1) {
            // Nothing matched on the first page: offer the keyword as a new topic
            dataList.add(createCustomTopic(keyword))
        }
        return PagingEntity.create(dataList, nextPage)
    }

    fun createRequest(
        keyword: String?,
        page: Int,
        pageSize: Int
    ): Observable<BaseResp<WhaleAssociateTopicResp>> {
        this.keyword = keyword?:""
        // Page 1 gives offset 0, and page 2 with pageSize 20 gives 20. A null keyword is both
        // stored and sent as an empty string.
        offset = (page - 1) * pageSize
        return topicService.getAssociaiteTopic(offset, pageSize, keyword?:"").also { this.page = page }
    }

    fun search(keyword: String) {
        offset = 0
        submit(keyword)
    }

    private fun toTopicModels(list: ArrayList<WhaleAssociateTopicItemResp>, keyword: String?): ArrayList<WhaleTopicSelectModel> {
        val models = ArrayList<WhaleTopicSelectModel>()
        // The name check is a case-sensitive String equality and runs on each page separately, so
        // a later page without an exact match also gets the keyword entry at its head. Example:
        // for keyword rock, results rocky and rock add nothing; results with only rocky become
        // rock, rocky.
        var foundname = false
        list.forEach {
            val model = WhaleTopicSelectModel()
            model.id = it.id
            model.create_time = it.create_time
            model.top_weight = it.top_weight
            model.video_count = it.video_list_count
            model.topic_name = it.topic_name
            models.add(model)
            if (model.topic_name == keyword) {
                foundname = true
            }
        }
        // No result has exactly the keyword's name: put it first as a new topic
        if (!foundname) {
            val model = WhaleTopicSelectModel()
            model.video_count = 0
            model.topic_name = keyword ?: ""
            models.add(0, model)
        }
        return models
    }

    /**
     * The custom topic carries only a name and zero videos; no id or creation time is set, the
     * same as the entry that toTopicModels inserts.
     */
    private fun createCustomTopic(keyword: String?): WhaleTopicSelectModel {
        val model = WhaleTopicSelectModel()
        model.video_count = 0
        model.topic_name = keyword ?: ""
        return model
    }
}
