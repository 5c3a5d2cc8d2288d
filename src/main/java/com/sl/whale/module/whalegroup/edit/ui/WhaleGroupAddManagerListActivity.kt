/*
 * Hosts WhaleGroupAddManagerListFragment as its only fragment and gives it the intent extras as
 * arguments, so params such as groupId reach the fragment.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.support.v4.app.Fragment

import com.selvanix.music.common.service.uiframework.XiamiUiContainerActivity

class WhaleGroupAddManagerListActivity : XiamiUiContainerActivity() {
    override fun getContainerFragment(): Fragment {
        return (WhaleGroupAddManagerListFragment())
                .apply {
                    arguments = intent.extras
                }
    }
}
