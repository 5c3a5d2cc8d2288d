/*
 * Sends login page tracking events, all tagged with one fixed page name.
 */
package com.sl.whale.module.login.tracking

import com.sl.whale.component.usertrack.UtTrackHelper

/**
 * 登录埋点
 *
 */
class LoginPageTracker {

    private val pageName = "手机登录注册页"

    fun trackEvent(eventName: String, bizParams: Map<String, Any>?) {
        UtTrackHelper.commitTrack(pageName, eventName, bizParams)
    }
}
