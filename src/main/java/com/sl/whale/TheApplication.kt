package com.sl.whale

import com.sl.whale.manager.MemoryTrimManager
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.manager.startup.StartupInitManager

class TheApplication : BaseApplication() {
    override fun onCreate() {
        super.onCreate()

        StartupInitManager.init()
    }
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        //20 切到后台
        if (level != 20) {
            // 20 is ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN. Every other level, including the
            // running-low levels, triggers a trim.
            MemoryTrimManager.trimMemory()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        MemoryTrimManager.trimMemory()
    }

    companion object ApplicationHolder {
        fun getApplication(): BaseApplication {
            return BaseApplication.getApplication()
        }
    }
}
