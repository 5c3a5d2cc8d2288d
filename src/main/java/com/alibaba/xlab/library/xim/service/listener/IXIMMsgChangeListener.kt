/*
 * Callbacks for changes to messages that already exist, each event passing the affected MSG
 * objects as a list.
 */
package com.alibaba.xlab.library.xim.service.listener

import com.alibaba.xlab.library.xim.entity.XIMMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMUserEntity

interface IXIMMsgChangeListener<USER : XIMUserEntity, MSG : XIMMessageEntity<USER>> {

    fun onMsgRecalled(msgs: List<MSG>)

    fun onStatusChanged(msgs: List<MSG>)

    fun onExtensionChanged(msgs: List<MSG>)

    fun onUserExtensionChanged(msgs: List<MSG>)

}
