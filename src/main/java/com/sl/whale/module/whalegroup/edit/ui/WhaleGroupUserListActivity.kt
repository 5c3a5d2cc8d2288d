/*
 * Hosts a WhaleGroupUserListFragment as the content of this container activity.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.support.v4.app.Fragment
import com.selvanix.music.common.service.uiframework.XiamiUiContainerActivity

/**
 * @Description 打开鲸团用户界面
 */
class WhaleGroupUserListActivity : XiamiUiContainerActivity() {

    override fun getContainerFragment(): Fragment {
        val bundle = intent.extras
        val groupUserListFragment = WhaleGroupUserListFragment()
        // The launching intent's extras, even when null, become the fragment's arguments.
        groupUserListFragment.arguments = bundle
        return groupUserListFragment
    }
}
