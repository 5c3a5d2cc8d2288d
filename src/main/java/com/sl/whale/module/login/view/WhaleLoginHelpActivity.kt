/*
 * A login help screen that fills in the WhaleUiActivity hooks in the order their comments number
 * them. It supplies a fixed title, the overlapping action bar mode, no skin background, and
 * content inflated from activity_login_help.
 */
package com.sl.whale.module.login.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.selvanix.music.uibase.ui.actionbar.ActionBarHelper

class WhaleLoginHelpActivity : WhaleUiActivity() {

    /**
     * 1 初始化actionbar 标题文字
     */
    override fun initActionBarTitle(): String {
        return "登录帮助"
    }

    /**
     * 2. actionbar 模式
     */
    override fun initActionBarMode(): ActionBarHelper.ActionBarMode {
        return ActionBarHelper.ActionBarMode.MODE_OVERLAP
    }

    /**
     * 3. 是否应用皮肤背景
     */
    override fun isApplySkinBg(): Boolean {
        return false
    }

    /**
     * 4.onContentViewInit
     */
    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // inflaterView receives the inflater and container unchanged, even when they are null.
        return inflaterView(inflater, R.layout.activity_login_help, container)
    }

}
