/*
 * Base activity for Whale screens, adding shared behaviour on top of XiamiUiBaseActivity. onCreate
 * discards saved fragment state and finishes other open instances of the same screen. It then
 * registers a lifecycle observer (removed in onDestroy) before calling super. Touches pass through
 * an optional fast-click filter before a hand-written dispatch. onStart applies the theme and
 * checks the clipboard through a shared view model, which also reports whether a loading dialog is
 * showing. onStop trims memory, onResume colours the navigation bar, and the fragment helpers
 * always commit allowing state loss.
 */
package com.sl.whale.common.base

import android.graphics.Color
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.sl.whale.R
import com.sl.whale.common.util.NavigationBarUtil
import com.sl.whale.common.util.ScreenUtil
import com.sl.whale.common.util.extension.checkClipboard
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.manager.MemoryTrimManager
import com.sl.whale.module.profile.view.ActivityListManager
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity
import com.selvanix.music.ktx.core.lazyViewModelProvider
import com.selvanix.music.uibase.framework.UiModelActionBarHelper
import com.selvanix.music.uibase.ui.theme.ThemeHelper
import com.selvanix.music.uibase.util.FastClickInterrupt

/**
 * Whale 页面的基础 Activity
 */
abstract class WhaleUiActivity : XiamiUiBaseActivity(){

    /**
     * 生命周期观察者，在[onCreate]中添加，在[onDestroy]最后移除
     */
    private val lifecycleObserver: ActivityLifecycleObserver = ActivityLifecycleObserver(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        // 丢弃系统保存的 Fragment 状态
        val fragmentsStateKey = "android:support:fragments"
        // Clearing this key before super.onCreate means the support FragmentManager finds no saved
        // fragments. After recreation, each screen rebuilds its fragments from scratch instead of
        // restoring stale ones.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable(fragmentsStateKey, null)
            // After storing null and then removing the key, the bundle no longer holds any
            // fragment state under it.
            savedInstanceState.remove(fragmentsStateKey)
        }

