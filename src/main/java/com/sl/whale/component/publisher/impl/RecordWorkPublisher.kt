/*
 * Runs one publish as a chain of tasks ordered by DefaultPublishOrderEngine from a ParamsStore,
 * starting each task only after the previous one completes. Every task's response map is merged
 * into responseData, which feeds the next step and the final success result. Task progress is
 * weighted per task type, summed in processQueue and passed to WhaleProgressManager, whose
 * completion triggers the draft refresh and onSuccessCallback. An error instead clears the draft's
 * publishing flag and calls onFailedCallback. Both endings call destroy(), which cancels tasks and
 * drops every callback.
 */
package com.sl.whale.component.publisher.impl

import android.os.SystemClock
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.component.publisher.draftmanager.DraftManager
import com.sl.whale.component.publisher.engine.TaskProcessQueue
import com.sl.whale.component.publisher.engine.builder.DefaultPublishOrderEngine
import com.sl.whale.component.publisher.engine.process.EngineResponse
import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.component.publisher.util.ProjectResolver
import com.sl.whale.component.publisher.task.PublishTask
import com.sl.whale.component.publisher.task.PublishTaskFactory
import com.sl.whale.component.publisher.task.PublishTaskListener
import com.sl.whale.component.publisher.track.PublishTrackDispatcher
import com.sl.whale.manager.WhaleProgressManager
import com.sl.whale.module.home.main.ui.NewUserGuideManager
import com.sl.whale.module.produce.record.data.resp.WhalePublishResp
import com.sl.whale.module.profile.WhaleUserInfoHelper
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.util.logtrack.LogTrack
import java.util.concurrent.ConcurrentHashMap

class RecordWorkPublisher : IPublisher {
    val tag = "RecordWorkPublisher"
    private lateinit var publishParams: ParamsStore
    private var startTime = 0L
    private var duration = 0L
    private var tracker: PublishTrackDispatcher? = null
    /**
     * Because publish() calls destroy() and clears this callback, a listener assigned afterwards
     * while publishing is true is invoked at once, so it still hears the start.
     */
    override var onStartCallback: (() -> Any?)? = null
        set(value) {
            field = value
            LogTrack.d(tag, "init  onStartCallback:${onStartCallback == null}")
            if (publishing) {
                field?.invoke()
            }
        }
    override var onProgressCallback: ((progress: Int) -> Any?)? = null
    override var onSuccessCallback: ((WhalePublishResp?, totalTime: Int) -> Any?)? = null
    override var onFailedCallback: ((code: Int, msg: String?) -> Any?)? = null
    /**
     * Set by publish() and cleared only on success or error; destroy() leaves it as is.
     */
    private var publishing = false

    // 待执行的任务队列
    private val runningTasks = ArrayList<PublishTask>()

    private var processQueue = TaskProcessQueue(); // 任务进度
    /**
     * Maps a task type to its share of the progress bar, filled by allocateProgress.
     */
    private var taskMaxProgress = ConcurrentHashMap<Int, Int>();
    /**
     * The sum of all shares, which can be below 100 because of integer division; reaching it
     * counts as done.
     */
    private var maxProgress = 100;// 总任务最大进度

    // 发布完整数据 最后一步的返回数据会在此数组中
    private val responseData = ConcurrentHashMap<String, Any>()

    private var queueFactory = DefaultPublishOrderEngine()

    // 进度
    private val progressManager = WhaleProgressManager(object : WhaleProgressManager.IProgressCallback {
        override fun onProgress(progress: Int) {
            tracker?.updateProcess(progress)
            onProgressCallback?.invoke(progress)
        }

        override fun onComplete() {
            // 更新引导状态
            if (NewUserGuideManager.isGuideVisible()) {
                WhaleUserInfoHelper.refreshUserInfo(UserManager.getInstance().getCurrentUser())
            }
            // 更新草稿
            DraftManager.refreshDraft(ProjectResolver.resolve(publishParams))

            publishing = false
            LogTrack.d(tag, "onComplete -----------------" + responseData["PublishProductId"])
            tracker?.reportResponse(responseData)

            // If "PublishProductId" is missing or not a Long, product_id is 0.
            onSuccessCallback?.invoke(
                WhalePublishResp().apply { product_id = (responseData["PublishProductId"] as? Long) ?: 0L },
                duration.toInt()
            )
            destroy()
        }
    })

    // 任务状态监听
    private val taskListener = TaskListener()

    // 更新进度
    private fun updateProgress(taskType: Int, taskProgress: Int) {
        // A task's progress is scaled into its allotted share: a share of 48 at 50% gives 24. Task
        // types with no share always contribute 0.
        val mProgress = taskMaxProgress[taskType]
        var totalProgress = if (mProgress != null) {
            (mProgress * (taskProgress / 100.0f)).toInt()
        } else {
            0
        }

        processQueue.updateProgress(taskType, totalProgress)
        var progress = 0f
        // The overall figure is the sum of every process status in the queue, not only the current
        // task's status.
        processQueue.forEach() {
            progress += it.status;
        }
        progress = Math.min(progress.toInt(), 100).toFloat()
        // With a maxProgress of 96, a sum of 96 is reported as 100.
        if (progress >= maxProgress) {
            LogTrack.d(tag, "success");
            progress = 100f;
        }
        LogTrack.d(tag, "progress:${progress}----${taskProgress}----${totalProgress}")
        progressManager.setProgress(progress.toInt())
    }

    override fun cancel() {

    }

    override fun publishRetry() {
        // Reuses the last params; without an earlier publish() the lateinit field throws.
        publish(publishParams)
    }

