/*
 * Keeps a registry that maps each return code to one handler and routes failed responses to it.
 * Registering a second handler for the same code replaces the first one.
 */
package com.sl.whale.data.net.mtop.errorhandler

import android.text.TextUtils
import com.sl.whale.data.net.mtop.log.MtopLogger

object WhaleMtopErrorHandlerCenter {

    private val handlers: HashMap<String, IWhaleMtopErrorHandler> = HashMap()


    @JvmStatic
    fun dispatchError(retCode: String, retMessage: String) {
        // Empty codes are dropped before logging, so no handler runs for them.
        if (TextUtils.isEmpty(retCode)) {
            return
        }
        MtopLogger.logWarn(
            "WhaleMtopErrorHandlerCenter"
        ) { "doProcess retCode = $retCode retMsg = $retMessage" }
        // At most one entry can match, because map keys are unique.
        handlers.forEach {
            if (it.key == retCode) {
                it.value.handleError(retMessage)
            }
        }
    }
    @JvmStatic
    fun registerHandler(handler: IWhaleMtopErrorHandler) {
        val retCode = handler.errorCode
        MtopLogger.logInfo("WhaleMtopErrorHandlerCenter") { "registerHandler retCode = $retCode" }
        handlers[retCode] = handler
    }
}
