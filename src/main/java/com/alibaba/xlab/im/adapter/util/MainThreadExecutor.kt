/*
 * Queues an action to run later on ProcessUtil's main handler, through one singleton.
 */
package com.alibaba.xlab.im.adapter.util

import com.selvanix.music.util.ProcessUtil

object MainThreadExecutor {
    @JvmStatic
    val instance: MainThreadExecutor get() = this

    fun postToMain(action: (() -> Unit)) {
        ProcessUtil.mainHandler.post { action() }
    }
}
