/*
 * Builds the publish queue in a fixed order of task types 1 to 9. For each type that has a
 * parameter in the store, a unit is created by PublishTaskFactory and appended, so the queue keeps
 * ascending type order. For example, parameters for types 2 and 5 only yield a two-unit queue in
 * the order 2, 5.
 */
package com.sl.whale.component.publisher.engine.builder

import com.sl.whale.component.publisher.engine.IPublishOrderEngine
import com.sl.whale.component.publisher.engine.TaskProcessQueue
import com.sl.whale.component.publisher.engine.process.EngineResponse
import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.component.publisher.task.PublishTaskFactory

/**
 * 默认的发布任务顺序
 */
class DefaultPublishOrderEngine : IPublishOrderEngine {
    /**
     * 按照默认顺序构造任务队列
     */
    override fun buildProcess(params: ParamsStore): List<EngineResponse> {
        return buildQueue(params)
    }

    /**
     *  获取默认的任务顺序
     */
    override fun taskOrder(): List<Int> {
        return defaultTaskOrder()
    }

    /**
     * 默认的任务顺序
     */
    fun defaultTaskOrder(): ArrayList<Int> {
        // A new list is built on each call, so callers may change the result without affecting
        // later calls.
        return arrayListOf(1, 2, 3, 4, 5, 6, 7, 8, 9)
    }

    /**
     * 构造发布任务顺序
     */
    fun buildQueue(params: ParamsStore): TaskProcessQueue {
        // 任务队列
        val taskProcessQueue = TaskProcessQueue()
        // 构造任务队列
        defaultTaskOrder().forEach {
            // Types with no parameter are skipped rather than added as empty units.
            params.getParam(it)
                ?.let { param -> taskProcessQueue.add(PublishTaskFactory.createEngine(it, param)) }
        }
        return taskProcessQueue
    }
}
