/*
 * Turns IM messages into chat view-holder beans and runs side-effect handlers, choosing each
 * handler from one of two maps keyed by content type plus an optional custom data type. Processors
 * must be registered before dispatchMessage or processLogic can match anything, and clear empties
 * both maps. buildViewHolderBeans sorts messages newest first and, for each message, decides
 * whether to show a time header by comparing it with firstShownMessage or lastShownMessage. It
 * then dispatches the message and re-sorts the resulting beans newest first. Those two fields
 * persist across calls, and clear does not reset them.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor

import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.WhaleGroupChatBaseUserBean
import com.sl.whale.module.whalegroup.chat.model.msgbean.WhaleGroupCustomDataSummary
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.JsonHelper2
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.WhaleGroupChatActionProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom.WhaleGroupChatBaseProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.level.ChatContext
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.selvanix.music.util.logtrack.LogTrack

/**
 *
 * key = 消息类型
 * value = 数据转换handler & 消息处理
 */
class DataProcessor {

    /**
     * These two fields record, at each end of the list, which message most recently received a
     * time header; shouldShowTime reads them and updateShowTimeState writes them.
     */
    private var firstShownMessage: XIMWhaleMessageEntity? = null
    private var lastShownMessage: XIMWhaleMessageEntity? = null

    /**
     * A processor that declares several custom data types is stored once under each of them;
     * registering another processor with the same key replaces the earlier one.
     */
    private val dataProcessors = HashMap<WhaleGroupChatDataProcessorKey, IWhaleGroupChatDataProcessor<*>>()
    private val logicProcessor = HashMap<WhaleGroupChatDataProcessorKey, IWhaleGroupChatLogicProcessor>()

    /**
     * One mutable key used only for lookups through createKey; registration always builds fresh
     * key instances, since mutating a stored key would change its hash.
     */
    private val whaleGroupChatDataProcessorKey = WhaleGroupChatDataProcessorKey()

    //是否展示时间（根据消息时间前后间隔）
    private val timeGap = 1000 * 60 * 5

    /**
     * 注册数据转换处理器
     */
    fun registerDataProcessor(processor: WhaleGroupChatBaseProcessor<*>) {
        // A null list registers the processor under a null custom type, which matches messages
        // whose customContent type is null.
        val customDataTypes = processor.getCustomDataType()
        if (customDataTypes == null) {
            dataProcessors[WhaleGroupChatDataProcessorKey(processor.getMsgContentType(), null)] = processor
        } else {
            customDataTypes.forEach {
                dataProcessors[WhaleGroupChatDataProcessorKey(processor.getMsgContentType(), it)] = processor
            }
        }
    }

    /**
     * 注册消息处理器
     */
    fun registerLogicProcessor(processor: WhaleGroupChatActionProcessor) {
        // Uses the same keying scheme as registerDataProcessor, but stores into the logic map.
        val customDataTypes = processor.getCustomDataType()
        if (customDataTypes == null) {
            logicProcessor[WhaleGroupChatDataProcessorKey(processor.getMsgContentType(), null)] = processor
        } else {
            customDataTypes.forEach {
                logicProcessor[WhaleGroupChatDataProcessorKey(processor.getMsgContentType(), it)] = processor
            }
        }
    }

    /**
     * 消息逻辑处理
     */
    fun processLogic(msgs: List<XIMWhaleMessageEntity>) {
        // Messages without content or contentType are skipped, and messages with no matching logic
        // processor are left untouched.
        msgs.forEach { data ->
            data.content?.let { content ->
                content.contentType?.let {
                    val customDataType = content.customContent?.type
                    logicProcessor[createKey(customDataType, it)]?.doProcess(data)
                }
            }

        }
    }

    /**
     * 数据转换处理器对外暴露方法
     */
    fun dispatchMessage(msg: XIMWhaleMessageEntity,
                        userData: ChatContext? = null,
                        addGroupTimeInfo: Boolean? = null,
                        callBack: ((bean: AbsWhaleGroupChatBaseBean<*>) -> Unit)? = null): Boolean {
        // A message without a content type returns false straight away.
        val contentType = msg.content?.contentType ?: return false
        val customDataType = msg.content?.customContent?.type
        var dataProcessor = dataProcessors[createKey(customDataType, contentType)]
        // Fallback for custom messages with no exact processor: the processor registered under
        // Int.MIN_VALUE handles them unless the summary parses with isHide == true, in which case
        // no processor is used and the result is false.
        if (dataProcessor == null && contentType == XIMMessageContentType.CONTENT_TYPE_CUSTOM) {
            val summary = msg.content?.customContent?.summary ?: ""
            JsonHelper2.fromJson(summary, WhaleGroupCustomDataSummary::class.java)
                ?.takeIf { it.isHide == true }
                ?: let {
                    dataProcessor = dataProcessors[createKey(Int.MIN_VALUE, contentType)]
                }
        }

        // The result is true only when a processor was found and doProcess returned a non-null
        // bean; the callback receives only such beans.
        return dataProcessor?.let {
            buildUserBean(msg).let { userBaseInfo ->
                ( it.doProcess(msg, userBaseInfo, isSelf(userBaseInfo.userId), userData, addGroupTimeInfo)).apply {
                    if (this != null) {
                        callBack?.invoke(this)
                    }
                }
            }
        } != null

    }

