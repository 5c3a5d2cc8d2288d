/*
 * Callback contract for a project load: overall success with elapsed time, each finished task, or
 * a failure message.
 */
package com.sl.whale.module.produce.jingbandv5.load.listener

interface LoadProjectInterceptor {

    fun onSuccess(projectName: String, costTime: Long)

    fun onTaskFinish(projectName: String, taskName: String, response: Any?, costTime: Long)

    fun onFailed(projectName: String, errorMessage: String)

}
