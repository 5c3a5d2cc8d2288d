/*
 * Feeds a paged list that shows the user's group conversations from the XIM conversation service
 * above a divider, followed by pages of private topic rows from SecretTopicRepository. On the
 * first page both sources are zipped into one list, and later pages carry only topic rows.
 * Listeners registered in init then keep the group rows in sync: dataList mirrors the group rows,
 * while dataManager holds the whole shown list and receives inserts, moves and removals directly.
 * Other methods delete topics or conversations, report the outcome through LiveData, and adjust
 * single topic rows; onCleared unregisters the listeners and drops pending delayed inserts.
 */
package com.sl.whale.module.message.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.alibaba.xlab.im.adapter.entity.XIMWhaleConvEntity
import com.alibaba.xlab.library.xim.XIMCenterImpl
import com.alibaba.xlab.library.xim.XIMError
import com.alibaba.xlab.library.xim.entity.XIMConvEntity
import com.alibaba.xlab.library.xim.entity.XIMConvStatus
import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.alibaba.xlab.library.xim.entity.XIMMessageCustomContent
import com.alibaba.xlab.library.xim.prediction.XIMConvPrediction
import com.alibaba.xlab.library.xim.service.listener.IXIMConvChangeListener
import com.alibaba.xlab.library.xim.service.listener.IXIMGetConvListener
import com.alibaba.xlab.library.xim.service.listener.IXIMListConvListener
import com.alibaba.xlab.library.xim.service.listener.IXIMRemoveConvListener
import com.sl.whale.R
import com.sl.whale.common.base.paging2.PagingCallback
import com.sl.whale.common.base.paging2.PagingDataFetcher
import com.sl.whale.common.base.paging2.ui.BasePrefetchDataHelper
import com.sl.whale.common.model.resp.StatusResp
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.module.letter.model.MsgCardPO
import com.sl.whale.module.message.event.ConvRemovedEvent
import com.sl.whale.module.message.event.RefreshEvent
import com.sl.whale.module.message.model.resp.WhaleSecretMessageResp
import com.sl.whale.module.message.repository.SecretTopicRepository
import com.sl.whale.module.message.ui.viewholder.bean.WhaleGroupConversationItemBean
import com.sl.whale.module.message.ui.viewholder.bean.WhaleSecretMessageItemBean
import com.sl.whale.module.message.ui.viewholder.bean.WhaleSecretMsgListDividerModel
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.userrecommend.model.req.PageReq
import com.sl.whale.module.whalegroup.chat.model.msgbean.GroupProductMsgBean
import com.sl.whale.module.whalegroup.chat.model.msgbean.GroupProductShareBackFlowMsgBean
import com.sl.whale.module.whalegroup.chat.registry.ProcessorRegistry
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.DataProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.JsonHelper2
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.logtrack.LogTrack
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.BiFunction
import java.util.Collections

/**
 * 暗流暗语
 **/
class WhaleSecretMessageViewModel : BasePrefetchDataHelper<PageReq>() {

