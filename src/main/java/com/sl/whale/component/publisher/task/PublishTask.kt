/*
 * Base of each publish step: a subclass receives a listener, starts from untyped params and can be
 * cancelled, and createResultMap returns a new empty map.
 */
package com.sl.whale.component.publisher.task

/**
 * 描述：发布任务，每个子发布任务都需要继承这个类
 */
abstract class PublishTask {

    /**
     * 创建任务成功时的反馈results
     */
    fun createResultMap(): HashMap<String, Any> {
        return HashMap()
    }

    /**
     * 任务执行
     *
     * @param params 执行每个子任务所需的参数
     */
    abstract fun execute(params: Any)

    /**
     * 取消任务
     */
    abstract fun cancel()

    /**
     * 设置各个子任务回调监听类
     */
    abstract fun setListener(listener: PublishTaskListener?)
}
