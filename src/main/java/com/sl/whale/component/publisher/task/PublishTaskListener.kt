package com.sl.whale.component.publisher.task

/**
 * 描述：发布任务状态回调监听类
 *
 */
interface PublishTaskListener {
    /**
     * 当前任务列表中，任一任务执行失败时的回调
     *
     * @param executeType 执行相应子任务的类型
     * @param errorCode 错误码
     * @param errorMessage 错误描述
     * @param extra 额外失败原因，默认为空
     */
    fun onError(executeType: Int, errorCode: Int, errorMessage: String?, extra: HashMap<String, Any?>? = null)

    /**
     * 当前任务列表中，任一任务执行完成时的回调
     */
    fun onCompletion(executeType: Int, responseInfo: HashMap<String, Any>)

    /**
     * 当前任务列表中，任一任务的进度更新时回调
     */
    fun onProgress(executeType: Int, progress: Int)

}
