/*
 * Initializes WindVaneEnv with the context from ContextUtil. There is no error handling, so any
 * failure propagates out of a().
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.sl.whale.component.windvane.WindVaneEnv
import com.selvanix.music.util.ContextUtil

/**
 * 初始化Windvane任务
 */
class WindvaneTask : Task("InitWindvane") {
    public override fun a() {
        initWindvane()
    }

    private fun initWindvane() {
        WindVaneEnv.init(ContextUtil.getContext())
    }
}
