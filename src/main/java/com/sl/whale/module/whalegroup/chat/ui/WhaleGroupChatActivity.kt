/*
 * Hosts a group chat screen by loading the launch parameters into a view model and placing a
 * container fragment, built from the same parameters, into the layout. Back presses go to that
 * fragment first; the base behavior runs only when no fragment reference exists.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupViewModel
import com.selvanix.music.ktx.core.ktxLazy
import com.selvanix.music.uibase.stack.back.BackHandler

class WhaleGroupChatActivity : WhaleUiActivity() {
    companion object

    private val groupViewModel by ktxLazy { ViewModelProviders.of(this).get(WhaleGroupViewModel::class.java) }

    private var groupFragment: WhaleGroupContainerFragment? = null

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.activity_whale_group_chat, container)
    }

    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        // The view model gets the whole params bundle, and the values below are read separately to
        // build the fragment.
        groupViewModel.readParams(params)

        // Missing string keys become empty strings and a missing tab index becomes 0.
        val groupId = params.getString("groupId", "")
        val tabIndex = params.getInt("tabIndex", 0)
        val inviterId = params.getString("inviterId", "")
        val groupName = params.getString("PARAM_KEY_GROUP_NAME", "")
        val groupCover = params.getString("PARAM_KEY_GROUP_COVER", "")
        groupFragment = WhaleGroupContainerFragment.newInstance(groupId, groupName, groupCover, inviterId, tabIndex)
        // Replace removes any fragment already in the container, and this commit still runs after
        // state has been saved.
        supportFragmentManager.beginTransaction().replace(R.id.whaleGroupChatContainer, groupFragment, "WhaleGroupContainerFragment").commitAllowingStateLoss()
    }

    override fun initUiModel(): Int {
        return 4
    }

    override fun initStatusBarDark(): Boolean {
        return false
    }

    override fun needUpdateStatusBarWithinSkin(): Boolean {
        return false
    }

    override fun onBaseBackPressed(backHandler: BackHandler?): Boolean {
        return groupFragment?.onBaseBackPressed(backHandler) ?: super.onBaseBackPressed(backHandler)
    }

    override fun onPause() {
        super.onPause()
        // A garbage collection is requested only when the activity is leaving, not when it is
        // merely paused.
        if (isFinishing) {
            System.gc()
        }
    }
}