    override fun publish(params: ParamsStore) {
        //记录启动时刻
        startTime = SystemClock.elapsedRealtime()

        publishing = true
        // Cancels tasks left from a previous run and clears its responses before any new state is
        // set, and also drops the callbacks that are already set.
        destroy()
        progressManager.reset()

        onStartCallback?.invoke()
        LogTrack.d(tag, "publish  onStartCallback:${onStartCallback == null}")

        publishParams = params
        DraftManager
            .setDraftPublishing(ProjectResolver.resolve(publishParams), true)
        DraftManager.saveDraft(ProjectResolver.resolve(params))
        // The queue must exist before the tracker, the weights and the first task use it.
        processQueue = queueFactory.buildQueue(publishParams)
        tracker = PublishTrackDispatcher(publishParams, processQueue)
        allocateProgress()
        startNextProcess()
    }

    private fun allocateProgress() {
        //计算任务总权重 分配的百分比，获取
        var total = 0
        processQueue.forEach {
            val value = taskWeights[it.code]
            if (value != null) {
                total += value
            }
        }
        // Integer division: weights 1+3+2=6 give 100/6=16, so the shares are 16, 48 and 32, and
        // maxProgress is 96.
        val perRadio = Math.floor((100 / total).toDouble()).toInt();
        LogTrack.d(tag, "perRadio   perRadio:${perRadio}")
        processQueue.forEach {
            val value = taskWeights[it.code]
            if (value != null) {
                taskMaxProgress[it.code] = value * perRadio;
                LogTrack.d(
                    tag, "taskType:${it.code}" +
                            ":   Radio:${taskMaxProgress[it.code]}"
                )
            }
        }
        maxProgress = total * perRadio;
        LogTrack.d(tag, "maxProgress:${maxProgress}}")
    }

    // 执行下一个任务
    private fun startNextProcess() {
        // 将上一条数据标记为成功
        val subTotalResultInfo = processQueue.getCurrentProcess()
        // The process that just finished is stamped with the responses gathered so far before it
        // is reported.
        if (subTotalResultInfo != null) {
            subTotalResultInfo.response.putAll(responseData)
            tracker?.onTaskComplete(subTotalResultInfo)
        }
        // The next process is chosen from the accumulated responses; null means the chain is done,
        // and only then is duration recorded.
        val calcParams = processQueue.runNextProcess(responseData)
        if (calcParams != null) {
            tracker?.onTaskExecute(calcParams)
            createAndExecuteTask(calcParams)
        } else {
            duration = SystemClock.elapsedRealtime() - startTime
        }
    }

    private fun createAndExecuteTask(calcParams: EngineResponse) {
        LogTrack.d(tag, "createTaskAndExecute   taskType:${calcParams.code}")
        // With null params no task is created, and startNextProcess is not reached again from
        // here.
        if (calcParams.params != null) {
            val task = PublishTaskFactory.createTask(calcParams.code)
            // Kept so destroy() can cancel it.
            runningTasks.add(task)
            task.setListener(taskListener)
            task.execute(calcParams.params!!)
        }
    }

    override fun isPublishing(): Boolean = publishing

    /**
     * Bridges task callbacks into progress, chaining and error handling for this publisher.
     */
    inner class TaskListener : PublishTaskListener {
        override fun onCompletion(executeType: Int, responseInfo: HashMap<String, Any>) {
            LogTrack.d(tag, "onCompletion   executeType:${executeType}");
            // Merged before the next step so the following process can read this task's output.
            responseData.putAll(responseInfo);
            updateProgress(executeType, 100);// 任务完成一次性给满100%
            // Posted to the main handler so the next task starts on the main thread after this
            // callback returns.
            mainHandler.post() {
                startNextProcess();
            }
        }

        override fun onProgress(executeType: Int, progress: Int) {
            updateProgress(executeType, progress);
        }

        override fun onError(
            executeType: Int,
            errorCode: Int,
            errorMessage: String?,
            extra: HashMap<String, Any>?
        ) {
            // The draft is unmarked as publishing, but it is not refreshed as it is on success.
            DraftManager
                .setDraftPublishing(ProjectResolver.resolve(publishParams), false)
            publishing = false;
            val allTrackData = HashMap<String, Any>()
            // The error report carries every response gathered so far plus the task's extra data,
            // and the extra data wins on key clashes.
            allTrackData.putAll(responseData)
            if (extra != null) {
                allTrackData.putAll(extra)
            }
            tracker?.reportError(executeType, errorCode, errorMessage, allTrackData)
            onFailedCallback?.invoke(errorCode, errorMessage)
            LogTrack.d(
                tag,
                "onError   executeType:${executeType}  errorCode:${errorCode}  errorMessage:${errorMessage}"
            )
            destroy()
        }
    }

    /**
     * Returns the publisher to an empty state; a later publish() rebuilds the queue and the
     * shares.
     */
    override fun destroy() {
        maxProgress = 100;
        taskMaxProgress.clear();
        responseData.clear();
        processQueue.onDestroy()
        runningTasks.forEach {
            it.cancel()
        }
        runningTasks.clear();
        progressManager.reset()
        onStartCallback = null
        onProgressCallback = null
        onSuccessCallback = null
        onFailedCallback = null
    }

    companion object {
        // 任务类型 -> 进度权重
        private val taskWeights = hashMapOf(
            1 to 1,
            2 to 1,
            3 to 3,
            4 to 3,
            6 to 4,
            5 to 4,
            7 to 4,
            8 to 2,
            9 to 1
        )
    }
}
