/*
 * Holds the current Mtop session id in one shared object and passes each change to the Mtop
 * instance from WhaleMtopUtils: updateSession registers the login sid, and logout2 clears it and
 * logs Mtop out.
 */
package com.sl.whale.common.adapter.mtop

import com.sl.whale.data.net.mtop.WhaleMtopUtils
import com.sl.whale.data.net.mtop.log.MtopLogger
import com.taobao.tao.remotebusiness.login.LoginContext
import mtopsdk.mtop.intf.Mtop

/**
 * Mtop SESSION信息管理器
 */
object MtopSessionManager {
    private var sessionId: String = ""

    fun logout2() {
        MtopLogger.logInfo("XMtopSessionManager"){"clearSession"}

        sessionId = ""

        getMtop().logout()
    }

    fun updateSession(loginContext: LoginContext) {
        // A null sid is stored as an empty string, but the raw sid, which may be null, is what
        // gets registered below.
        sessionId = loginContext.sid ?: ""

        MtopLogger.logInfo("XMtopSessionManager"){"updateSession sid = " + loginContext.sid}

        getMtop().registerSessionInfo(loginContext.sid, "")
    }

    private fun getMtop(): Mtop {
        return WhaleMtopUtils.getMtop()
    }

}