    /**
     * 构建消息对应的实体
     */
    fun buildViewHolderBeans(msgs: List<XIMWhaleMessageEntity>, currentUserData: ChatContext, isAttemptToInsertToBegin: Boolean?)
            : ArrayList<AbsWhaleGroupChatBaseBean<*>> {

        // MessageTimeComparator puts the newest createdAt first.
        val messageList = sortMessages(msgs)
        val datas = ArrayList<AbsWhaleGroupChatBaseBean<*>>()

        messageList.forEach { msg ->

            // 计算是否需要展示时间信息
            val showTime = shouldShowTime(isAttemptToInsertToBegin, msg)

            //数据转换 & 添加
            dispatchMessage(msg, currentUserData, showTime) { bean ->
                datas.add(bean)
                // Header state changes only for messages that actually produced a bean.
                updateShowTimeState(showTime, msg, isAttemptToInsertToBegin)
            }
        }

        // Beans are re-sorted by msgTimeMillis, newest first.
        sortBeans(datas)
        return datas
    }

    private fun createKey(customDataType: Int?, contentType: XIMMessageContentType): WhaleGroupChatDataProcessorKey {
        // Overwrites and returns the shared lookup key, so the result is valid only until the next
        // createKey call.
        return whaleGroupChatDataProcessorKey.apply {
            this.contentType = contentType
            this.customDataType = customDataType
        }
    }

    private fun isSelf(userId: String) = (UserManager.getInstance().userId == userId)



    /**
     * A missing sender falls back to gender 0, empty strings and WhaleGroupLevel.NORMAL.
     */
    private fun buildUserBean(data: XIMWhaleMessageEntity) = WhaleGroupChatBaseUserBean().apply {
        val sender = data.sender
        this.gender = sender?.gender ?: 0
        this.avatarUrl = sender?.userAvatar ?: ""
        this.nickname = sender?.userName ?: ""
        this.userId = sender?.userId ?: ""
        this.level = sender?.role ?: WhaleGroupLevel.NORMAL
    }



    private fun sortMessages(datas: List<XIMWhaleMessageEntity>): List<XIMWhaleMessageEntity> =
        datas.sortedWith(MessageTimeComparator)

    /**
     * Compares against lastShownMessage when inserting at the beginning and firstShownMessage
     * otherwise; a null reference counts as time 0, so any createdAt of at least 300000 gets a
     * header. Example: 1000000 against a reference of 800000 gives 200000, under 300000, so false.
     */
    private fun shouldShowTime(isAttemptToInsertToBegin: Boolean?, data: XIMWhaleMessageEntity): Boolean? = (if (isAttemptToInsertToBegin == true) {
        lastShownMessage
    } else if (isAttemptToInsertToBegin == false) {
        firstShownMessage
    } else {
        null
    }).let {
        val timeDiff = data.createdAt - (it?.createdAt ?: 0)
        if (isAttemptToInsertToBegin != null) Math.abs(timeDiff) >= timeGap else null
    }

    private fun updateShowTimeState(
        addGroupTimeInfo: Boolean?,
        data: XIMWhaleMessageEntity,
        isAttemptToInsertToBegin: Boolean?) {

        // When inserting at the beginning, firstShownMessage is set only once while
        // lastShownMessage follows each header message; the other direction mirrors this.
        if (addGroupTimeInfo == true) {
            LogTrack.log("WhaleGroupChatDataProcessorCenter", "transformViewHolderBean show time msg = $data")
            if (isAttemptToInsertToBegin == true) {
                if (firstShownMessage == null) firstShownMessage = data
                lastShownMessage = data
            } else if (isAttemptToInsertToBegin == false) {
                if (lastShownMessage == null) lastShownMessage = data
                firstShownMessage = data
            }
        }
    }

    private fun sortBeans(viewHolderBeans: ArrayList<AbsWhaleGroupChatBaseBean<*>>) {
        viewHolderBeans.sortWith(BeanTimeComparator)
    }

    /**
     * Empties both processor maps but keeps firstShownMessage and lastShownMessage.
     */
    fun clear() {
        dataProcessors.clear()
        logicProcessor.clear()
    }

    private object MessageTimeComparator : Comparator<XIMWhaleMessageEntity> {
        override fun compare(o1: XIMWhaleMessageEntity?, o2: XIMWhaleMessageEntity?): Int {
            val time1 = o1?.createdAt ?: 0
            val time2 = o2?.createdAt ?: 0
            return when {
                // A smaller time1 returns 1, so larger timestamps sort first; a null entry counts
                // as 0.
                time1 - time2 < 0 -> 1
                time1 - time2 > 0 -> -1
                else -> 0
            }
        }

    }

    /**
     * Orders beans newest first the same way, using msgTimeMillis, with null treated as 0.
     */
    private object BeanTimeComparator : Comparator<AbsWhaleGroupChatBaseBean<*>> {
        override fun compare(o1: AbsWhaleGroupChatBaseBean<*>?, o2: AbsWhaleGroupChatBaseBean<*>?): Int {
            val time1 = o1?.msgTimeMillis ?: 0
            val time2 = o2?.msgTimeMillis ?: 0
            return when  {
                time1 - time2 < 0 -> 1
                time1 - time2 > 0 -> -1
                else -> 0
            }
        }

    }
}
