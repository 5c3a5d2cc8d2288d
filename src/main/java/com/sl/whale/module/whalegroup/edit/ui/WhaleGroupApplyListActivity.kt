/*
 * Hosts the apply-list fragment, passing the launching intent's extras through unchanged as that
 * fragment's arguments.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.support.v4.app.Fragment
import com.selvanix.music.common.service.uiframework.XiamiUiContainerActivity

/**
 * 鲸群审批列表入口
 */
class WhaleGroupApplyListActivity : XiamiUiContainerActivity() {
    override fun getContainerFragment(): Fragment {
        val arguments = intent.extras
        return WhaleGroupApplyListFragment().apply {
            this.arguments = arguments
        }
    }
}
