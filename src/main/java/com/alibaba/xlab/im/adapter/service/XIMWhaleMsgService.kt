/*
 * Adapts the AIM message service returned by EngineHolder.getMsgService() to the XIM
 * message-service contract, converting AIM messages to XIMWhaleMessageEntity through
 * WhaleEntityFactory and prefixing conversation ids with callback.domain for most calls. Requests
 * go straight to the engine, and the answers come back through per-request inner listener classes
 * that mostly post to the main thread with runSafely before calling the caller's listener. Pushed
 * events reach two engine-wide listeners that init registers; these fan out through
 * callListListeners and callChangedListeners on the engine's calling thread. init must run before
 * any request because callback is set there, and onRelease undoes the registrations. History
 * paging reads local storage for the first page and fills the gap from remote when local messages
 * are too few.
 */
package com.alibaba.xlab.im.adapter.service

import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgChangeListener
import com.alibaba.android.ark.AIMMsgContent
import com.alibaba.android.ark.AIMMsgListLocalMsgsListener
import com.alibaba.android.ark.AIMMsgListPreviousMsgsListener
import com.alibaba.android.ark.AIMMsgListener
import com.alibaba.android.ark.AIMMsgLocalExtensionUpdateInfo
import com.alibaba.android.ark.AIMMsgReSendMessage
import com.alibaba.android.ark.AIMMsgReSendMsgListener
import com.alibaba.android.ark.AIMMsgRecallMsgListener
import com.alibaba.android.ark.AIMMsgSendMediaProgress
import com.alibaba.android.ark.AIMMsgSendMessage
import com.alibaba.android.ark.AIMMsgSendMsgListener
import com.alibaba.android.ark.AIMMsgService
import com.alibaba.android.ark.AIMMsgUpdateLocalExtensionListener
import com.alibaba.android.ark.AIMNewMessage
import com.alibaba.fastjson.JSON
import com.alibaba.xlab.im.adapter.EngineHolder
import com.alibaba.xlab.im.adapter.WhaleEntityFactory
import com.alibaba.xlab.im.adapter.WhaleEntityFactory.toMessageEntities
import com.alibaba.xlab.im.adapter.WhaleEntityFactory.toMessageEntity
import com.alibaba.xlab.im.adapter.WhaleEntityFactory.toNewMessageEntities
import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.im.adapter.entity.XIMWhaleUserEntity
import com.alibaba.xlab.im.adapter.util.MainThreadExecutor
import com.alibaba.xlab.library.xim.XIMError
import com.alibaba.xlab.library.xim.XIMLogger
import com.alibaba.xlab.library.xim.entity.XIMMessageExtendedContent
import com.alibaba.xlab.library.xim.identity.ConvIdFormatter
import com.alibaba.xlab.library.xim.service.IXIMServiceCallback
import com.alibaba.xlab.library.xim.service.impl.AbsXIMMsgService
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgListListener
import com.alibaba.xlab.library.xim.service.listener.IXIMSendMsgListener
import com.alibaba.xlab.library.xim.service.listener.IXIMSimpleListener
import com.alibaba.xlab.library.xim.service.listener.IXIMUpdateLocalExtensionListener
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserVO
import com.selvanix.music.ktx.core.createLazy

class XIMWhaleMsgService : AbsXIMMsgService<XIMWhaleUserEntity, XIMWhaleMessageEntity>() {
    private val tag = "XIMWhaleMsgService"

    /**
     * init removes and re-adds these objects, so removal only works if each read of these
     * delegated properties yields the same instance.
     */
    private val msgListListener by createLazy { MsgListener() }
    private val msgChangeListener by createLazy { MsgChangeListener() }