    /**
     * Builds the fetcher the paging base calls for each page. Every page is a zip of a
     * group-conversation source and a topic page, so a page is delivered only when both have
     * produced a value.
     */
    override fun getPagingViewModel(): PagingDataFetcher<PageReq> {
        return object : PagingDataFetcher<PageReq>() {
            override fun fetchPage(
                req: PageReq?,
                page: Int,
                subscriber: PagingCallback
            ) {
                // A null request is replaced by a fresh PageReq. Page number and a fixed page size
                // of 20 are written into it before the repository call.
                val request = req ?: PageReq()
                request.page = page
                request.pageSize = 20
                // The second argument to fetchTopic is true only on page 1 when forceRefresh is
                // unset. refresh() sets forceRefresh, so a pull-to-refresh passes false even on
                // page 1.
                val topicListObservable =
                    repository.fetchTopic(request, page == 1 && !request.forceRefresh)
                // 加载第一页时候群列表, 中间分割线
                val convListObservable: Observable<List<XIMWhaleConvEntity>> = (if (page == 1) {
                    // Only page 1 queries the conversation service. Later pages zip against an
                    // empty list, so fillListInternal adds no group rows or divider to them.
                    conversationObservable()
                } else {
                    Observable.just(ArrayList<XIMWhaleConvEntity>())
                })
                    .defaultIfEmpty(ArrayList())
                RxApi.execute(
                    this@WhaleSecretMessageViewModel,
                    convListObservable.zipWith(
                        topicListObservable,
                        BiFunction<List<XIMWhaleConvEntity>, WhaleSecretMessageResp, ArrayList<Any>> { grouoList, resp ->
                            LogTrack.debug(
                                "ChatListDataLoader",
                                "mPage-$page,groupList-${grouoList.size},list-${resp.list.size}"
                            )
                            // Row order in a page is: group rows sorted newest first, the divider
                            // if there were any groups, then topic rows in the order the server
                            // returned them.
                            val result = ArrayList<Any>()

                            fillListInternal(grouoList, result)

                            resp.list.forEach {
                                val bean = WhaleSecretMessageItemBean()
                                bean.avatarUrl = it.avatar
                                bean.identityRole = it.identityRole
                                bean.title = it.nickName
                                var messageItem = it.message

                                // Subtitle selection: an image card shows a fixed image label;
                                // link, article and product cards show the card title, or empty
                                // text if the title is null; any other row, including one without
                                // a card, keeps the plain message text.
                                if (MsgCardPO.getImageCardType() == it.cardPO?.cardType) {
                                    val message2 = ResourceUtils.getString2(R.string.whale_message_image_type)
                                    messageItem = message2

                                } else if (MsgCardPO.getLinkCardType() == it.cardPO?.cardType ||
                                    MsgCardPO.getArticleCardType() == it.cardPO?.cardType ||
                                    MsgCardPO.getProductCardType() == it.cardPO?.cardType
                                ) {
                                    messageItem = it.cardPO?.title ?: ""
                                }

                                bean.subtitle = messageItem


                                bean.unreadMessageCount = it.unread

                                // fUid becomes the row id, which removeChatItem and markRead later
                                // match against.
                                bean.timeInMills = it.gmtCreate
                                bean.id = it.fUid
                                result.add(bean)
                            }
                            // Paging stops when a page comes back empty or the page number has
                            // reached the server's page count. For example, with pages = 3,
                            // fetching page 3 calls markEnd and no page 4 is requested.
                            if (resp.list.isEmpty() || page >= resp.pageResponse.pages) {
                                markEnd()
                            }
                            result
                        }),
                    subscriber
                )
            }

        }
    }

    /** 已删除话题id */
    val deleteResult = MutableLiveData<Pair<String, Boolean>>()

    /** 会话删除结果 */
    val removeResult = MutableLiveData<Boolean>()

    /**
     * Mirror of the group rows currently shown above the divider. getListSize, divider insertion
     * and divider removal all depend on whether it is empty.
     */
    private val dataList: ArrayList<WhaleGroupConversationItemBean> = ArrayList()
    /**
     * One shared instance, so removeData can find and remove the same divider object that was
     * inserted.
     */
    private var dividerModel = WhaleSecretMsgListDividerModel()

    /**
     * Keeps only conversations that have a last message which the registered DataProcessor reports
     * as displayable. Conversations with no last message are dropped.
     */
    private fun filterWithMessages(convs: List<XIMWhaleConvEntity>): List<XIMWhaleConvEntity> {
        val res = ArrayList<XIMWhaleConvEntity>()
        for (conv in convs) {
            val lastMessage = conv.lastMessage
            if (lastMessage != null && dataProcessor.isDisplayable(lastMessage)) {
                res.add(conv)
            }
        }
        return res
    }

