/*
 * Sends a module failure as event 19999 with module and reason arguments.
 */
package com.sl.whale.component.usertrack

import java.util.HashMap

object UserTrack {
    /**
     * The default page applies only when the argument is omitted; an explicit null is passed on as
     * null.
     */
    fun reportModuleError(module: String, reason: String, page: String? = "未知页面") {
        val args = HashMap<String, Any>().apply {
            put("module", module)
            put("reason", reason)
        }
        UtTrackHelper.sendEvent("19999", page, "", args, "")
    }
}
