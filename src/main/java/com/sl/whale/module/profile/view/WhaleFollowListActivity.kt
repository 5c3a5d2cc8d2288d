/*
 * Hosts either the following list or the fans list, chosen by the "follow_list" param, which
 * defaults to "关注". obtainViewModel builds the matching fragment, sets the action bar title to the
 * param's raw value, and passes "target_userid" on as a fragment argument. getPageName and
 * getPageProperties read the same params again to report tracking data.
 */
package com.sl.whale.module.profile.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Pair
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.UserTrackNodes.NodeB
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.search.view.WhaleUiContainerActivity
import com.selvanix.music.analytics.IPagePropertyHolder
import java.util.HashMap

/**
 * 关注列表展示容器（关注、粉丝）
 */
class WhaleFollowListActivity : WhaleUiContainerActivity(), IWhalePageNameHolder, IPagePropertyHolder{
    override fun initUiModel(): Int {
        return 2
    }

    override fun isApplySkinBg() = false

    override fun getContainerFragment(): Fragment {
        return obtainViewModel()
    }

    private fun obtainViewModel(): Fragment {
        // Only "粉丝" selects the fans fragment. Any other value gets the follower list but keeps
        // its raw text as the title, so "abc" shows a follower list titled "abc".
        val listType = params.getString("follow_list", "关注")
        val targetUserId = params.getString("target_userid", "")
        val fragment = when(listType) {
            "关注" -> WhaleFollowerListFragment()
            "粉丝" -> WhaleFansListFragment()
            else -> WhaleFollowerListFragment()
        }
        // When mActionViewTitle is null, the title is not set.
        mActionViewTitle?.setTitle(listType)
        fragment.arguments = Bundle().apply {
            // The default here is the value already read, so a missing id still reaches the
            // fragment as "".
            putString("target_userid", params.getString("target_userid", targetUserId))
        }
        return fragment
    }

    override fun getPageName(): Pair<String, String> {
        // This matches obtainViewModel: only "粉丝" reports the fans page, and any other value
        // reports the followed list.
        return if(params.getString("follow_list", "关注") == "粉丝") {
            NodeB.WHALE_FANS_LIST
        }else{
            NodeB.WHALE_FOLLOWED_LIST
        }
    }

    override fun getPageProperties(): Map<String, String> {
        // A new map is built on each call. login_status holds "true" or "false", from
        // Boolean.toString.
        return HashMap<String, String>().apply {
            //目标用户
            this["target_user_id"] = params.getString("target_userid", "")
            //当前用户
            this["user_id"] = UserManager.getInstance().getUserId()
            //登录状态
            this["login_status"] = LoginManager.getInstance().isLoggedIn.toString()
        }
    }

    companion object
}
