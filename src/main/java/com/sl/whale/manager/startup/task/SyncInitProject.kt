package com.sl.whale.manager.startup.task

/**
 * The project SyncInitTaskFactory builds: a [StartupProject] under the builder names the factory
 * uses. Its tasks run one after another on the thread that calls [start].
 */
class SyncInitProject private constructor(private val project: StartupProject) {

    fun start() {
        project.start()
    }

    class Builder {
        private val builder = StartupProject.Builder()

        fun setProjectName(name: String): Builder {
            builder.setName(name)
            return this
        }

        fun addTask(task: AbsSyncInitTask?): Builder {
            builder.addTask(task)
            return this
        }

        fun setOnProjectExecuteListener(listener: OnProjectExecuteListener?): Builder {
            builder.setListener(listener)
            return this
        }

        fun create(): SyncInitProject = SyncInitProject(builder.build())
    }
}
