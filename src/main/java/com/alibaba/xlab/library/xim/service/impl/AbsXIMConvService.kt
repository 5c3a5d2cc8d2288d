/*
 * Keeps four listener registries for a conversation service and fans events out to them, while
 * subclasses supply the data. Conversation-list and conversation-change listeners sit in private
 * lists, while per-conversation message listeners are stored as pairs of a domain-qualified
 * conversation id and the listener. Subclasses pass an action to a call method, which hands a loop
 * over the matching registry to MainThreadExecutor.postToMain, so the list is read when that block
 * runs rather than when the call is made. The domain comes from the callback held by
 * AbsXIMService, so registrations made before init use the default callback's domain.
 */
package com.alibaba.xlab.library.xim.service.impl

import android.support.annotation.CallSuper
import com.alibaba.xlab.im.adapter.util.MainThreadExecutor
import com.alibaba.xlab.library.xim.XIMLogger
import com.alibaba.xlab.library.xim.entity.XIMConvEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMUserEntity
import com.alibaba.xlab.library.xim.identity.ConvIdFormatter
import com.alibaba.xlab.library.xim.service.IXIMConvService
import com.alibaba.xlab.library.xim.service.listener.IXIMConvChangeListener
import com.alibaba.xlab.library.xim.service.listener.IXIMListConvListener
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgChangeListener
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgListener
import com.selvanix.music.ktx.core.createLazy

/**
 * 提供基本的用于实现 [IXIMConvService] 的骨架，主要实现 Listener 的分发和管理
 *
 * Description: 具体子类需要完成接口中的抽象方法，在获取到新数据后即可通过 call 系列方法完成 Listener 消息回调
 *
 * @param USER 会话成员
 * @param CONV 会话详情
 * @param MSG  消息详情
 *
 * @see IXIMConvService
 */