    /**
     * Initial load fills dataList only and leaves the adapter untouched, because fillListInternal
     * copies dataList into the page result. Incremental adds write to both dataList and the
     * adapter.
     */
    private fun addItems(convs: List<XIMWhaleConvEntity>, initialLoad: Boolean) {
        if (convs.isEmpty()) {
            return
        }
        var item: WhaleGroupConversationItemBean
        if (initialLoad) {
            for (conv in convs) {
                // On initial load, only conversations in normal status are kept. Incremental adds
                // from onAdd are taken without a status check.
                if (XIMConvStatus.CONV_STATUS_NORMAL == conv.convStatus) {
                    item = toItemBean(conv)
                    dataList.add(item)
                }
            }
            if (dataList.isNotEmpty()) {
                // Sorted newest first, so the first page shows the latest group on top.
                dataList.sortWith(DescendingTimeComparator)
            }
        } else {
            for (conv in convs) {
                item = toItemBean(conv)
                // 列表为空，插入分割线
                if (dataList.isEmpty()) {
                    // Because the divider is inserted at 0 before the first item, that item then
                    // lands above it at index 0. The divider therefore always sits below the group
                    // rows.
                    dataManager?.addItemAt(dividerModel, 0)
                }


                // Duplicate detection relies on the bean's equality, so a conversation already
                // listed is not inserted twice.
                if (!dataList.contains(item)) {
                    dataList.add(0, item)
                    dataManager?.addItemAt(item, 0)
                }
            }
        }
    }

    /**
     * Builds probe beans carrying only group and dingTalkId. Matches in the adapter and in
     * dataList are found through the bean's equality on those probes.
     */
    private fun removeByIdsInternal(convIds: List<String>) {
        val items = ArrayList<WhaleGroupConversationItemBean>()
        for (id in convIds) {
            val item = WhaleGroupConversationItemBean().apply {
                group = true
                dingTalkId = id
            }
            items.add(item)
            dataManager?.removeData(item)
        }

        // When ids is empty this removes nothing, but the divider is still dropped if dataList was
        // already empty.
        dataList.removeAll(items)
        // 列表移空，去掉分割线
        if (dataList.isEmpty()) {
            dataManager?.removeData(dividerModel)
        }
    }

    /**
     * For each conversation already present in dataList, hands the adapter a freshly built bean
     * through replaceItem. Conversations that are not listed are ignored.
     */
    private fun removeItems(convs: List<XIMWhaleConvEntity>) {
        if (convs.isEmpty()) {
            return
        }
        for (conv in convs) {
            val item = toItemBean(conv)
            if (dataList.contains(item)) {
                dataManager?.replaceItem(item)
            }
        }
    }

    /**
     * With copy true, all fields are copied from the fresh bean; with false, only unread count,
     * red-point flag and time are copied. dataList keeps its order, and only the adapter list is
     * reordered.
     */
    private fun updateItems(convs: List<XIMWhaleConvEntity>, copy: Boolean) {
        // 按时间升序逐个移到顶部，最新的会话最终排在最前
        Collections.sort(convs, LastTimeComparator)
        for (conv in convs) {
            val item: WhaleGroupConversationItemBean = toItemBean(conv)
            val index: Int = dataList.indexOf(item)
            // Conversations not already shown as group rows are skipped. Updates never add rows;
            // only onAdd does.
            if (index < 0) {
                continue
            }
            val target: WhaleGroupConversationItemBean = dataList[index]
            if (copy) {
                target.copy(item)
            } else {
                target.unreadMessageCount = item.unreadMessageCount
                target.showAsRedPoint = item.showAsRedPoint
                target.timeInMills = item.timeInMills
            }
            // 上下移到第一个位置的动画
            val index2 =
                dataManager?.dataList?.indexOfFirst { it is WhaleGroupConversationItemBean && it.dingTalkId == item.dingTalkId }
                    ?: -1
            // If the conversation is not found in the adapter list, the row has still been updated
            // in dataList but is not moved.
            if (index2 < 0 || index2 >= (dataManager?.dataList?.size ?: 0)) {
                continue
            }
            // The moved object is the dataList instance, so the adapter and dataList keep sharing
            // one bean per conversation.
            if (dataManager?.dataList?.remove(target) == true) {
                dataManager?.addItemAt(target, 0)
            }
        }
    }

