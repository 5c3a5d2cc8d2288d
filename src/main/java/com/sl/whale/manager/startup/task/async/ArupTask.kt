/*
 * Initializes the uploader through UploaderInitializer. Any Exception is swallowed without a log,
 * so startup continues even if it fails.
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.sl.whale.common.util.tlog.UploaderInitializer

class ArupTask : Task("InitArup") {

    public override fun a() {
        try {
            UploaderInitializer.initUploader()
        } catch (e: Exception) {
        }

    }
}
