/*
 * Sends an edited topic description to the server and reports the outcome through a callback,
 * which also receives the text that was submitted.
 */
package com.sl.whale.module.home.topic.viewmodel

import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.module.home.topic.repository.ApiTopicDetailRxService
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext

class TopicEditDesViewModel : KtxContext() {


    /**
     * Sent with each edit request and stays 0 until setTopicId is called.
     */
    private var topicId: Long = 0

    fun setTopicId(topicId: Long) {
        this.topicId = topicId
    }

    private var apiService = ApiServiceFactory.getInstance().create(ApiTopicDetailRxService::class.java)


    fun editDescription(des: String, action: (isSuccess: Boolean, des: String) -> Unit) {
        RxApi.execute(this,
            apiService.editDes(des, topicId), EditDesCallback(action, des))
    }


    class EditDesCallback(private val action: (isSuccess: Boolean, des: String) -> Unit, private val des: String)
        : WhaleRxSubscriber<BaseResp<Any>>() {

        override fun success(t: BaseResp<Any>?) {
            super.success(t)
            // Success means the response status equals ResponseCode.SUCCESS.code, so a null
            // response counts as failure.
            action.invoke(t?.status == ResponseCode.SUCCESS.code,des)
        }

        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            // Any error reports failure together with the same text that was submitted.
            action.invoke(false,des)
        }

    }

}
