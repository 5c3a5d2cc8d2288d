/*
 * Shows the device's videos in a four-column grid and lets the user pick them for a selection
 * shared across the activity. Two activity-scoped ViewModels drive it. The video one supplies
 * pages of media that the adapter displays. The selector one holds the shared selection, the
 * remaining capacity and preview requests. Check taps go through selectMedia, which may first ask
 * the user to confirm a crop hint, item taps post a preview request, and scrolling near the end of
 * the list asks for the next page.
 */
package com.sl.whale.component.media.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.AppIds.ViewIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.ResourceUtil
import com.sl.whale.common.util.extension.ClickFilter
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.common.view.recyclerview.SmoothGridLayoutManager
import com.sl.whale.component.media.constants.GalleryMediaType
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryPreviewData
import com.sl.whale.component.media.model.GalleryVideoMedia
import com.sl.whale.component.media.util.DurationFormatter
import com.sl.whale.component.media.viewmodel.GallerySelectorViewModel
import com.sl.whale.component.media.viewmodel.GalleryVideoViewModel
import com.sl.whale.component.usertrack.UtTrackHelper
import com.selvanix.music.util.ToastUtil

class GalleryVideoFragment : WhaleUiBaseFragment() {

    // 页面间通过此 ViewModel 进行数据传送
    private val mGallerySelectorViewModel by lazy {
        // Scoped to the activity, so the same instance is shared with any other fragment of that
        // activity and outlives this fragment's view.
        ViewModelProviders.of(activity).get(GallerySelectorViewModel::class.java)
    }
    // 获取视频列表
    private val mGalleryVideoViewModel by lazy {
        ViewModelProviders.of(activity).get(GalleryVideoViewModel::class.java)
    }
    /**
     * Reads the fragment's view, so it must not be touched before the content view exists;
     * initView is its first user.
     */
    private val mRecyclerViewList by lazy { view.findViewById<RecyclerView>(ViewIds.recycler_view_list) }
    private val mGalleryAdapter by lazy {
        GalleryMediaAdapter().apply {
            setOnCheckClickListener { itemView, media, position ->
                if (ClickFilter.isClickWithin300()) {
                    return@setOnCheckClickListener
                }
                // Deselecting an already selected item is always allowed, but a new selection
                // needs remaining capacity; otherwise the tap does nothing.
                if (media?.isSelected == true || mGallerySelectorViewModel.hasRemaining()) {
                    selectMedia(media, itemView)
                }
            }
            setClickListener { mediaItem, position ->
                if (ClickFilter.isClickWithin600()) {
                    return@setClickListener
                }
                // 点击item本身
                if (mGallerySelectorViewModel.countImages() > 0) {
                    ToastUtil.showToast(R.string.whale_select_audio_video_tip)
                    return@setClickListener
                }
                if (mGallerySelectorViewModel.countVideos() > 0 && !mGallerySelectorViewModel.isSelected(mediaItem)) {
                    ToastUtil.showToast(R.string.whale_select_one_video_tip)
                    return@setClickListener
                }
                // Only posts a request carrying the grid position; this fragment never opens the
                // preview itself.
                mGallerySelectorViewModel.uiIntentLiveData.value = GalleryPreviewData(
                    mediaType = GalleryMediaType.Video,
                    position = position
                )
                UtTrackHelper.commitTrack(
                    "\u5531\u6b4c\u5b8c\u6210\u9875_\u76f8\u518c\u9009\u62e9\u9875",
                    "\u70b9\u51fb\u76f8\u518c\u89c6\u9891",
                    mGallerySelectorViewModel.buildTrackParams()
                )
            }
        }
    }

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Throws if the inflater is null.
        return inflater?.inflate(R.layout.fragment_gallery_list, parent, false)!!
    }

    override fun onContentViewCreated(view: View?) {
        // Nothing is set up when no view is given.
        view ?: return
        initView()
        mGalleryVideoViewModel.initFromIntent(activity?.intent)
        registerObserver()
    }

    private fun selectMedia(media: BaseGalleryMedia?, itemLayout: MediaItemLayout) {
        // 判断并给出视频时长剪裁提示
        val timeLeft = mGallerySelectorViewModel.getTimeLeft(media)
        // The crop dialog appears only for unselected media with positive time left. Deselection,
        // null media and zero or negative time left all fall through to the direct toggle.
        if (media != null && !media.isSelected && timeLeft > 0) {
            // 剩余时长至少按1秒显示
            val showTime = timeLeft.coerceAtLeast(1000)
            val msg = ResourceUtil.getResources2().getString(
                R.string.whale_video_crop_hint,
                DurationFormatter.formatDuration(showTime.toLong())
            )
            CommonDialog.Builder(context)
                .setTitle2(R.string.whale_hint)
                .setContent(msg)
                .setCancelButton(R.string.whale_cancel, NoOpClickListener)
                .setOkButton(R.string.whale_confirm, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The toggle happens only on confirm. The item layout is then set from the
                        // resulting state, and the event is tracked only when the item ended up
                        // selected.
                        mGallerySelectorViewModel.toggleSelect(media)
                        itemLayout.changeSelectState(media.isSelected)
                        // 上报选择视频数据
                        if (media.isSelected) {
                            UtTrackHelper.commitTrack(
                                "\u5531\u6b4c\u5b8c\u6210\u9875_\u76f8\u518c\u9009\u62e9\u9875",
                                "\u9009\u62e9\u76f8\u518c\u89c6\u9891",
                                mGallerySelectorViewModel.buildTrackParams()
                            )
                        }
                    }
                }).build().show()
        } else {
            // 不提示时直接选择
            mGallerySelectorViewModel.toggleSelect(media)
            // Null media is shown as unselected.
            itemLayout.changeSelectState(media?.isSelected == true)
            // 上报选择视频数据
            if (media != null && media.isSelected) {
                UtTrackHelper.commitTrack(
                    "\u5531\u6b4c\u5b8c\u6210\u9875_\u76f8\u518c\u9009\u62e9\u9875",
                    "\u9009\u62e9\u76f8\u518c\u89c6\u9891",
                    mGallerySelectorViewModel.buildTrackParams()
                )
            }
        }
    }


    private fun registerObserver() {
        // 监听新媒体列表
        mGalleryVideoViewModel.mediaLiveData.observe(this, Observer {
            it ?: return@Observer
            mGalleryAdapter.setItems(it)
        })
        // 监听修改的媒体项
        mGallerySelectorViewModel.currentMediaLiveData.observe(this, Observer {
            // The change stream can carry other media types. Only videos update this grid, and a
            // null value is dropped on the next line.
            if (it is GalleryVideoMedia?) {
                it ?: return@Observer
                mGalleryAdapter.updateMediaSelected(it)
            }
        })
        // 监听能否添加更多
        mGallerySelectorViewModel.hasRemainingLiveData.observe(this, Observer {
            it ?: return@Observer
            // Keeps the adapter's selectable state in step with the remaining capacity after the
            // initial value set in initView.
            mGalleryAdapter.setCanSelect(it)
        })
    }

    private fun initView() {
        val gridLayoutManager = SmoothGridLayoutManager(activity, 4).apply {
            isSmoothScrollbarEnabled = true
        }
        // With no item animator, item updates caused by selection changes redraw at once, without
        // the default change animation.
        mRecyclerViewList.itemAnimator = null
        mRecyclerViewList.layoutManager = gridLayoutManager
        // A 1 dp gap, with the column count of 4 matching the grid.
        mRecyclerViewList.addItemDecoration(GridSpacingDecoration(dpToPx(1), 4))
        mRecyclerViewList.adapter = mGalleryAdapter
        mRecyclerViewList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                onRecyclerViewScrolled(recyclerView)
            }
        })
        // Seeds the selectable state before any observer value arrives.
        mGalleryAdapter.setCanSelect(mGallerySelectorViewModel.hasRemaining())
    }

    private fun onRecyclerViewScrolled(recyclerView: RecyclerView?) {
        val childCount = recyclerView?.childCount ?: 0
        if (childCount <= 0) {
            return
        }
        recyclerView?.getChildAt(childCount - 1)
        val adapter = recyclerView?.adapter
        // Holds the total item count, not a position.
        val lastItemPos = adapter?.itemCount ?: 0
        // 根据LayoutManager的不同，获取第一个可见item的位置
        val layoutManager = recyclerView?.layoutManager
        // Paging happens only when the layout manager is a LinearLayoutManager or a subclass of
        // it; any other type never loads more.
        if (layoutManager is LinearLayoutManager) {
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            // Loads more when fewer than 100 items lie between the first visible item and the end.
            // For example, with 500 items and the first visible at 420, 80 < 100 triggers the
            // load. The load is requested on every scroll callback inside that range.
            if (lastItemPos - firstVisibleItemPosition < 100) {
                mGalleryVideoViewModel.loadNextPage()
            }
        }
    }
}
