/*
 * Implements the message service with fixed answers. Sending and resending fail at once with code
 * -1, and history loads return an empty list. Listener, recall, read-state and local-extension
 * calls do nothing and never call the listeners passed to them. The class is open, so a subclass
 * can override single calls and keep these answers for the rest. Its callback comes from its own
 * holder, not from the argument given to init.
 */
package com.alibaba.xlab.library.xim.default_

import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleUserEntity
import com.alibaba.xlab.library.xim.XIMError
import com.alibaba.xlab.library.xim.entity.XIMMessageExtendedContent
import com.alibaba.xlab.library.xim.service.IXIMMsgService
import com.alibaba.xlab.library.xim.service.IXIMServiceCallback
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgChangeListener
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgListListener
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgListener
import com.alibaba.xlab.library.xim.service.listener.IXIMSendMsgListener
import com.alibaba.xlab.library.xim.service.listener.IXIMSimpleListener
import com.alibaba.xlab.library.xim.service.listener.IXIMUpdateLocalExtensionListener
import com.selvanix.music.ktx.core.ktxLazy

import java.util.ArrayList
import java.util.HashMap

open class DefaultMsgService : IXIMMsgService<XIMWhaleUserEntity, XIMWhaleMessageEntity> {
    /**
     * Must stay above defaultCallback, whose delegate reads this field during construction.
     */
    private val callbackLazy = ktxLazy { DefaultServiceCallback() }
    override fun init(callback: IXIMServiceCallback) {}
    override fun onRelease() {}
    override val callback: IXIMServiceCallback
        get() = defaultCallback

    override fun sendMessage(
        content: XIMMessageExtendedContent<XIMWhaleUserEntity>,
        listener: IXIMSendMsgListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>
    ) {
        // The content is not inspected; every send fails the same way, synchronously on the
        // caller's thread.
        listener.onFailed(XIMError(-1, "发送失败"))
    }

    override fun reSendMessage(
        conversationId: String,
        localMsgId: String,
        listener: IXIMSendMsgListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>
    ) {
        // Gives the same failure as sendMessage for any conversation and local id, so a retry
        // never succeeds.
        listener.onFailed(XIMError(-1, "发送失败"))
    }

    override fun addMsgListListener(listener: IXIMMsgListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>) {}

    override fun recallMessage(cid: String, mid: String, listener: IXIMSimpleListener?) {

    }


    override fun removeMsgListListener(listener: IXIMMsgListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>) {}

    override fun addMsgChangedListener(listener: IXIMMsgChangeListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>) {}

    override fun removeMsgChangedListener(listener: IXIMMsgChangeListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>) {}

    override fun getPreviousMsgList(
        conversationId: String,
        cursorTimeInMills: Long,
        count: Int,
        listener: IXIMMsgListListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>
    ) {
        // Returns an empty list with false as the second argument, whatever cursor time and count
        // are passed.
        listener.onSuccess(emptyList(), false)
    }

    override fun updateMessageToRead(conversationId: String, msgIds: ArrayList<String>) {

    }

    override fun updateLocalExtension(
        cid: String,
        localid: String,
        extension: HashMap<String, String>,
        listener: IXIMUpdateLocalExtensionListener
    ) {
    }

    private val defaultCallback: DefaultServiceCallback by callbackLazy
}
