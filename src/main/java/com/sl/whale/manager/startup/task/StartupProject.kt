/*
 * Runs a chain of AbsSyncInitTask objects as one named project and reports timings to an optional
 * OnProjectExecuteListener. The Builder links tasks in the order they are added, using
 * setNextStep, and gives every added task the project's own taskListener. Each task finish
 * therefore lands in taskCostTimeMap and is forwarded with the project name. start() calls only
 * the head task, so whether later tasks run depends on AbsSyncInitTask following its next step.
 */
package com.sl.whale.manager.startup.task

class StartupProject {
    private var projectName: String = ""
    private var projectListener: OnProjectExecuteListener? = null

    private var task: AbsSyncInitTask? = null
    private var taskCostTimeMap: HashMap<String, Long> = HashMap()

    private val taskListener: OnTaskExecuteListener = object : OnTaskExecuteListener {
        override fun onTaskStart() {

        }

        override fun onTaskFinish(name: String, costTime: Long) {
            // Keyed by task name, so a second finish under the same name overwrites the earlier
            // time.
            taskCostTimeMap[name] = costTime

            projectListener?.onTaskFinish(projectName, name, costTime)
        }
    }

    fun start() {
        projectListener?.onProjectStart(projectName)

        var start = System.currentTimeMillis()
        task?.start()
        // This is wall-clock time around task?.start(). It covers chained tasks only if they run
        // inside that call, and it is about 0 when no task was added.
        var totalTaskCostTime = System.currentTimeMillis() - start

        // Passes the project's own map, not a new one. The map is never cleared, so entries from
        // an earlier start() call stay in it.
        projectListener?.onProjectFinish(projectName, totalTaskCostTime, taskCostTimeMap)
    }

    class Builder {
        private var firstTask: AbsSyncInitTask? = null
        private var lastTask: AbsSyncInitTask? = null
        private val project = StartupProject()

        fun setName(name: String): Builder {
            project.projectName = name
            return this
        }

        /**
         * Null input is ignored. The first task becomes the head, and each later one is linked
         * after the current tail. For example, adding A, B and C gives A then B then C, with
         * firstTask A and lastTask C.
         */
        fun addTask(inTask: AbsSyncInitTask?): Builder {
            inTask?.let {
                if (firstTask == null) {
                    firstTask = inTask
                } else {
                    lastTask?.setNextStep(inTask)
                }

                lastTask = inTask

                lastTask?.setOnTaskExecuteListener(project.taskListener)
            }

            return this
        }

        fun setListener(listener: OnProjectExecuteListener?): Builder {
            project.projectListener = listener
            return this
        }

        fun build(): StartupProject {
            // Every builder holds a single project instance, so calling build() twice returns the
            // same object.
            project.task = firstTask
            return project
        }
    }
}
