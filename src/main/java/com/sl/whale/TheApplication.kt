/*
 * Application entry point that runs startup initialization after the base setup and frees memory
 * through MemoryTrimManager on low-memory callbacks. The companion and Holder give many alternate
 * names for reaching the same BaseApplication instance.
 */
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

        fun getInstance(): BaseApplication = BaseApplication.getApplication()

        /**
         * Renames the JVM getter so it does not clash with the getInstance() function above, which
         * would compile to the same signature.
         */
        @get:JvmName("instanceValue")
        val instance: BaseApplication
            get() = BaseApplication.getApplication()

        val appContext: android.content.Context
            get() = BaseApplication.getApplication()

        fun getHolder(): BaseApplication = BaseApplication.getApplication()

        /** `TheApplication.holder.getInstance()` and the like reach the application too. */
        @JvmField
        val holder: Holder = Holder
    }

    object Holder {
        fun get(): BaseApplication = BaseApplication.getApplication()
        fun getInstance(): BaseApplication = BaseApplication.getApplication()
        fun getApplication(): BaseApplication = BaseApplication.getApplication()
        fun getContext(): android.content.Context = BaseApplication.getApplication()
        val versionName: String?
            get() = BaseApplication.getApplication().versionName
    }
}
