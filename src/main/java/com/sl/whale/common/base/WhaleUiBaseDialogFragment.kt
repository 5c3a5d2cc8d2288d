/*
 * Base dialog fragment with a transparent theme that can force a window size and full-screen mode,
 * and that silently swallows exceptions from show and dismiss.
 */
package com.sl.whale.common.base

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.WindowManager

import com.sl.whale.R

open class WhaleUiBaseDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTransparent);
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            // Any exception is dropped silently, so the dialog may simply not appear.
            super.show(manager, tag)
        } catch (e:Exception){
        }
    }

    override fun onStart() {
        //设置宽高
        if (windowHeight() != 0 && windowWidth() != 0) {
            dialog?.window?.setLayout(windowWidth(), windowHeight())
        }
        //设置是否需要顶部的状态栏
        if (hideStateBar()) {
            dialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onStart()
    }

    /**
     * 是否需要顶部的状态栏,默认显示,只做代码法设置该标志,有需要直接在dialog创建时候配置全屏 配置style
     * <item name="android:windowFullscreen">true</item>
     */
    open fun hideStateBar(): Boolean = false


    /**
     * Passed straight to setLayout, so pixel sizes or negative layout constants are accepted. Only
     * 0 means "leave unchanged".
     */
    open fun windowWidth(): Int = 0

    open fun windowHeight(): Int = 0

    override fun dismiss() {
        try {
            // Failures while dismissing are silently ignored.
            super.dismiss()
        } catch (e: Exception) {

        }
    }

}
