/*
 * Result callback for sending a message: success hands back the MSG and failure an XIMError.
 */
package com.alibaba.xlab.library.xim.service.listener

import com.alibaba.xlab.library.xim.XIMError
import com.alibaba.xlab.library.xim.entity.XIMMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMUserEntity

interface IXIMSendMsgListener<USER : XIMUserEntity, MSG : XIMMessageEntity<USER>> {

    fun onSuccess(msg: MSG)

    fun onFailed(error: XIMError)

}
