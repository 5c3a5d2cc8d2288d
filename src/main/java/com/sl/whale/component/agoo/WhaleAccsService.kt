/*
 * Passive ACCS service. The bind, send and response callbacks do nothing, and onData only decodes
 * the payload as UTF-8 and logs it with the service, user and data ids.
 */
package com.sl.whale.component.agoo

import com.taobao.accs.base.TaoBaseService
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 接收ACCS下发的数据，仅打印日志
 */
class WhaleAccsService : TaoBaseService() {

    val TAG = "WhaleAgooService"

    override fun onResponse(serviceId: String?, dataId: String?, errorCode: Int, response: ByteArray?, info: ExtraInfo?) {

    }

    override fun onSendData(serviceId: String?, dataId: String?, errorCode: Int, info: ExtraInfo?) {

    }

    override fun onUnbind(serviceId: String?, errorCode: Int, info: ExtraInfo?) {

    }

    override fun onBind(serviceId: String?, errorCode: Int, info: ExtraInfo?) {

    }

    override fun onData(serviceId: String?, userId: String?, dataId: String?, msg: ByteArray?, extraInfo: ExtraInfo?) {
        // result stays empty when msg is null, so the log line still appears with an empty result.
        var result = ""
        if (msg != null) {
            try {
                result = String(msg, Charsets.UTF_8)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        LogTrack.logMessage(TAG + " serviceId:" + serviceId + " userId:" + userId + " dataId:" + dataId + " result:" + result)
    }

}
