/*
 * Shows gallery images in a grid of 4 spans and lets the user select or preview them, sharing
 * selection state through view models scoped to the activity. Once the view is created, the
 * fragment sets up the RecyclerView and subscribes to LiveData. After 300 ms it asks the image
 * view model to load from the activity intent. Media lists from the image view model fill the
 * adapter, and the selector view model supplies selection changes and the can-select flag.
 * Scrolling close to the end of the loaded items requests the next page.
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
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.extension.ClickFilter
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.common.view.recyclerview.SmoothGridLayoutManager
import com.sl.whale.component.media.constants.GalleryMediaType
import com.sl.whale.component.media.model.BaseGalleryMedia
import com.sl.whale.component.media.model.GalleryImageMedia
import com.sl.whale.component.media.model.GalleryPreviewData
import com.sl.whale.component.media.viewmodel.GalleryImageViewModel
import com.sl.whale.component.media.viewmodel.GallerySelectorViewModel
import com.sl.whale.component.usertrack.UtTrackHelper
import com.selvanix.music.util.ToastUtil

class GalleryImageFragment : WhaleUiBaseFragment() {

    /**
     * Scoped to the activity, so other fragments in the same activity get this same instance and
     * its selection state.
     */
    private val mGallerySelectorViewModel by lazy {
        ViewModelProviders.of(activity).get(GallerySelectorViewModel::class.java)
    }

    private val mGalleryImageViewModel by lazy {
        ViewModelProviders.of(activity).get(GalleryImageViewModel::class.java)
    }

    private val mRecyclerViewList by lazy {
        // Looked up lazily from the fragment's root view, so it can only be read after the view
        // exists; initView is the first place that reads it.
        view.findViewById<RecyclerView>(AppIds.ViewIds.recycler_view_list)
    }

    private val mGalleryAdapter by lazy {
        GalleryMediaAdapter().apply {
            // A tap is ignored when ClickFilter.isClickWithin300() returns true. Deselecting an
            // item is always allowed, but selecting one requires canSelect(). Images whose type is
            // not supported show a hint instead of being toggled.
            setOnCheckClickListener { itemView, data, position ->
                if (!ClickFilter.isClickWithin300()) {
                    if (data?.isSelected == true || mGallerySelectorViewModel.canSelect()) {
                        if (data is GalleryImageMedia && !data.isSupportType) {
                            ToastUtil.showToast(R.string.whale_not_support_image_hint)
                        } else {
                            selectMedia(data, itemView)
                        }

                    }
                }
            }
            // Preview is refused while any video is selected. Otherwise, posting the tapped
            // position to uiStateLiveData lets whoever observes it open the image preview at that
            // item.
            setOnItemClickListener { data, position ->
                if (!ClickFilter.isClickWithin600()) {
                    if (mGallerySelectorViewModel.countVideos() > 0) {
                        ToastUtil.showToast(R.string.whale_select_audio_video_tip)
                    } else {
                        mGallerySelectorViewModel.uiStateLiveData.value =
                                GalleryPreviewData(GalleryMediaType.Image, position)

                        UtTrackHelper.commitTrack("唱歌完成页_相册选择页", "点击相册图片", mGallerySelectorViewModel.buildTrackParams())

                    }
                }
            }
        }
    }

    /**
     * The view model toggles the item first, and isSelected is then read back, so the item view
     * shows the state after the toggle. A track event is sent only when the item ends up selected.
     */
    private fun selectMedia(data: BaseGalleryMedia?, itemView: MediaItemLayout) {
        mGallerySelectorViewModel.toggleSelect(data)
        itemView.changeSelectState(data?.isSelected ?: false)

        if (data?.isSelected == true) {
            UtTrackHelper.commitTrack("唱歌完成页_相册选择页", "选择相册图片", mGallerySelectorViewModel.buildTrackParams())
        }

    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! throws if the inflater passed in is null.
        return inflater?.inflate(R.layout.fragment_gallery_list, container, false)!!
    }

    override fun onContentViewCreated(view: View?) {
        if (view != null) {
            initView()
            registerObserver()
            // Observers are registered before this delayed load is posted, so the first list the
            // load emits reaches the adapter.
            getMainHandler().postDelayed({
                mGalleryImageViewModel.initFromIntent(activity?.intent)
            }, 300)
        }

    }

    private fun registerObserver() {
        mGalleryImageViewModel.mediaLiveData.observe(this, Observer {
            it?.let {
                mGalleryAdapter.setItems(it)
            }
        })


        // Only image media are applied here; the selector may emit other media types, and those
        // are skipped.
        mGallerySelectorViewModel.currentMediaLiveData.observe(this, Observer { media ->
            media?.let {
                (media as? GalleryImageMedia)?.let { mGalleryAdapter.updateMediaSelected(it) }
            }
        })

        mGallerySelectorViewModel.canSelectLiveData.observe(this, Observer { canSelect ->
            canSelect?.let {
                mGalleryAdapter.setCanSelect(it)
            }

        })

    }

    private fun initView() {
        val gridLayoutManager = SmoothGridLayoutManager(activity, 4).apply {
            isSmoothScrollbarEnabled = true
        }
        // Without an item animator, selection updates redraw items without change animations.
        mRecyclerViewList.itemAnimator = null
        mRecyclerViewList.layoutManager = gridLayoutManager
        mRecyclerViewList.addItemDecoration(GridSpacingDecoration(dpToPx(1), 4))
        mRecyclerViewList.adapter = mGalleryAdapter
        mRecyclerViewList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                onRecyclerViewScrolled(recyclerView)
            }
        })
    }

    private fun onRecyclerViewScrolled(recyclerView: RecyclerView?) {
        val childCount = recyclerView?.childCount ?: 0
        if (childCount > 0) {
            val lastChild = recyclerView?.getChildAt(childCount - 1)
            val adapter = recyclerView?.adapter
            val layoutManager = recyclerView?.layoutManager
            // The load-more check runs only when the layout manager is a LinearLayoutManager.
            if (layoutManager is LinearLayoutManager) {
                val firstVisibleItem: Int = layoutManager.findFirstVisibleItemPosition()
                val itemCount = adapter?.itemCount ?: 0
                // For example, with 250 items and the first visible item at 160, leftCount is 90,
                // so a page is requested. This can happen on every scroll event while leftCount
                // stays under 100.
                val leftCount = (itemCount - firstVisibleItem)
                // Load more once fewer than 100 items remain from the first visible one
                if (leftCount < 100) {
                    mGalleryImageViewModel.loadNextPage()
                }
            }
        }
    }
}
