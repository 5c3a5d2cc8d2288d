/*
 * Builds a parallel RecordLoadProject step by step from a name, a listener and weighted tasks;
 * build returns the same instance each time, so one builder yields one project.
 */
package com.sl.whale.module.produce.jingbandv5.load

import com.sl.whale.module.produce.jingbandv5.load.listener.RecordLoadProjectListener

class RecordLoadProjectBuilder {

    private val project: BaseLoadProject = RecordLoadProject()

    fun setProjectName(projectName: String): RecordLoadProjectBuilder {
        project.projectName = projectName
        return this
    }

    fun setListener(projectListener: RecordLoadProjectListener): RecordLoadProjectBuilder {
        project.listener = projectListener
        return this
    }

    fun addTask(taskName: String, weight: Float, task: BaseLoadTask): RecordLoadProjectBuilder {
        // The given name and weight overwrite any the task already had; weights summing to 1 let
        // the tasks' progress add up to 100.
        task.taskName = taskName
        task.weight = weight
        project.addTask(task)
        return this
    }

    fun build() : BaseLoadProject {
        return project
    }

}
