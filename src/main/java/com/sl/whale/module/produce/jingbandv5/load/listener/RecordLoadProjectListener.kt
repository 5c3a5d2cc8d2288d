/*
 * Listener for a project load that receives success, per-task completion and failure, plus an
 * integer progress value.
 */
package com.sl.whale.module.produce.jingbandv5.load.listener

interface RecordLoadProjectListener {

    fun onSuccess(projectName: String, costTime: Long)

    fun onTaskFinish(projectName: String, taskName: String, response: Any?, costTime: Long)

    fun onProgress(projectName: String, progress: Int)

    fun onFailed(projectName: String, errorMessage: String)

}
