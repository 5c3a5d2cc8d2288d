/*
 * Hosts one child fragment at a time in followFeedContainer: the follow feed, or the
 * user-recommend page when the feed is empty. The follow feed is shown first. After that, an
 * activity-scoped WhaleFollowFeedContainerViewModel drives the choice through its emptyState,
 * which WhaleFollowFeedFragment sets from its page count. Each switch hides the outgoing child
 * with setUserVisibleHint(false) and replaces it under its tag. currentShowingFragment records the
 * last child created, so visibility and pause events reach that child.
 */
package com.sl.whale.module.feed.list.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.module.feed.list.viewmodel.WhaleFollowFeedContainerViewModel
import com.sl.whale.module.userrecommend.ui.WhaleUserRecommendFragment
import com.selvanix.music.common.service.uiframework.XiamiUiBaseFragment
import com.selvanix.music.ktx.core.lazyFast
import com.selvanix.music.uibase.BaseFragment
import com.selvanix.music.uibase.ui.actionbar.ActionBarHelper

class WhaleFollowFeedContainerFragment : XiamiUiBaseFragment() {


    /**
     * Each tag both registers and finds a child, so a show method adds its fragment only while no
     * fragment with that tag is attached.
     */
    private val TAG_FOLLOW_FEED = "TAG_FOLLOW_FEED"

    private val TAG_USER_RECOMMEND = "TAG_USER_RECOMMEND"

    /**
     * 当前显示的Fragment
     */
    private var currentShowingFragment: BaseFragment? = null

    override fun initActionBarMode(): ActionBarHelper.ActionBarMode {
        return ActionBarHelper.ActionBarMode.MODE_OVERLAP
    }

    override fun initActionBarUI(): ActionBarHelper.ActionBarUI {
        return ActionBarHelper.ActionBarUI.UI_ONLY_OVERLAP
    }

    override fun initUiModel(): Int {
        return 4
    }

    override fun initLazyLoad(): Boolean {
        return true
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return this.inflaterView(inflater, R.layout.fragment_whale_follow_feed_container, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // The follow feed is placed before observing, so the observer can swap it out at once if
        // emptyState already holds true.
        showFollowFeedFragment();
        initObservers()
    }

    override fun onNewPause() {
        super.onNewPause()
        // Pause reaches only the child recorded in currentShowingFragment.
        findCurrentShowingFragment()?.dispatchNewPause()
    }

    private val viewModel: WhaleFollowFeedContainerViewModel by lazyFast {
        // Scoped to the activity, so this is the same instance WhaleFollowFeedFragment writes
        // emptyState into; activity!! throws if read while detached.
        return@lazyFast ViewModelProviders.of(this@WhaleFollowFeedContainerFragment.activity!!).
                get(WhaleFollowFeedContainerViewModel::class.java)
    }

    /**
     * 展示关注页信息流
     */
    private fun showFollowFeedFragment() {
        // The outgoing child is told it is hidden before it is replaced.
        if (currentShowingFragment is WhaleUserRecommendFragment) {
            currentShowingFragment?.setUserVisibleHint(false)
        }
        // When the tagged fragment is already present nothing happens, and currentShowingFragment
        // keeps its value.
        if (childFragmentManager.findFragmentByTag(TAG_FOLLOW_FEED) == null) {
            val feedFragment = WhaleFollowFeedFragment()
            // replace removes whatever occupies the container, so only one of the two children is
            // attached at a time.
            childFragmentManager.beginTransaction().replace(R.id.followFeedContainer, feedFragment, TAG_FOLLOW_FEED).commitAllowingStateLoss()
            currentShowingFragment = feedFragment

        }
    }


    /**
     * 展示用户推荐页
     */
    private fun showUserRecommendFragment() {
        if (currentShowingFragment is WhaleFollowFeedFragment) {
            currentShowingFragment?.setUserVisibleHint(false)
        }
        if (childFragmentManager.findFragmentByTag(TAG_USER_RECOMMEND) == null) {
            val recommendFragment = WhaleUserRecommendFragment()
            childFragmentManager.beginTransaction().replace(R.id.followFeedContainer, recommendFragment, TAG_USER_RECOMMEND).commitAllowingStateLoss()
            currentShowingFragment = recommendFragment
        }
    }


    private fun initObservers() {
        viewModel.emptyState.observe(this@WhaleFollowFeedContainerFragment, Observer {
            // true shows recommendations; false or null falls back to the feed.
            if (it == true) {
                showUserRecommendFragment()
            } else {
                showFollowFeedFragment()
            }
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        try {
            // The child's visibility follows the container's own.
            findCurrentShowingFragment()?.setUserVisibleHint(isVisibleToUser)
        } catch (ex:Exception){}
    }


    /**
     * 查找当前正在显示的页面
     */
    fun findCurrentShowingFragment(): BaseFragment? {
        // Returns the stored field, not a fragment-manager lookup.
        return currentShowingFragment
    }
}
