/*
 * Runs its child tasks one after another, passing each child's success result to the next child
 * through onResult before starting it, and reports to its own listener. The one childListener is
 * attached to every child. Its onSuccess moves index forward via advance, while its onProgress
 * recomputes the group's progress from all children's weights. A child failure is only forwarded,
 * so the chain stops at that child. Children must be added before execute, since execute attaches
 * the listeners and starts children[index].
 */
package com.sl.whale.module.produce.jingbandv5.load

import com.sl.whale.module.produce.jingbandv5.load.listener.RecordLoadTaskListener
import com.selvanix.music.util.logtrack.LogTrack

class RecordLoadGroupTask2 : BaseLoadTask(){

    companion object RecordLoadGroupTaskCompanion

    private var index = 0;
    private val children = ArrayList<BaseLoadTask>()
    private val childListener = object : RecordLoadTaskListener{
        override fun onSuccess(taskName: String, result: Any?, costTime: Long) {
            listener?.onChildTaskFinish(taskName, result, costTime)
            advance(result)
        }

        override fun onProgress(taskName: String, progress: Int) {
            // Each child's weighted progress is truncated before summing
            var async = 0
            // Example: two children of weight 0.5 at progress 100 and 33 give 50 + 16 = 66.
            for (task in children) {
                async += (task.progress.toFloat() * task.weight).toInt()
            }
            this@RecordLoadGroupTask2.progress = async;
            listener?.onProgress(this@RecordLoadGroupTask2.taskName, this@RecordLoadGroupTask2.progress)
        }

        override fun onChildTaskFinish(taskName: String, response: Any?, costTime: Long) {
            listener?.onChildTaskFinish(taskName, response, costTime);
        }

        override fun onFailed(taskName: String, errorMessage: String) {
            listener?.onFailed(taskName, errorMessage);
        }
    }

    fun addChild(taskName: String, weight: Float,  task: BaseLoadTask): RecordLoadGroupTask2{
        task.taskName = taskName
        task.weight = weight
        children.add(task)
        return this
    }

    override fun execute() {
        startTime = System.currentTimeMillis()
        if (children.isEmpty()) {
            /**
             * 如果传入的任务列表为空，将立即执行监听器的onSuccess()方法
             */
            listener?.onSuccess(taskName, Any(), 0)
            return
        }

        for (task in children) {
            task.listener = childListener
        }
        if (children.isNotEmpty()) {
            children[index].execute()
        }
    }

    /**
     * Called on each child success. After the last child it sets costTime, forces progress to 100
     * and reports success with the last child's result; otherwise it feeds that result to the next
     * child and starts it.
     */
    private fun advance(o: Any?) {
        index++
        if (index >= children.size) {
            costTime = System.currentTimeMillis() - startTime
            LogTrack.log("RecordLoadGroupTask", "RecordLoadGroupTask - taskName - " + taskName + " -- costTime -- "
                    + costTime / 1000)
            progress = 100
            listener?.onProgress(taskName, progress)
            listener?.onSuccess(taskName, o, costTime)
        } else {
            children[index].onResult(o)
            children[index].execute()
        }
    }

    override fun cancel() {
        for (task in children) {
            task.cancel()
        }
    }
}
