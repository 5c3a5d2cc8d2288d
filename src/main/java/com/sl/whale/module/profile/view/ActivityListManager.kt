/*
 * Closes activities tracked by AppManager so the back stack stays short, reading AppManager's
 * ordered activity list and finishing and removing entries from it. finishOverflowActivities cuts
 * the list at the first recording-flow screen and drops everything from there on.
 * finishSameActivities trims repeats of one activity class down to the limit in maxInstanceCounts,
 * and isOverLimit decides whether each pass is needed. One shared instance is created lazily.
 */
package com.sl.whale.module.profile.view

import android.app.Activity
import com.selvanix.music.uibase.manager.AppManager

class ActivityListManager private constructor() {

    // key为Activity的全包名，value为Activity的最大实例数量
    private val maxInstanceCounts: HashMap<String, Int> = HashMap()

    companion object {
        // Compared with javaClass.name exactly, so a subclass of one of these screens does not
        // match.
        private val RECORD_ACTIVITY_NAMES = setOf(
            "com.sl.whale.module.produce.solo.ui.SoloRecordActivity",
            "com.sl.whale.module.produce.edit.ui.EditPublishActivity",
            "com.sl.whale.module.produce.record.RecordDuetActivity",
            "com.sl.whale.module.produce.publish.PublishActivity"
        )

        // Renames the Java getter so it does not clash with getInstance() below; SYNCHRONIZED
        // ensures the constructor runs only once even with several threads.
        @get:JvmName("instanceValue")
        val instance: ActivityListManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActivityListManager() }

        fun getInstance(): ActivityListManager = instance
    }

    init {
        // Only this class has a limit; isOverLimit returns false for any class without an entry
        // here.
        maxInstanceCounts["com.sl.whale.module.feed.list.product.WhaleProductActivity"] = 2
    }

    fun finishOverflowActivities() {
        val appManager = AppManager.getInstance()
        val activities = appManager.getActivities()
        val recordActivityIndex = findRecordActivityIndex()
        // 找到录制相关界面时，关闭它及其之后的所有Activity
        if (recordActivityIndex != -1 && activities.size > recordActivityIndex) {
            // For [Main, SoloRecord, EditPublish, Detail] the index is 1, so entries 1 to 3 are
            // finished and removed and Main stays; with -1 nothing is closed.
            for (i in recordActivityIndex until activities.size) {
                activities[i].finish()
                AppManager.getInstance().removeActivity(activities[i])
            }
        }
    }

    /**
     * Scans from index 0, so the earliest recording screen in the list wins; returns -1 when none
     * is present.
     */
    private fun findRecordActivityIndex(): Int {
        val appManager = AppManager.getInstance()
        val activities = appManager.getActivities()

        for (i in activities.indices) {
            // 检查Activity是否是录制相关界面
            // Matched by name, so this base class does not depend on the recording screens.
            if (activities[i].javaClass.name in RECORD_ACTIVITY_NAMES) {
                return i
            }
        }
        return -1
    }

    private fun isOverLimit(activity: Activity): Boolean {
        if (maxInstanceCounts.containsKey(activity.javaClass.name)) {
            val appManager = AppManager.getInstance()
            val activities = appManager.getActivities()

            val count = activities.count {
                it.javaClass.name == activity.javaClass.name
            }

            maxInstanceCounts[activity.javaClass.name]?.let {
                // Strictly greater: with a limit of 2, two instances are allowed and a third makes
                // this true.
                if (count > it) {
                    return true
                }
            }
        }
        return false
    }

    // 超出数量限制时，关闭该Activity的第一个实例及其与下一个实例之间的所有Activity
    fun finishSameActivities(activity: Activity) {
        // Each pass finishes the first instance and everything between it and the second instance,
        // then re-checks the count. For [A, P, B, C, P, D, P] with P limited to 2: index 1 starts,
        // B and C are finished, index 4 ends the range, leaving [A, P, D, P]. The end check must
        // come before the finish step so the second P survives, and the start check comes last so
        // the first P is not taken as the end.
        while (isOverLimit(activity)) {
            val appManager = AppManager.getInstance()
            val activities = appManager.getActivities()
            var secondSearchEnd = -1
            var secondeceStart = -1
            for (i in activities.indices) {
                if (secondeceStart != -1 && secondSearchEnd == -1 && activities[i].javaClass.name == activity.javaClass.name) {
                    secondSearchEnd = i
                }

                if (secondeceStart != -1 && secondSearchEnd == -1) {
                    activities[i].finish()
                    AppManager.getInstance().removeActivity(activities[i])
                }

                if (secondeceStart == -1 && activities[i].javaClass.name == activity.javaClass.name) {
                    activities[i].finish()
                    AppManager.getInstance().removeActivity(activities[i])
                    secondeceStart = i

                }
            }

        }

    }
}
