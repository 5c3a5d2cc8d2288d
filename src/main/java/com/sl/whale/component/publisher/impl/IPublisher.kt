package com.sl.whale.component.publisher.impl

import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.module.produce.record.data.resp.WhalePublishResp

/**
 * 发布器接口
 */
interface IPublisher {

    /**
     * 开始回调
     */
    var onStartCallback: (() -> Any?)?

    /**
     * 进度回调
     */
    var onProgressCallback: ((progress: Int) -> Any?)?

    /**
     * 成功回调
     */
    var onSuccessCallback: ((resp: WhalePublishResp, videoId: Int) -> Any?)?

    /**
     * 失败回调
     */
    var onFailedCallback: ((videoId: Int, msg: String) -> Any?)?

    /**
     * 是否在发布中
     */
    fun isPublishing(): Boolean

    /**
     * 发布
     */
    fun publish(params: ParamsStore)

    /**
     * 重试
     */
    fun publishRetry()

    /**
     * 取消发布
     */
    fun cancel()

    /**
     * 销毁发布器
     */
    fun destroy()

}
