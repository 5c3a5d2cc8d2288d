/*
 * One paged song list serves both the recommended tab and the hot tab, chosen by the boolean that
 * create stores under KEY_ISRECOMMEND. That flag sets the view model's mode, the page name pair
 * used by PageTrack, and the labels in click and impression events. After the base view setup, the
 * fragment loads the first page and registers a listener that retries the load from the error
 * view. Each WhaleOrderSongViewHolder the adapter creates gets click and impression tracking. Page
 * appear and disappear events follow onNewResume and onNewPause.
 */
package com.sl.whale.module.home.songchoose.view

import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2.NodeB
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.common.view.widget.WhaleLegoViewHolderListener
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.sl.whale.module.home.songchoose.viewmodel.WhaleOrderSongViewModel
import com.sl.whale.module.home.songchoose.model.resp.WhaleOrderSongResp
import com.sl.whale.module.home.songchoose.model.resp.WhaleSongResp
import com.sl.whale.module.home.songchoose.viewholder.WhaleOrderSongViewHolder
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.view.ObserverableStateLayout
import com.selvanix.music.analytics.PageTrack
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.uikit.statelayout.StateLayout

/**
 * @ClassName: WhaleOrderRecommendAndHotFragment
 * @Description: 点歌台包含热门和推荐使用同一个
 */
class WhaleOrderRecommendAndHotFragment : WhaleOrderBaseFragment<Any, BaseResp<WhaleOrderSongResp>, Any>(), IWhalePageNameHolder {
    /**
     * Created on first access, whether from onCreateViewModel or onContentViewCreated. It reads
     * the flag from params at that moment, and a missing key gives false, which is hot mode.
     */
    val mWhaleOrderRecommendViewModel : WhaleOrderSongViewModel by lazy{
        WhaleOrderSongViewModel(params.getBoolean(KEY_ISRECOMMEND,false))
    }
    /**
     * For example, create(true) yields WHALE_CHOOSE_SONG_RECOMMEND and create(false) yields
     * WHALE_CHOOSE_SONG_HOT. Its first element also feeds the click event's refer value.
     */
    override fun getPageName(): Pair<String, String> = if(params.getBoolean(KEY_ISRECOMMEND,false)) NodeB.WHALE_CHOOSE_SONG_RECOMMEND else NodeB.WHALE_CHOOSE_SONG_HOT

    companion object {
        const val KEY_ISRECOMMEND = "isRecommend"
        /**
         * Puts the flag into the arguments Bundle, which Android keeps when it recreates the
         * fragment, so the tab choice survives recreation.
         */
        fun create(isRecommend : Boolean):WhaleOrderRecommendAndHotFragment {
            val args = Bundle()
            args.putBoolean(KEY_ISRECOMMEND, isRecommend)
            val fragment = WhaleOrderRecommendAndHotFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Returns the same lazy instance that this fragment's own loadFirstPage and retry calls use,
     * so the base class and the subclass share one view model.
     */
    override fun onCreateViewModel(): PagedListViewModel<Any, BaseResp<WhaleOrderSongResp>, Any> {
        return mWhaleOrderRecommendViewModel
    }

    override fun initLazyLoad(): Boolean {
        return true
    }

    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        adapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener{
            override fun onCreate(viewHolder: ILegoViewHolder) {
                // Only song view holders get the tracking listener; other holder types are left
                // untouched.
                if (viewHolder is WhaleOrderSongViewHolder) {
                    viewHolder.setLegoViewHolderListener(object : WhaleLegoViewHolderListener {
                        override fun onClick(v: View, data: Any) {
                            if(data is WhaleSongResp){
                                val param = mutableMapOf<String, Any?>()
                                param["song_id"] = data.id.toString()
                                param["type"] = if(params.getBoolean(KEY_ISRECOMMEND,false)) "Recommend" else "hot"
                                param["trace_id"] = data.trace_id
                                param["bucket"] = data.bucket
                                // refer is "Page_" followed by this fragment's page name. The
                                // event itself is filed under data.pageName, which comes from the
                                // clicked item rather than from the fragment.
                                param["refer"] = "Page_" + pageName.first
                                UtTrackHelper.commitTrack(data.pageName,"点击唱歌",param)
                            }
                        }

                        // Long clicks are not tracked.
                        override fun onLongClick(v: View, data: Any) {
                        }

                        override fun onImpress(data: Any) {
                            if(data is WhaleSongResp){
                                // This local pageName shadows the fragment's pageName property.
                                // Impressions are filed under a fixed tab label, and the payload
                                // holds only the user id and the song id.
                                val pageName : String = if(params.getBoolean(KEY_ISRECOMMEND,false)) "选歌页_推荐页" else "选歌页_热门页"
                                var param = HashMap<String,Any>()
                                param["user_id"] = UserManager.instance.userId
                                param["song_id"] = data.id.toString()
                                UtTrackHelper.commitClickTrack(pageName,"点歌台歌曲曝光",param)
                            }
                        }
                    })
                }
            }

        })
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // super has already set mStateLayout by this point, so the error listener can be
        // registered. The first page is requested as soon as the view exists.
        mWhaleOrderRecommendViewModel.loadFirstPage()
        mStateLayout?.setOnStateChangeListener(ErrorStateListener(this))
    }

    internal class ErrorStateListener(private val fragment: WhaleOrderRecommendAndHotFragment) : ObserverableStateLayout.OnStateChangeListener {

        override fun onStateChanged(state: StateLayout.State?) {
            when (state) {
                // Each entry into Error reattaches the retry handler, and a tap reloads from the
                // first page.
                StateLayout.State.Error -> fragment.mStateLayout?.errorLayout?.findViewById<ViewGroup>(R.id.ll_empty_root)?.clickWithTrigger {
                    fragment.mWhaleOrderRecommendViewModel.loadFirstPage()
                }
                else -> {
                }
            }
        }
    }

    override fun onNewResume() {
        if(activity is WhaleHomeActivity){
            val topFragment = (activity as WhaleHomeActivity).topFragment
            // Appearance is reported only while the home activity's top fragment is this
            // fragment's own SongPickContainerFragment parent. In any other case nothing is
            // reported.
            if(topFragment is SongPickContainerFragment && topFragment == parentFragment) {
                PageTrack.pageAppear(this)
            }
        }
    }

    override fun onNewPause() {
        // Disappearance is reported unconditionally, even when onNewResume skipped the matching
        // appear call.
        PageTrack.pageDisappear(this)
    }
}
