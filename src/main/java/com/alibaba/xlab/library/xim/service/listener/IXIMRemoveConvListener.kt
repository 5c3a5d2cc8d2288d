/*
 * Success or failure callback for removing a conversation, with no payload on success.
 */
package com.alibaba.xlab.library.xim.service.listener

import com.alibaba.xlab.library.xim.XIMError

interface IXIMRemoveConvListener {

    fun onRemoveSuccess()

    fun onRemoveFailed(error: XIMError)

}
