package com.sl.whale.module.produce.jingbandv5.load

import com.sl.whale.module.produce.jingbandv5.load.listener.RecordLoadTaskListener

/**
 * Describe: 单个加载进度的任务
 *
 */
abstract class BaseLoadTask {

    /**
     * 任务 - 权重值
     */
    var weight: Float = 1f

    /**
     * 任务 - 加载的进度 （0-100）
     */
    var progress: Int = 0

    /** 任务开始时间点 */
    var startTime: Long = 0L

    /**
     * 任务 - 耗时
     */
    var costTime: Long = 0L


    /**
     * 任务 - 名称
     */
    var taskName: String = this::class.java.simpleName


    /** 任务 - 监听 */
    var listener: RecordLoadTaskListener? = null


    /**
     * 执行任务
     */
    abstract fun execute()

    /**
     * 停止任务
     */
    abstract fun cancel()

    /**
     * 任务完成后的结果
     */
    open fun onResult(response: Any?) {}
}
