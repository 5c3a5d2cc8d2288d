package com.sl.whale.manager.startup.task.sync2

import android.app.Application
import com.alibaba.android.alpha.d
import com.facebook.drawee.backends.pipeline.Fresco
import com.sl.whale.common.util.ImageLoaderInitiator
import com.sl.whale.common.view.imageview.OssImageSchemeInfoParser
import com.sl.whale.common.view.imageview.WhaleRemoteImageView
import com.sl.whale.manager.startup.task.AbsSyncInitTask
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.OssUrlInfo
import com.selvanix.music.image.view.RemoteImageView

/**
 * init picture load lib
 */
class InitImageTask(private val application: Application) : AbsSyncInitTask("INIT_IMAGE_TASK") {

    override fun run() {
        // All loader setup is skipped unless this check passes. When it passes, the disk cache
        // flag is set before ImageLoaderFacade.init, so the loader starts with the cache enabled.
        if (d.a(application, application.applicationInfo.processName)) {
            ImageLoaderFacade.useDiskCache = true
            // Fresco's SoLoader reads the app's native library folder; a host that installs no
            // native code (the JVM host) leaves it unset, so point it at the app's own lib folder.
            if (application.applicationInfo.nativeLibraryDir == null) {
                application.applicationInfo.nativeLibraryDir = java.io.File(application.applicationInfo.dataDir ?: application.filesDir.parent, "lib").path
            }
            ImageLoaderFacade.init(application)
            ImageLoaderInitiator.init(application)
            OssUrlInfo.registerHandler(OssImageSchemeInfoParser())
            RemoteImageView.initialize(Fresco.getDraweeControllerBuilderSupplier())
            WhaleRemoteImageView.initialize(Fresco.getDraweeControllerBuilderSupplier())
        }
    }
}
