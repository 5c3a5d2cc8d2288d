/*
 * Subscriber for the message-count clearing request: a success goes to an empty onStatusSuccess
 * hook, and isHandleCommonErrorEnable returns false to opt out of common error handling.
 */
package com.sl.whale.module.letter.chat.viewmodel

import com.sl.whale.common.model.resp.StatusResp
import com.sl.whale.data.api.BaseResp
import com.selvanix.music.common.service.business.rxapi.RxSubscriber

internal class ChatStatusSubscriber : RxSubscriber<BaseResp<StatusResp>>() {

    override fun success(o: BaseResp<StatusResp>?) {
        onStatusSuccess(o)
    }

    protected fun onStatusSuccess(resp: BaseResp<StatusResp>?) {
    }

    override fun isHandleCommonErrorEnable(): Boolean {
        return false
    }

}
