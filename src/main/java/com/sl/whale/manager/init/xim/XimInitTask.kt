/*
 * Startup task whose a() calls XIMCenterImpl.init with the stored context, then installs a new
 * DingEngine.
 */
package com.sl.whale.manager.init.xim

import android.content.Context
import com.alibaba.android.alpha.Task
import com.alibaba.xlab.im.adapter.DingEngine
import com.alibaba.xlab.library.xim.XIMCenterImpl

class XimInitTask constructor(private val context: Context): Task(TASK_NAME) {

    override fun a() {
        XIMCenterImpl.init(context)
        XIMCenterImpl.setEngine(DingEngine())
    }

    companion object {
        /**
         * The task's own name; AsyncStartupManager stores this task under the separate key
         * INIT_XIM_TASK.
         */
        private var TASK_NAME = "INIT_DING_TALK_IM_TASK"
    }

}