    /**
     * Time falls back to the conversation's creation time when there is no last message. The same
     * rule is used in LastTimeComparator, so sorting and displayed time agree.
     */
    private fun toItemBean(conv: XIMWhaleConvEntity): WhaleGroupConversationItemBean {
        val item = WhaleGroupConversationItemBean()
        item.group = true
        item.id = conv.groupId
        item.dingTalkId = conv.conversationId
        item.avatarUrl = conv.icon
        item.timeInMills =
            if (conv.lastMessage != null) conv.lastMessage.createdAt else conv.createdAt
        item.unreadMessageCount = conv.unreadCount
        item.title = conv.title
        item.subtitle = buildSubtitle(conv)
        // The mute flag is what drives showAsRedPoint.
        item.showAsRedPoint = conv.mute
        item.groupOwnerAvatarUrl = conv.groupOwnerAvatarUrl
        return item
    }

    /**
     * Returns "" for no last message, for unknown content types, and for custom messages the
     * processor cannot display. Otherwise the text is prefixed with the sender name, or with the
     * "me" string when the sender is the current user.
     */
    private fun buildSubtitle(conv: XIMWhaleConvEntity): String {
        val lastMessage = conv.lastMessage

        if (lastMessage == null) {
            return ""
        }
        val content = lastMessage.content
        val messageType = content?.contentType
        val nick = lastMessage.sender?.userName ?: ""
        val name = if (lastMessage.sender?.userId == UserManager.instance.getCurrentUserId()) {
            ResourceUtils.getString2(R.string.whale_message_me)
        } else {
            nick
        }
        when (messageType) {
            XIMMessageContentType.CONTENT_TYPE_TEXT -> return "$name: ${content.textContent?.text}"
            XIMMessageContentType.CONTENT_TYPE_AUDIO -> return "$name: ${ResourceUtils.getString2(R.string.whale_message_audio_type)} "
            XIMMessageContentType.CONTENT_TYPE_IMAGE -> return "$name: ${ResourceUtils.getString2(R.string.whale_message_image_type)}"
            XIMMessageContentType.CONTENT_TYPE_CUSTOM -> {
                val custom: XIMMessageCustomContent? = content.customContent
                val type = custom?.type
                val data = custom?.data
                when (type) {
                    // Custom type 2001 is parsed as GroupProductMsgBean. The product-card label is
                    // followed by its title, or by nothing if data is null or parsing yields null.
                    2001 -> {
                        var title = ""
                        if (data != null) {
                            val bean = JsonHelper2.fromJson(
                                data,
                                GroupProductMsgBean::class.java
                            )
                            title = if (bean != null) {
                                bean.title ?: ""
                            } else {
                                ""
                            }
                        }
                        return "$name: ${ResourceUtils.getString2(R.string.whale_message_product_card_type)}$title"
                    }

                    // Custom type 2007 is parsed as GroupProductShareBackFlowMsgBean. A barrage
                    // object type shows a fixed label; anything else, including a failed parse,
                    // shows the comment label plus the content text, or empty text.
                    2007 -> {// 评论or弹幕
                        if (data == null) {
                            return ""
                        }
                        val backFlowMsgBean = JsonHelper2.fromJson(
                            data,
                            GroupProductShareBackFlowMsgBean::class.java
                        )
                        return if (backFlowMsgBean != null && backFlowMsgBean.objectType == GroupProductShareBackFlowMsgBean.barrageType) {
                            "$name: ${ResourceUtils.getString2(R.string.whale_message_danmu_type)}"
                        } else {
                            val text =
                                backFlowMsgBean?.content?.text ?: ""
                            "$name: ${ResourceUtils.getString2(R.string.whale_message_comment_type)}$text"
                        }
                    }
                    else -> {
                        return if (dataProcessor.isDisplayable(lastMessage)) {
                            "$name: ${ResourceUtils.getString2(R.string.whale_message_other_type)}"
                        } else {
                            ""
                        }
                    }
                }
            }
        }
        return ""
    }

