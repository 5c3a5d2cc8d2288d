/*
 * Calls EventCenter2.getInstance() only for its effect, so the instance is obtained during
 * startup.
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.selvanix.music.eventcenter.EventCenter2

class EventBusTask : Task("InitEventBus") {

    public override fun a() {
        EventCenter2.getInstance()
    }
}
