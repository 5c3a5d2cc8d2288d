/*
 * Shared base activity for the search screens. It styles the action bar, status bar and navigation
 * bar. On each start it runs a clipboard check through a WhaleCommonViewModel scoped to this
 * activity, passing two flags that subclasses may override. On each stop it hands the activity to
 * MemoryTrimManager.
 */
package com.sl.whale.module.search.view

import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.view.MotionEvent
import com.sl.whale.R
import com.sl.whale.common.base.WhaleCommonViewModel
import com.sl.whale.common.util.NavigationBarUtil
import com.sl.whale.common.util.extension.checkClipboard
import com.sl.whale.manager.MemoryTrimManager
import com.selvanix.music.common.service.uiframework.XiamiUiContainerActivity
import com.selvanix.music.ktx.core.lazyValue
import com.selvanix.music.uibase.framework.UiModelActionBarHelper
import com.selvanix.music.uibase.ui.statusbar.StatusBarHelper

open class WhaleUiContainerActivity : XiamiUiContainerActivity() {
    private val mViewModel by lazyValue {
        ViewModelProviders.of(this).get(WhaleCommonViewModel::class.java)
    }

    /**
     * This runs after the superclass call, so mActionViewBack, mActionViewTitle and
     * mUiModelActionBarHelper are already in place. The background is a fixed dark colour with no
     * drawable.
     */
    override fun onActionViewCreated(helper: UiModelActionBarHelper?) {
        super.onActionViewCreated(helper)
        mActionViewBack.setIconText(R.string.icon_fanhuizuo32)
        mActionViewTitle.setTitlePrimaryTextColor(R.color.CC1)
        mActionViewTitle.primaryTitleView.textSize = 18f
        mUiModelActionBarHelper.setActionBarBackground(null, Color.parseColor("#1E1E23"))
    }

    override fun onStart() {
        super.onStart()
        // Dark mode is switched off again on every start, not once at creation.
        StatusBarHelper.setDarkMode(this, false)
        checkClipboard {
            mViewModel.checkClipboard(this, isPreloadEnabled(), isAutoLoadEnabled())
        }
    }

    override fun onStop() {
        super.onStop()
        MemoryTrimManager.trimForActivity(this)
    }

    override fun onResume() {
        super.onResume()
        // The navigation bar colour is re-applied on each resume.
        NavigationBarUtil.setNavigationBarColor(window, R.color.whale_navigation_bar_color)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return super.dispatchTouchEvent(ev)
        } catch (e: Throwable) {
            return false
        }
    }

    /**
     * Both flags default to true and are read only in onStart, where they are passed to the view
     * model's checkClipboard.
     */
    protected open fun isAutoLoadEnabled():Boolean{
        return true
    }

    protected open fun isPreloadEnabled():Boolean{
        return true
    }
}
