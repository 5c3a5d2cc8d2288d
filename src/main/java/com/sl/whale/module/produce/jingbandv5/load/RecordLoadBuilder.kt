/*
 * Fills one RecordLoadGroupTask through chained calls that write into it and return the builder;
 * getTask returns that same group, so later calls still change it.
 */
package com.sl.whale.module.produce.jingbandv5.load

import com.sl.whale.module.produce.jingbandv5.load.listener.RecordLoadProjectListener

class RecordLoadBuilder {
    private val taskGroup = RecordLoadGroupTask()

    fun setProjectName(projectName: String): RecordLoadBuilder {
        taskGroup.projectName = projectName
        return this;
    }

    fun setProjectListener(projectListener: RecordLoadProjectListener): RecordLoadBuilder {
        taskGroup.listener = projectListener
        return this;
    }

    /**
     * Stamps the name and weight onto the task before adding it to the group.
     */
    fun addTask(projectName: String, weight: Float, task: BaseLoadProject): RecordLoadBuilder {
        task.projectName = projectName
        task.weight = weight
        taskGroup.addSubProject(task);

        return this;
    }

    fun getTask(): BaseLoadProject {
        return taskGroup
    }

}
