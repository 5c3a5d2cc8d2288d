/*
 * Shows a paged, swipe-to-refresh list of recommended users, and leaves loading to
 * UserRecommendViewModel through BasePagedListFragment's hooks. Once the content view is created,
 * it starts the first load, registers with EventCenter2 and observes the view model's empty state.
 * It unregisters in onDestroyView. Follow events change the followed flag on matching items in
 * place. Favorite events adjust play or thumbs-up counts on matching videos and works, then redraw
 * the item. Pulling to refresh also calls the activity-scoped EmptyWorkChecker before reloading.
 */
package com.sl.whale.module.userrecommend.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sl.whale.R
import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.list.event.FavoriteChangeEvent
import com.sl.whale.module.feed.list.workflow.EmptyWorkChecker
import com.sl.whale.module.profile.event.FollowStateEvent
import com.sl.whale.module.userrecommend.model.resp.UserRecommendResp
import com.sl.whale.module.userrecommend.viewholder.model.UserRecommendItemModel
import com.sl.whale.module.userrecommend.viewmodel.UserRecommendViewModel
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleUserRecommendFragment : BasePagedListFragment<Any, BaseResp<List<UserRecommendResp>>, Any>() {
    /**
     * Set in onPagedListAdapterCreated so favorite events can redraw single rows; stays null until
     * the base class creates the adapter.
     */
    private var listAdapter: PagedListAdapter? = null

    private val TAG = "WhaleUserRecommendFragment"
    /**
     * Scoped to this fragment and handed to the base class as its paging view model.
     */
    private val recommendViewModel by lazy {
        ViewModelProviders.of(this).get(UserRecommendViewModel::class.java)
    }

    /**
     * Scoped to the host activity, so every fragment of that activity that asks for it gets the
     * same instance.
     */
    private val feedContainerViewModel: EmptyWorkChecker by lazy {
        ViewModelProviders.of(activity).get(EmptyWorkChecker::class.java)
    }

    override fun isApplySkinBg() = false

    override fun initUiModel(): Int = 0

    override fun onContentViewInit(
        layoutInflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflaterView(
            layoutInflater,
            R.layout.fragment_whale_user_recommend,
            viewGroup
        )
    }

    override fun getRecyclerViewId(): Int = R.id.recycleView

    override fun getStateViewId() = R.id.stateLayout

    override fun getSwipeRefreshLayoutId(): Int = R.id.userRecommendRefreshLayout

    override fun onCreateViewModel(): PagedListViewModel<Any, BaseResp<List<UserRecommendResp>>, Any> {
        return recommendViewModel
    }

    override fun onEnableSwipeRefresh(): Boolean {
        return true
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh() {
        feedContainerViewModel.checkEmptyWork()
        recommendViewModel.refresh()
    }

    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        listAdapter = adapter
        adapter.setLifecycleOwner(lifecycle)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        recommendViewModel.initData()
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventCenter2.getInstance().register(this)
        initObservers()
    }

    private fun initObservers() {
        // Observed with the fragment as owner; a true value shows the no-more toast, while false
        // or null does nothing.
        recommendViewModel.emptyState.observe(this, NoMoreToastObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventCenter2.getInstance().unregister(this)
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FollowStateEvent) {
        LogTrack.log(TAG, "WhaleAttentionEvent event = " + event.follow + " id = " + event.targetId)
        // If getPagedList returns null, nothing happens; items that are not UserRecommendItemModel
        // are skipped.
        recommendViewModel.getPagedList()?.forEach { data ->
            when (data) {
                is UserRecommendItemModel -> {
                    val userId = event.targetId
                    val id = data.headline?.toLongOrNull()
                    if (id == userId) {
                        LogTrack.log(TAG, "WhaleAttentionEvent update")
                        data.followed = event.follow
                    }
                }
                else -> {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: FavoriteChangeEvent?) {
        // Null events and cancel operations are ignored.
        if (event == null || event.cancelOperator) return

        recommendViewModel.getPagedList()?.forEachIndexed { pos, data ->
            when (data) {
                is UserRecommendItemModel -> {
                    // Ids are matched by their string form, so videoId 105 matches contentId
                    // "105"; a favorite adds one to playCount, otherwise one is subtracted.
                    data.videos?.forEach { video ->
                        if (video.videoId.toString() == event.contentId) {
                            video.playCount = if (event.favorite) video.playCount + 1 else video.playCount - 1
                        }
                    }
                    data.works?.forEach { work ->
                        if (work.id.toString() == event.contentId) {
                            // The thumbs-up count moves by one in the direction of the favorite
                            // flag, and thumbup is set to that flag.
                            work.thumbupCount = if (event.favorite) work.thumbupCount + 1 else work.thumbupCount - 1
                            work.thumbup = event.favorite
                        }
                    }
                    // Redraws every UserRecommendItemModel row at its position, whether or not any
                    // of its videos or works matched.
                    listAdapter?.notifyItemChanged(pos)
                }
                else -> {

                }
            }
        }
    }


    /**
     * A single object shared by all instances of this fragment; it holds no state of its own.
     */
    private object NoMoreToastObserver: Observer<Boolean>{
        override fun onChanged(t: Boolean?) {
            showNoMoreToast(t)
        }

        private fun showNoMoreToast(b: Boolean?) {
            if (b == true) {
                ToastUtil.showToast("暂无更多推荐，到热门发现心仪的ta吧")
            }
        }
    }
}
