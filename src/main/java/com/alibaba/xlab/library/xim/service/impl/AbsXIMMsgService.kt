package com.alibaba.xlab.library.xim.service.impl

import android.support.annotation.CallSuper
import com.alibaba.xlab.im.adapter.util.MainThreadExecutor
import com.alibaba.xlab.library.xim.entity.XIMMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMUserEntity
import com.alibaba.xlab.library.xim.service.IXIMMsgService
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgChangeListener
import com.alibaba.xlab.library.xim.service.listener.IXIMMsgListener
import com.selvanix.music.ktx.core.createLazy

/**
 * 提供基本的用于实现 [IXIMMsgService] 的骨架，主要实现 Listener 的分发和管理
 *
 * Description: 具体子类需要完成接口中的抽象方法，在获取到新数据后即可通过 call 系列方法完成 Listener 消息回调
 *
 * @param USER 会话成员
 * @param MSG  消息详情
 *
 * @see IXIMMsgService
 */
abstract class AbsXIMMsgService<USER : XIMUserEntity, MSG : XIMMessageEntity<USER>> : AbsXIMService(),
    IXIMMsgService<USER, MSG> {

    /**
     * @see callListListeners
     */
    protected val listListeners by createLazy { ArrayList<IXIMMsgListener<USER, MSG>>() }

    /**
     * @see callChangedListeners
     */
    protected val changedListeners by createLazy { ArrayList<IXIMMsgChangeListener<USER, MSG>>() }

    /**
     * 使用 [callListListeners] 回调 Listener
     *
     * @see IXIMMsgListener
     */
    @CallSuper
    override fun addMsgListListener(listener: IXIMMsgListener<USER, MSG>) {
        // Duplicates are kept, and each gets its own callback. The matching remove drops only the
        // first occurrence.
        listListeners.add(listener)
    }

    /**
     * 使用 [callListListeners] 回调 Listener
     *
     * @see IXIMMsgListener
     */
    @CallSuper
    override fun removeMsgListListener(listener: IXIMMsgListener<USER, MSG>) {
        listListeners.remove(listener)
    }

    /**
     * 使用 [callChangedListeners] 回调 Listener
     *
     * @see IXIMMsgChangeListener
     */
    @CallSuper
    override fun addMsgChangedListener(listener: IXIMMsgChangeListener<USER, MSG>) {
        changedListeners.add(listener)
    }

    /**
     * 使用 [callChangedListeners] 回调 Listener
     *
     * @see IXIMMsgChangeListener
     */
    @CallSuper
    override fun removeMsgChangedListener(listener: IXIMMsgChangeListener<USER, MSG>) {
        changedListeners.remove(listener)
    }

    /**
     * 通过 [MainThreadExecutor] 依次回调 [listListeners] 中的 Listener
     *
     * @see listListeners
     * @param action Listener 消息回调的具体实现
     */
    protected fun callListListeners(action: (IXIMMsgListener<USER, MSG>) -> Unit) {
        // The list is read when the posted block runs, so it reflects registrations at that
        // moment, not at this call.
        MainThreadExecutor.postToMain {
            listListeners.forEach(action)
        }
    }

    /**
     * 通过 [MainThreadExecutor] 依次回调 [changedListeners] 中的 Listener
     *
     * @see changedListeners
     * @param action Listener 消息回调的具体实现
     */
    protected fun callChangedListeners(action: (IXIMMsgChangeListener<USER, MSG>) -> Unit) {
        MainThreadExecutor.postToMain {
            changedListeners.forEach(action)
        }
    }

    @CallSuper
    override fun onRelease() {
        // Unlike dispatch, clearing runs at once on the caller's thread. A callback already posted
        // but not yet run finds an empty list and calls nobody.
        listListeners.clear()
        changedListeners.clear()
    }

}
