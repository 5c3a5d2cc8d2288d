/*
 * Sets up TLog through TLogSetup.initTLog(). Any Exception is swallowed silently, so startup
 * continues.
 */
package com.sl.whale.manager.startup.task.async

import com.alibaba.android.alpha.Task
import com.sl.whale.common.util.tlog.TLogSetup

class TlogTask : Task("InitTlog") {

    public override fun a() {
        try {
            TLogSetup.initTLog()
        } catch (e: Exception) {
        }

    }
}
