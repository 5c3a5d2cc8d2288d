/*
 * Shows background clips in a horizontal, one-per-page list and plays the centred clip. When the
 * list loads, the first item is selected after a short delay. Scrolling to a new page calls the
 * view model's selectItem. The view model's selectedIndexLive observer then moves a single shared
 * player view into the visible holder and plays that clip's local file. The finish button records
 * a track event. It posts a SelectBgEvent and closes only once the chosen clip's file is available
 * locally. currentIndex and selectedId are kept in the view model and shared across these paths.
 */
package com.sl.whale.module.produce.publish.pickbg

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.view.SpaceItemDecoration
import com.sl.whale.component.mediaplayer.DefaultMediaPlayer
import com.sl.whale.component.mediaplayer.SourceType
import com.sl.whale.component.mediaplayer.WhaleMediaPlayerView
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.holder.LegoRecyclerViewHolder
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil

class PickBgActivity : WhaleUiActivity() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var stateView: StateLayout
    private lateinit var snapHelper: PagerSnapHelper
    private var frameLayout: FrameLayout? = null
    private lateinit var mediaPlayerView: WhaleMediaPlayerView
    /**
     * Lazy, so the view model is looked up on first use inside a lifecycle callback rather than at
     * construction.
     */
    private val viewModelLazy = lazy {
        ViewModelProviders.of(this).get(BkgPickViewModel::class.java)
    }
    private val commonViewModel by viewModelLazy
    private val adapter = com.selvanix.music.uikit.lego.LegoAdapter()
    private val playerListener = DefaultMediaPlayer()
    /**
     * Resets the selection to the first clip. It is posted 50 ms after data arrives and removed in
     * onDestroy so it cannot fire after the activity is gone.
     */
    private val snapRunnable = Runnable {
        commonViewModel.selectItem(0)
        commonViewModel.currentIndex = 0
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        commonViewModel.categoryId = params.getLong("song_id", 0)
        (params.getSerializable("bkg_movie") as BkgMovieResp?)?.let {
            commonViewModel.selectedBkg = it
        }
        // A single player view is created here. playPosition re-parents it into whichever holder
        // is current.
        mediaPlayerView = WhaleMediaPlayerView(this)
        mediaPlayerView.initPlayer(playerListener)
        adapter.bindLifecycle(lifecycle)
        return inflater!!.inflate(R.layout.activity_pick_bg, container, false)
    }

    override fun onContentViewCreated(view: View?) {
        view ?: return
        stateView = view.findViewById(R.id.state_layout)
        stateView.setOnClickStateLayoutListener {
            when (it) {
                StateLayout.State.Error, StateLayout.State.Empty -> commonViewModel.loadBkgList(stateView)
                else -> {}
            }
        }
        view.findViewById<View>(R.id.finish).setOnClickListener {
            if (adapter.itemCount >= commonViewModel.currentIndex && commonViewModel.currentIndex >= 0) {
                val resp = adapter.getRealItem(commonViewModel.currentIndex) as BkgMovieResp
                val hashMap = HashMap<String, String>()
                hashMap["selected_bkg_id"] = resp.id.toString()
                // Reports "false" when the confirmed clip has the same id as the one passed in.
                if (commonViewModel.selectedBkg.id == resp.id) {
                    hashMap["bkg_is_changed"] = "false"
                } else {
                    hashMap["bkg_is_changed"] = "true"
                }
                UtTrackHelper.commitTrack("唱歌完成页_素材库选择页", "点击完成", hashMap)

                // A clip with a video URL but no downloaded file blocks finishing with a toast. A
                // clip with an empty video_url goes through, and its path falls back to "".
                if (resp.video_url.isNotEmpty() && !commonViewModel.hasLocalPath(resp.id)) {
                    ToastUtil.showToast("背景素材加载中")
                    return@setOnClickListener
                }

                EventCenter2.getInstance().post(
                        SelectBgEvent((resp), commonViewModel.getLocalPath(resp.id) ?: "", true))
                finish()
            }
        }
        view.findViewById<View>(R.id.close_guide).setOnClickListener { finish() }
        initRecyclerView(view)
        initFrameLayout()
        // The list is replaced on every emission. Auto-selection is scheduled only when there is
        // more than one item, so a single-item list is not auto-selected here.
        commonViewModel.bkgListLive.observe(this, Observer { adapter.setDataList(it); if (it!!.isNotEmpty() && adapter.itemCount > 1) {
            ProcessUtil.mainHandler.postDelayed(snapRunnable, 50)
        }})
        // Every selected index triggers playPosition.
        commonViewModel.selectedIndexLive.observe(this, Observer { playPosition(it!!) })
        val song = params.getSerializable("song_info") as WhaleSearchSongResp?
        commonViewModel.bindResult(stateView, song)
    }

    /**
     * Detaches the shared player from its holder before destroying it, then cancels any pending
     * snapRunnable.
     */
    override fun onDestroy() {
        super.onDestroy()
        (mediaPlayerView.parent as? ViewGroup)?.removeAllViews()
        mediaPlayerView.destroy()
        ProcessUtil.mainHandler.removeCallbacks(snapRunnable)
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun initUiModel(): Int {
        return 4
    }

    override fun isNeedStatistics(): Boolean {
        return false
    }


    override fun isNeedPageLoading(): Boolean {
        return false
    }

    /**
     * Does nothing when the clip's id equals selectedId, so repeated emissions for the same clip
     * do not restart playback. If the holder is not laid out, play is still called but the view is
     * not attached.
     */
    private fun playPosition(index: Int) {
        val bkg = adapter.getRealItem(index)
        if (bkg is BkgMovieResp && bkg.id != commonViewModel.selectedId) {
            commonViewModel.selectedId = bkg.id
            mediaPlayerView.stop()
            val viewHolder = findBgViewHolder(index)
            viewHolder?.addMediaPlayerView(playerListener, mediaPlayerView)
            mediaPlayerView.play(commonViewModel.getLocalPath(bkg.id) ?: "", SourceType.FILE)
        }
    }

    /**
     * Shows the cover image on every holder currently laid out; positions without a holder return
     * null and are skipped.
     */
    private fun getFastClickInterrupt() {
        var idx = 0
        while (idx < adapter.itemCount) {
            val bgViewHolder = findBgViewHolder(idx)
            bgViewHolder?.showImageView()
            idx++
        }
    }

    /**
     * Returns the BgViewHolder wrapped inside the lego holder. findViewHolderForAdapterPosition
     * gives null for positions that are not laid out.
     */
    private fun findBgViewHolder(index: Int): BgViewHolder? {
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(index)
        if (viewHolder is LegoRecyclerViewHolder) {
            val viewHolder2 = viewHolder.legoViewHolder
            if (viewHolder2 is BgViewHolder) {
                return viewHolder2
            }
        }
        return null
    }

    private fun initFrameLayout() {
        frameLayout = FrameLayout(this)
    }

    private fun initRecyclerView(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // When scrolling stops, a new snapped position is passed to selectItem.
                        // Landing back on the current one only calls setIgnoreHideImage(false) on
                        // its holder.
                        val snapView = snapHelper.findSnapView(layoutManager)
                        if (snapView != null) {
                            if (snapView.layoutParams != null) {
                                val position = layoutManager.getPosition(snapView)
                                if (commonViewModel.currentIndex != position) {
                                    commonViewModel.selectItem(position)
                                } else {
                                    findBgViewHolder(commonViewModel.currentIndex)?.setIgnoreHideImage(false)
                                }
                            }
                        }
                    }
                    // Dragging and settling both restore the cover images while the list moves.
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        getFastClickInterrupt()
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        getFastClickInterrupt()
                    }
                }
            }
        })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(SpaceItemDecoration())
        // Zero change duration removes the cross-fade when items are rebound.
        recyclerView.itemAnimator.changeDuration = 0
        // PagerSnapHelper stops on one item per fling, which makes the idle snap view the single
        // selected clip.
        snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
    }
}
