/*
 * ACCS channel service whose callbacks mostly log their arguments serialized as JSON; onData is
 * the only one that acts. It decodes the payload as UTF-8 JSON and copies the raw text and three
 * named fields into an AccsMessageHolder. AccsMessageParser turns the holder into an event object,
 * which is posted on the EventCenter for subscribers.
 */
package com.sl.whale.component.agoo

import com.sl.whale.common.util.GsonHelper
import com.sl.whale.component.agoo.model.AccsMessageHolder
import com.taobao.accs.base.TaoBaseService
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.util.logtrack.LogTrack
import org.json.JSONObject

class WhaleAccsBusService : TaoBaseService() {


    val TAG = "WhaleAccsBusService"

    override fun onResponse(serviceId: String?, dataId: String?, errorCode: Int, response: ByteArray?, info: ExtraInfo?) {
        LogTrack.log(TAG, "onResponse: serviceId:$serviceId dataId:$dataId errorCode:$errorCode response:${GsonHelper.toJsonNoHtmlEscape(response)}" +
                " info: ${GsonHelper.toJsonNoHtmlEscape(info)}")
    }

    override fun onSendData(serviceId: String?, dataId: String?, errorCode: Int, info: ExtraInfo?) {
        LogTrack.log(TAG, "onSendData: serviceId: $serviceId, dataId: $dataId, errorCode: $errorCode, info: ${GsonHelper.toJsonNoHtmlEscape(info)}")
    }

    override fun onUnbind(serviceId: String?, errorCode: Int, info: ExtraInfo?) {
        LogTrack.log(TAG, "onUnbind: serviceId: $serviceId, errorCode: $errorCode, info: ${GsonHelper.toJsonNoHtmlEscape(info)}")
    }

    override fun onBind(serviceId: String?, errorCode: Int, info: ExtraInfo?) {
        LogTrack.log(TAG, "onBind: serviceId: $serviceId, errorCode: $errorCode, info: ${GsonHelper.toJsonNoHtmlEscape(info)}")
    }

    override fun onData(serviceId: String?, userId: String?, dataId: String?, msg: ByteArray?, extraInfo: ExtraInfo?) {
        var result = ""
        if (msg != null) {
            try {
                result = String(msg, Charsets.UTF_8)
                // A payload that is not JSON throws here and is only printed. Nothing is posted,
                // but the decoded text is still logged below.
                val jo = JSONObject(result)
                val holder = AccsMessageHolder()
                holder.primary = result
                // optString returns an empty string for a missing key, so this path never leaves
                // these holder fields null.
                holder.secondary = jo.optString("targetUserIds")
                holder.tertiary = jo.optString("expiredTime")
                holder.quaternary = jo.optString("sendData")

                val obj = AccsMessageParser.parse(holder)
                EventCenter.getInstance().post(obj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // This runs even when msg is null, in which case result stays empty.
        LogTrack.log(TAG, "onData: serviceId:$serviceId userId:$userId dataId:$dataId result:$result")
    }

}
