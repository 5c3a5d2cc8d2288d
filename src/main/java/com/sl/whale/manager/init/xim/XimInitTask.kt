package com.sl.whale.manager.init.xim

import android.content.Context
import com.alibaba.android.alpha.Task
import com.sl.whale.manager.startup.task.StartupReach
import com.alibaba.xlab.library.xim.IXIMEngine
import com.alibaba.xlab.library.xim.XIMCenterImpl
import com.alibaba.xlab.library.xim.entity.XIMGroupEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleConvEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleUserEntity

/**
 * Each call to a() initialises XIMCenterImpl with the stored context first and then installs a
 * newly created DingEngine.
 */
class XimInitTask constructor(private val context: Context): Task(TASK_NAME) {

    override fun a() {
        XIMCenterImpl.init(context)
        // The DingTalk engine is reached by name: it comes with the IM stand-in.
        @Suppress("UNCHECKED_CAST")
        (StartupReach.create("com.alibaba.xlab.im.adapter.DingEngine") as? IXIMEngine<XIMWhaleUserEntity, XIMGroupEntity, XIMWhaleConvEntity, XIMWhaleMessageEntity>)
            ?.let { XIMCenterImpl.setEngine(it) }
    }

    companion object {
        private var TASK_NAME = "INIT_DING_TALK_IM_TASK"
    }

}
