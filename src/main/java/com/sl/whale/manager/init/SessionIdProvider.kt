package com.sl.whale.manager.init

import java.util.UUID

/**
 * The id of this run of the app (one per process), sent with analytics as the session id.
 */
object SessionIdProvider {
    private val id: String by lazy { UUID.randomUUID().toString().replace("-", "") }

    @JvmStatic
    fun getSessionId(): String = id
}
