/*
 * Shows the gallery's videos in a four-column grid, asks for more as the user scrolls, and passes
 * the tapped position to the fast-upload view model. Both view models come from the host activity,
 * so other screens of that activity share the same instances. On view creation the list is set up
 * first, then the gallery model is seeded from the activity intent, and last the observer is
 * registered; from then on each non-null list the gallery model publishes replaces the adapter's
 * items.
 */
package com.sl.whale.module.produce.fastupload.ui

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
import com.sl.whale.common.view.recyclerview.SmoothGridLayoutManager
import com.sl.whale.component.media.ui.GalleryMediaAdapter
import com.sl.whale.component.media.ui.GridSpacingDecoration
import com.sl.whale.component.media.viewmodel.GalleryVideoViewModel
import com.sl.whale.module.produce.fastupload.viewmodel.FastUploadViewModel

class FastUploadSelectFragment : WhaleUiBaseFragment() {
    /**
     * Scoped to the activity, so `activity!!` throws if this is first read while the fragment is
     * detached.
     */
    internal val mFastUploadViewModel: FastUploadViewModel by lazy {
        ViewModelProviders.of(this.activity!!).get(FastUploadViewModel::class.java)
    }
    internal val mGalleryVideoViewModel: GalleryVideoViewModel by lazy {
        ViewModelProviders.of(this.activity!!).get(GalleryVideoViewModel::class.java)
    }

    private val mRecyclerViewList: RecyclerView by lazy {
        // Only valid once the content view exists; the first read happens in initView, after
        // inflation.
        view!!.findViewById<RecyclerView>(AppIds.ViewIds.recycler_view_list)
    }

    private val mGalleryAdapter: GalleryMediaAdapter by lazy {
        GalleryMediaAdapter().apply {
            showCheck = false
            // Taps that ClickFilter.isClickWithin600 flags are dropped. The position is paired
            // with the gallery model's current mediaList, so it must index the same list the
            // adapter shows.
            setClickListener { media, pos ->
                if (!ClickFilter.isClickWithin600()) {
                    mFastUploadViewModel.selectMedia(pos, mGalleryVideoViewModel.mediaList)
                }
            }
        }
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater?.inflate(
                    R.layout.fragment_gallery_list,
                    container, false)!!

    override fun onContentViewCreated(view: View?) {
        if (view != null) {

            initView()

            mGalleryVideoViewModel.initFromIntent(activity?.intent);

            registerObserver()
        }
    }

    private fun initView() {
        val layoutManager = SmoothGridLayoutManager(this.activity, 4)
        layoutManager.setSmoothScrollbarEnabled(true)
        // With no animator, replacing the items does not animate the cells.
        mRecyclerViewList.itemAnimator = null
        mRecyclerViewList.layoutManager = layoutManager
        // Spacing of 1 dp converted to pixels, for 4 columns to match the span count above.
        mRecyclerViewList.addItemDecoration(dpToPx(1).let {
            GridSpacingDecoration(it, 4)
        })
        mRecyclerViewList.adapter = mGalleryAdapter

        // Runs on every scroll callback, so the next-page check below can fire many times during
        // one fling.
        mRecyclerViewList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                onRecyclerViewScrolled(recyclerView)
            }
        })
    }

    /**
     * Prefetch rule: with 300 items and the first visible at position 210, 300 - 210 = 90 < 100,
     * so loadNextPage is called. With no children, or a layout manager that is not a
     * LinearLayoutManager, nothing loads.
     */
    private fun onRecyclerViewScrolled(recyclerView: RecyclerView?) {
        val childCount: Int = recyclerView?.childCount ?: 0

        if (childCount > 0) {
            recyclerView?.getChildAt(childCount - 1)
            val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>? = recyclerView?.adapter

            val layoutManager = recyclerView?.layoutManager

            if (layoutManager is LinearLayoutManager) {
                val firstPosition: Int = layoutManager.findFirstVisibleItemPosition()

                // Load the next page once fewer than 100 items remain past the first visible one
                if ((adapter?.itemCount
                                ?: 0) - firstPosition < 100) {
                    mGalleryVideoViewModel.loadNextPage()
                }
            }
        }
    }

    private fun registerObserver() {
        // Bound to the fragment's lifecycle, so updates stop when it is destroyed; null emissions
        // leave the adapter as is.
        mGalleryVideoViewModel.mediaLiveData.observe(this, Observer { list ->
            list?.let {
                mGalleryAdapter.setItems(it)
            }

        })
    }
}
