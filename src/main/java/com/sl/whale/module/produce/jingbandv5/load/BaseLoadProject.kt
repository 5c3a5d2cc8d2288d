/*
 * Base for a group of load tasks that reports progress (0-100), total time and outcome to a
 * listener and to interceptors. A parent group scales each child's progress by its weight, and
 * subclasses decide in start and cancel how the tasks run.
 */
package com.sl.whale.module.produce.jingbandv5.load

import com.sl.whale.module.produce.jingbandv5.load.listener.LoadProjectInterceptor
import com.sl.whale.module.produce.jingbandv5.load.listener.RecordLoadProjectListener

/**
 * Describe: 分组任务
 *
 */
abstract class BaseLoadProject {

    /** 进度值（0-100） */
    var progress = 0

    /** 加载进度监听 */
    var listener: RecordLoadProjectListener? = null

    /** 总耗时（毫秒） */
    var costTime = 0L

    /** 子任务集合 */
    protected var tasks = arrayListOf<BaseLoadTask>()
        private set

    /** 拦截器集合 */
    protected var interceptors = arrayListOf<LoadProjectInterceptor>()
        private set

    /** 权重 */
    var weight = 1f

    /** 任务组名称 */
    var projectName: String = ""


    fun addTask(task: BaseLoadTask) {
        tasks.add(task)
    }

    /**
     * 开始执行任务组
     */
    abstract fun start()

    /**
     * 停止执行任务组
     */
    abstract fun cancel()
}
