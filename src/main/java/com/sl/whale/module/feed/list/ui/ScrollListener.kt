/*
 * Acts only on the idle and dragging states, so settling changes nothing. Idle marks the current
 * feed holder as not dragging and enables shake. Dragging does the reverse, closes an open barrage
 * panel, may retry a failed page and notifies the fragment of the scroll.
 */
package com.sl.whale.module.feed.list.ui

import android.support.v7.widget.RecyclerView

import com.sl.whale.module.feed.barrage.ui.BarrageBaseOperateFragment
import com.sl.whale.module.feed.list.workflow.WorkListViewModel
import com.selvanix.music.common.service.paging.loadmore.FooterState
import com.selvanix.music.util.NetworkUtil
import com.selvanix.music.util.logtrack.LogTrack

//滚动时更新拖动状态和摇一摇开关，拖动时收起弹幕面板并重试加载失败的分页
class ScrollListener(val fragment: WhaleVideoListFragment) : RecyclerView.OnScrollListener(){
    override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                fragment.getCurNewFeedViewHolder()?.setDragging(false)
                fragment.mWhaleShakeViewModel?.setShakeEnabled(true)
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                fragment.getCurNewFeedViewHolder()?.setDragging(true)
                if (BarrageBaseOperateFragment.isPanelShowing(fragment.context)) {
                    // Scrolling is locked before the dismissal and restored by
                    // ScrollEnableRunnable on the fragment's handler 300 ms later, so the drag
                    // cannot move the list while the panel closes.
                    fragment.layoutManager?.scrollEnabled = false
                    BarrageBaseOperateFragment.dismissPanel(fragment.context)
                    //面板收起后恢复滚动
                    fragment.mHandler.postDelayed(ScrollEnableRunnable(this), 300L)
                }
                fragment.mPagedListAdapter?.let { adapter ->
                    val loadMoreFooter = adapter.mLoadMoreFooter
                    // Retries only when the footer shows FAIL and the network is reachable, so a
                    // drag after a failed load while offline does nothing.
                    if (loadMoreFooter != null && loadMoreFooter.state == FooterState.FAIL && NetworkUtil.isNetworkAvailable()) {
                        LogTrack.d("WhaleVideoListFragment retry")
                        // The retry goes through the model returned by onCreateViewModel and runs
                        // only when it is a WorkListViewModel.
                        val model = fragment.onCreateViewModel()
                        if (model is WorkListViewModel) {
                            model.retry()
                        }
                    }
                }
                fragment.onFeedScrollChange()
                // Shake stays off from drag start until the list is idle again.
                fragment.mWhaleShakeViewModel?.setShakeEnabled(false)
            }
        }
    }
}
