/*
 * Adapts the AIM engine's conversation service to the app's conversation interface. Queries go to
 * the engine's local store; their answers are converted to entities and posted to the main thread.
 * Change events from the engine and from the message service are routed to the registered
 * listeners. init registers both sets of listeners and onRelease removes them. The active
 * conversation id set by activeConv is shared with the message listener, which marks that
 * conversation's new messages read.
 */
package com.alibaba.xlab.im.adapter.service

import com.alibaba.android.ark.AIMConvChangeListener
import com.alibaba.android.ark.AIMConvGetSingleConvListener
import com.alibaba.android.ark.AIMConvListListener
import com.alibaba.android.ark.AIMConvService
import com.alibaba.android.ark.AIMConvServiceCompleteListener
import com.alibaba.android.ark.AIMConversation
import com.alibaba.android.ark.AIMError
import com.alibaba.xlab.im.adapter.EngineHolder
import com.alibaba.xlab.im.adapter.WhaleEntityFactory
import com.alibaba.xlab.im.adapter.entity.XIMWhaleConvEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleUserEntity
import com.alibaba.xlab.im.adapter.util.MainThreadExecutor
import com.alibaba.xlab.library.xim.XIMError
import com.alibaba.xlab.library.xim.XIMLogger
import com.alibaba.xlab.library.xim.identity.ConvIdFormatter
import com.alibaba.xlab.library.xim.prediction.XIMConvPrediction
import com.alibaba.xlab.library.xim.service.IXIMMsgService
import com.alibaba.xlab.library.xim.service.IXIMServiceCallback
import com.alibaba.xlab.library.xim.service.impl.AbsXIMConvService
import com.alibaba.xlab.library.xim.service.listener.IXIMGetConvListener
import com.alibaba.xlab.library.xim.service.listener.IXIMGetSingleConvListener
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgChangeListener
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgListener
import com.alibaba.xlab.library.xim.service.listener.IXIMRemoveConvListener

/**
 * Conversation service on the AIM conversation service. Conversation ids from callers are
 * qualified with the callback domain before they reach the engine. Messages of the conversation
 * made active with [activeConv] are marked read as they arrive.
 */
class XIMWhaleConvService : AbsXIMConvService<XIMWhaleUserEntity, XIMWhaleConvEntity, XIMWhaleMessageEntity>() {
    private val tag = "XIMWhaleConvService"
    /**
     * One message service owned by this instance; msgService exposes it, and init and onRelease
     * drive its life cycle.
     */
    private val whaleMsgService = XIMWhaleMsgService()
    /**
     * Stored already qualified by cid; null means no conversation is active and nothing is marked
     * read.
     */
    private var activeConvId: String? = null

    override val msgService: IXIMMsgService<XIMWhaleUserEntity, XIMWhaleMessageEntity>
        get() = whaleMsgService

    /**
     * Can be null; every caller below checks for it and then either fails or does nothing.
     */
    private fun aimConvService(): AIMConvService? = EngineHolder.getConvService()

    private fun cid(conversationId: String) = ConvIdFormatter.withDomain(conversationId, callback.domain)

    private fun toEntities(convs: List<AIMConversation>?) = WhaleEntityFactory.toConvEntities(convs, callback.bizType)

    // Messages of the whole engine are handed to the listeners registered for their conversation.
    private val msgListener = object : IXIMMsgListener<XIMWhaleUserEntity, XIMWhaleMessageEntity> {
        override fun onAdded(msgs: List<XIMWhaleMessageEntity>) {
            val active = activeConvId
            if (active != null) {
                // Only unread messages of the active conversation are collected, and one read
                // update is sent for all of them.
                val read = msgs.filter { it.conversationId == active && !it.isRead }.map { it.msgId }
                if (read.isNotEmpty()) {
                    whaleMsgService.updateMessageToRead(active, ArrayList(read))
                }
            }
            // Each registered conversation listener gets just the messages whose conversation id
            // equals its own, and is skipped when there are none.
            callConvMsgListeners { id, listener ->
                val own = msgs.filter { it.conversationId == id }
                if (own.isNotEmpty()) listener.onAdded(own)
            }
        }
    }

