/*
 * Runs child load projects one after another, starting the next only when the current one reports
 * success. Its own listener replaces each child's listener, combining the children's weighted
 * progress into one value and passing failures and task results up to the group's listener and
 * interceptors. A failure stops the chain, since only onSuccess advances to the next child.
 */
package com.sl.whale.module.produce.jingbandv5.load

import com.sl.whale.module.produce.jingbandv5.load.listener.RecordLoadProjectListener
import com.selvanix.music.util.logtrack.LogTrack

/**
 * Describe: 分组任务
 *
 */
class RecordLoadGroupTask : BaseLoadProject() {

    companion object {
        const val TAG = "RecordLoadGroupTask"
    }

    /** 开始执行任务的时间 */
    private var startTime: Long = 0

    /** 当前正在执行的任务索引 */
    private var currentIndex = 0

    /** 子任务组集合 */
    private val subProjects = arrayListOf<BaseLoadProject>()


    /**
     * 重写部分方法
     */
    private val listener2 = object : RecordLoadProjectListener {

        /**
         * 重写加载成功回调，执行下一个任务
         */
        override fun onSuccess(projectName: String, costTime: Long) {
            advanceToNext()
        }

        /**
         * 重写进度回调，刷新进度
         */
        override fun onProgress(projectName: String, progress: Int) {
            // Sums each child's progress times its weight, truncated per child; weights 0.4 and
            // 0.6 at 100 and 50 give 40 + 30 = 70. No cap at 100 is applied.
            var progress = 0
            subProjects.forEach {
                progress += (it.progress * it.weight).toInt()
            }
            this@RecordLoadGroupTask.progress = progress
            listener?.onProgress(this@RecordLoadGroupTask.projectName, this@RecordLoadGroupTask.progress)
        }

        /**
         * 重写加载失败回调，直接回调加载失败
         */
        override fun onFailed(projectName: String, errorMessage: String) {
            // The listener receives the group's name, while interceptors receive the failing
            // child's name.
            listener?.onFailed(this@RecordLoadGroupTask.projectName, errorMessage)
            interceptors.forEach {
                it.onFailed(projectName, errorMessage)
            }
        }

        override fun onTaskFinish(
            projectName: String,
            taskName: String,
            response: Any?,
            costTime: Long
        ) {
            listener?.onTaskFinish(this@RecordLoadGroupTask.projectName, taskName, response, costTime)
            interceptors.forEach {
                it.onTaskFinish(projectName, taskName, response, costTime)
            }
        }
    }

    /**
     * 添加子任务
     */
    fun addSubProject(task: BaseLoadProject) {
        subProjects.add(task)
    }

    /**
     * 开始任务
     */
    override fun start() {
        startTime = System.currentTimeMillis()
        // With no children the group reports success at once with zero cost, and interceptors are
        // not told.
        if (subProjects.isEmpty()) {
            listener?.onSuccess(projectName, 0)
        } else {
            /// 从 0 开始执行任务，并为每个子任务设置监听
            subProjects.forEach {
                // Any listener set on a child beforehand is overwritten here.
                it.listener = listener2
            }
            subProjects[currentIndex].start()
        }
    }

    /**
     * 执行下一个任务和完成所有任务的回调
     */
    private fun advanceToNext() {
        currentIndex++
        if (currentIndex >= subProjects.size) {
            costTime = System.currentTimeMillis() - startTime
            // The log shows whole seconds, so 2500 ms prints as 2.
            LogTrack.verbose(TAG, "$TAG - taskName - $projectName -- costTime -- ${costTime / 1000}")
            // Progress is forced to 100 before the final callbacks, whatever the weighted sum had
            // reached.
            progress = 100
            /// 全部完成，通知完成回调
            listener?.onProgress(projectName, progress)
            listener?.onSuccess(projectName, costTime)
            interceptors.forEach {
                it.onSuccess(projectName, costTime)
            }
        } else {
            subProjects[currentIndex].start()
        }
    }

    override fun cancel() {
        // Every child is cancelled, whether finished, running or not yet started.
        subProjects.forEach {
            it.cancel()
        }
    }
}