    /**
     * Created lazily on the first fetch or delete.
     */
    private val repository: SecretTopicRepository by lazy { SecretTopicRepository() }
    /**
     * Receives list-level changes from the conversation service: additions insert rows at the top,
     * removals drop rows and the divider, and changes refresh rows that are already listed.
     */
    private val listener = object : IXIMListConvListener {
        override fun onAdd(convs: List<XIMWhaleConvEntity>) {
            LogTrack.info(TAG, "conv add ${convs.size}")
            addItems(convs, false)
        }

        override fun onRemove(convIds: List<String>) {
            LogTrack.info(TAG, "conv remove ${convIds.size}")
            removeByIdsInternal(convIds)
            // ConvRemovedEvent is posted on every removal callback, even when none of the ids were
            // listed.
            EventCenter2.getInstance().post(ConvRemovedEvent())
        }

        override fun onChanged(convs: List<XIMWhaleConvEntity>) {
            LogTrack.info(TAG, "conv onChanged ${convs.size}")
            removeItems(filterWithMessages(convs))
        }
    }

    /**
     * Receives per-conversation changes. Last-message, draft and clear-message changes copy the
     * whole row; unread changes copy only counters and time; kicked status removes the row;
     * extension changes refresh listed rows.
     */
    private val changeListener: IXIMConvChangeListener = object : IXIMConvChangeListener {
        override fun onConvLastMessageChanged(convs: List<XIMWhaleConvEntity>) {
            LogTrack.info(TAG, "OnConvLastMessageChanged ${convs.size}")
            updateItems(filterWithMessages(convs), true)
        }

        override fun onConvUnreadCountChanged(convs: List<XIMWhaleConvEntity>) {
            LogTrack.info(TAG, "OnConvUnreadCountChanged convs=$convs")
            // Unread changes skip filterWithMessages, so a conversation without a displayable last
            // message still gets its counter updated.
            updateItems(convs, false)
        }

        override fun onConvDraftChanged(convs: List<XIMWhaleConvEntity>) {
            LogTrack.info(TAG, "OnConvDraftChanged ${convs.size}")
            updateItems(filterWithMessages(convs), true)
        }

        override fun onConvClearMessage(convs: List<XIMWhaleConvEntity>) {
            LogTrack.info(TAG, "onConvClearMessage ${convs.size}")
            updateItems(filterWithMessages(convs), true)
        }

        override fun onConvStatusChanged(convs: List<XIMWhaleConvEntity>) {
            LogTrack.info(TAG, "OnConvStatusChanged ${convs.size}")
            val ids = ArrayList<String>()
            for (conv in convs) {
                // Only kicked conversations are removed here. Other status changes leave their
                // rows in place.
                if (conv.convStatus == XIMConvStatus.CONV_STATUS_KICKED) {
                    ids.add(conv.conversationId)
                }
            }
            removeByIdsInternal(ids)
            if (ids.isNotEmpty()) {
                EventCenter2.getInstance()
                    .post(ConvRemovedEvent())
            }
        }

        override fun onConvExtensionChanged(convs: List<XIMWhaleConvEntity>) {
            LogTrack.info(TAG, "onConvExtensionChanged convs=$convs")
            removeItems(filterWithMessages(convs))
        }

        override fun onUserConvExtensionChanged(convs: List<XIMWhaleConvEntity>) {
            LogTrack.info(TAG, "onUserConvExtensionChanged convs=$convs")
            removeItems(filterWithMessages(convs))
        }
    }

    /**
     * Registered with ProcessorRegistry in init. filterWithMessages and buildSubtitle use it to
     * decide whether a message is displayable.
     */
    private val dataProcessor = DataProcessor()

    private val TAG = "WhaleSecretMessageViewModel"

    /**
     * Runs after the properties above it are initialised, so listener, changeListener and
     * dataProcessor already exist. The listeners stay registered until onCleared removes them.
     */
    init {
        val conversationService = XIMCenterImpl.conversationService
        conversationService.addConvListListener(listener)
        conversationService.addConvChangeListener(changeListener)

        ProcessorRegistry.registerProcessors(dataProcessor)
    }