    /**
     *初始化回调
     */
    override fun init(callback: IXIMServiceCallback) {
        // The base class supplies callback, whose domain and bizType every request and every
        // listener below reads, so it must be initialised before any listener is registered.
        super.init(callback)
        XIMLogger.debug(tag) {
            "init"
        }
        // When the engine has no message service yet, no listener is registered and nothing here
        // retries; pushed messages are then not forwarded until init runs again.
        EngineHolder.getMsgService()?.run {
            XIMLogger.debug(tag) {
                "init add listener"
            }
            // Removing before adding keeps a single registration of each listener when init is
            // called more than once.
            RemoveMsgListener(msgListListener)
            AddMsgListener(msgListListener)
            RemoveMsgChangeListener(msgChangeListener)
            AddMsgChangeListener(msgChangeListener)
        }
    }

    override fun reSendMessage(conversationId: String, localMsgId: String, listener: IXIMSendMsgListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>) {
        val msgService: AIMMsgService? = EngineHolder.getMsgService()
        if (msgService == null) {
            // A missing service is reported asynchronously on the main thread, whereas sendMessage
            // reports the same case synchronously on the caller's thread.
            runSafely {
                listener.onFailed(XIMError(-1, "初始化失败"))
            }
        } else {
            val msgParams = AIMMsgReSendMessage()
            // localid identifies the stored message to resend; the cid must carry the same domain
            // prefix that sendMessage used.
            msgParams.cid = ConvIdFormatter.withDomain(conversationId, callback.domain)
            msgParams.localid = localMsgId
            msgService.ResendMessage(msgParams, ResendListener(listener), HashMap())
        }
    }

    /**
     * 发送消息，会话信息已经在content中，无需额外单独提供
     *
     * 一、回调结束条件：内部调用了onSuccess、onFailed中的任何一个流程
     */
    override fun sendMessage(content: XIMMessageExtendedContent<XIMWhaleUserEntity>, listener: IXIMSendMsgListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>) {
        val msgService: AIMMsgService? = EngineHolder.getMsgService()
        if (msgService == null) {
            // onFailed runs here on the calling thread, not through runSafely.
            listener.onFailed(XIMError(-1, "初始化失败"))
        } else {
            //下立即发消息
            msgService.SendMessage(buildSendMessage(content), SendListener(listener), HashMap())
        }
    }

    /**
     * 返回发送消息实体
     */
    private fun buildSendMessage(content: XIMMessageExtendedContent<XIMWhaleUserEntity>): AIMMsgSendMessage {
        //1.创建什么类型消息体对象（NONE、TEXT、...、）
        val msgContent: AIMMsgContent =
            WhaleEntityFactory.toAimMsgContent(
                content
            )

        //2.发送消息参数实体（传递会话id、设置额外扩展、设置消息体、设置userId等）
        val msgParams: AIMMsgSendMessage =
            AIMMsgSendMessage().apply {
                // The target conversation is read from content.description and given the domain
                // prefix; content.userExtension becomes the message's local extension.
                cid = ConvIdFormatter.withDomain(content.description, callback.domain)
                this.content = msgContent
                extension = content.extension
                localExtension = content.userExtension
            }
        //发送带有用户参数
        val ximUser: XIMWhaleUserEntity? =
            content.sender
        // The sender profile travels with every message as JSON under the extension key
        // groupUserVO; a null sender or null fields give empty strings, gender 0 and the NORMAL
        // level code.
        val groupUserVO = WhaleGroupUserVO()
        groupUserVO.userId = ximUser?.userId ?: ""
        groupUserVO.name = ximUser?.userName ?: ""
        groupUserVO.headFile = ximUser?.userAvatar ?: ""
        groupUserVO.gender = ximUser?.gender ?: 0
        groupUserVO.level = ximUser?.role?.code ?: WhaleGroupLevel.NORMAL.code
        val groupUserVOString = JSON.toJSONString(groupUserVO)
        // When content carried no extension a new map is created; otherwise groupUserVO is written
        // into the existing map, replacing any earlier value under that key.
        if (msgParams.extension == null) {
            msgParams.extension = hashMapOf("groupUserVO" to groupUserVOString)
        } else {
            msgParams.extension["groupUserVO"] = groupUserVOString
        }

        return msgParams
    }

