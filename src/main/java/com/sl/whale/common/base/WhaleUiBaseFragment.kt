/*
 * Base fragment that adds helpers on top of UiBaseFragment. It can remove itself through its
 * fragment manager, observe LiveData tied to its own lifecycle, register lifecycle observers, and
 * fetch its child fragment manager without throwing. Subclasses must supply both content-view
 * hooks.
 */
package com.sl.whale.common.base

import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LiveData
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvanix.music.uibase.framework.UiBaseFragment

abstract class WhaleUiBaseFragment : UiBaseFragment(){

    /**
     * 移除自身
     */
    fun removeSelfFragment() {
        // Removal is skipped when the fragment is detached. commitAllowingStateLoss lets it run
        // even after state is saved, but then the removal may not survive a state restore.
        if (activity == null || fragmentManager == null) {
            return
        }
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    /**
     * 移除自身,带系统转场动画
     */
    fun removeSelfFragment(transition:Int) {
        if (activity == null || fragmentManager == null) {
            return
        }
        fragmentManager?.beginTransaction()?.setTransition(transition)?.remove(this)?.commitAllowingStateLoss()
    }

    /**
     * liveData观察者
     */
    fun <T> LiveData<T?>.observe(onChangeAction: (t: T?) -> Unit) {
        // This fragment is the lifecycle owner, so values arrive only while it is at least
        // started, and the observer is removed when it is destroyed.
        observe(this@WhaleUiBaseFragment, BaseFragmentChangeObserver(onChangeAction))
    }

    /**
     * 注册Lifecycle
     */
    fun registerLifeCycle(lifecycleObserver: LifecycleObserver?) {
        if (null != lifecycleObserver) {
            lifecycle.addObserver(lifecycleObserver)
        }
    }

    /**
     * 安全获取FragmentManager
     */
    fun getOptimizedFragmentManager(): FragmentManager? {
        return try {
            // childFragmentManager throws IllegalStateException when the fragment is not attached.
            // Any throwable here is printed and turned into null.
            childFragmentManager
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        }
    }

    /** The screen's UI model flags (none by default). */
    open fun initUiModel(): Int = 0

    abstract override fun onContentViewCreated(contentLayout: View?)

    abstract override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View

}
