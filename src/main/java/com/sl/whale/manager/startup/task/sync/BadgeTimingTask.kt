/*
 * Asks the BadgeManager instance to schedule its alarm during startup.
 */
package com.sl.whale.manager.startup.task.sync

import com.alibaba.android.alpha.Task
import com.sl.whale.component.badge.BadgeManager

class BadgeTimingTask : Task("InitBadgeTiming") {

    public override fun a() {
        BadgeManager.getInstance().scheduleAlarm()
    }
}