    /**
     * 主线程回调
     */
    private fun runSafely(action: () -> Unit) {
        // All listener callbacks that go through here are delivered via MainThreadExecutor on the
        // main thread, after the current callback has returned to the engine.
        MainThreadExecutor.instance.postToMain {
            action.invoke()
        }
    }

    /**
     * 一、返回结束条件：内部调用了onSuccess、onFailed中的任何一个流程
     */
    override fun getPreviousMsgList(
        conversationId: String,
        cursorTimeInMills: Long,
        count: Int,
        listener: IXIMMsgListListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>
    ) {
        // A cursor of Long.MAX_VALUE marks the first page: it is served from local storage and
        // topped up from remote if needed, while any other cursor goes straight to the remote
        // listing.
        val isFirstPage = (cursorTimeInMills == Long.MAX_VALUE)
        val cid = ConvIdFormatter.withDomain(conversationId, callback.domain)
        if (isFirstPage) {
            // If the service is null the listener is never called, for either branch of this
            // method.
            EngineHolder.getMsgService()?.ListPreviousLocalMsgs(cid, cursorTimeInMills,count,
                    LocalMsgsListener(listener,cursorTimeInMills,count, cid))
        } else {//下一页
            listPreviousMsgs(cid,cursorTimeInMills,count,listener)
        }
    }

    /**
     * 远程获取列表
     */
    private fun listPreviousMsgs(cid:String,cursorTimeInMills: Long, count: Int,listener: IXIMMsgListListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>) {
        // Results pass through PreviousMsgsListener, which drops recalled messages, so a page can
        // hold fewer than count entries.
        EngineHolder.getMsgService()?.ListPreviousMsgs(cid, cursorTimeInMills,count,PreviousMsgsListener(listener, count))
    }

    override fun updateMessageToRead(conversationId: String, msgIds: ArrayList<String>) {
        withService {
            XIMLogger.debug(tag) {
                "updateMessageToRead conversationId = $conversationId msgIds = $msgIds"
            }
            // Unlike the other requests, conversationId is passed on without the domain prefix.
            it.UpdateMessageToRead(conversationId, msgIds)
        }
    }

    /**
     * 更新本地消息的扩展字段
     */
    override fun updateLocalExtension(cid: String, localid: String, extension: HashMap<String, String>,
                                      listener: IXIMUpdateLocalExtensionListener) {
        // When the service is missing the request is skipped and listener is never called; the
        // same holds for recallMessage.
        withService {
            val localExtensionUpdateInfo = AIMMsgLocalExtensionUpdateInfo().apply {
                this.cid = cid
                this.localid = localid
                this.extension = extension
            }
            // A single update is wrapped in a one-element list because the engine call takes a
            // batch.
            it.UpdateLocalExtension(arrayListOf(localExtensionUpdateInfo), UpdateExtensionListener(listener))
        }
    }

    override fun recallMessage(cid: String, mid: String, listener: IXIMSimpleListener?) {
        withService {
            it.RecallMessage(ConvIdFormatter.withDomain(cid, callback.domain), mid, RecallListener(listener))
        }
    }

    /**
     * Runs function only when the engine has a message service; otherwise the call is silently
     * dropped.
     */
    private fun withService(function: (AIMMsgService) -> Unit) {
        val msgService = EngineHolder.getMsgService()
        if (msgService != null) {
            function.invoke(msgService)
        }
    }

    /**
     * 移除消息监听回调
     */
    override fun onRelease() {
        // The engine removes all change and message listeners, not just the two registered by
        // init.
        super.onRelease()
        EngineHolder.getMsgService()?.run {
            RemoveAllMsgChangeListener()
            RemoveAllMsgListener()
        }
    }


