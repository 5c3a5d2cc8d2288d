/*
 * Hosts a WhaleGroupManagerUserListFragment and passes the launching intent's extras on as the
 * fragment's arguments.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.support.v4.app.Fragment
import com.selvanix.music.common.service.uiframework.XiamiUiContainerActivity

class WhaleGroupManagerUserListActivity : XiamiUiContainerActivity() {
    override fun getContainerFragment(): Fragment {
        val extras = intent.extras
        return WhaleGroupManagerUserListFragment().apply {
            arguments = extras
        }
    }
}