    /**
     * Newest first: o2 is compared with o1, so a row with time 30 sorts before one with time 10.
     */
    private object DescendingTimeComparator : Comparator<WhaleGroupConversationItemBean> {
        override fun compare(
            o1: WhaleGroupConversationItemBean,
            o2: WhaleGroupConversationItemBean
        ): Int {
            return compareTime(o1, o2)
        }

        fun compareTime(
            o1: WhaleGroupConversationItemBean,
            o2: WhaleGroupConversationItemBean
        ): Int {
            return o2.timeInMills.compareTo(o1.timeInMills)
        }
    }

    /**
     * Oldest first, using the last message time when there is one and the conversation creation
     * time otherwise.
     */
    private object LastTimeComparator : Comparator<XIMWhaleConvEntity> {
        override fun compare(o1: XIMWhaleConvEntity, o2: XIMWhaleConvEntity): Int {
            return compareByLastTime(o1, o2)
        }

        fun compareByLastTime(o1: XIMWhaleConvEntity, o2: XIMWhaleConvEntity): Int {
            val time1 =
                if (o1.lastMessage != null) o1.lastMessage.createdAt else o1.createdAt
            val time2 =
                if (o2.lastMessage != null) o2.lastMessage.createdAt else o2.createdAt
            return time1.compareTo(time2)
        }
    }

    /**
     * Each subscription runs ConvListSubscriber again, so every page-1 fetch queries the
     * conversation service afresh.
     */
    private fun conversationObservable(): Observable<List<XIMWhaleConvEntity>> {
        return Observable.create(
            ConvListSubscriber
        )
    }

    /**
     * Stateless singleton shared by all subscriptions. The emitter it uses comes in as a parameter
     * on each call.
     */
    private object ConvListSubscriber : ObservableOnSubscribe<List<XIMWhaleConvEntity>> {
        override fun subscribe(emitter: ObservableEmitter<List<XIMWhaleConvEntity>>) {
            XIMCenterImpl.conversationService.listAllMyConversation(
                0,
                20,
                object : XIMConvPrediction {
                    override fun predict(conv: XIMConvEntity): Boolean {
                        // The predicate assumes every entity is an XIMWhaleConvEntity; any other
                        // type makes this cast throw.
                        conv as XIMWhaleConvEntity
                        val pass =
                            (conv.convStatus == XIMConvStatus.CONV_STATUS_NORMAL
                                    && !TextUtils.isEmpty(conv.groupId.trim()))
                        if (!pass) {
                            LogTrack.debug(
                                "WhaleSecretMessageViewModel",
                                "getWhaleGroupListObservable conv=$conv"
                            )
                        }
                        return pass
                    }
                },
                object : IXIMGetConvListener {
                    override fun onSuccess(convs: List<XIMWhaleConvEntity>) {
                        LogTrack.info("WhaleSecretMessageViewModel", "requestWhaleGroupList onSuccess $convs")
                        emitter.onNext(convs)
                        emitter.onNext(convs)
                        emitter.onComplete()
                    }

                    override fun onFailed(error: XIMError) {
                        // The failure is turned into a Throwable carrying only the error message.
                        // It reaches the paging subscriber through zip, so the whole first page
                        // fails.
                        emitter.onError(Throwable(error.errorMsg))
                    }
                })
        }
    }

    /**
     * Clears and rebuilds dataList only when new groups arrived. With an empty group list,
     * dataList keeps its previous content and the page gets neither group rows nor a divider.
     */
    private fun fillListInternal(grouoList: List<XIMWhaleConvEntity>, result: ArrayList<Any>) {
        if (grouoList.isNotEmpty()) {
            dataList.clear()
            addItems(grouoList, true)
            result.addAll(dataList)
            result.add(dividerModel)
        }
    }

    /**
     * Resets paging and starts again at page 1 with forceRefresh set, which changes the flag
     * passed to fetchTopic.
     */
    override fun refresh() {
        dataManager?.resetAndFetch(PageReq().apply {
            forceRefresh = true
        })
    }

