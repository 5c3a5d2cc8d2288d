/*
 * Builds a fragment's action bar in one call. It paints the background through the helper, creates
 * a centered title view from the fragment's own title text and styles its color, size and
 * typeface, then creates a left back icon and tints it. Both views are stored on the fragment's
 * mActionViewTitle and mActionViewBack before being added, so the fragment can reach them later.
 */
package com.sl.whale.component.actionbar

import android.graphics.Typeface
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import com.selvanix.music.common.service.uiframework.XiamiUiBaseFragment
import com.selvanix.music.common.service.uiframework.actionbar.ActionViewIcon
import com.selvanix.music.common.service.uiframework.actionbar.ActionViewTitle
import com.selvanix.music.uibase.framework.UiModelActionBarHelper
import com.selvanix.music.uibase.ui.actionbar.ActionBarLayout
import com.sl.whale.R

/**
 * 样式处理：背景，图标，标题字
 *
 */
object ActionBarStyler {

    /**
     * helper 具体父布局
     * fragment 显示内容，模块主Fragment
     * backgroundColor 背景颜色
     * iconColor Icon颜色
     * titleColorRes 标题颜色
     * titleTextSize 标题 字体大小
     * titleTypeFace 标题字体样式
     */
    fun applyStyle(helper: UiModelActionBarHelper, fragment: XiamiUiBaseFragment,
                   @ColorInt backgroundColor: Int, @ColorInt iconColor: Int, @ColorRes titleColorRes: Int,
                   titleTextSize: Int = 16, titleTypeFace: Typeface = Typeface.DEFAULT_BOLD) {
        //背景颜色
        helper.setActionBarBackground(null, backgroundColor)
        //标题构建
        fragment.mActionViewTitle = ActionViewTitle(fragment.layoutInflater, fragment.initActionBarTitle())
        //标题颜色
        fragment.mActionViewTitle.setTitlePrimaryTextColor(titleColorRes)
        //标题字体大小
        fragment.mActionViewTitle.primaryTitleView.setTextSize(titleTextSize)
        //字体样式
        fragment.mActionViewTitle.primaryTitleView.textView?.let {
            // The typeface is applied only when the title view exposes a TextView; otherwise the
            // default typeface stays.
            it.typeface = titleTypeFace
        }
        // The title is fully styled before it is added. Calling applyStyle again builds new views,
        // overwrites the fragment's references and calls addActionView again.
        helper.addActionView(fragment.mActionViewTitle, ActionBarLayout.ActionContainer.CENTER, false)
        //返回按钮构建
        fragment.mActionViewBack = ActionViewIcon(fragment.layoutInflater, 10002, R.string.icon_whale_zuojiantou32)
        //Icon颜色
        fragment.mActionViewBack.avIcon?.setTextColor(iconColor)
        fragment.mActionViewBack.avIcon?.setIconTextColor(iconColor)
        helper.addActionView(fragment.mActionViewBack, ActionBarLayout.ActionContainer.LEFT, false)
    }

}