        //关闭旧的页面
        ActivityListManager.getInstance().finishSameActivities(this)
        //初始化生命周期事件
        lifecycle.addObserver(lifecycleObserver)
        // super.onCreate runs last because it is where the bundle is read, so the state must
        // already be cleared.
        super.onCreate(savedInstanceState)
    }

    /**
     * Created on first access, which happens in onStart or isLoading.
     */
    private val mCommonViewModel: WhaleCommonViewModel by lazyViewModelProvider<WhaleCommonViewModel>()

    override fun onActionViewCreated(helper: UiModelActionBarHelper?) {
        super.onActionViewCreated(helper)
        mActionViewBack.setIconText(R.string.icon_fanhuizuo32)
        mActionViewTitle.setTitlePrimaryTextColor(R.color.CC1)
        // The primary title uses 18 sp; a plain textSize assignment is in sp units.
        mActionViewTitle.getPrimaryTitleView().apply {
            textSize = 18f
        }
        mUiModelActionBarHelper.setDividerVisiable(null, Color.parseColor("#1E1E23"))
    }

    /**
     * 快速点击
     */
    private val mFastClickInterrupt by lazy { if (isNeedInterruptFastClick()) FastClickInterrupt(150) else null }

    /**
     * If the filter exists and reports the event should be interrupted, the event is dropped and
     * reported as consumed. Otherwise it is dispatched normally. If anything throws, dispatch is
     * retried once without the filter. If that also throws, the event counts as consumed, so touch
     * handling never crashes the activity.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            // "!= true" treats a missing filter (isNeedInterruptFastClick false) and a false
            // result the same way: dispatch.
            if (mFastClickInterrupt?.shouldInterrupt(ev) != true) {
                dispatchTouchEventInternal(ev)
            } else {
                true
            }
        } catch (e: Exception) {
            try {
                dispatchTouchEventInternal(ev)
            } catch (ignored: Exception) {
                true
            }

        }
    }

    /**
     * Follows Activity's standard dispatch: onUserInteraction on ACTION_DOWN, then the window's
     * view hierarchy, then onTouchEvent if no view consumed the event.
     */
    private fun dispatchTouchEventInternal(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            onUserInteraction()
        }
        return if (window.superDispatchTouchEvent(event)) {
            true
        } else onTouchEvent(event)
    }


    /**
     * Every subclass must supply its content view here.
     */
    override abstract fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View

    override fun onStart() {
        super.onStart()
        //设置主题样式
        ThemeHelper.setThemeStyle(this, false)
        //检查剪贴板
        checkClipboard {
            // Subclasses steer this check through isNeedStatistics and isNeedPageLoading. Both
            // default to true.
            mCommonViewModel.checkClipboard(this, isNeedStatistics(), isNeedPageLoading())
        }
    }

    /**
     * 解绑生命周期事件
     */
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addObserver in onCreate, so the observer is not kept registered after
        // destruction.
        lifecycle.removeObserver(lifecycleObserver)
    }

    override fun onStop() {
        super.onStop()
        // Memory is trimmed whenever the screen stops being visible.
        MemoryTrimManager.trimForActivity(this)
    }

    override fun onResume() {
        super.onResume()
        //设置导航栏颜色
        NavigationBarUtil.setNavigationBarColor(window, R.color.whale_navigation_bar_color)
    }

    /**
     * 下面是2个用来装载fragment的方法
     */
    fun addComponentFragment(@IdRes id: Int, fragment: Fragment, tag: String? = null) {
        // commitAllowingStateLoss lets the transaction run even after state has been saved instead
        // of throwing. Since onCreate discards fragment state anyway, nothing relies on it being
        // saved. The commit is asynchronous, so the fragment is not attached when this returns.
        if (supportFragmentManager != null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(id, fragment, tag)
                    .commitAllowingStateLoss()
        }
    }

    /**
     * replace first removes every fragment currently in container id, then adds the new one.
     */
    fun replaceComponentFragment(@IdRes id: Int, fragment: Fragment, tag: String? = null) {
        if (supportFragmentManager != null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(id, fragment, tag)
                    .commitAllowingStateLoss()
        }
    }

    /**
     * 删除fragment
     */
    fun removeFragment(fragment: Fragment?) {
        // A null fragment is ignored rather than failing.
        if (supportFragmentManager != null && fragment != null) {
            supportFragmentManager
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
        }
    }

    /**
     * 按状态栏高度设置头部的padding，获取不到时使用24dp
     */
    fun setStatusBarPadding(contentLayout: View) {
        // A height of 0 or less falls back to 24 dp. For example, a reported 72 px gives a 72 px
        // top padding. Left, right and bottom padding are overwritten with 0.
        val padding = ScreenUtil.getStatusBarHeight(this)
        contentLayout.setPadding(0, if (padding > 0) padding else 24.dpToPx(), 0, 0)
    }


    /**
     * Override to return false; the value is passed to the clipboard check in onStart.
     */
    protected open fun isNeedPageLoading(): Boolean {
        return true
    }

    /**
     * 如果不需要统计，需要重写该方法
     *
     * @return Boolean
     */
    protected open fun isNeedStatistics(): Boolean {
        // Also forwarded to the clipboard check in onStart.
        return true
    }

    /**
     * 判断是否正在加载的状态
     */
    fun isLoading() = mCommonViewModel.isAnyDialogShowing

    /** The fragment manager the screen's pages use (the support one). */
    val optimizedFragmentManager: android.support.v4.app.FragmentManager
        get() = supportFragmentManager

    /** Dark (or light) status-bar icons for this screen. */
    fun updateStatusBarDark(dark: Boolean) = setStatusBarDark(dark)

    /** Dark status-bar icons, whatever the skin says (light screens such as login). */
    fun forceUpdateStatusBarDark() = setStatusBarDark(true)

}
