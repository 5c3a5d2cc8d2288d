/*
 * Supplies a conversation service that holds no conversations. Listing returns an empty list,
 * single lookups fail with code -1, and listener registration, activation, unread clearing and
 * removal calls do nothing. Its msgService is a DefaultMsgService, so message calls made through
 * it get that class's fixed answers. The callback and the message service come from holders
 * declared at the top and delegated to at the bottom, and init never changes either of them.
 */
package com.alibaba.xlab.library.xim.default_

import com.alibaba.xlab.im.adapter.entity.XIMWhaleConvEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleUserEntity
import com.alibaba.xlab.library.xim.XIMError
import com.alibaba.xlab.library.xim.prediction.XIMConvPrediction
import com.alibaba.xlab.library.xim.service.IXIMConvService
import com.alibaba.xlab.library.xim.service.IXIMMsgService
import com.alibaba.xlab.library.xim.service.IXIMServiceCallback
import com.alibaba.xlab.library.xim.service.listener.IXIMConvChangeListener
import com.alibaba.xlab.library.xim.service.listener.IXIMGetConvListener
import com.alibaba.xlab.library.xim.service.listener.IXIMGetSingleConvListener
import com.alibaba.xlab.library.xim.service.listener.IXIMListConvListener
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgChangeListener
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgListener
import com.alibaba.xlab.library.xim.service.listener.IXIMRemoveConvListener
import com.selvanix.music.ktx.core.ktxLazy

class DefaultConvService : IXIMConvService<XIMWhaleUserEntity, XIMWhaleConvEntity, XIMWhaleMessageEntity> {
    /**
     * These holders must precede the delegated properties at the end of the class, because those
     * delegates read them while the object is being constructed.
     */
    private val callbackLazy = ktxLazy { DefaultServiceCallback() }
    private val msgServiceLazy = ktxLazy { DefaultMsgService() }

    override fun init(callback: IXIMServiceCallback) {}
    override fun onRelease() {}
    override val callback: IXIMServiceCallback
        get() = defaultCallback

    /**
     * Answers at once, on the caller's thread, with an empty list; offset, count and prediction
     * are ignored, so every page of conversations is empty.
     */
    override fun listAllMyConversation(
        offset: Int,
        count: Int,
        prediction: XIMConvPrediction<XIMWhaleUserEntity, XIMWhaleMessageEntity, XIMWhaleConvEntity>,
        listener: IXIMGetConvListener<XIMWhaleUserEntity, XIMWhaleMessageEntity, XIMWhaleConvEntity>
    ) {
        listener.onSuccess(emptyList())
    }


    override fun getUnReadMsgCountOfConversations(
        prediction: XIMConvPrediction<XIMWhaleUserEntity, XIMWhaleMessageEntity, XIMWhaleConvEntity>,
        result: (Int) -> Unit
    ) {

    }

    override fun addConvListListener(listener: IXIMListConvListener<XIMWhaleUserEntity, XIMWhaleMessageEntity, XIMWhaleConvEntity>) {}
    override fun removeConvListListener(listener: IXIMListConvListener<XIMWhaleUserEntity, XIMWhaleMessageEntity, XIMWhaleConvEntity>) {}
    override fun addConvChangeListener(listener: IXIMConvChangeListener<XIMWhaleUserEntity, XIMWhaleMessageEntity, XIMWhaleConvEntity>) {}
    override fun removeConvChangeListener(listener: IXIMConvChangeListener<XIMWhaleUserEntity, XIMWhaleMessageEntity, XIMWhaleConvEntity>) {}
    /**
     * Backed by msgServiceLazy, so sends through this service fail with code -1 and history loads
     * come back empty. The message service uses its own DefaultServiceCallback, separate from this
     * service's callback.
     */
    override val msgService: IXIMMsgService<XIMWhaleUserEntity, XIMWhaleMessageEntity>
        get() = defaultMsgService
    override fun addConvMsgListListener(convId: String, listener: IXIMMsgListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>) {}
    override fun removeConvMsgListListener(convId: String, listener: IXIMMsgListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>) {}
    override fun addConvMsgChangedListener(convId: String, listener: IXIMMsgChangeListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>) {}
    override fun removeConvMsgChangedListener(convId: String, listener: IXIMMsgListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>) {}
    override fun activeConv(convId: String) {}
    override fun inActiveCurrentConv() {}
    override fun clearMsgUnreadCount(conversationId: String, msgId: String) {}
    override fun clearAllUnreadCount(conversationId: String) {}
    override fun clearConvMsgs(conversationId: String) {}

    override fun removeConversation(conversationId:String, listener: IXIMRemoveConvListener?) {

    }
    override fun getSingleConv(
        conversationId: String,
        listener: IXIMGetSingleConvListener<XIMWhaleUserEntity, XIMWhaleMessageEntity, XIMWhaleConvEntity>
    ) {
        // Fails at once, on the caller's thread, with code -1 for every conversationId, since this
        // service stores no conversations to find.
        listener.onFailed(XIMError(-1, "会话不存在"))
    }

    /**
     * Keep both delegated properties below callbackLazy and msgServiceLazy. Kotlin initializes
     * properties in declaration order, and moving these above the holders would make the delegates
     * read fields that are not yet set.
     */
    private val defaultCallback: DefaultServiceCallback by callbackLazy
    private val defaultMsgService: DefaultMsgService by msgServiceLazy
}