abstract class AbsXIMConvService<USER : XIMUserEntity, CONV : XIMConvEntity<USER, MSG>, MSG : XIMMessageEntity<USER>>
    : AbsXIMService(), IXIMConvService<USER, CONV, MSG> {

    /**
     * 慎用：请使用实例方法 [getConvListListeners] 获得其引用
     *
     * @see callConvListListeners
     */
    private val convListListeners = ArrayList<IXIMListConvListener<USER, MSG, CONV>>()

    /**
     * 慎用：请使用实例方法 [getConvChangeListeners] 获得其引用
     *
     * @see callConvChangeListeners
     */
    private val convChangeListeners = ArrayList<IXIMConvChangeListener<USER, MSG, CONV>>()

    /**
     * Returns the live list itself, not a copy, so changes made through it change who
     * callConvListListeners reaches.
     */
    protected fun getConvListListeners() = convListListeners

    /**
     * Also returns the live list, so changes made through it affect callConvChangeListeners.
     */
    protected fun getConvChangeListeners() = convChangeListeners

    /**
     * ArrayList.add does not check for duplicates, so adding the same listener twice makes it
     * receive each event twice.
     */
    override fun addConvListListener(listener: IXIMListConvListener<USER, MSG, CONV>) {
        convListListeners.add(listener)
    }

    /**
     * Removes only the first matching entry, so a listener added twice stays registered once.
     */
    override fun removeConvListListener(listener: IXIMListConvListener<USER, MSG, CONV>) {
        convListListeners.remove(listener)
    }

    override fun addConvChangeListener(listener: IXIMConvChangeListener<USER, MSG, CONV>) {
        convChangeListeners.add(listener)
    }

    override fun removeConvChangeListener(listener: IXIMConvChangeListener<USER, MSG, CONV>) {
        convChangeListeners.remove(listener)
    }

    /**
     * The id is stored after ConvIdFormatter.withDomain so that it matches the key
     * removeConvMsgListListener computes from the same convId and current domain.
     */
    override fun addConvMsgListListener(convId: String, listener: IXIMMsgListener<USER, MSG>) {
        convMsgListListeners.add(ConvIdFormatter.withDomain(convId, callback.domain) to listener)
        XIMLogger.debug(TAG) { "addConvMsgListListener convId = $convId size = ${convMsgListListeners.size}" }
    }

    override fun removeConvMsgListListener(convId: String, listener: IXIMMsgListener<USER, MSG>) {
        val convIdWithDomain = ConvIdFormatter.withDomain(convId, callback.domain)
        // removeAll over a filtered copy drops every pair with this id and listener, duplicates
        // included, and leaves the same listener registered under other conversations.
        convMsgListListeners.removeAll(
                convMsgListListeners.filter { (id, mListener) -> convIdWithDomain == id && listener == mListener })
        XIMLogger.debug(TAG) { "removeConvMsgListListener convId = $convId size = ${convMsgListListeners.size}" }
    }

    /**
     * Uses the same domain-qualified key as removeConvMsgChangedListener, which likewise removes
     * every matching pair.
     */
    override fun addConvMsgChangedListener(convId: String, listener: IXIMMsgChangeListener<USER, MSG>) {
        convMsgChangedListeners.add(ConvIdFormatter.withDomain(convId, callback.domain) to listener)
    }

    override fun removeConvMsgChangedListener(convId: String, listener: IXIMMsgListener<USER, MSG>) {
        val convIdWithDomain = ConvIdFormatter.withDomain(convId, callback.domain)
        convMsgChangedListeners.removeAll(
            convMsgChangedListeners.filter { (id, mListener) -> convIdWithDomain == id && listener == mListener })
    }

    /**
     * Every registered pair is passed to action with its stored id, whatever the conversation, so
     * action must compare the id itself to target one conversation.
     */
    protected fun callConvMsgListeners(action: (String, IXIMMsgListener<USER, MSG>) -> Unit) {
        XIMLogger.debug(TAG) { "callConvMsgListListeners listener size = ${convMsgListListeners.size}" }
        MainThreadExecutor.postToMain { convMsgListListeners.forEach { (id, listener) -> action(id, listener) } }
    }

    /**
     * As in callConvMsgListeners, no filtering by id is done here.
     */
    protected fun callConvMsgChangeListeners(action: (String, IXIMMsgChangeListener<USER, MSG>) -> Unit) {
        XIMLogger.debug(TAG) { "callConvMsgChangeListeners listener size = ${convMsgChangedListeners.size}" }
        MainThreadExecutor.postToMain { convMsgChangedListeners.forEach { (id, listener) -> action(id, listener) } }
    }

    protected fun callConvListListeners(action: (IXIMListConvListener<USER, MSG, CONV>) -> Unit) {
        MainThreadExecutor.postToMain { convListListeners.forEach(action) }
    }

    protected fun callConvChangeListeners(action: (IXIMConvChangeListener<USER, MSG, CONV>) -> Unit) {
        MainThreadExecutor.postToMain { convChangeListeners.forEach(action) }
    }

    companion object {
        private const val TAG = "AbsXIMConvService"
    }

    /**
     * Subclasses overriding this must call super, or all four registries keep their listeners; the
     * clearing is handed to postToMain just like the callbacks.
     */
    @CallSuper
    override fun onRelease() {
        MainThreadExecutor.postToMain {
            convListListeners.clear()
            convChangeListeners.clear()
            convMsgListListeners.clear()
            convMsgChangedListeners.clear()
        }
    }

    /**
     * @see callConvMsgListeners
     */
    protected val convMsgListListeners by createLazy { ArrayList<Pair<String, IXIMMsgListener<USER, MSG>>>() }

    /**
     * 该集合也是 Listener 实际存储的地方
     * 该类的子类无需关注使用该集合来保存对应的 Listener，仅需要关注触发时机并调用对应的 call 方法即可
     *
     * @see callConvMsgChangeListeners
     */
    protected val convMsgChangedListeners by createLazy { ArrayList<Pair<String, IXIMMsgChangeListener<USER, MSG>>>() }

}
