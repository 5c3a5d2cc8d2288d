/*
 * This activity hosts the message container fragment and passes it the requested tab. A new intent
 * re-navigates to the message route with the new tab and then finishes this instance. Two unread
 * flags in shared preferences are cleared whenever the content view is created.
 */
package com.sl.whale.module.message.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.search.view.WhaleUiContainerActivity
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.framework.param.IntentParam
import com.selvanix.music.uibase.ui.util.StatusBarUtil

class WhaleMessageActivity : WhaleUiContainerActivity() {
    override fun getContainerFragment(): Fragment {
        val fragment = WhaleMessageContainerFragment()
        // An absent "tab" becomes -1 and is passed through unchanged in the fragment arguments.
        val tabIndex = params.getInt("tab", -1)
        val bundle = Bundle()
        bundle.putInt("tab", tabIndex)
        fragment.arguments = bundle
        return fragment
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An absent tab defaults to 0 here, unlike the -1 used in getContainerFragment.
        val newTabIndex = IntentParam.of(intent).getInt("tab", 0)
        Navigator.from("expectopatronum://message").withNumber("tab", newTabIndex).navigate()
        // The activity finishes right after starting navigation, so only the newly navigated
        // screen shows the tab.
        finish()
    }

    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        // Both flags are written as false each time the content view is created.
        WhaleSharePreference.getInstance().putBooleanForWhale("un_read_drift_bottle", false)
        WhaleSharePreference.getInstance().putBooleanForWhale("un_read_whale_group_msg", false)
    }

    override fun onStart() {
        super.onStart()
        // This runs on every onStart, so immersive mode is reapplied whenever the activity becomes
        // visible.
        StatusBarUtil.setImmersive(this, true)
    }

    override fun initUiModel(): Int {
        return 4
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun initStatusBarDark(): Boolean {
        return false
    }
}
