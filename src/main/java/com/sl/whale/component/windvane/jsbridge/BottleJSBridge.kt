/*
 * Receives the web page's barrage-bottle call and turns it into an app-wide event: when the action
 * matches SEND_BARRAGE_BOTTLE, the JSON params are read and a BarrageBottleEvent is posted through
 * EventCenter.
 */
package com.sl.whale.component.windvane.jsbridge

import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.text.TextUtils
import com.sl.whale.module.feed.drift.a.BarrageBottleEvent
import com.selvanix.music.eventcenter.EventCenter
import org.json.JSONObject

class BottleJSBridge : WVApiPlugin() {

    override fun execute(action: String?, params: String?, callback: WVCallBackContext?): Boolean {
        var result = false
        when {
            TextUtils.equals(action, JSBridgeAction.SEND_BARRAGE_BOTTLE) -> {
                var danmuId: String? = ""
                var isSend: Boolean? = null
                // If parsing throws, the event is still posted with an empty danmuId and a null
                // isSend; a parsed object lacking isSend gives false instead.
                try {
                    val json = JSONObject(params)
                    danmuId = json.optString("danmuId")
                    isSend = json.optBoolean("isSend")
                } catch (e: Exception) {
                }
                EventCenter.getInstance().post(BarrageBottleEvent(danmuId, isSend))
                result = true
            }
        }
        // True only for the matched action; the callback is never invoked.
        return result
    }
}
