/*
 * Builds a flat parameter map for a media SDK failure and commits it through
 * UtTrackHelper.commitTrack as the event "MediaSDKError". The overload without a message delegates
 * with a null message.
 */
package com.sl.whale.component.usertrack

import java.util.HashMap

object MediaErrorReporter {

    fun reportMediaError(pageName: String, code: Int, params: Map<String, Any>? = null) {
        reportMediaErrorWithMsg(pageName, code, null, params)
    }

    fun reportMediaErrorWithMsg(pageName: String, code: Int, msg: String?, params: Map<String, Any>?) {
        val mediaSDKErrMap = HashMap<String, Any>()
        if (params != null) {
            mediaSDKErrMap.putAll(params)
        }
        if (msg != null) {
            mediaSDKErrMap["MediaSDKErrorMsg"] = msg
        }
        // Written last, so a "MediaSDKErrorCode" key passed in params is overwritten by code.
        mediaSDKErrMap["MediaSDKErrorCode"] = code

        UtTrackHelper.commitTrack(pageName, "MediaSDKError", mediaSDKErrMap)
    }

}
