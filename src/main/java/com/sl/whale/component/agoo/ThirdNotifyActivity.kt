/*
 * Handles a tap on a push notification. The push base activity passes the message intent to
 * onMessage, which parses the JSON body into WhaleAgooModel, records a tracking event with the
 * message id, url and ext fields, then routes the url. If the app has already started, it
 * navigates in place; otherwise it launches SplashActivity with the url as data. The activity
 * finishes itself afterwards in every case.
 */
package com.sl.whale.component.agoo

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import com.sl.whale.AppConfig
import com.sl.whale.common.util.extension.safeToInt
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.profile.view.ActivityListManager
import com.sl.whale.module.splash.ui.SplashActivity
import com.taobao.agoo.BaseNotifyClickActivity
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 通知点击跳转页面
 */
class ThirdNotifyActivity : BaseNotifyClickActivity() {

    private val TAG = "ThirdNotifyActivity"

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)

        val messageId = intent?.getStringExtra("id")
        val message = intent?.getStringExtra("body")

        LogTrack.log(TAG, "onMessage messageId:$messageId, message $message")

        // Any Throwable from parsing, tracking or navigation is swallowed here, so finish() below
        // still runs.
        try {
            // A null body gives a null model, which skips tracking and navigation.
            val model = Gson().fromJson<WhaleAgooModel>(message, WhaleAgooModel::class.java)
            model?.let {
                val map = hashMapOf<String, Any?>()
                map["msg_id"] = messageId ?: ""
                map["url"] = it.url
                it.msgExts?.let { exts ->
                    map["msg_type"] = it.getAgooMsgType(exts.msgType)
                    map["is_aggregated"] = exts.isAggregated.safeToInt()
                }
                UtTrackHelper.commitTrack("权限设置页", "点击打开通知", map)
                // A url containing singViewPage first clears overflow activities through the list
                // manager; an empty url does not navigate.
                if (AppConfig.isAppStarted) {
                    if (it.url.contains("singViewPage")) {
                        ActivityListManager.getInstance().finishOverflowActivities()
                    }

                    if (!it.url.isNullOrEmpty()) {
                        Navigator.of(it.url).build().navigate()
                    }

                } else {
                    openSplashWithUrl(it)
                }
            }
        } catch (t: Throwable) {
        }
        finish()
    }

    private fun openSplashWithUrl(model: WhaleAgooModel) {
        try {
            val intent = Intent(this, SplashActivity::class.java).apply {
                data = Uri.parse(model.url)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // This extra marks the launch for SplashActivity as coming from a scheme. If the
                // launch fails, the stack trace and url are reported to the full-link monitor
                // instead of being thrown.
                putExtra("extra_from_scheme_activity", true)
            }
            startActivity(intent)
        } catch (t: Throwable) {
            val map = HashMap<String, Any?>()
            map["errorMessage"] = Log.getStackTraceString(t)
            map["schemeURL"] = model.url
            WhaleFullLinkMonitor.getInstance().reportError(BaseMonitor.toJsonWithBaseInfo(map),
                    WhaleFullLinkMonitor.FullLinkErrorType.NotifyStartActivityError,
                    "ThirdNotifyActivity页面跳转失败")
        }
    }
}
