/*
 * Bridges the page's selectDriftBottle call into the app: the JSON params are mapped onto a
 * SelectDriftBottleEvent and posted through EventCenter.
 */
package com.sl.whale.component.windvane.jsbridge

import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.module.produce.publish.event.SelectDriftBottleEvent
import com.selvanix.music.eventcenter.EventCenter

class DriftBottleJSBridge : WVApiPlugin() {

    override fun execute(action: String?, params: String?, callback: WVCallBackContext?): Boolean {
        var result = false
        when {
            // Kotlin's nullable equals lets a null action simply fail to match.
            action.equals(JSBridgeAction.SELECT_DRIFT_BOTTLE) -> {
                // Null or empty params leave the result false and post nothing.
                if (params != null && params.isNotEmpty()) {
                    val event = GsonHelper.fromJson2(params, SelectDriftBottleEvent::class.java)
                    EventCenter.getInstance().post(event)
                    result = true
                }
            }
        }
        return result
    }
}
