/*
 * Per-task listener: a task reports its result with elapsed time, its progress, finished child
 * tasks, or a failure message.
 */
package com.sl.whale.module.produce.jingbandv5.load.listener

interface RecordLoadTaskListener {

    fun onSuccess(taskName: String, result: Any?, costTime: Long)

    fun onProgress(taskName: String, progress: Int)

    fun onChildTaskFinish(taskName: String, response: Any?, costTime: Long)

    fun onFailed(taskName: String, errorMessage: String)
}
