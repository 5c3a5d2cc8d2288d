/*
 * Initializes DownloadManager with a null argument. Only NullPointerException is caught and logged
 * to TLog; any other exception propagates out of a().
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.taobao.tao.log.TLog
import com.selvanix.music.download.download.DownloadManager

class DownloadServiceTask : Task("InitDownloadService") {

    public override fun a() {
        try {
            DownloadManager.init(null)
        } catch (ex: NullPointerException) {
            TLog.loge("InitDownloadService", ex.message)
        }

    }
}
