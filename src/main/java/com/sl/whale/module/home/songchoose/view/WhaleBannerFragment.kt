/*
 * Shows a horizontally paging banner strip backed by WhaleBannerViewModel. Once the content view
 * exists, the fragment finds its views, subscribes to the view model's banner list and state
 * LiveData, and then asks it to load banners. Banner items go to a LegoAdapter, and state values
 * switch the ObserverableStateLayout between its layouts. When that layout enters Error,
 * ErrorStateListener puts a click handler on the error view that calls loadBanners again, and the
 * results reach the observers that are already registered.
 */
package com.sl.whale.module.home.songchoose.view

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.home.songchoose.viewmodel.WhaleBannerViewModel
import com.sl.whale.module.profile.view.ObserverableStateLayout
import com.selvanix.music.common.service.uiframework.XiamiUiBaseFragment
import com.selvanix.music.ktx.core.lazyViewModelProvider
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.statelayout.StateLayout

/**
 * @ClassName: WhaleBannerFragment
 * @Description: 选歌页banner
 */
class WhaleBannerFragment:XiamiUiBaseFragment() {
    private var bannerList: RecyclerView? = null
    /**
     * One adapter instance lives as long as the fragment; initViews attaches it to the list, and
     * the banner observer refills it on each emission.
     */
    private val bannerAdapter = LegoAdapter()
    private var stateLayout: ObserverableStateLayout? = null
    private val viewModel: WhaleBannerViewModel by lazyViewModelProvider<WhaleBannerViewModel>()

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_fragment_order_banner, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // initViews must run first. initObserver reaches stateLayout only through a safe call, so
        // if the order were swapped, the state observer and error listener would silently do
        // nothing. initDatas runs last so that results arrive at observers that are already
        // registered.
        initViews(view)
        initObserver()
        initDatas()
    }

    override fun initUiModel(): Int {
        return 0

    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    private fun initObserver(){
        viewModel.bannerList.observe(this, Observer {
            // A null emission is ignored, so the banners shown before stay in place.
            it?.run {
                bannerAdapter.updateDataList(this)
            }
        })

        viewModel.stateLiveData.observe(this, Observer {
            stateLayout?.changeState(it)
        })

        stateLayout?.setOnStateChangeListener(ErrorStateListener(this))
    }

    private fun initDatas(){
        viewModel.loadBanners()
    }

    private fun initViews(view: View?){
        bannerList = view?.findViewById(R.id.bannerList)
        stateLayout = view?.findViewById(R.id.stateLayout)
        // The snap helper makes a fling settle on a single banner. attachToRecyclerView accepts
        // null, so a missing list view does not crash here.
        PagerSnapHelper().attachToRecyclerView(bannerList)
        bannerList?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        bannerList?.adapter = bannerAdapter
    }


    /**
     * Holds the fragment so it can reach the private stateLayout and viewModel when the state
     * changes.
     */
    internal class ErrorStateListener(private val fragment: WhaleBannerFragment) : ObserverableStateLayout.OnStateChangeListener {

        override fun onStateChanged(state: StateLayout.State?) {
            when (state) {
                // The handler is reattached every time the Error state is entered. A tap reloads
                // through the same view model, and its state LiveData moves the layout out of
                // Error again.
                StateLayout.State.Error -> fragment.stateLayout?.errorLayout?.findViewById<ViewGroup>(R.id.ll_empty_root)?.clickWithTrigger {
                    fragment.viewModel.loadBanners()
                }
                else -> {
                }
            }
        }
    }
}
