/*
 * Holds the state of a one-to-one chat: it pages history from the chat API, turns each raw message
 * into a typed row model chosen by card type and direction, and publishes the merged list and
 * status flags through LiveData. Sending text, images and product cards appends a locally built
 * row once the server returns a message id, then reports the outcome and broadcasts a synthetic
 * sent event on EventCenter2. Received events for the current target are appended live and clear
 * the message count, while follow events update the follow type and drop follow prompts. Each page
 * load, append and delete reruns the time-label pass, and targetUserId must be set before any
 * request.
 */
package com.sl.whale.module.letter.chat.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.text.TextUtils
import com.sl.whale.common.util.image.ImageCompressUtil
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.ResponseCode
import com.sl.whale.data.api.WhaleRxSubscriber
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.manager.file.WhaleTempNoMediaFileManager
import com.sl.whale.module.letter.chat.event.WhaleChatBarragePlayEvent
import com.sl.whale.module.letter.chat.viewholder.bean.BaseBarrageMessageBean
import com.sl.whale.module.letter.chat.viewholder.bean.MessageMyBarrageBean
import com.sl.whale.module.letter.chat.viewholder.bean.MessageOthersBarrageBean
import com.sl.whale.module.letter.chat.viewholder.bean.WhaleGroupInviteBaseMessageBean
import com.sl.whale.module.letter.chat.viewholder.bean.WhaleGroupInviteMessageReceiveBean
import com.sl.whale.module.letter.chat.viewholder.bean.WhaleGroupInviteMessageSendBean
import com.sl.whale.module.letter.chat.viewholder.bean.follow.ChatFollowInfoModel
import com.sl.whale.module.letter.chat.viewholder.bean.product.BaseProductMessageModel
import com.sl.whale.module.letter.chat.viewholder.bean.product.ReceiveProductMessageModel
import com.sl.whale.module.letter.chat.viewholder.bean.product.SendProductMessageModel
import com.sl.whale.module.letter.event.ImMessageEvent
import com.sl.whale.module.letter.model.BaseMessageVO
import com.sl.whale.module.letter.model.BaseSecretMessageVO
import com.sl.whale.module.letter.model.ChatFollowType
import com.sl.whale.module.letter.model.ImMessage
import com.sl.whale.module.letter.model.MemberPO
import com.sl.whale.module.letter.model.MessagePO
import com.sl.whale.module.letter.model.MessageReceiveVO
import com.sl.whale.module.letter.model.MessageSendVO
import com.sl.whale.module.letter.model.MessageTextImageLinkVO
import com.sl.whale.module.letter.model.MessageTopHintVO
import com.sl.whale.module.letter.model.MsgCardPO
import com.sl.whale.module.letter.model.MsgTagPO
import com.sl.whale.module.letter.model.MsgTipsPO
import com.sl.whale.module.letter.model.SendResult
import com.sl.whale.module.letter.model.resp.DelMsgResp
import com.sl.whale.module.letter.model.resp.GetMsgListResp
import com.sl.whale.module.letter.model.resp.LikeCommentResp
import com.sl.whale.module.letter.model.resp.SendMsgResp
import com.sl.whale.module.letter.repository.ApiChatService
import com.sl.whale.module.profile.event.FollowStateEvent
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.CollectionUtil
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.ToastUtil
import com.sl.whale.module.letter.util.ChatAttentionHelper
import kotlin.Pair
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatViewModel : KtxContext() {

    /**
     * Gap in milliseconds (60,000, one minute) that applyTimeDisplayList compares against
     * gmtCreate differences to decide whether a row shows its time label.
     */
    private val timeGapThreshold = 60 * 1000

    private val apiService: ApiChatService =
        ApiServiceFactory.getInstance().create(ApiChatService::class.java)

    /**
     * Id of the other user. Every request, every event filter and the synthetic sent event use it,
     * so it must be set before loadMessagesInternal or any send. toggleNotify also parses it as a
     * Long.
     */
    var targetUserId: String = ""

    /**
     * Paging cursor. 0 means nothing has loaded yet, so the request fetches the first page and
     * that page gets the top hint. parseMessageList lowers it to the smallest msgId seen, and the
     * next request sends that value to fetch older messages.
     */
    private var minMsgId: Long = 0L

    /**
     * Online flag of the other user from the last page load. handleImMessage reuses it for rows
     * that arrive live.
     */
    private var online: Boolean = false

    /**
     * Mixed row models in display order. Older pages are prepended and new messages appended.
     * Consumers must handle message beans, hint rows and follow prompts alike.
     */
    val messageList = MutableLiveData<ArrayList<Any>>()

    val hasMoreLiveData = MutableLiveData<Boolean>()

    /**
     * Set to true when the list was filled for the first time or a message was appended.
     * newMessageCountLiveData instead carries how many rows a later page prepended, or the deleted
     * position.
     */
    val newMessageLiveData = MutableLiveData<Boolean>()

    val newMessageCountLiveData = MutableLiveData<Int>()

    val followTypeLiveData = MutableLiveData<Int>()

    val sendTextResultLiveData = MutableLiveData<SendResult>()

    val sendImageResultLiveData = MutableLiveData<SendResult>()

    val sendProductResultLiveData = MutableLiveData<SendResult>()

    /**
     * Receives the index of a row whose play or like state onBarragePlayEvent or onCommentLiked
     * changed in place.
     */
    val deletePositionLiveData = MutableLiveData<Int>()

    /**
     * Pair of the comment id and whether the like request finished without an error.
     */
    val likeResultLiveData = MutableLiveData<Pair<String, Boolean>>()

    /**
     * Text of a type-2 tip from the latest page, to be shown as a toast.
     */
    val toastLiveData = MutableLiveData<String>()

    init {
        // Must stay paired with the unregister call in onCleared, or the bus keeps delivering to a
        // cleared view model.
        EventCenter2.getInstance().register(this)
    }

    /**
     * The other user's name and avatar. Each page load fills them, and postSentMessageEvent copies
     * them. They stay empty until the first load returns.
     */
    var nickname = ""

    var avatar = ""

    /**
     * Fetches the page older than minMsgId and merges it ahead of the rows already shown.
     */
    fun loadMessagesInternal() {
        RxApi.execute(
            this,
            apiService.getMessageList(targetUserId,
                minMsgId
            ),
            object : WhaleRxSubscriber<BaseResp<GetMsgListResp>>() {
                override fun showInitState(resp: BaseResp<GetMsgListResp>?) {
                    super.showInitState(resp)

                    applyTips(resp?.data?.tips)
                    val retList = ArrayList<Any>()
                    // Only the first page (cursor still 0) gets the top hint row. This check must
                    // run before parseMessageList moves the cursor.
                    if (minMsgId == 0L) {
                        val topHint = resp?.data?.remindWords
                        if (!TextUtils.isEmpty(topHint)) {
                            val hintMessage = MessageTopHintVO()
                            hintMessage.hintMessage = resp?.data?.remindWords ?: ""
                            retList.add(hintMessage)
                        }
                    }
                    nickname = resp?.data?.memberPO?.fUserName ?: ""
                    avatar = resp?.data?.memberPO?.fAvatar ?: ""
                    // Parsing also lowers minMsgId to this page's smallest id, so it has to come
                    // after the first-page check above.
                    val parsedList = parseMessageList(
                        resp
                    )
                    // Counted before merging, so the hint and older rows are excluded. For
                    // example, a 20-message page prepended to 40 existing rows posts 20.
                    val newMessageCount = parsedList.size
                    retList.addAll(parsedList)
                    // The new page goes first and the existing rows after it, so older history
                    // appears above.
                    val originList = messageList.value
                    originList?.let {
                        retList.addAll(it)
                    }
                    // Read before setValue, so it tells whether anything was shown before this
                    // page.
                    val isEmptyList = CollectionUtil.isEmpty(messageList.value)
                    // Runs over the whole merged list because a prepended page changes the
                    // predecessor of the first old row.
                    applyTimeDisplayList(retList)
                    online = hasTagOne(resp?.data?.memberPO?.fuserVO?.tags)
                    applyOnlineStatus(online, retList)
                    // Follow prompts are appended after the time and online passes, so this call
                    // neither times them nor checks their type.
                    val followInfoList = buildFollowInfoList(resp?.data?.tips)
                    if (followInfoList.isNotEmpty()) {
                        retList.addAll(followInfoList)
                    }
                    messageList.setValue(retList)
                    hasMoreLiveData.setValue(resp?.data?.hasMore)
                    // The first fill signals a full refresh. Later pages report only how many rows
                    // were prepended.
                    if (isEmptyList) {
                        newMessageLiveData.setValue(true)
                    } else {
                        newMessageCountLiveData.setValue(newMessageCount)
                    }
                    // A missing follow type falls back to 0.
                    followTypeLiveData.setValue(
                        resp?.data?.followType
                            ?: 0
                    )
                }
            }
        )
    }

    /**
     * Posts the text of the first tip whose type is 2, if that text is non-empty. Other tips, and
     * any later type-2 tips, are ignored.
     */
    private fun applyTips(tips: ArrayList<MsgTipsPO>?) {
        val toastTips = tips?.firstOrNull { it.type == 2 }
        if (toastTips != null && toastTips.type == 2) {
            if (!TextUtils.isEmpty(toastTips.text)) {
                toastLiveData.postValue(toastTips.text)
            }
        }
    }

    /**
     * Sets the flag only on received rows, and sent rows keep theirs. A row that is not a
     * BaseSecretMessageVO throws in debug builds and is skipped otherwise.
     */
    private fun applyOnlineStatus(status: Boolean, retList: ArrayList<Any>?) {
        retList?.let {
            it.forEach {
                if (it is BaseSecretMessageVO) {
                    if (isReceivedMessage(it)) {
                        it.onlineStatus = status
                    }
                } else {
                    if (DebugUtil.isDebug()) {
                        throw IllegalStateException("${it::class.java.simpleName} must extends from BaseSecretMessageVO")
                    }
                }
            }
        }
    }

    /**
     * Rows that belong to the other user: received product, others' barrage, received text or
     * image, and link cards. applyOnlineStatus updates only these.
     */
    private fun isReceivedMessage(it: Any?) =
        it is ReceiveProductMessageModel
                || it is MessageOthersBarrageBean
                || it is MessageReceiveVO
                || it is MessageTextImageLinkVO

    // A tag with id 1 marks the other user as online
    private fun hasTagOne(tags: ArrayList<MsgTagPO>?) = tags?.any { it.tagId == 1 } ?: false

    /**
     * Returns a follow prompt for each tip that toFollowInfo accepts, in tip order. Null or empty
     * tips give an empty list.
     */
    private fun buildFollowInfoList(tips: ArrayList<MsgTipsPO>?): ArrayList<Any> {
        val retList = ArrayList<Any>()
        tips?.forEach {
            val followModel = toFollowInfo(it)
            followModel?.let { retList.add(it) }
        }
        return retList
    }

    /**
     * Only type-1 tips become follow prompts, copying text, url and subType.
     */
    private fun toFollowInfo(it: MsgTipsPO): ChatFollowInfoModel? =
        if (it.type == 1) {
            ChatFollowInfoModel().apply {
                title = it.text
                url = it.url
                subType = it.subType
            }
        } else {
            null
        }

    /**
     * Picks one builder per raw message. The card type is checked first, and only cards matching
     * none of the special types fall through to the receive/send direction. A missing card counts
     * as a text card.
     */
    private fun parseMessageList(resp: BaseResp<GetMsgListResp>?): List<Any> {
        val retList = ArrayList<Any>()
        val memberPO = resp?.data?.memberPO
        resp?.data?.list?.forEach {
            val cardType = it.cardPO?.cardType ?: MsgCardPO.MSG_CARD_TXT
            if (cardType == MsgCardPO.MSG_CARD_LINK) {
                val link =
                    buildLinkMessage(
                        memberPO,
                        it
                    )
                link?.let { retList.add(it) }
            } else if (cardType == MsgCardPO.MSG_CARD_LINK_COVER_IMAGE) {
                val link =
                    buildLinkMessageWithCover(
                        memberPO,
                        it
                    )
                link?.let { retList.add(it) }
            } else if (cardType == MsgCardPO.MSG_CARD_DANMU) {
                val barrage =
                    buildBarrageMessage(
                        memberPO,
                        it
                    )
                barrage?.let { retList.add(it) }
            } else if (cardType == MsgCardPO.MSG_CARD_PRODUCT) {
                val piece =
                    buildProductMessage(
                        memberPO,
                        it
                    )
                piece?.let { retList.add(it) }
            } else if (cardType == MsgCardPO.MSG_CARD_GROUP_INVITE) {
                val groupInvite =
                    buildGroupInviteMessage(
                        memberPO,
                        it
                    )
                groupInvite?.let { retList.add(it) }
            } else if (it.type == MessagePO.MESSAGE_RECEIVE) {
                val receive =
                    buildReceiveMessage(
                        memberPO,
                        it
                    )
                receive?.let { retList.add(it) }
            } else if (it.type == MessagePO.MESSAGE_SEND) {
                val send =
                    buildSendMessage(
                        memberPO,
                        it
                    )
                // buildSendMessage never returns null, so every sent message reaching this branch
                // yields a row, whatever its card type.
                retList.add(send)
            }
            // Tracks the smallest msgId on the page, including messages that produced no row. For
            // example, ids 105, 103 and 110 from a cursor of 0 leave it at 103.
            if (minMsgId == 0L) {
                minMsgId = it.msgId
            } else if (minMsgId > it.msgId) {
                minMsgId = it.msgId
            }
        }
        return retList
    }

    /**
     * Builds a row only for the group-invite card type; a null message, card or card type returns
     * null. Received invites take the f-prefixed member fields, sent ones the nickName, userId and
     * avatar fields. Group name, cover and id come from the card ext and default to empty.
     */
    private fun buildGroupInviteMessage(memberPO: MemberPO?, message: MessagePO?): Any? {
        if (message == null || MsgCardPO.MSG_CARD_GROUP_INVITE != (message.cardPO?.cardType ?: return null)) {
            return null
        }
        val cardPO = message.cardPO
        val messageBean: WhaleGroupInviteBaseMessageBean = if (MessagePO.MESSAGE_RECEIVE == message.type) {
            WhaleGroupInviteMessageReceiveBean().also {
                it.userName = memberPO?.fUserName
                it.userId = memberPO?.fUid
                it.userLogo = memberPO?.fAvatar ?: ""
            }
        } else {
            WhaleGroupInviteMessageSendBean().also {
                it.userName = memberPO?.nickName
                it.userId = memberPO?.userId
                it.userLogo = memberPO?.avatar ?: ""
            }
        }
        messageBean.run {
            this.gmtCreate = message.gmtCreate
            this.msgId = message.msgId
            this.cardTitle = cardPO?.ext?.groupName ?: ""
            this.cardSubTitle = cardPO?.title ?: ""
            this.cardCover = cardPO?.ext?.groupCover ?: ""
            this.groupId = cardPO?.ext?.groupId ?: ""
        }
        return messageBean
    }

    /**
     * Uses the same direction split as group invites. The button label comes from the card,
     * productId and cover come from its ext and default to empty, and actionFrom is copied from
     * the message.
     */
    private fun buildProductMessage(memberPO: MemberPO?, message: MessagePO?): Any? {
        if (message == null || MsgCardPO.MSG_CARD_PRODUCT != (message.cardPO?.cardType ?: return null)) {
            return null
        }
        val cardPO = message.cardPO
        val cardVO = cardPO?.ext
        val messageBean: BaseProductMessageModel = if (MessagePO.MESSAGE_RECEIVE == message.type) {
            ReceiveProductMessageModel().also {
                it.userName = memberPO?.fUserName
                it.userId = memberPO?.fUid
                it.userLogo = memberPO?.fAvatar ?: ""
                it.buttonName = cardPO?.buttonName
            }
        } else {
            SendProductMessageModel().also {
                it.userName = memberPO?.nickName
                it.userId = memberPO?.userId
                it.userLogo = memberPO?.avatar ?: ""
                it.buttonName = cardPO?.buttonName
            }
        }
        messageBean.run {
            this.gmtCreate = message.gmtCreate
            this.msgId = message.msgId
            this.title = cardPO?.title ?: ""
            this.productId = cardVO?.productId ?: ""
            this.cover = cardVO?.cover ?: ""
            this.actionFrom = message.actionFrom
        }
        return messageBean
    }

    /**
     * Only received barrages carry like and pick state: liked when thumbuped is above 0, picked
     * when pickType is 1. isDeleted defaults to false, and productId and commentId may stay null.
     */
    private fun buildBarrageMessage(memberPO: MemberPO?, message: MessagePO?): BaseBarrageMessageBean? {
        if (message == null || MsgCardPO.MSG_CARD_DANMU != (message.cardPO?.cardType ?: return null)) {
            return null
        }
        val cardPO = message.cardPO
        val cardVO = cardPO?.ext
        val messageBean: BaseBarrageMessageBean = if (MessagePO.MESSAGE_RECEIVE == message.type) {
            MessageOthersBarrageBean().also {
                it.hasLiked = (cardVO?.thumbuped ?: 0L) > 0
                it.hasPicked = (cardVO != null && cardVO.pickType == 1)
                it.userName = memberPO?.fUserName
                it.userLogo = memberPO?.fAvatar ?: ""
                it.userId = memberPO?.fUid
            }
        } else {
            MessageMyBarrageBean().also {
                it.userName = memberPO?.nickName
                it.userLogo = memberPO?.avatar ?: ""
                it.userId = memberPO?.userId
            }
        }
        messageBean.run {
            this.msgId = message.msgId
            this.audioUrl = cardVO?.voiceFileUrl ?: ""
            this.barrageImgUrl = cardPO?.image ?: ""
            this.gmtCreate = message.gmtCreate
            this.textContent = cardPO?.title ?: ""
            this.productId = cardVO?.productId
            this.commentId = cardVO?.commentId
            this.isDeleted = cardVO?.isDeleted ?: false
            this.actionType = message.actionType
        }
        return messageBean
    }

    /**
     * Deletes on the server, then removes every local message or barrage row with this msgId. A
     * false status, an API error and a network error all show the same failure toast.
     */
    fun deleteMessage(msgId: Long, position: Int) {
        RxApi.execute(
            this,
            apiService.delMessage(targetUserId, msgId),
            object : WhaleRxSubscriber<BaseResp<DelMsgResp>>() {
                override fun showInitState(resp: BaseResp<DelMsgResp>?) {
                    super.showInitState(resp)
                    if (resp != null && resp.data?.status == true) {
                        val existedList = messageList.value
                        val deleteObjectList = ArrayList<Any>()
                        existedList?.forEach {
                            if ((it is BaseMessageVO && it.msgId == msgId)
                                || (it is BaseBarrageMessageBean && it.msgId == msgId) ) {
                                deleteObjectList.add(it)
                            }
                        }
                        // Edits the same list instance the LiveData holds. setValue below then
                        // republishes that object.
                        existedList?.removeAll(deleteObjectList)
                        // Removing a row can leave the next row with an older predecessor, so its
                        // time label may now show.
                        applyTimeDisplayList(existedList)
                        messageList.setValue(existedList)
                        // The given position, not a count, goes to newMessageCountLiveData here.
                        newMessageCountLiveData.setValue(position)
                    } else {
                        ToastUtil.show("删除失败")
                    }
                }

                override fun onApiError(responseCode: ResponseCode, errorMessage: String) {
                    super.onApiError(responseCode, errorMessage)
                    ToastUtil.show("删除失败")
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    ToastUtil.show("删除失败")
                }
            })
    }

    /**
     * The send counts as accepted only when msgId is positive. Then a local sent row stamped with
     * the device clock is appended, and the result and event follow. A zero or missing id, or an
     * error, posts a failed SendResult and adds no row.
     */
    fun sendTextMessage(msg: String) {
        RxApi.execute(
            this,
            apiService.sendTextMesssage(targetUserId, msg),
            object : WhaleRxSubscriber<BaseResp<SendMsgResp>>() {
                override fun showInitState(resp: BaseResp<SendMsgResp>?) {
                    super.showInitState(resp)
                    val msgId = resp?.data?.msgId ?: 0L
                    if (msgId > 0L) {
                        val retList = ArrayList<Any>()
                        val originList = messageList.value
                        originList?.let { retList.addAll(it) }
                        // A shielded reply still adds a row, flagged sendError and carrying the
                        // server's errMessage.
                        retList.add(buildSendMessageVO("", msg, true, resp))
                        applyTimeDisplayList(retList)
                        messageList.setValue(retList)

                        newMessageLiveData.setValue(true)
                        // sendedSuccess is passed as the inverse of isShield here.
                        postSentMessageEvent(msgId, msg, !(resp?.data?.isShield
                            ?: false), false, MsgCardPO.MSG_CARD_TXT)
                        // A shielded message reports success false even though a row was appended.
                        if (resp?.data?.isShield == true) {
                            sendTextResultLiveData.postValue(buildSendResult(false, resp))
                        } else {
                            sendTextResultLiveData.postValue(buildSendResult(true, resp))
                        }
                    } else {
                        val sendError = SendResult().apply { this.success = false }
                        sendTextResultLiveData.postValue(sendError)
                    }
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    val sendError = SendResult().apply { this.success = false }
                    sendTextResultLiveData.postValue(sendError)
                }
            })
    }

    /**
     * Compresses the local file into the temp directory first. The upload request, identified by
     * md5, is made only after compression completes, and the compressed path is used just for the
     * local row. trackType passes through to the SendResult.
     */
    fun sendImageMessage(md5: String, localPath: String, trackType: Int) {
        val context: Context = ContextUtil.getContext()
        ImageCompressUtil.compress(context,
            localPath,
            WhaleTempNoMediaFileManager.instance.getDirectoryPath(),
            object : ImageCompressUtil.ImageCompressCallback {
                // Both compression callbacks without bodies mean a failed compression posts
                // nothing to sendImageResultLiveData.
                override fun onStart() {

                }

                override fun onComplete(outputPath: String) {
                    RxApi.execute(this@ChatViewModel, apiService.sendPic(targetUserId,
                        md5
                    ),
                        object : WhaleRxSubscriber<BaseResp<SendMsgResp>>() {
                            override fun showInitState(resp: BaseResp<SendMsgResp>?) {
                                super.showInitState(resp)
                                val msgId = resp?.data?.msgId ?: 0L
                                if (msgId > 0L) {
                                    val retList = ArrayList<Any>()
                                    val originList = messageList.value
                                    originList?.let { retList.addAll(it) }
                                    retList.add(buildSendMessageVO(
                                        ImageLoaderFacade.fileUri(outputPath),
                                        "",
                                        false,
                                        resp
                                    ))
                                    applyTimeDisplayList(retList)
                                    messageList.setValue(retList)

                                    newMessageLiveData.setValue(true)
                                    // Same rule as for text: a shielded image keeps its row and
                                    // reports success false.
                                    if(resp?.data?.isShield ?: false) {
                                        sendImageResultLiveData.postValue(
                                            buildSendResult(
                                                false,
                                                resp,
                                                trackType
                                            )
                                        )
                                    } else {
                                        sendImageResultLiveData.postValue(
                                            buildSendResult(
                                                true,
                                                resp,
                                                trackType
                                            )
                                        )
                                    }
                                    postSentMessageEvent(msgId, "", resp?.data?.isShield ?: false,
                                        true, MsgCardPO.MSG_CARD_PHOTO)
                                } else {
                                    val sendError = SendResult().apply { this.success = false }
                                    sendImageResultLiveData.postValue(sendError)
                                }
                            }

                            override fun onError(throwable: Throwable) {
                                super.onError(throwable)
                                val sendError = SendResult().apply { this.success = false }
                                sendImageResultLiveData.postValue(sendError)
                            }
                        })
                }

                override fun onError(msg: String) {

                }
            })
    }

    /**
     * friends is 1 only when isFriends is true, otherwise 0, including for a null reply. trackType
     * defaults to -1 for text and product sends.
     */
    private fun buildSendResult(
        success: Boolean,
        resp: BaseResp<SendMsgResp>?,
        trackType: Int = -1
    ) = SendResult().apply {
        this.success = success
        friends = if (resp?.data?.isFriends == true) 1 else 0
        this.trackType = trackType
    }

    /**
     * Builds the local sent row from the current user and the device time. When text is true
     * showText is set; otherwise showImage is set and msg is derived from s through fileUri.
     */
    private fun buildSendMessageVO(s: String, msg: String, text: Boolean, resp: BaseResp<SendMsgResp>?): MessageSendVO {
        val messageVO = MessageSendVO()
        messageVO.gmtCreate = System.currentTimeMillis()
        messageVO.userId = UserManager.getInstance().userId
        messageVO.userLogo = UserManager.getInstance().avatar
        messageVO.userName = UserManager.getInstance().nickName
        messageVO.showText = text
        messageVO.showImage = !text
        if (text) {
            messageVO.msg = msg
        } else {
            messageVO.msg = ImageLoaderFacade.fileUri(s)
        }
        // isShield marks the row as failed and keeps the server error text.
        messageVO.sendError = resp?.data?.isShield ?: false
        if(messageVO.sendError) {
            messageVO.errMsg = resp?.data?.errMessage
        }
        return messageVO
    }

    /**
     * Builds the product row for a send. Title, cover and productId come only from the reply's
     * card, and productId falls back to the requested id when the ext or its productId is missing.
     * If the reply has no card, these fields keep their defaults.
     */
    private fun buildSendProductMessage(s: String, resp: BaseResp<SendMsgResp>?): SendProductMessageModel {
        val sendProductMessageModel = SendProductMessageModel()
        sendProductMessageModel.gmtCreate = System.currentTimeMillis()
        sendProductMessageModel.userId = UserManager.getInstance().userId
        sendProductMessageModel.userLogo = UserManager.getInstance().avatar
        sendProductMessageModel.userName = UserManager.getInstance().nickName
        resp?.data?.cardPO?.let {
            sendProductMessageModel.title = it.title ?: ""
            sendProductMessageModel.cover = it.ext?.cover ?: ""
            sendProductMessageModel.productId = it.ext?.productId ?: s
        }
        sendProductMessageModel.sendError = resp?.data?.isShield ?: false
        if(sendProductMessageModel.sendError) {
            sendProductMessageModel.errMsg = resp?.data?.errMessage ?: ""
        }
        return sendProductMessageModel
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with the registration in init.
        EventCenter2.getInstance().unregister(this)
    }

    /**
     * Appends an incoming message to a copy of the list by trying every builder. Each builder
     * returns null unless the card type is its own, so only matching rows are added. A null
     * messagePo still yields a text row with no content, id 0 and the current time, because
     * buildReceiveMessage treats a missing card as text.
     */
    private fun handleImMessage(message: ImMessage?) {
        message ?: return
        val retList = ArrayList<Any>()
        val originList = messageList.value
        originList?.let { retList.addAll(it) }
        val receive = buildReceiveMessage(message.members, message.messagePo)
        receive?.let { retList.add(it) }
        val link = buildLinkMessageWithCover(message.members, message.messagePo)
        link?.let { retList.add(it) }
        val linkMessage = buildLinkMessage(message.members, message.messagePo)
        linkMessage?.let { retList.add(it) }
        val barrage = buildBarrageMessage(message.members, message.messagePo)
        barrage?.let { retList.add(it) }
        val piece = buildProductMessage(message.members, message.messagePo)
        piece?.let { retList.add(it) }
        val groupInvite = buildGroupInviteMessage(message.members, message.messagePo)
        groupInvite?.let { retList.add(it) }
        val followInfo = toFollowInfoFromCard(message.messagePo)
        followInfo?.let { retList.add(followInfo) }
        // The whole list is reprocessed so the new row's time label and online flag are set
        // against its predecessor.
        applyTimeDisplayList(retList)
        applyOnlineStatus(online, retList)
        messageList.setValue(retList)
        // postValue is used here, unlike setValue for the list, so this flag arrives on a later
        // main-loop pass.
        newMessageLiveData.postValue(true)
    }

    /**
     * A card of type 100 carries a follow tip in its ext. Its fields are copied into a MsgTipsPO
     * and passed through toFollowInfo, so a row results only when the ext type is 1. Other cards,
     * or a missing ext, give null.
     */
    private fun toFollowInfoFromCard(po: MessagePO?): ChatFollowInfoModel? {
        if (po?.cardPO?.cardType == 100) {
            po?.cardPO?.ext?.let {
                return toFollowInfo(MsgTipsPO().apply {
                    type = it.type
                    text = it.text
                    url = it.url
                    subType = it.subType
                })
            }
        }
        return null
    }

    /**
     * Maps a text or photo card (no card counts as text) to a received row using the f-prefixed
     * member fields. Any other card type returns null. Photos take the card image as msg, and a
     * missing time falls back to now.
     */
    private fun buildReceiveMessage(memberPO: MemberPO?, message: MessagePO?): MessageReceiveVO? {
        val messageVO = MessageReceiveVO()
        messageVO.userId = memberPO?.fUid ?: ""
        messageVO.userName = memberPO?.fUserName ?: ""
        messageVO.userLogo = memberPO?.fAvatar ?: ""
        messageVO.msg = message?.message
        messageVO.msgId = message?.msgId ?: 0L
        messageVO.gmtCreate = message?.gmtCreate ?: System.currentTimeMillis()
        val cardType = message?.cardPO?.cardType ?: MsgCardPO.MSG_CARD_TXT
        if (cardType == MsgCardPO.MSG_CARD_TXT) {
            messageVO.showText = true
            messageVO.showImage = false
        } else if (cardType == MsgCardPO.MSG_CARD_PHOTO) {
            messageVO.showText = false
            messageVO.showImage = true
            messageVO.msg = message?.cardPO?.image ?: ""
        } else {
            return null
        }
        return messageVO
    }

    /**
     * Builds a sent row from history. Name and id come from the member's nickName and userId, but
     * the avatar comes from the current user. A status of 0, or none, marks the row as failed.
     */
    private fun buildSendMessage(memberPO: MemberPO?, message: MessagePO?): MessageSendVO {
        val messageVO = MessageSendVO()
        messageVO.msg = message?.message
        messageVO.msgId = message?.msgId ?: 0L
        messageVO.gmtCreate = message?.gmtCreate ?: System.currentTimeMillis()
        messageVO.userId = memberPO?.userId ?: ""
        messageVO.userLogo = UserManager.getInstance().avatar
        messageVO.userName = memberPO?.nickName ?: ""

        val cardType = message?.cardPO?.cardType ?: MsgCardPO.MSG_CARD_TXT
        if (cardType == MsgCardPO.MSG_CARD_TXT) {
            messageVO.showText = true
            messageVO.showImage = false
        } else if (cardType == MsgCardPO.MSG_CARD_PHOTO) {
            messageVO.showText = false
            messageVO.showImage = true
            messageVO.msg = message?.cardPO?.image ?: ""
        }
        // Elvis binds tighter than ==, so a null status is read as 0 and flags the row.
        if (message?.status ?: 0 == 0) {
            messageVO.sendError = true
        }
        return messageVO
    }

    // Shows a message's time unless the previous message came from the same side within the threshold
    private fun applyTimeDisplayList(retList: ArrayList<Any>?) {
        retList?.run {
            var targetGmtCreate = 0L
            var senderGmtCreate = 0L
            this.forEach {
                if (it is BaseSecretMessageVO) {
                    if (it is MessageSendVO) {
                        it.preGmtCreate = senderGmtCreate
                        senderGmtCreate = it.gmtCreate
                        targetGmtCreate = 0
                    } else {
                        it.preGmtCreate = targetGmtCreate
                        targetGmtCreate = it.gmtCreate
                        senderGmtCreate = 0
                    }
                    // Example with times T, T+30s, T+40s (received), T+50s (sent). The second sent
                    // row compares against T, a 30,000 ms gap, so its time is hidden. The received
                    // row and the last sent row compare against 0 because the other side reset
                    // their baseline, so both show. A first row compares against 0 and shows for
                    // any real timestamp.
                    it.showMsgTime = it.gmtCreate - it.preGmtCreate > timeGapThreshold
                } else {
                    if (DebugUtil.isDebug()) {
                        throw IllegalStateException("${it::class.java.simpleName} must extends from BaseSecretMessageVO")
                    }
                }
            }
        }
    }

    /**
     * Always built as the other user's row. Avatar and id come from the f-prefixed member fields,
     * whatever the message direction.
     */
    private fun buildLinkMessage(memberPO: MemberPO?, message: MessagePO?): MessageTextImageLinkVO? {
        val cardType = message?.cardPO?.cardType
        if (message == null || cardType == null || MsgCardPO.MSG_CARD_LINK != cardType) {
            return null
        }
        val messageVO = MessageTextImageLinkVO()
        messageVO.userLogo = memberPO?.fAvatar
        messageVO.contentText = message.message
        messageVO.linkHandlerText = message.cardPO?.buttonName
        messageVO.schemeUrl = message.cardPO?.schemaUrl
        messageVO.gmtCreate = message.gmtCreate
        messageVO.userId = memberPO?.fUid ?: ""
        return messageVO
    }

    /**
     * Same as buildLinkMessage but for the cover-image card type. It adds the card image and
     * cardId, which is empty when missing.
     */
    private fun buildLinkMessageWithCover(memberPO: MemberPO?, message: MessagePO?): MessageTextImageLinkVO? {
        val cardType = message?.cardPO?.cardType
        if (message == null || cardType == null || MsgCardPO.MSG_CARD_LINK_COVER_IMAGE != cardType) {
            return null
        }
        val messageVO = MessageTextImageLinkVO()
        messageVO.userLogo = memberPO?.fAvatar
        messageVO.contentText = message.message
        messageVO.linkHandlerText = message.cardPO?.buttonName
        messageVO.schemeUrl = message.cardPO?.schemaUrl
        messageVO.gmtCreate = message.gmtCreate
        messageVO.imageUrl = message.cardPO?.image
        messageVO.userId = memberPO?.fUid ?: ""
        messageVO.cardId = message.cardPO?.cardId ?: ""
        return messageVO

    }

    /**
     * Broadcasts a sent message as an ImMessageEvent with isReceived false, so this view model's
     * own handler ignores it. The member record pairs the target id with the cached nickname and
     * avatar. The message gets type 0, the device time and status 1 or 0 from sendedSuccess, and
     * the card title repeats msg.
     */
    private fun postSentMessageEvent(
        msgId: Long,
        msg: String?,
        sendedSuccess: Boolean,
        resp: Boolean,
        cardType: Int
    ) {
        EventCenter2.getInstance().post(
            ImMessageEvent().apply {
                this.isReceived = false
                this.targetId = targetUserId
                this.message = ImMessage().apply {
                    this.members = MemberPO().apply {
                        this.fUid = targetUserId
                        fAvatar = this@ChatViewModel.avatar
                        fUserName = this@ChatViewModel.nickname
                        this.userId = UserManager.getInstance().userId
                    }
                    this.messagePo = MessagePO().apply {
                        this.msgId = msgId
                        this.gmtCreate = System.currentTimeMillis()
                        this.message = msg
                        this.userId = UserManager.getInstance().userId
                        this.type = 0
                        this.status = if (sendedSuccess) 1 else 0
                        this.cardPO = MsgCardPO().apply {
                            this.cardType = cardType
                            title = msg
                        }
                    }
                }
            }
        )
    }

    private fun clearMsgCount() {
        // Nothing reads the result. ChatStatusSubscriber ignores it and turns off common error
        // handling.
        RxApi.execute(this, apiService.clearMsgCount(targetUserId), ChatStatusSubscriber())
    }

    /**
     * Runs on the main thread, which the direct setValue calls in handleImMessage require. Only
     * received events for the current target are handled, and each also clears the message count
     * on the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(messageEvent: ImMessageEvent) {
        if (messageEvent.targetId == targetUserId && messageEvent.isReceived) {
            handleImMessage(messageEvent.message)
            clearMsgCount()
        }
    }

    /**
     * Same flow as text sends. The event uses the reply card's title and type, which default to
     * empty and 0.
     */
    fun sendProductMessage(productId: String) {
        RxApi.execute(
            this,
            apiService.sendProduct(targetUserId, productId
            ),
            object : WhaleRxSubscriber<BaseResp<SendMsgResp>>() {
                override fun showInitState(resp: BaseResp<SendMsgResp>?) {
                    super.showInitState(resp)
                    val msgId = resp?.data?.msgId ?: 0L
                    if (msgId > 0L) {
                        val retList = ArrayList<Any>()
                        val originList = messageList.value
                        originList?.let { retList.addAll(it) }
                        retList.add(buildSendProductMessage(productId, resp))
                        applyTimeDisplayList(retList)
                        messageList.setValue(retList)

                        newMessageLiveData.setValue(true)
                        if(resp?.data?.isShield ?: false) {
                            sendProductResultLiveData.postValue(
                                buildSendResult(
                                    false,
                                    resp
                                )
                            )
                        } else {
                            sendProductResultLiveData.postValue(
                                buildSendResult(
                                    true,
                                    resp
                                )
                            )
                        }
                        postSentMessageEvent(msgId, resp?.data?.cardPO?.title ?: "",
                            resp?.data?.isShield ?: false, false, resp?.data?.cardPO?.cardType ?: 0)
                    } else {
                        val sendError = SendResult().apply { this.success = false }
                        sendProductResultLiveData.postValue(sendError)
                    }
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    val sendError = SendResult().apply { this.success = false }
                    sendProductResultLiveData.postValue(sendError)
                }
            })
    }

    /**
     * The barrage whose audioUrl and uniqueKey both match is set to playing when playState is 1
     * and stopped otherwise, and every other barrage is reset. The matched row's index is always
     * posted, the others only if they were playing. For example, switching playback from row 3 to
     * row 7 posts 3, then 7.
     */
    fun onBarragePlayEvent(event: WhaleChatBarragePlayEvent) {
        messageList.value?.forEachIndexed { index, any ->
            if (any is BaseBarrageMessageBean) {
                if (any.audioUrl != null && any.audioUrl == event.audioUrl && any.uniqueKey == event.playingUniqueKey) {
                    val isPlaying = 1 == event.playState
                    any.isPlaying = isPlaying
                    deletePositionLiveData.postValue(index)
                } else {
                    val lastPlayingStatus = any.isPlaying
                    any.isPlaying = false
                    if (lastPlayingStatus) {
                        deletePositionLiveData.postValue(index)
                    }
                }
            }
        }
    }

    /**
     * Flips hasLiked locally on each received barrage with this commentId and posts each index. No
     * server call is made.
     */
    fun onCommentLiked(commentId: String) {
        messageList.value?.forEachIndexed { index, any ->
            if (any is MessageOthersBarrageBean) {
                if (any.commentId != null && any.commentId == commentId) {
                    any.hasLiked = !any.hasLiked
                    deletePositionLiveData.postValue(index)
                }
            }
        }
    }

    /**
     * liked maps to 1 or 0. The result Pair carries true on any reply that reaches showInitState,
     * whatever its content, and false on error.
     */
    fun likeComment(commentId: String, liked: Boolean) {
        RxApi.execute(
            this,
            apiService.likeComment(commentId, if (liked) 1 else 0, 99),
            object : WhaleRxSubscriber<BaseResp<LikeCommentResp>>() {
               override fun showInitState(resp: BaseResp<LikeCommentResp>?) {
                    super.showInitState(resp)
                    likeResultLiveData.postValue(Pair(commentId, true))
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    likeResultLiveData.postValue(Pair(commentId, false))
                }

                override fun isHandleCommonErrorEnable(): Boolean {
                    return super.isHandleCommonErrorEnable()
                }
            }
        )
    }

    /**
     * Follows or unfollows depending on the current follow type. A non-numeric targetUserId makes
     * toLong throw, and the toggle is then skipped without notice. This method does not change
     * followTypeLiveData itself.
     */
    fun toggleNotify() {
        try {
            val longUserId = targetUserId.toLong()
            if (isFollowed()) {
                ChatAttentionHelper.getLazyInstance().unfollow(longUserId)
            } else {
                ChatAttentionHelper.getLazyInstance().follow(longUserId)
            }
        } catch (e: Exception) {
            // invalid user id
        }
    }

    /**
     * A null or other type counts as not followed.
     */
    fun isFollowed(): Boolean {
        val currentType = followTypeLiveData.value
        if (currentType == ChatFollowType.FOLLOW.type
            || currentType == ChatFollowType.MUTUAL_FOLLOW.type) {
            return true
        }
        return false
    }

    /**
     * Applies one follow change. UN_FOLLOW and FOLLOW switch with each other, and BE_FOLLOW and
     * MUTUAL_FOLLOW switch with each other. A change that matches the current state, or any other
     * type, is ignored. For example, BE_FOLLOW plus follow posts MUTUAL_FOLLOW.
     */
    private fun updateFollowType(follow: Boolean) {
        val currentType = followTypeLiveData.value
        if (currentType == ChatFollowType.UN_FOLLOW.type) {
            if (follow) {
                followTypeLiveData.postValue(ChatFollowType.FOLLOW.type)
            }
        } else if (currentType == ChatFollowType.FOLLOW.type) {
            if (!follow) {
                followTypeLiveData.postValue(ChatFollowType.UN_FOLLOW.type)
            }
        } else if (currentType == ChatFollowType.BE_FOLLOW.type) {
            if (follow) {
                followTypeLiveData.postValue(ChatFollowType.MUTUAL_FOLLOW.type)
            }
        } else if (currentType == ChatFollowType.MUTUAL_FOLLOW.type) {
            if (!follow) {
                followTypeLiveData.postValue(ChatFollowType.BE_FOLLOW.type)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(attentionEvent: FollowStateEvent) {
        // The event id is compared as a string with targetUserId. When the user is followed, every
        // follow prompt row is removed from the list in place and republished. Nothing is posted
        // if there were none.
        if (targetUserId == attentionEvent.targetId.toString()) {
            updateFollowType(attentionEvent.follow)

            if (isFollowed()) {
                val existList = messageList.value
                val removeList = ArrayList<Any>()
                existList?.forEach {
                    if (it is ChatFollowInfoModel) {
                        removeList.add(it)
                    }
                }
                if (removeList.isNotEmpty()) {
                    existList?.removeAll(removeList)
                    messageList.setValue(existList)
                    newMessageLiveData.setValue(true)
                }
            }
        }
    }
}
