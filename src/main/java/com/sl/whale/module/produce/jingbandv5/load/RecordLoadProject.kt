/*
 * Runs all of its tasks at once and reports success after each one has called onSuccess. A shared
 * task listener recomputes the weighted total progress, forwards per-task results to the listener
 * and interceptors, and on any failure reports it and cancels every task. The counter update and
 * the progress sum run under the object's lock, so callbacks arriving from different threads are
 * each counted once.
 */
package com.sl.whale.module.produce.jingbandv5.load

import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.module.produce.jingbandv5.load.listener.RecordLoadProjectListener
import com.sl.whale.module.produce.jingbandv5.load.listener.RecordLoadTaskListener
import com.selvanix.music.util.logtrack.LogTrack

/**
 * Describe: 分组任务
 *
 */
class RecordLoadProject : BaseLoadProject() {

    companion object {
        const val TAG = "RecordLoadProject"
    }

    /**
     * 待完成任务数
     */
    @Volatile
    private var pendingTasks: Int = 0

    /** 开始执行任务的时间 */
    private var startTime: Long = 0

    /**
     * 重写部分方法
     */
    private val taskListener = object : RecordLoadTaskListener {

        /**
         * 重写加载成功回调，进行任务组计数处理
         */
        override fun onSuccess(taskName: String, response: Any?, costTime: Long) {
            LogTrack.verbose(TAG, "onSuccess -- $taskName")
            // Task results go out before the count drops, so the last task's result arrives ahead
            // of project success.
            listener?.onTaskFinish(projectName, taskName, response, costTime)
            interceptors.forEach {
                it.onTaskFinish(projectName, taskName, response, costTime)
            }
            countDownTask(taskName, response)
        }

        /**
         * 重写加载失败回调，通知失败并停止任务组
         */
        override fun onFailed(taskName: String, errorMessage: String) {
            LogTrack.verbose(TAG, "onFailed -- $taskName")
            listener?.onFailed(projectName, errorMessage)
            interceptors.forEach {
                it.onFailed(projectName, errorMessage)
            }
            // A single failure cancels every task in the project, not only the one that failed.
            cancel()
        }

        override fun onProgress(taskName: String, progress: Int) {
            // The progress value passed in is ignored; the total is recomputed from all tasks.
            updateProgress()
        }

        // Child results are forwarded without counting down, so they do not bring completion
        // closer.
        override fun onChildTaskFinish(taskName: String, response: Any?, costTime: Long) {
            listener?.onTaskFinish(projectName, taskName, response, costTime)
            interceptors.forEach {
                it.onTaskFinish(projectName, taskName, response, costTime)
            }
        }
    }

    /**
     * 开始任务
     */
    override fun start() {
        startTime = System.currentTimeMillis()
        // With no tasks, no onSuccess ever arrives, so countDownTask never runs and this project
        // does not report success.
        pendingTasks = tasks.size
        tasks.forEach {
            it.listener = taskListener
            it.execute()
        }
    }

    override fun cancel() {
        tasks.forEach {
            it.cancel()
        }
    }


    /**
     * 更新进度
     */
    @Synchronized
    private fun updateProgress() {
        var progress = 0
        tasks.forEach {
            progress += (it.progress * it.weight).toInt()
        }
        LogTrack.verbose(TAG,"total - onProgress -- $progress")
        // Each task adds progress times weight, truncated; weights 0.5 and 0.5 at 100 and 60 give
        // 50 + 30 = 80, and any sum above 100 is capped.
        this.progress = progress.coerceAtMost(100)
        listener?.onProgress(projectName, this@RecordLoadProject.progress)
    }

    /**
     * 计数处理任务，当任务所有任务执行完毕回调加载成功
     */
    @Synchronized
    private fun countDownTask(taskName: String, response: Any?) {
        // The call that takes the count to zero or below is the one that calls finishProject.
        pendingTasks--
        if (pendingTasks <= 0) {
            finishProject()
        }
    }

    private fun finishProject() {
        costTime = System.currentTimeMillis() - startTime
        LogTrack.verbose(TAG, "project success -- costTime：$costTime")
        // Listener callbacks are posted to the main thread, but the interceptors below run at once
        // on the calling thread, so interceptors see success before the listener does.
        mainHandler.post(object : Runnable {
            override fun run() {
                progress = 100
                listener?.onProgress(projectName, progress)
                listener?.onSuccess(projectName, costTime)
            }
        })
        interceptors.forEach {
            it.onSuccess(projectName, costTime)
        }
    }

}
