package com.alibaba.xlab.library.xim.service

import android.support.annotation.IntRange

import com.alibaba.xlab.library.xim.entity.XIMMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageExtendedContent
import com.alibaba.xlab.library.xim.entity.XIMUserEntity
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgChangeListener
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgListListener
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgListener
import com.alibaba.xlab.library.xim.service.listener.IXIMSendMsgListener
import com.alibaba.xlab.library.xim.service.listener.IXIMSimpleListener
import com.alibaba.xlab.library.xim.service.listener.IXIMUpdateLocalExtensionListener

import java.util.ArrayList
import java.util.HashMap

/**
 * IM消息服务
 */
interface IXIMMsgService<USER : XIMUserEntity, MSG : XIMMessageEntity<USER>> : IXIMService {
    /**
     * 添加消息变化监听
     */
    fun addMsgChangedListener(listener: IXIMMsgChangeListener<USER, MSG>)
    /**
     * 移除消息变化监听
     */
    fun removeMsgChangedListener(listener: IXIMMsgChangeListener<USER, MSG>)
    /**
     * 添加消息列表变化监听
     */
    fun addMsgListListener(listener: IXIMMsgListener<USER, MSG>)
    /**
     * 移除消息列表变化监听
     */
    fun removeMsgListListener(listener: IXIMMsgListener<USER, MSG>)
    /**
     * 获取之前的消息列表
     * @param conversationId 消息conversationId
     * @param cursorTimeInMills 时间戳
     * @param count 需要获取的消息数
     * @param listener 获取消息列表的回调
     *
     * 注：可根据时间戳获取消息列表
     */
    fun getPreviousMsgList(conversationId: String, cursorTimeInMills: Long, @IntRange(from = 1, to = 100) count: Int
                           , listener: IXIMMsgListListener<USER, MSG>)

    /**
     * 发送消息
     */
    fun sendMessage(message: XIMMessageExtendedContent<USER>, listener: IXIMSendMsgListener<USER, MSG>)

    /**
     * 消息重发
     *
     * @param conversationId    conversationId
     * @param listener          listener 回调
     */
    fun reSendMessage(conversationId: String, localMsgId: String, listener: IXIMSendMsgListener<USER, MSG>)

    /**
     * 消息设置为已读
     *
     * @param conversationId 会话 id
     * @param msgIds         要更新的消息 id 列表
     */
    fun updateMessageToRead(conversationId: String, msgIds: ArrayList<String>)

    /**
     * 更新本地扩展信息
     *
     * @param cid       会话 id
     * @param localid   消息的 localMsgId
     * @param extension 扩展字段
     * @param listener  监听器
     */
    fun updateLocalExtension(cid: String, localid: String, extension: HashMap<String, String>
                             , listener: IXIMUpdateLocalExtensionListener)


    /**
     * 撤回消息
     * @param cid 会话id
     * @param mid 消息id
     */
    fun recallMessage(cid: String, mid: String, listener: IXIMSimpleListener?)
}
