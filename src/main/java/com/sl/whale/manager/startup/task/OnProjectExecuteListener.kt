/*
 * Callback contract that StartupProject uses to report when a project starts, how long each named
 * task took, and the project's total time with its per-task map.
 */
package com.sl.whale.manager.startup.task

interface OnProjectExecuteListener {
    fun onProjectStart(projectName: String)
    fun onTaskFinish(projectName: String, name: String, costTime: Long)
    fun onProjectFinish(projectName: String, totalCostTime: Long, taskCostTimeMap: HashMap<String, Long>)
}
