/*
 * Initialises the UC channel manager with the application as a single startup step.
 */
package com.sl.whale.manager.startup.task.sync2

import com.sl.whale.component.ucsdk.UcChannelManager
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.manager.startup.task.AbsSyncInitTask

class InitUcSdkTask : AbsSyncInitTask("INIT_UC_SDK_TASK") {
    override fun run() {
        UcChannelManager.init(BaseApplication.getApplication())
    }
}
