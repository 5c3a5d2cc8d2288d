/*
 * Holds the listeners of an auth service and calls them back. Adding, removing, clearing and
 * notifying are each posted to the main thread through MainThreadExecutor, so the list is changed
 * and walked only there. Subclasses report events through callListListeners, and overrides of the
 * other methods must call super.
 */
package com.alibaba.xlab.library.xim.service.impl

import android.support.annotation.CallSuper

import com.alibaba.xlab.im.adapter.util.MainThreadExecutor
import com.alibaba.xlab.library.xim.XIMLogger
import com.alibaba.xlab.library.xim.entity.XIMUserEntity
import com.alibaba.xlab.library.xim.service.IXIMAuthService
import com.alibaba.xlab.library.xim.service.listener.IXIMAuthListener
import com.selvanix.music.ktx.core.ktxLazy

abstract class AbstractXIMAuthService<USER : XIMUserEntity> : AbsXIMService(),
        IXIMAuthService<USER> {
    /**
     * A plain ArrayList, built on first use; it is changed and iterated only inside main-thread
     * posts.
     */
    private val listeners: ArrayList<IXIMAuthListener> by ktxLazy { arrayListOf<IXIMAuthListener>() }

    /**
     * 在主线程通知所有监听
     */
    protected fun callListListeners(action: (IXIMAuthListener) -> Unit) {
        XIMLogger.debug("AbsXIMAuthService") { "callListListeners size=${listeners.size}" }
        MainThreadExecutor.postToMain {
            listeners.forEach {
                action(it)
            }
        }
    }

    @CallSuper
    override fun addListener(listener: IXIMAuthListener, addToFirst: Boolean) {
        MainThreadExecutor.postToMain {
            if (addToFirst) {
                // Inserting at index 0 puts this listener ahead of every earlier one when
                // callListListeners iterates.
                listeners.add(0, listener)
            } else {
                listeners.add(listener)
            }
        }
    }

    @CallSuper
    override fun removeListener(listener: IXIMAuthListener) {
        MainThreadExecutor.postToMain {
            listeners.remove(listener)
        }
    }

    @CallSuper
    override fun onRelease() {
        MainThreadExecutor.postToMain {
            listeners.clear()
        }
    }
}