    private val msgChangeListener = object : IXIMMsgChangeListener<XIMWhaleUserEntity, XIMWhaleMessageEntity> {
        override fun onMsgRecalled(msgs: List<XIMWhaleMessageEntity>) =
            dispatchChange(msgs) { l, own -> l.onMsgRecalled(own) }

        override fun onStatusChanged(msgs: List<XIMWhaleMessageEntity>) =
            dispatchChange(msgs) { l, own -> l.onStatusChanged(own) }

        override fun onExtensionChanged(msgs: List<XIMWhaleMessageEntity>) =
            dispatchChange(msgs) { l, own -> l.onExtensionChanged(own) }

        override fun onUserExtensionChanged(msgs: List<XIMWhaleMessageEntity>) =
            dispatchChange(msgs) { l, own -> l.onUserExtensionChanged(own) }
    }

    private fun dispatchChange(
        msgs: List<XIMWhaleMessageEntity>,
        action: (IXIMMsgChangeListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>, List<XIMWhaleMessageEntity>) -> Unit
    ) {
        // Shared by the four change events: it uses the same per-conversation filter as onAdded,
        // and a listener with no matching message is not called.
        callConvMsgChangeListeners { id, listener ->
            val own = msgs.filter { it.conversationId == id }
            if (own.isNotEmpty()) action(listener, own)
        }
    }

    private val convChangeListener = object : AIMConvChangeListener() {
        override fun OnAddedConversations(convs: ArrayList<AIMConversation>?) {
            val entities = toEntities(convs)
            callConvListListeners { it.onAdd(entities) }
        }

        override fun OnRemovedConversations(cids: ArrayList<String>?) {
            // A null id list becomes empty, so list listeners still get an onRemove call; the ids
            // are passed on as the engine sent them.
            val ids = cids.orEmpty()
            callConvListListeners { it.onRemove(ids) }
        }

        override fun OnConvLastMessageChanged(convs: ArrayList<AIMConversation>?) {
            val entities = toEntities(convs)
            // A new last message is both a conversation change and a list change, so both listener
            // sets are told.
            callConvChangeListeners { it.onConvLastMessageChanged(entities) }
            callConvListListeners { it.onChanged(entities) }
        }

        override fun OnConvRedPointChanged(convs: ArrayList<AIMConversation>?) {
            val entities = toEntities(convs)
            callConvChangeListeners { it.onConvUnreadCountChanged(entities) }
        }

        override fun OnConvStatusChanged(convs: ArrayList<AIMConversation>?) {
            val entities = toEntities(convs)
            callConvChangeListeners { it.onConvStatusChanged(entities) }
        }
    }

    /**
     * Each listener is removed before it is added, so calling init again does not register it
     * twice. If the engine has no conversation service yet, engine events are not subscribed.
     */
    override fun init(callback: IXIMServiceCallback) {
        super.init(callback)
        whaleMsgService.init(callback)
        whaleMsgService.removeMsgListListener(msgListener)
        whaleMsgService.addMsgListListener(msgListener)
        whaleMsgService.removeMsgChangedListener(msgChangeListener)
        whaleMsgService.addMsgChangedListener(msgChangeListener)
        aimConvService()?.run {
            RemoveConvChangeListener(convChangeListener)
            AddConvChangeListener(convChangeListener)
        }
    }

    override fun onRelease() {
        super.onRelease()
        aimConvService()?.RemoveConvChangeListener(convChangeListener)
        whaleMsgService.onRelease()
        // Clearing the active id stops read marking after release.
        activeConvId = null
    }

    override fun activeConv(convId: String) {
        activeConvId = cid(convId)
        // Passes the raw id because clearAllUnreadCount applies cid itself; passing the stored id
        // would qualify it twice.
        clearAllUnreadCount(convId)
    }

    override fun inActiveCurrentConv() {
        activeConvId = null
    }

