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

class TopicRecommendViewModel : PagedListViewModel() {

    private val topicService: ApiTopicSelctService

    private var offset = 0

    private var page = 1

    init {
        topicService =
            ApiServiceFactory.getInstance().create(ApiTopicSelctService::class.java)
    }

    override fun doTransformInBackground(rsp: Any): PagingEntity<*> {
        return buildPage(rsp as BaseResp<WhaleAssociateTopicResp>)
    }

    override fun onCreateObservable(
        nextPageParams: Any?,
        page: Int,
        pageSize: Int
    ): Observable<BaseResp<WhaleAssociateTopicResp>> {
        // A non-String nextPageParams fails this cast even though the keyword is never used here.
        return createRequest(nextPageParams as String?, page, pageSize)
    }

    fun buildPage(response: BaseResp<WhaleAssociateTopicResp>): PagingEntity<Any> {
        var nextPage = PagingEntity.END_PAGE
        val dataList = ArrayList<Any>()
        if (response.data != null && !CollectionUtil.isEmpty(response.data.getData())) {
            dataList.addAll(toTopicModels(response.data.getData()))
            // Paging continues while a page returns items; an empty or missing list ends it with
            // no keyword entry, unlike TopicSearchViewModel.
            nextPage = page + 1
        }
        return PagingEntity.create(dataList, nextPage)
    }

    fun createRequest(
        keyword: String?,
        page: Int,
        pageSize: Int
    ): Observable<BaseResp<WhaleAssociateTopicResp>> {
        // 1-based paging: page 2 with pageSize 20 requests from offset 20.
        offset = (page - 1) * pageSize
        // The keyword is ignored: recommendations always query with an empty string.
        return topicService.getAssociaiteTopic(offset, pageSize, "").also { this.page = page }
    }

    fun search(keyword: String) {
        offset = 0
        submit(keyword)
    }

    private fun toTopicModels(list: ArrayList<WhaleAssociateTopicItemResp>): ArrayList<WhaleTopicSelectModel> {
        val models = ArrayList<WhaleTopicSelectModel>()
        list.forEach {
            val model = WhaleTopicSelectModel()
            model.setId(it.getId())
            model.setCreate_time(it.getCreate_time())
            model.setTop_weight(it. getTop_weight())
            model.setVideo_count(it.getVideo_list_count())
            model.setTopic_name(it.getTopic_name())
            models.add(model)
        }
        return models
    }
}
