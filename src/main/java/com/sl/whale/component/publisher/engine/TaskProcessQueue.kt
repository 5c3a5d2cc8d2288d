/*
 * Holds the ordered publish task units and steps through them one at a time. runNextProcess moves
 * a cursor forward, calls finish on the unit being left and prepare on the unit being entered, and
 * merges an external map with the entered unit's response map. insertProcess, updateProgress and
 * the find methods locate units by their code rather than by list position. The list methods and
 * the cursor share the object's lock, so the cursor moves in step with lookups and insertions.
 */
package com.sl.whale.component.publisher.engine

import com.sl.whale.common.util.extension.runIfIndexValid
import com.sl.whale.component.publisher.engine.process.EngineResponse
import java.util.concurrent.CopyOnWriteArrayList

class TaskProcessQueue(vararg taskProcess: EngineResponse) :
    CopyOnWriteArrayList<EngineResponse>() {

    /**
     * Cursor over the list; -1 means no unit has started, so the first runNextProcess enters index
     * 0 and has no previous unit.
     */
    private var mCurrentIndex: Int = -1

    init {
        addAll(taskProcess)
    }

    @Synchronized
    fun updateProgress(taskType: Int, progress: Int) {
        // Updates only the first unit whose code matches; an unknown type does nothing.
        findProcess(taskType)?.run {
            this.status = progress
        }
    }

    /**
     * 获取当前执行的任务
     */
    @Synchronized
    fun getCurrentProcess(): EngineResponse? {
        // Stays null unless runIfIndexValid runs the block for the current cursor, so the result
        // is null before the first step or after the cursor passes the end.
        var currentProcess: EngineResponse? = null
        runIfIndexValid(mCurrentIndex, this) {
            currentProcess = get(it)
        }
        return currentProcess
    }

    /**
     * 执行下一个任务
     */
    @Synchronized
    fun runNextProcess(map: MutableMap<String, Any?>? = null): EngineResponse? {
        // 之前正在执行的任务
        var preProcess: EngineResponse? = null
        runIfIndexValid(mCurrentIndex, this) {
            preProcess = get(it)
        }
        // 下一个要执行的任务
        var executeProcess: EngineResponse? = null
        // The cursor is incremented before the check, so after the last unit it keeps growing past
        // the end and each later call finishes nothing and returns null.
        runIfIndexValid(++mCurrentIndex, this) {
            executeProcess = get(it)
        }
        // The left unit is finished before the next one prepares, and each receives the other, so
        // a unit's prepare can read the previous unit's response.
        preProcess?.finish(executeProcess)
        executeProcess?.prepare(preProcess)

        // 外部参数与任务内部参数互相共享
        executeProcess?.response?.let { map?.putAll(it) }
        if (map != null) {
            @Suppress("UNCHECKED_CAST")
            executeProcess?.response?.putAll(map as Map<String, Any>)
        }
        return executeProcess
    }

    /**
     * 插入新的任务
     */
    @Synchronized
    fun insertProcess(index: Int, taskProcess: EngineResponse) {

        run lit@{
            listIterator().also {
                while (it.hasNext()) {
                    // The parameter named index is compared with each unit's code, not with list
                    // positions; only the first match is used and nothing is added when no code
                    // matches.
                    if (it.next().code == index) {
                        // CopyOnWriteArrayList 的迭代器不支持 add，直接插入到匹配任务之后
                        add(it.nextIndex(), taskProcess)
                        return@lit
                    }
                }
            }
        }
    }

    /**
     * 任务队列中查找对应的任务单元索引
     */
    @Synchronized
    fun findProcessIndex(taskType: Int): Int {
        // Returns the position of the first unit with a matching code, or -1 when none matches.
        forEachIndexed { index, taskProcess ->
            if (taskProcess.code == taskType) {
                return index
            }
        }
        return -1
    }

    /**
     * 任务队列中查找对应的任务单元
     */
    @Synchronized
    fun findProcess(taskType: Int): EngineResponse? {
        return firstOrNull { it.code == taskType }
    }

    fun onDestroy () {
        // Resets the cursor so a later runNextProcess starts again from the first element.
        mCurrentIndex = -1
        clear()
    }
}