    /**
     * Only recall, extension, status and user-extension changes are forwarded; the other callbacks
     * are intentionally empty.
     */
    inner class MsgChangeListener : AIMMsgChangeListener() {
        override fun OnMsgLocalExtensionChanged(msgs: ArrayList<AIMMessage>?) {}

        override fun OnMsgSendMediaProgressChanged(msgs: AIMMsgSendMediaProgress?) {
        }

        override fun OnMsgReadStatusChanged(msgs: ArrayList<AIMMessage>?) {
        }

        override fun OnMsgRecalled(msgs: ArrayList<AIMMessage>?) {
            XIMLogger.debug(tag) {
                "OnMsgRecalled msgs = $msgs"
            }
            // Converted entities go to observers directly on the engine's callback thread, without
            // runSafely.
            callChangedListeners {
                it.onMsgRecalled(toMessageEntities(msgs, callback.bizType))
            }
        }

        override fun OnMsgExtensionChanged(msgs: ArrayList<AIMMessage>?) {
            callChangedListeners {
                it.onExtensionChanged(toMessageEntities(msgs, callback.bizType))
            }
        }

        override fun OnMsgUnreadCountChanged(msgs: ArrayList<AIMMessage>?) {
        }

        override fun OnMsgStatusChanged(msgs: ArrayList<AIMMessage>?) {
            XIMLogger.debug(tag) {
                "OnMsgUserExtensionChanged msgs = $msgs"
            }
            callChangedListeners { it.onStatusChanged(toMessageEntities(msgs, callback.bizType)) }
        }

        override fun OnMsgUserExtensionChanged(msgs: ArrayList<AIMMessage>?) {
            XIMLogger.debug(tag) {
                "OnMsgUserExtensionChanged msgs = $msgs"
            }
            callChangedListeners { it.onUserExtensionChanged(toMessageEntities(msgs, callback.bizType)) }
        }
    }

    /**
     * 消息数据监听回调
     */
    inner class MsgListener : AIMMsgListener() {
        /**
         * Only newly added messages are forwarded to list observers; stored and removed
         * notifications are ignored.
         */
        override fun OnStoredMessages(msgs: ArrayList<AIMMessage>?) {
        }
        override fun OnAddedMessages(msgs: ArrayList<AIMNewMessage>?) {
            //Whale收到消息回调
            XIMLogger.debug(tag) {
                "OnAddedMessages msgs = $msgs"
            }
            // toNewMessageEntities converts the AIMNewMessage wrappers using callback.bizType
            // before fan-out.
            callListListeners {
                it.onAdded(toNewMessageEntities(msgs, callback.bizType))
            }
        }

        override fun OnRemovedMessages(msgs: ArrayList<AIMMessage>?) {
        }
    }


    inner class RecallListener(private val listener: IXIMSimpleListener?) : AIMMsgRecallMsgListener() {
        override fun OnFailure(error: AIMError?) {
            XIMLogger.info(tag) {
                "recallMessage OnFailure error=$error"
            }
            runSafely {
                // A null error yields an XIMError with null code and reason; the listener itself
                // is optional.
                listener?.onFailed(XIMError(error?.code, error?.reason))
            }
        }

        override fun OnSuccess() {
            XIMLogger.debug(tag) {
                "recallMessage success"
            }
            runSafely {
                listener?.onSuccess()
            }
        }

    }

    /**
     * Reports the outcome of updateLocalExtension on the main thread, passing the engine error's
     * code and reason.
     */
    inner class UpdateExtensionListener(private val listener: IXIMUpdateLocalExtensionListener) : AIMMsgUpdateLocalExtensionListener() {
        override fun OnFailure(error: AIMError?) {
            XIMLogger.info(tag) {
                "updateLocalExtension error = $error"
            }
            runSafely {
                listener.onFailed(XIMError(error?.code, error?.reason))
            }
        }

        override fun OnSuccess() {
            runSafely {
                listener.onSuccess()
            }
        }

    }


