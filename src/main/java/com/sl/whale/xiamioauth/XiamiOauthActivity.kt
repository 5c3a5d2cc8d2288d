/*
 * Receives an OAuth login result as the "xiamiAuth" extra, a JSON string parsed into XiamiOauth.
 * Code 0 posts the access token in a LoginConstantsEvent, while -1 or -2 posts a LoginStateEvent.
 * Both outcomes are tracked, and the activity then finishes. The same handling runs for the
 * launching intent and for intents delivered to onNewIntent.
 */
package com.sl.whale.xiamioauth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.sl.whale.module.login.event.LoginConstantsEvent
import com.sl.whale.module.login.event.LoginStateEvent
import com.sl.whale.module.login.event.LoginSuccessEvent
import com.sl.whale.module.login.tracking.LoginPageTracker
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ToastUtil

class XiamiOauthActivity : Activity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleAuthIntent(intent)

        // Posted after the intent is handled, whatever code it held and even when the extra was
        // missing.
        EventCenter2.getInstance().post(LoginSuccessEvent())
    }

    /**
     * Declared below onCreate but initialized at construction, so it is ready when onCreate calls
     * handleAuthIntent.
     */
    private val loginTracker = LoginPageTracker()

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        intent?.let {
            handleAuthIntent(it)
        }
    }

    private fun handleAuthIntent(intent: Intent?) {
        if (intent != null) {
            val xiamiAuth = intent.getStringExtra("xiamiAuth")
            if (xiamiAuth != null) {
                val xiamiOauth = JSON.parseObject(xiamiAuth, XiamiOauth::class.java)
                if (xiamiOauth != null) {
                    if (xiamiOauth.code == 0) {
                        val loginConstantsEvent = LoginConstantsEvent()
                        loginConstantsEvent.currentType = LoginConstantsEvent.xiamiLoginType()
                        loginConstantsEvent.label = xiamiOauth.accessToken
                        EventCenter2.getInstance().post(loginConstantsEvent)
                        val map = HashMap<String, Any>()
                        map["is_success"] = 1
                        loginTracker.trackEvent("虾米回调状态", map)
                    } else if (xiamiOauth.code == -2 || xiamiOauth.code == -1) {
                        val map = HashMap<String, Any>()
                        map["is_success"] = 0
                        loginTracker.trackEvent("虾米回调状态", map)
                        // Only -2 shows the cancel toast, while -1 is tracked and posted silently.
                        if (xiamiOauth.code == -2) {//用户取消授权
                            ToastUtil.showToast("用户取消授权")
                        }
                        val loginStateEvent = LoginStateEvent()
                        loginStateEvent.state = LoginConstantsEvent.xiamiLoginType()
                        EventCenter2.getInstance().post(loginStateEvent)
                    }

                    // Reached for every parsed result, including codes other than 0, -1 and -2,
                    // which post no event and are not tracked. A missing extra or a null parse
                    // result skips it, and the activity stays open.
                    finish()
                }
            }
        }
    }

}
