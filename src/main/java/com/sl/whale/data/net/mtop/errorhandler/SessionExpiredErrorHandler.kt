/*
 * Handles the session-expired return code by logging the user out, passing false, and ignores the
 * return message.
 */
package com.sl.whale.data.net.mtop.errorhandler

import com.sl.whale.module.profile.manager.LoginManager

/**
 * 会话过期
 */
class SessionExpiredErrorHandler : IWhaleMtopErrorHandler {
    override val errorCode: String
        get() = "FAIL_SYS_SESSION_EXPIRED"
    override fun handleError(retMessage: String) {
        LoginManager.getInstanceLazy().logout(false)
    }
}
