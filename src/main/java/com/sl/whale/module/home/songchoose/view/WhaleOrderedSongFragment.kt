/*
 * Shows a paginated list of songs that the view model loads, and lets the user act on them.
 * onContentViewCreated registers this fragment on the event bus, attaches observers to three
 * LiveData streams and starts the first load. The list stream refills the adapter, the state
 * stream drives the StateLayout, and the has-more stream switches pull-up paging on or off.
 * Pulling up loads the next page, and a long press hands the item to the view model for deletion.
 * Clicks and impressions send tracking events, and a WhaleSongChooseEvent clears the list and
 * reloads it. onDestroy unregisters from the event bus.
 */
package com.sl.whale.module.home.songchoose.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.common.view.WhalePullToRefreshRecyclerView
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.common.view.widget.WhaleLegoViewHolderListener
import com.sl.whale.module.home.songchoose.event.WhaleSongChooseEvent
import com.sl.whale.module.home.songchoose.model.resp.WhaleSongResp
import com.sl.whale.module.home.songchoose.viewholder.WhaleOrderSongViewHolder
import com.sl.whale.module.home.songchoose.viewmodel.WhaleOrderedSongViewModel
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.createLazy
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.uikit.pulltorefresh.PullToRefreshBase
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ContextUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleOrderedSongFragment : WhaleUiFragment(),IWhalePageNameHolder {

    override fun getPageName(): Pair<String, String>{
        return PageNameRegistry2.PageIds.songPickOrderedPage
    }

    /**
     * The view model is scoped to this fragment through ViewModelProviders.of(this), so it
     * outlives configuration changes. It is created lazily on first access, which happens in
     * onContentViewCreated or in a listener.
     */
    private val mOrderedSongViewModel by createLazy {
        ViewModelProviders.of(this).get(WhaleOrderedSongViewModel::class.java)
    }

    /**
     * A single adapter instance serves the whole fragment. The observer fills it through
     * refreshDataList, and the event handler empties it through setDataList.
     */
    private var mAdapter = LegoAdapter()
    /**
     * 是否支持懒加载
     */
    override fun initLazyLoad(): Boolean {
        return true
    }

    /**
     * 初始化UI
     */
    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_ordered_song_layout, container)
    }

    /**
     * 初始化控件
     */
    override fun initView() {
        super.initView()
        // The view is looked up again on each call rather than cached, so view!! throws if
        // initView runs before the content view exists.
        view!!.findViewById<WhalePullToRefreshRecyclerView>(AppIds.ViewIds.recycleView)
                .refreshableView.adapter = mAdapter
        view!!.findViewById<WhalePullToRefreshRecyclerView>(AppIds.ViewIds.recycleView)
                .refreshableView.layoutManager = LinearLayoutManager(context)
        // The list starts with hasMore set to true and pull-from-end mode, so paging works before
        // the first hasMoreLiveData value arrives.
        view!!.findViewById<WhalePullToRefreshRecyclerView>(AppIds.ViewIds.recycleView)
                .setHasMore(true)
        view!!.findViewById<WhalePullToRefreshRecyclerView>(AppIds.ViewIds.recycleView)
                .setAutoLoadEnable(true)
        view!!.findViewById<WhalePullToRefreshRecyclerView>(AppIds.ViewIds.recycleView)
                .mode = PullToRefreshBase.Mode.PULL_FROM_END

        // The listener runs once for each holder the adapter creates. Only
        // WhaleOrderSongViewHolder instances get click, long-click and impression callbacks, and
        // all other holder types are left untouched.
        mAdapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(it: ILegoViewHolder) {
                if (it is WhaleOrderSongViewHolder) {
                    it.setLegoViewHolderListener(object : WhaleLegoViewHolderListener {
                        override fun onClick(v: View, data: Any) {
                            if (data is WhaleSongResp) {
                                // linkedMapOf keeps the insertion order of the tracking
                                // parameters. refer is built from the first element of this
                                // fragment's page-name pair.
                                val args = linkedMapOf<String, Any>(
                                    "song_id" to "${data.id}",
                                    "type" to "History",
                                    "trace_id" to data.trace_id,
                                    "bucket" to data.bucket,
                                    "refer" to "Page_${getPageName().first}"
                                )
                                // The page name for this event comes from the clicked item's own
                                // pageName, not from getPageName().
                                UtTrackHelper.commitTrack(data.pageName, "点击唱歌", args)
                            }
                        }

                        override fun onLongClick(v: View, data: Any) {
                            if (data is WhaleSongResp) {
                                // The item and the adapter are both passed, so the view model
                                // handles the confirmation and the resulting list change.
                                mOrderedSongViewModel.confirmDelete(data,mAdapter)
                            }
                        }

                        override fun onImpress(data: Any) {
                            if (data is WhaleSongResp) {
                                // The impression page label depends on the boolean "isRecommend"
                                // in params. A missing key defaults to false, which selects the
                                // second label.
                                val pageName = if (params.getBoolean("isRecommend", false)) {
                                    "选歌页_推荐页"
                                } else {
                                    "选歌页_热门页"
                                }
                                val args = hashMapOf<String, Any>(
                                    "user_id" to UserManager.user.userId,
                                    "song_id" to "${data.id}"
                                )
                                UtTrackHelper.commitClickTrack(pageName, "点歌台歌曲曝光", args)
                            }
                        }
                    })
                }
            }
        })
    }

    /**
     * 初始化监听
     */
    override fun initListener() {
        super.initListener()
        view!!.findViewById<WhalePullToRefreshRecyclerView>(AppIds.ViewIds.recycleView)
                .setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView?> {
            // Left empty because this fragment only ever sets PULL_FROM_END or DISABLED, so
            // pull-down never fires.
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView?>?) {

            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView?>?) {
                // The same loadSongs call serves the first load and each later page, so the view
                // model is the one that tracks paging progress.
                mOrderedSongViewModel.loadSongs()
            }
        })
    }

    /**
     * 初始化数据
     */
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Registration happens here and is undone in onDestroy, so events can reach this fragment
        // for its whole lifetime once the content is created.
        EventCenter2.getInstance().register(this)
        // Observers are attached before loadSongs starts, so the results of the first load reach
        // onSongsLoaded and onStateChanged.
        initObserver()
        mOrderedSongViewModel.loadSongs()

    }

    private fun initObserver() {
        // Observing with this fragment as the lifecycle owner stops updates when the fragment is
        // destroyed.
        mOrderedSongViewModel.listLiveData.observe(this, Observer {
            onSongsLoaded(it)
        })

        mOrderedSongViewModel.stateLiveData.observe(this, Observer {
            onStateChanged(it)
        })
        mOrderedSongViewModel.hasMoreLiveData.observe(this, Observer {
            onHasMoreChanged(it)
        })
    }

    private fun onHasMoreChanged(b: Boolean?) {
        // A null value counts as false. In that case hasMore is cleared and the mode becomes
        // DISABLED, which stops further pull-up loads. With true, pull-from-end is restored.
        view!!.findViewById<WhalePullToRefreshRecyclerView>(AppIds.ViewIds.recycleView)
            .setHasMore(b ?: false)
        if (b == true) {
            view!!.findViewById<WhalePullToRefreshRecyclerView>(AppIds.ViewIds.recycleView)
                    .mode = PullToRefreshBase.Mode.PULL_FROM_END
        }else{
            view!!.findViewById<WhalePullToRefreshRecyclerView>(AppIds.ViewIds.recycleView)
                    .mode = PullToRefreshBase.Mode.DISABLED
        }
    }

    override fun initUiModel(): Int {
        return 0
    }

    private fun onSongsLoaded(list: ArrayList<Any>?) {
        // onRefreshComplete ends the pull-up loading indicator each time a list arrives, including
        // the first load, before the adapter is refilled.
        view!!.findViewById<WhalePullToRefreshRecyclerView>(AppIds.ViewIds.recycleView).onRefreshComplete()
        mAdapter.refreshDataList(list)
    }

    private fun onStateChanged(state: StateLayout.State?) {
        // After each state change, the loading, empty, error, no-network and wifi-only sub-layouts
        // are all recolored to the light background. Safe calls skip any sub-layout that is null.
        view!!.findViewById<StateLayout>(AppIds.ViewIds.stateLayout).changeState(state)
        view!!.findViewById<StateLayout>(AppIds.ViewIds.stateLayout)
            ?.loadingLayout?.setBackgroundColor(ContextUtil.getContext().resources.getColor(R.color.whale_background_light))
        view!!.findViewById<StateLayout>(AppIds.ViewIds.stateLayout)
            ?.emptyLayout?.setBackgroundColor(ContextUtil.getContext().resources.getColor(R.color.whale_background_light))
        view!!.findViewById<StateLayout>(AppIds.ViewIds.stateLayout)
            ?.errorLayout?.setBackgroundColor(ContextUtil.getContext().resources.getColor(R.color.whale_background_light))
        view!!.findViewById<StateLayout>(AppIds.ViewIds.stateLayout)
            ?.noNetworkLayout?.setBackgroundColor(ContextUtil.getContext().resources.getColor(R.color.whale_background_light))
        view!!.findViewById<StateLayout>(AppIds.ViewIds.stateLayout)
            ?.wifiOnlyLayout?.setBackgroundColor(ContextUtil.getContext().resources.getColor(R.color.whale_background_light))
    }



    override fun onDestroy() {
        // Unregisters before calling super, matching the registration in onContentViewCreated.
        EventCenter2.getInstance().unregister(this)
        super.onDestroy()
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so touching the adapter here is
     * allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainThread(event: WhaleSongChooseEvent) {
        // The adapter is cleared at once, so old rows disappear while reload fetches fresh data
        // through the same LiveData observers.
        mAdapter.setDataList(ArrayList<Any>())
        mOrderedSongViewModel.reload()
    }
}
