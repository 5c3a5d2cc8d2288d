/*
 * Holds two deferred tasks by key. Through start(), it saves the callback and returns a graph
 * built with the string home_main_process_async, both tasks and the attached callback. Nothing
 * here starts the graph; HomeInitManager calls start on the returned value.
 */
package com.sl.whale.manager.startup

import com.alibaba.android.alpha.OnGetMonitorRecordCallback
import com.alibaba.android.alpha.Task
import com.alibaba.android.alpha.g
import com.sl.whale.manager.startup.task.sync.BadgeTimingTask as InitBadgeTimingTask
import com.sl.whale.manager.startup.task.sync.LazyResourceConfigTask as InitLazyResourceConfigTask

class HomeStartupManager {
    private val tasks = LinkedHashMap<String, Task>()

    private var callback: OnGetMonitorRecordCallback? = null

    init {
        tasks[TASK_INIT_LAZY_RESOURCE_CONFIG] = InitLazyResourceConfigTask()
        tasks[TASK_INIT_BADGE_TIMING] = InitBadgeTimingTask()
    }

    /**
     * Each call builds a new graph from the same two task objects and overwrites the saved
     * callback.
     */
    fun start(callback: OnGetMonitorRecordCallback?): g? {
        this.callback = callback
        return buildPipeline()
    }

    /**
     * 延迟任务
     */
    private fun buildPipeline(): g? {
        val builder = g.b()
        builder.a("home_main_process_async")
        builder.a(this.getTask(TASK_INIT_LAZY_RESOURCE_CONFIG))
        builder.a(this.getTask(TASK_INIT_BADGE_TIMING))
        val pipeline = builder.a()
        pipeline.a(callback)
        return pipeline
    }

    /**
     * Returns null for unknown keys; both keys used by buildPipeline are registered in init.
     */
    private fun getTask(name: String): Task? {
        return this.tasks[name]
    }

    companion object {
        private val TASK_INIT_LAZY_RESOURCE_CONFIG = "InitLazyResourceConfig"
        private val TASK_INIT_BADGE_TIMING = "InitBadgeTiming"
    }

}
