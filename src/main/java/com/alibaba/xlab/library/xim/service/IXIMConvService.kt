package com.alibaba.xlab.library.xim.service

import com.alibaba.xlab.library.xim.entity.XIMConvEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMUserEntity
import com.alibaba.xlab.library.xim.prediction.XIMConvPrediction
import com.alibaba.xlab.library.xim.service.listener.IXIMConvChangeListener
import com.alibaba.xlab.library.xim.service.listener.IXIMGetConvListener
import com.alibaba.xlab.library.xim.service.listener.IXIMGetSingleConvListener
import com.alibaba.xlab.library.xim.service.listener.IXIMListConvListener
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgChangeListener
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgListener
import com.alibaba.xlab.library.xim.service.listener.IXIMRemoveConvListener

/**
 * IM会话服务
 */
interface IXIMConvService<
        USER : XIMUserEntity,
        CONV : XIMConvEntity<USER, MSG>,
        MSG : XIMMessageEntity<USER>> : IXIMService {
    /**
     * 获取消息服务
     */
    val msgService: IXIMMsgService<USER, MSG>

    /**
     * 添加会话变更监听
     */
    fun addConvChangeListener(listener: IXIMConvChangeListener<USER, MSG, CONV>)

    /**
     * 移除会话变更监听
     */
    fun removeConvChangeListener(listener: IXIMConvChangeListener<USER, MSG, CONV>)

    /**
     * 添加所有会话消息变更监听
     */
    fun addConvListListener(listener: IXIMListConvListener<USER, MSG, CONV>)

    /**
     * 移除所有会话消息变更监听
     */
    fun removeConvListListener(listener: IXIMListConvListener<USER, MSG, CONV>)

    /**
     * 初始化当前会话
     */
    fun activeConv(convId: String)

    /**
     * 取消当前会话
     */
    fun inActiveCurrentConv()

    /**
     * 添加会话消息变化监听
     */
    fun addConvMsgChangedListener(convId: String, listener: IXIMMsgChangeListener<USER, MSG>)

    /**
     * 移除会话消息变化监听
     */
    fun removeConvMsgChangedListener(convId: String, listener: IXIMMsgListener<USER, MSG>)

    /**
     * 添加消息列表变化监听
     */
    fun addConvMsgListListener(convId: String, listener: IXIMMsgListener<USER, MSG>)

    /**
     * 移除消息列表变化监听
     */
    fun removeConvMsgListListener(convId: String, listener: IXIMMsgListener<USER, MSG>)

    /**
     * 获取所有会话
     */
    fun listAllMyConversation(offset: Int, count: Int, prediction: XIMConvPrediction<USER, MSG, CONV>,
                              listener: IXIMGetConvListener<USER, MSG, CONV>)

    /**
     * 获取所有会话未读数, 只返回预测为True的会话的消息未读数
     * 第二个参数为回调
     */
    fun getUnReadMsgCountOfConversations(prediction: XIMConvPrediction<USER, MSG, CONV>, result: (Int) -> Unit)

    /**
     * 获取单个会话
     *
     * @param conversationId 会话ID
     */
    fun getSingleConv(conversationId: String, listener: IXIMGetSingleConvListener<USER, MSG, CONV>)

    /**
     * 删除会话
     *
     * @param conversationId 会话ID
     */
    fun removeConversation(conversationId: String, listener: IXIMRemoveConvListener? = null)

    /**
     * 清空会话消息
     */
    fun clearConvMsgs(conversationId: String)

    /**
     * 清空会话未读
     */
    fun clearAllUnreadCount(conversationId: String)

    /**
     * 清空某条消息未读数
     *
     * @param conversationId 会话ID
     * @param msgId 消息ID
     */
    fun clearMsgUnreadCount(conversationId: String, msgId: String)
}
