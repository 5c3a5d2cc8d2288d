/*
 * Push receiver. onMessage parses the JSON body into WhaleAgooModel and posts a system
 * notification with its title, text, url and the message id. The registration, error and
 * unregistration callbacks only log.
 */
package com.sl.whale.component.agoo

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.taobao.agoo.TaobaoBaseIntentService
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 推送服务
 */
class WhaleAgooService : TaobaoBaseIntentService() {

    private val tag = "WhaleAgooService"

    override fun onRegistered(context: Context?, registrationId: String?) {
        LogTrack.log(tag, "onRegistered: $registrationId")
    }

    override fun onMessage(context: Context?, intent: Intent?) {
        val messageId = intent?.getStringExtra("id")
        val message = intent?.getStringExtra("body")

        LogTrack.log(tag, "onMessage messageId:$messageId, message $message")

        // A null body yields a null model, which skips the notification.
        val model = Gson().fromJson<WhaleAgooModel>(message, WhaleAgooModel::class.java)
        //检查应用前后台状态
        val iForegroundPushGuard = ForegroundPushGuard.getInstance()
        // The guard decides whether this push is shown. Only a return of 0 leads to a
        // notification, and a null context skips it as well.
        val pushState = iForegroundPushGuard.tryDisposePush()
        if (pushState == 0) {
            model?.let {
                if (context != null) {
                    NotificationHelper.getInstance()
                            .showNotification(context, it.title, it.text, it.url, messageId)
                }
            }
        }
    }

    override fun onError(context: Context?, errorMessage: String?) {
        LogTrack.log(tag, "onError: $errorMessage")
    }

    override fun onUnregistered(context: Context?, registrationId: String?) {
        LogTrack.log(tag, "onUnregistered: $registrationId")
    }

}
