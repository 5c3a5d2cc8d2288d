/*
 * Startup task that initialises the video proxy cache holder with the application instance.
 */
package com.sl.whale.manager.startup.task.sync2

import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.manager.startup.task.AbsSyncInitTask
import com.sl.whale.videoengine.player.ProxyCacheHolder

class InitVideoCacheTask : AbsSyncInitTask("INIT_VIDEO_CACHE_TASK") {

    override fun run() {
        ProxyCacheHolder.init(BaseApplication.getInstance())
    }
}
