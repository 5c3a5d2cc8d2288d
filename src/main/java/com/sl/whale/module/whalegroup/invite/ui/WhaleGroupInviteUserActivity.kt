/*
 * Hosts the group invite screen. It inflates a layout with a back button, a tab indicator and a
 * ViewPager, and fills the pager with the fans and followed-users tabs. The group id arrives in
 * the activity's params and travels through the pager adapter into each tab fragment's arguments.
 */
package com.sl.whale.module.whalegroup.invite.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.support.v4.view.ViewPager
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.whalegroup.chat.ui.widget.WhaleTabIndicator
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity

class WhaleGroupInviteUserActivity : XiamiUiBaseActivity() {

    private var backView: View? = null

    private var viewPager: ViewPager? = null
    private var tabIndicator: WhaleTabIndicator? = null

    private var groupId: String = ""
        get() {
            return params.getString("groupId", "")
        }

    override fun initUiModel(): Int {
        return 0
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_group_invite_user, container)
    }

    override fun initView() {
        super.initView()
        backView = findViewById(R.id.back)
        tabIndicator = findViewById(R.id.whaleGroupTabPageIndicator)
        viewPager = findViewById(R.id.viewPager)
        viewPager?.let {
            // The adapter is built with the activity's supportFragmentManager, which holds the tab
            // fragments.
            it.adapter = WhaleGroupInvitePagerAdapter(supportFragmentManager, groupId)
        }
        // The indicator is bound only after the pager has its adapter. If the layout lacks the
        // pager view, it is handed null.
        tabIndicator?.let {
            it.setViewPager(viewPager)
        }
    }

    override fun initListener() {
        super.initListener()

        backView?.clickWithTrigger {
            onBackPressed()
        }
    }

}
