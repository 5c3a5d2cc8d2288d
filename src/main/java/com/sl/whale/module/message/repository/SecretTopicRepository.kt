package com.sl.whale.module.message.repository

import com.sl.whale.common.model.resp.StatusResp
import com.sl.whale.data.net.mtop.request.MTopApi
import com.sl.whale.module.message.model.resp.WhaleSecretMessageResp
import com.sl.whale.module.userrecommend.model.req.PageReq
import io.reactivex.Observable

/**
 * My one-to-one chat topics from the server. The first page is kept in memory, so the list can
 * show it at once when asked to use the cache.
 */
class SecretTopicRepository {

    class TopicListReq {
        var page: Int = 1
        var pageSize: Int = 20
    }

    class DeleteTopicReq {
        var fUid: String = ""
    }

    /**
     * With [useCache] and a first page kept from before, that page is answered without a request.
     */
    fun fetchTopic(request: PageReq, useCache: Boolean): Observable<WhaleSecretMessageResp> {
        val cached = firstPage
        if (useCache && request.page == 1 && cached != null) {
            return Observable.just(cached)
        }
        val req = TopicListReq().also {
            it.page = request.page
            it.pageSize = request.pageSize
        }
        return MTopApi.requestGet(API_TOPIC_LIST, req, WhaleSecretMessageResp::class.java)
            .doOnNext { if (request.page == 1) firstPage = it }
    }

    /**
     * Deletes the topic with the user [id]; the answer is a [StatusResp].
     */
    fun deleteTopic(id: String): Observable<Any> {
        val req = DeleteTopicReq().also { it.fUid = id }
        return MTopApi.requestGet(API_DELETE_TOPIC, req, StatusResp::class.java)
            .doOnNext { if (it.status) firstPage = null }
            .map { it as Any }
    }

    companion object {
        const val API_TOPIC_LIST = "mtop.whale.message.facade.imservice.topiclist"
        const val API_DELETE_TOPIC = "mtop.whale.message.facade.imservice.deltopic"

        @Volatile
        private var firstPage: WhaleSecretMessageResp? = null
    }
}
