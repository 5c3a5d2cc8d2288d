/*
 * Opens a scheme url carried by a notification tap. onCreate reads the message id and url from
 * intent extras, records the same tracking event as the push tap handler, passes a non-empty url
 * to openScheme, then finishes at once. openScheme sends a browsable ACTION_VIEW intent, so any
 * matching activity can open the url. A failed launch is reported with its stack trace and url to
 * the full-link monitor.
 */
package com.sl.whale.component.agoo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.component.usertrack.UtTrackHelper
import com.selvanix.music.util.logtrack.LogTrack

class WhaleSchemeActivity : Activity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val messageId = intent.getStringExtra("push_message_id")
        val schemeURL = intent.getStringExtra("push_scheme_url")


        LogTrack.log("WhaleSchemeActivity", "onMessage messageId:$messageId  schemeURL:$schemeURL ")
        val map = hashMapOf<String, Any?>()
        map["msg_id"] = messageId ?: ""
        map["url"] = schemeURL
        UtTrackHelper.commitTrack("权限设置页", "点击打开通知", map)
        LogTrack.logMessage("getui_mSchemeURL:$schemeURL")

        // A missing or empty url skips the launch, but the activity still finishes.
        if (!schemeURL.isNullOrEmpty()){
            openScheme(schemeURL)
        }

        finish()
    }

    private fun openScheme(scheme:String){
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                data = Uri.parse(scheme)
            }
           startActivity(intent)
        }catch (t:Throwable){
            val map = HashMap<String, Any?>()
            map["errorMessage"] = Log.getStackTraceString(t)
            map["schemeURL"] = scheme
            WhaleFullLinkMonitor.getInstance().reportError(BaseMonitor.toJsonWithBaseInfo(map),
                    WhaleFullLinkMonitor.FullLinkErrorType.NotifyStartActivityError,
                    "WhaleSchemeActivity页面跳转失败")
        }

    }
}
