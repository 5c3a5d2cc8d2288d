package com.sl.whale.module.whalegroup.chat.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import android.os.Looper
import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleUserEntity
import com.alibaba.xlab.library.xim.XIMCenterImpl
import com.alibaba.xlab.library.xim.XIMError
import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.alibaba.xlab.library.xim.entity.XIMMessageExtendedContent
import com.alibaba.xlab.library.xim.entity.XIMMessageTextContent
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgListListener
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgListener
import com.alibaba.xlab.library.xim.service.listener.IXIMSendMsgListener
import com.sl.whale.common.model.resp.WhaleResultResp
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.registry.ProcessorRegistry
import com.sl.whale.module.whalegroup.chat.repository.GroupContentRepository
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.DataProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.level.ChatContext
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.ktx.core.KtxContext

/**
 * The messages of one group conversation of the IM engine, turned into list beans: the earlier
 * messages when the conversation is bound, then every message that arrives or that I send.
 * Sending a text adds it to the conversation; [chatMessagesLive] gets each new batch of beans
 * (newest first) for the list to insert.
 */
class WhaleGroupChatViewModel : KtxContext() {

    /** A work shared from the chat; the work wall marks it. */
    val sharedProduct = MutableLiveData<UserWorkResp>()

    /** The beans to insert into the list, newest first. */
    val chatMessagesLive = MutableLiveData<ArrayList<AbsWhaleGroupChatBaseBean<*>>>()

    /** An error to show (send failed, like failed). */
    val errorMessageLive = MutableLiveData<String>()

    /** My level in the group; the beans use it (recall and manage rights). */
    val chatContext = ChatContext()

    private val repository = GroupContentRepository()
    private val dataProcessor = DataProcessor().also { ProcessorRegistry.registerProcessors(it) }
    private var conversationId = ""

    private val msgListener = object : IXIMMsgListener<XIMWhaleUserEntity, XIMWhaleMessageEntity> {
        override fun onAdded(msgs: List<XIMWhaleMessageEntity>) {
            // Sent messages come back through the send callback; only others' messages are added here.
            showMessages(msgs.filter { it.sender?.userId != UserManager.getInstance().userId }, false)
        }
    }

    /** The conversation id the chat is bound to, or "" before [bindConversation]. */
    fun getConversationId(): String = conversationId

    /**
     * Binds the chat to the conversation [cid] with my [level]: loads its last [PAGE_SIZE]
     * messages and listens for new ones. Binding the same conversation again does nothing.
     */
    fun bindConversation(cid: String, level: WhaleGroupLevel) {
        chatContext.level = level
        if (cid.isEmpty() || cid == conversationId) {
            return
        }
        unbindConversation()
        conversationId = cid
        val convService = XIMCenterImpl.conversationService
        convService.addConvMsgListListener(cid, msgListener)
        // Long.MAX_VALUE asks for the first page (the newest messages).
        convService.msgService.getPreviousMsgList(cid, Long.MAX_VALUE, PAGE_SIZE,
            object : IXIMMsgListListener<XIMWhaleUserEntity, XIMWhaleMessageEntity> {
                override fun onSuccess(msgs: List<XIMWhaleMessageEntity>, hasMore: Boolean) {
                    showMessages(msgs, true)
                }

                override fun onFailed(error: XIMError) {
                    errorMessageLive.postValue(error.toString())
                }
            })
    }

    private fun unbindConversation() {
        if (conversationId.isNotEmpty()) {
            XIMCenterImpl.conversationService.removeConvMsgListListener(conversationId, msgListener)
        }
        conversationId = ""
    }

    private fun showMessages(msgs: List<XIMWhaleMessageEntity>, history: Boolean) {
        if (msgs.isEmpty()) {
            return
        }
        val beans = dataProcessor.buildViewHolderBeans(msgs, chatContext, history)
        // Batches wait here until the main thread hands them out, so none is lost when several
        // arrive before it runs (a LiveData keeps only the last value posted).
        synchronized(pendingBeans) { pendingBeans.addAll(beans) }
        mainHandler.post {
            val batch = synchronized(pendingBeans) { ArrayList(pendingBeans).also { pendingBeans.clear() } }
            if (batch.isNotEmpty()) {
                chatMessagesLive.value = batch
            }
        }
    }

    private val pendingBeans = ArrayList<AbsWhaleGroupChatBaseBean<*>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Sends [text] (trimmed) to the bound conversation as me. Returns false, sending nothing, when
     * the text is blank or no conversation is bound; the sent message is added to the list once
     * the engine took it.
     */
    fun sendTextMessage(text: String?): Boolean {
        val message = text?.trim() ?: ""
        if (message.isEmpty() || conversationId.isEmpty()) {
            return false
        }
        val content = XIMMessageExtendedContent<XIMWhaleUserEntity>().apply {
            contentType = XIMMessageContentType.CONTENT_TYPE_TEXT
            textContent = XIMMessageTextContent().also { it.text = message }
            description = conversationId
            sender = currentUser()
        }
        XIMCenterImpl.conversationService.msgService.sendMessage(content, sendListener)
        return true
    }

    /** Sends the failed message [localMsgId] of [convId] again. */
    fun resendMessage(convId: String, localMsgId: String) {
        XIMCenterImpl.conversationService.msgService.reSendMessage(convId, localMsgId, sendListener)
    }

    private val sendListener = object : IXIMSendMsgListener<XIMWhaleUserEntity, XIMWhaleMessageEntity> {
        override fun onSuccess(msg: XIMWhaleMessageEntity) {
            showMessages(listOf(msg), false)
        }

        override fun onFailed(error: XIMError) {
            errorMessageLive.postValue(error.toString())
        }
    }

    private fun currentUser(): XIMWhaleUserEntity {
        val userManager = UserManager.getInstance()
        return XIMWhaleUserEntity().apply {
            userId = userManager.userId
            userName = userManager.getUser().name
            userAvatar = userManager.getUser().headFile
            role = chatContext.level
        }
    }

    /**
     * Likes a barrage (type 3) or comment (type 2) shared into the group [groupId]: the object is
     * the publisher [publisherId], [content] the liked text.
     */
    fun sendLike(type: Int, groupId: String, publisherId: String, content: String, extensions: String) {
        like(groupId, publisherId, content, extensions, type)
    }

    /** Likes the work card (type 1) [msgId] of the shop [shopName] in the group [groupId]. */
    fun likeProduct(type: Int, groupId: String, shopName: String, msgId: String, extensions: String) {
        like(groupId, shopName, msgId, extensions, type)
    }

    private fun like(groupId: String, objectId: String, msgId: String, extensions: String, objectType: Int) {
        RxApi.execute(this, repository.likeContent(groupId, objectId, msgId, extensions, objectType),
            object : RxSubscriber<WhaleResultResp>() {
                override fun success(t: WhaleResultResp?) {
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                    errorMessageLive.postValue(error.message ?: "")
                }
            })
    }

    override fun onCleared() {
        unbindConversation()
        super.onCleared()
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