    override fun listAllMyConversation(
        offset: Int,
        count: Int,
        prediction: XIMConvPrediction<XIMWhaleUserEntity, XIMWhaleMessageEntity, XIMWhaleConvEntity>,
        listener: IXIMGetConvListener<XIMWhaleUserEntity, XIMWhaleMessageEntity, XIMWhaleConvEntity>
    ) {
        // Without a service the listener still gets a failure, with code -1, posted to the main
        // thread like every other answer.
        val service = aimConvService()
        if (service == null) {
            MainThreadExecutor.postToMain { listener.onFailed(XIMError(-1, "初始化失败")) }
            return
        }
        service.ListLocalConversationsWithOffset(offset, count, object : AIMConvListListener() {
            override fun OnSuccess(convs: ArrayList<AIMConversation>?) {
                // The prediction filters after the engine's paging, so a page may hold fewer than
                // count: offset 0, count 20 and 12 accepted conversations give a list of 12.
                val entities = toEntities(convs).filter { prediction.predict(it) }
                MainThreadExecutor.postToMain { listener.onSuccess(entities) }
            }

            override fun OnFailure(error: AIMError?) {
                // The engine's error code and reason are passed through; each is null when the
                // error is.
                MainThreadExecutor.postToMain { listener.onFailed(XIMError(error?.code, error?.reason)) }
            }
        })
    }

    /**
     * Adds up the unread counts of the conversations the prediction accepts; muted ones count too,
     * the caller's prediction decides.
     */
    override fun getUnReadMsgCountOfConversations(
        prediction: XIMConvPrediction<XIMWhaleUserEntity, XIMWhaleMessageEntity, XIMWhaleConvEntity>,
        result: (Int) -> Unit
    ) {
        // When there is no service, or when the engine fails, result is never called; a failure is
        // only logged.
        val service = aimConvService() ?: return
        // Int.MAX_VALUE as the count asks for every local conversation from the start.
        service.ListLocalConversationsWithOffset(0, Int.MAX_VALUE, object : AIMConvListListener() {
            override fun OnSuccess(convs: ArrayList<AIMConversation>?) {
                // Example: accepted conversations with 3, 0 and 5 unread give 8.
                val count = toEntities(convs).filter { prediction.predict(it) }.sumBy { it.unreadCount }
                MainThreadExecutor.postToMain { result(count) }
            }

            override fun OnFailure(error: AIMError?) {
                XIMLogger.info(tag) { "getUnReadMsgCountOfConversations failed $error" }
            }
        })
    }

    override fun getSingleConv(
        conversationId: String,
        listener: IXIMGetSingleConvListener<XIMWhaleUserEntity, XIMWhaleMessageEntity, XIMWhaleConvEntity>
    ) {
        val service = aimConvService()
        if (service == null) {
            MainThreadExecutor.postToMain { listener.onFailed(XIMError(-1, "初始化失败")) }
            return
        }
        service.GetConversation(cid(conversationId), object : AIMConvGetSingleConvListener() {
            override fun OnSuccess(conv: AIMConversation?) {
                MainThreadExecutor.postToMain {
                    // A successful lookup that returns no conversation is turned into a failure
                    // with code -1.
                    if (conv != null) listener.onSuccess(WhaleEntityFactory.toConvEntity(conv, callback.bizType))
                    else listener.onFailed(XIMError(-1, "会话不存在"))
                }
            }

            override fun OnFailure(error: AIMError?) {
                MainThreadExecutor.postToMain { listener.onFailed(XIMError(error?.code, error?.reason)) }
            }
        })
    }

    override fun removeConversation(conversationId: String, listener: IXIMRemoveConvListener?) {
        val service = aimConvService()
        if (service == null) {
            MainThreadExecutor.postToMain { listener?.onRemoveFailed(XIMError(-1, "初始化失败")) }
            return
        }
        // The engine call takes a list, so the single qualified id is wrapped in one.
        service.Remove(arrayListOf(cid(conversationId)), object : AIMConvServiceCompleteListener() {
            override fun OnSuccess() {
                // The listener is optional; with a null one the result is dropped.
                MainThreadExecutor.postToMain { listener?.onRemoveSuccess() }
            }

            override fun OnFailure(error: AIMError?) {
                MainThreadExecutor.postToMain { listener?.onRemoveFailed(XIMError(error?.code, error?.reason)) }
            }
        })
    }

    override fun clearConvMsgs(conversationId: String) {
        // No callback: the outcome is not reported, and without a service nothing happens.
        aimConvService()?.ClearMessages(cid(conversationId))
    }

    override fun clearAllUnreadCount(conversationId: String) {
        aimConvService()?.ClearRedPoint(cid(conversationId))
    }

    override fun clearMsgUnreadCount(conversationId: String, msgId: String) {
        // Goes through the message service, not the conversation service, and marks one message
        // read.
        whaleMsgService.updateMessageToRead(cid(conversationId), arrayListOf(msgId))
    }
}
