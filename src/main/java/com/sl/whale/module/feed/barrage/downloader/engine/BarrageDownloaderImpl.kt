/*
 * Runs barrage downloads one at a time on a single-thread executor, wrapping each source and
 * callback in a task built by DownBarrageTaskManager. down() queues tasks in call order, and the
 * list overload simply loops over single downloads. cancel() empties the whole queue and asks the
 * manager to cancel its tasks, and shutDown() does this before stopping the thread. Tasks
 * submitted after shutdown are reported to BarrageMonitor and failed back to their own callback
 * with THREAD_HAS_SHUT_DOWN.
 */
package com.sl.whale.module.feed.barrage.downloader.engine

import com.sl.whale.component.appmonitor.BarrageMonitor
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.module.feed.barrage.downloader.model.IBarrageSource
import com.sl.whale.module.feed.barrage.downloader.request.BarrageDownError
import com.sl.whale.module.feed.barrage.downloader.request.IBarrageDownCallback
import com.sl.whale.module.feed.barrage.downloader.task.DownBarrageTask
import com.sl.whale.module.feed.barrage.downloader.task.DownBarrageTaskManager
import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 弹幕下载器，弹幕下载实现
 */
internal class BarrageDownloaderImpl : IWhaleBarrageDownloader {

    // 单线程顺序执行下载任务
    private val executor: ThreadPoolExecutor = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            LinkedBlockingQueue())

    private val taskManager = DownBarrageTaskManager.create()

    init {
        // The queue is unbounded, so execute() rejects in practice only after shutdownNow(). Only
        // DownBarrageTask runnables get a failure report; other runnables are dropped without
        // notice.
        executor.rejectedExecutionHandler = object : RejectedExecutionHandler {
            override fun rejectedExecution(runnable: Runnable, executor: ThreadPoolExecutor) {
                if (runnable is DownBarrageTask) {
                    BarrageMonitor.get().reportBarrageFailure(
                            BaseMonitor.format(HashMap()),
                            BarrageDownError.THREAD_HAS_SHUT_DOWN.name,
                            BarrageDownError.THREAD_HAS_SHUT_DOWN.message
                    )
                    val taskCallback = runnable.callback
                    val source = runnable.source
                    val error = BarrageDownError.THREAD_HAS_SHUT_DOWN
                    // The executor's toString, which shows pool state and task counts, is passed
                    // along as the exception text.
                    val exception = executor.toString()
                    taskCallback.onDownloadFail(source, error, exception)
                }
            }
        }
    }

    override fun cancel(videoId: String) {
        // The queue is cleared first so that waiting tasks never start; cancelAll then handles the
        // tasks the manager tracks.
        executor.queue.clear()
        taskManager.cancelAll()
    }

    override fun down(source: IBarrageSource, callback: IBarrageDownCallback) {
        executor.execute(taskManager.createTask(source, callback))
    }

    override fun down(source: List<IBarrageSource>, callback: IBarrageDownCallback) {
        for (item in source) {
            down(item, callback)
        }
    }

    override fun shutDown() {
        // The empty videoId has no effect because cancel does not read its argument. shutdownNow
        // interrupts the worker, any exception it throws is swallowed, and later down() calls
        // reach the rejection handler.
        cancel("")
        try {
            executor.shutdownNow()
        } catch (exp: Exception) {
        }
    }
}
