/*
 * Callback a task reports to when it starts and when it finishes, with its name and cost time.
 */
package com.sl.whale.manager.startup.task

interface OnTaskExecuteListener {
    fun onTaskStart()
    fun onTaskFinish(name: String, costTime: Long)
}
