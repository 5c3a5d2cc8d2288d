package com.alibaba.xlab.im.adapter.util

import com.selvanix.music.util.ProcessUtil

object MainThreadExecutor {

    /**
     * Always queues the action, even when already on the main thread.
     */
    fun postToMain(action: (() -> Unit)) {
        ProcessUtil.mainHandler.post { action() }
    }
}