    /**
     * Keeps the original cursor, count and domain-prefixed cid so that a short local page can be
     * completed from remote with the same request.
     */
    inner class LocalMsgsListener(private val listener: IXIMMsgListListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>,private val cursorTimeInMills:Long, private val count:Int,private val cid:String) : AIMMsgListLocalMsgsListener() {
        override fun OnFailure(error: AIMError?) {
            runSafely { listener.onFailed(XIMError(error?.code, error?.reason)) }
        }

        override fun OnSuccess(msgs: ArrayList<AIMMessage>?, hasMore: Boolean) {
            val localMsgs = ArrayList<AIMMessage>()
            msgs?.run {
                localMsgs.addAll(msgs)
            }
            val localSize = localMsgs.size
            XIMLogger.debug(tag) { "getMsgList local cursorTimeInMills=$cursorTimeInMills,count=$count,hasMore=$hasMore,size=$localSize OnSuccess msgs = $localMsgs" }
            // The local page is final when it already holds count messages or local storage has no
            // more; for example count 20 with 20 local returns at once, while 5 local with hasMore
            // true fetches 15 from remote.
            if ((localSize >= count) or !hasMore) {
                runSafely {
                    // Recalled messages are dropped after the size check, so the delivered list
                    // can be shorter than count while hasMore still reflects local storage.
                    val filteredList = ArrayList<AIMMessage>()
                    localMsgs.forEach {
                        if (it.getIsRecall()) {
                            XIMLogger.debug(tag) { "getMsgList isRecall = true msg = ${it}" }
                        }
                        if (!it.getIsRecall()) {
                            filteredList.add(it)
                        }
                    }
                    listener.onSuccess(toMessageEntities(filteredList, callback.bizType), hasMore)
                }
            } else {
                //本地消息不足，用最早一条本地消息之前的远程数据补齐
                val newCursorTimeInMills = if (localSize > 0) Math.max(0, localMsgs[0].getCreatedAt() - 1) else Long.MAX_VALUE
                // The remote fetch starts one millisecond before the createdAt of localMsgs[0],
                // taken as the earliest local message, clamped at 0; a createdAt of 1000 gives
                // cursor 999, and no local messages keep Long.MAX_VALUE, so remote starts from the
                // newest.
                listPreviousMsgs(cid,newCursorTimeInMills,count - localSize, RemoteMsgsListener(newCursorTimeInMills, localSize, localMsgs))
            }
        }

        /**
         * Receives the remote half of a first page from PreviousMsgsListener, which has already
         * filtered recalled messages and posted to the main thread, and merges it with the local
         * half.
         */
        inner class RemoteMsgsListener(private val cursorTimeInMills: Long, private val localSize: Int, private val localMsgs:ArrayList<AIMMessage>) : IXIMMsgListListener<XIMWhaleUserEntity, XIMWhaleMessageEntity> {
            override fun onSuccess(remoteMsgs: List<XIMWhaleMessageEntity>, hasMoreRemote: Boolean) {
                XIMLogger.debug(tag){"getMsgList remote cursorTimeInMills=$cursorTimeInMills,count=${(count-localSize)},hasMore=$hasMoreRemote,size=${remoteMsgs.size}\n"}
                val fullMsgs = ArrayList<XIMWhaleMessageEntity>()
                val filteredList = ArrayList<AIMMessage>()
                // Local messages are filtered for recalls here, at merge time, because they were
                // not filtered before the remote request.
                localMsgs.forEach {
                    if (it.getIsRecall()) {
                        XIMLogger.debug(tag) { "getRemoteMsgListWhenLocalIsEmpty isRecall = true msg = ${it}" }
                    }
                    if (!it.getIsRecall()) {
                        filteredList.add(it)
                    }
                }
                // Local entries come first, remote entries after them, and hasMore is taken from
                // the remote answer only.
                fullMsgs.addAll(toMessageEntities(filteredList,callback.bizType))//本地转换
                fullMsgs.addAll(remoteMsgs)//远程补齐
                runSafely {
                    listener.onSuccess(fullMsgs, hasMoreRemote)
                }
            }

            /**
             * A remote failure fails the whole page; the local messages already read are
             * discarded.
             */
            override fun onFailed(ximError: XIMError) {
                runSafely {
                    listener.onFailed(ximError)
                }
            }
        }


    }