    /**
     * Posts (id, true) only when the response is a StatusResp with status true. Any other success
     * response, or any error, posts (id, false).
     */
    fun deleteConv(id: String) {
        RxApi.execute<Any>(
            this,
            repository.deleteTopic(id),
            object : RxSubscriber<Any>() {
                override fun success(resp: Any) {
                    onStatusResult(resp as StatusResp?)
                }

                private fun onStatusResult(resp: StatusResp?) {
                    deleteResult.postValue(id to (resp?.status == true))
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    deleteResult.postValue(id to false)
                }

                // Common error handling is turned off, so deleteResult observers are left to react
                // to the failure.
                override fun isHandleCommonErrorEnable(): Boolean {
                    return false
                }
            },
        )
    }

    /**
     * Posts only the outcome. The row itself disappears when the service calls the listener's
     * onRemove.
     */
    fun removeConv(id: String) {
        val conversationService = XIMCenterImpl.conversationService
        conversationService.removeConversation(
            id,
            object : IXIMRemoveConvListener {
                override fun onRemoveSuccess() {
                    removeResult.postValue(true)
                }

                override fun onRemoveFailed(error: XIMError) {
                    removeResult.postValue(false)
                }
            }
        )
    }

    /**
     * Moves the row at the given adapter index to position getListSize(), which is the first slot
     * after the group rows and divider.
     */
    fun removeAt2(data: Int) {
        val value = dataManager.dataList.removeAt(data)
        dataManager?.addItemAt(value, getListSize())
    }



    private val handler = Handler()
    private var lastLoadTime: Long = 0L

    // 防本地动画和列表刷新冲突
    fun notifyItemChangedDelayed(
        mRvList: RecyclerView?,
        toPosition: Int,
        data: WhaleSecretMessageItemBean
    ) {

        val nowTime = System.currentTimeMillis()
        var delayTime = nowTime - lastLoadTime
        // A null RecyclerView or item animator gives zero animation time, so the insert runs
        // immediately.
        val animationTime = mRvList?.itemAnimator?.addDuration ?: 0L
        // The delay is whatever remains of the add animation since lastLoadTime, floored at 0.
        // Example: addDuration 120 ms and 50 ms elapsed gives 70 ms; 200 ms elapsed gives 0.
        delayTime = if (delayTime >= animationTime) 0 else animationTime - delayTime
        // The Handler was created on the thread that built this view model, so the insert runs on
        // that thread's looper.
        handler.postDelayed({
            dataManager.insertItemAt(data, toPosition)
        }, delayTime)

    }

    /**
     * 移除指定用户的私信项
     */
    fun removeChatItem(fUid: String) {
        // Matches the first topic row whose id equals fUid. Nothing happens, and no event is
        // posted, when there is no match.
        val data: Any? = dataManager?.dataList?.firstOrNull {
            it is WhaleSecretMessageItemBean && it.id == fUid
        }
        if (data != null) {
            dataManager?.removeItem(data)
            postRefreshEvent()
        }
    }

    /**
     * Clears the unread count on the shown bean in place, then asks the adapter to redraw and
     * posts a RefreshEvent. An unknown chatId does nothing.
     */
    fun markRead(chatId: String) {
        val data: Any? = dataManager?.dataList?.firstOrNull {
            it is WhaleSecretMessageItemBean && it.id.equals(chatId)
        }
        if (data is WhaleSecretMessageItemBean) {
            data.unreadMessageCount = 0
            dataManager?.notifyDataChanged()
            postRefreshEvent()
        }
    }

    fun postRefreshEvent() {
        EventCenter2.getInstance().post(RefreshEvent())
    }

    override fun onCleared() {
        super.onCleared()
        // Pending delayed inserts are dropped before the listeners are unregistered, so no insert
        // runs after clearing.
        handler.removeCallbacksAndMessages(null)
        val conversationService = XIMCenterImpl.conversationService
        conversationService.removeConvListListener(listener)
        conversationService.removeConvChangeListener(changeListener)
    }

    /**
     * Counts the group rows plus one for the divider, or 0 when there are no groups. For example,
     * 3 groups give 4, the adapter index of the first topic row.
     */
    fun getListSize():Int{
        return if (dataList.isEmpty()) 0 else dataList.size + 1
    }
}
