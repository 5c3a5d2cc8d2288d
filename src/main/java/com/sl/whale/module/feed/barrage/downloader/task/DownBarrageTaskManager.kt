/*
 * Creates download tasks and tracks them through weak references, so cancelAll can stop every task
 * that is still reachable without the manager keeping tasks alive.
 */
package com.sl.whale.module.feed.barrage.downloader.task

import com.sl.whale.module.feed.barrage.downloader.model.IBarrageSource
import com.sl.whale.module.feed.barrage.downloader.request.IBarrageDownCallback
import java.lang.ref.WeakReference

class DownBarrageTaskManager {
    private val tasks = ArrayList<WeakReference<DownBarrageTask>>()

    fun createTask(source: IBarrageSource, callback: IBarrageDownCallback): DownBarrageTask {
        val task = DownBarrageTask(source, callback)
        tasks.add(WeakReference(task))
        return task
    }

    fun cancelAll() {
        // Tasks that have already been collected are skipped. Afterwards the list is empty, and
        // later tasks are tracked afresh.
        tasks.forEach {
            it.get()?.cancel()
            it.clear()
        }
        tasks.clear()
    }

    companion object Factory {
        fun create(): DownBarrageTaskManager {
            return DownBarrageTaskManager()
        }
    }
}
