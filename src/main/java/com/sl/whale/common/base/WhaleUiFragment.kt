/*
 * Base screen on top of XiamiUiBaseFragment. It styles the action bar title and background after
 * the base sets up the bar, and it offers status-bar padding, lifecycle-bound LiveData observing
 * and self-removal. Subclasses must supply the content view.
 */
package com.sl.whale.common.base

import android.arch.lifecycle.LiveData
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.util.ScreenUtil2
import com.selvanix.music.common.service.uiframework.XiamiUiBaseFragment
import com.selvanix.music.uibase.framework.UiModelActionBarHelper

abstract class WhaleUiFragment : XiamiUiBaseFragment() {


    override fun onActionViewCreated(uiModelActionBarHelper: UiModelActionBarHelper?) {
        super.onActionViewCreated(uiModelActionBarHelper)
        // These calls come after super, so they override any title color, size or background the
        // base applied.
        mActionViewTitle.setTitlePrimaryTextColor(R.color.CC1)
        mActionViewTitle.primaryTitleView.setTextSize(18)
        mUiModelActionBarHelper.setActionBarBackground(null, Color.parseColor("#1E1E23"))
    }

    /**
     * 补充Status Bar Padding
     */
    fun setStatusBarPadding(contentLayout: View) {
        val statusBarHeight: Int = ScreenUtil2.getStatusBarHeight(context)
        // setPadding replaces all four paddings, so any left, right or bottom padding from the
        // layout is reset to 0.
        contentLayout.setPadding(0, statusBarHeight, 0, 0)
    }

    /**
     * liveData观察者
     */
    fun <T> LiveData<T?>.observe(onChangeAction: (t: T?) -> Unit) {
        // This fragment is the lifecycle owner, so updates stop when it is stopped and the
        // observer is dropped on destroy.
        observe(this@WhaleUiFragment, FragmentChangeObserver(onChangeAction))
    }

    /**
     * 移除自身
     */
    fun removeSelfFragment() {
        // Skips removal when detached. The commit is allowed after state save, so the removal may
        // be lost on restore.
        if (activity == null || fragmentManager == null) {
            return
        }
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    abstract override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View

}