    inner class PreviousMsgsListener(private val listener: IXIMMsgListListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>, private val count: Int) : AIMMsgListPreviousMsgsListener() {
        /**
         * Any partial message lists passed with the failure are ignored; only the error's code and
         * reason reach the listener.
         */
        override fun OnFailure(msgs: ArrayList<ArrayList<AIMMessage>>?, error: AIMError?) {
            XIMLogger.info(tag) {
                "getRemoteMsgListWhenLocalIsEmpty OnFailure error = $error"
            }
            runSafely { listener.onFailed(XIMError(error?.code, error?.reason)) }
        }

        override fun OnSuccess(msgs: ArrayList<AIMMessage>?, hasMore: Boolean) {
            val msgList = ArrayList<AIMMessage>()
            msgs?.run {
                msgList.addAll(msgs)
            }
            XIMLogger.debug(tag) { "getRemoteMsgListWhenLocalIsEmpty getMsgList count=$count,hasMore=$hasMore OnSuccess size = ${msgs?.size} OnSuccess msgs = $msgList" }
            // Recalled messages are filtered on the main thread, and hasMore is passed as the
            // engine reported it, regardless of how many entries were removed.
            runSafely {
                val filteredList = ArrayList<AIMMessage>()
                msgList.forEach {
                    if (!it.getIsRecall()) {
                        filteredList.add(it)
                    }
                }
                listener.onSuccess(toMessageEntities(filteredList, callback.bizType), hasMore)
            }
        }

    }



    /**
     * On failure the listener receives the error's developerMessage rather than its reason;
     * progress is only logged.
     */
    inner class ResendListener(private val listener: IXIMSendMsgListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>) : AIMMsgReSendMsgListener() {
        override fun OnFailure(error: AIMError?) {
            XIMLogger.info(tag) {
                "sendMessage erro = ${error?.developerMessage} ${error?.reason}"
            }
            runSafely {
                listener.onFailed(XIMError(error?.code, error?.developerMessage))
            }
        }

        override fun OnSuccess(msg: AIMMessage?) {
            runSafely {
                // A success without a message is turned into a failure with code -1, so the caller
                // always gets exactly one of onSuccess or onFailed.
                if (msg != null) {
                    listener.onSuccess(toMessageEntity(msg, callback.bizType))
                }else{
                    listener.onFailed(XIMError(-1, "位置错误，回调为空"))
                }

            }

        }

        override fun OnProgress(p0: Double) {
            XIMLogger.debug(tag) {
                "sendMessage OnProgress p0 = $p0"
            }
        }

    }

    /**
     * Handles the outcome of sendMessage exactly as ResendListener handles resends: progress is
     * logged, failures carry developerMessage, and results are posted to the main thread.
     */
    inner class SendListener(private val listener: IXIMSendMsgListener<XIMWhaleUserEntity, XIMWhaleMessageEntity>) : AIMMsgSendMsgListener() {

        override fun OnProgress(p0: Double) {
            XIMLogger.debug(tag) {
                "sendMessage OnProgress p0 = $p0"
            }
        }

        override fun OnFailure(error: AIMError?) {
            XIMLogger.info(tag) {
                "sendMessage erro = ${error?.developerMessage} ${error?.reason}"
            }
            runSafely {
                listener.onFailed(XIMError(error?.code, error?.developerMessage))
            }
        }

        /**
         * A null message on success is reported as failure code -1 instead of calling onSuccess.
         */
        override fun OnSuccess(msg: AIMMessage?) {
            runSafely {
                if (msg != null) {
                    // 发送正确回调处
                    listener.onSuccess(toMessageEntity(msg, callback.bizType))
                }else{
                    listener.onFailed(XIMError(-1, "位置错误，回调为空"))
                }
            }
        }
    }


}
