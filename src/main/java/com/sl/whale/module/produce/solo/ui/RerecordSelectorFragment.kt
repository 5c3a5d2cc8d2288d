/*
 * Shows the lyrics as a list in a fixed nine-row window and lets the user pick a sentence to
 * rerecord from, with a one-time guide animation. An activity-scoped view model supplies the lyric
 * items and the current sentence index. The fragment rebuilds the adapter when new lyrics arrive
 * and scrolls to the index when it changes. When scrolling stops, a listener snaps the top row to
 * a whole item and pulls the list back if it went past the current index. Tapping start sends the
 * top visible row's position to the view model, and any touch hides the guide.
 */
package com.sl.whale.module.produce.solo.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.AppIds.ViewIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.extension.ClickFilter
import com.sl.whale.common.util.extension.click
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.getScreenWidth
import com.sl.whale.common.util.extension.setRelativeSize
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.recyclerview.SafeLinearLayoutManager
import com.sl.whale.manager.GuideManager
import com.sl.whale.module.produce.record.view.GradientDecoration
import com.sl.whale.module.produce.record.view.RerecordLyricAdapter as LyricAdapter
import com.sl.whale.module.produce.solo.viewmodel.RerecordSelectorViewModel
import com.selvanix.music.util.ToastUtil
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onTouch

class RerecordSelectorFragment : WhaleUiBaseFragment() {

    private val mRecyclerViewLyric: RecyclerView by lazy {
        view!!.findViewById<RecyclerView>(ViewIds.recycler_view_lyric)
    }

    internal val mLayoutToolBar by lazy {
        view!!.findViewById<LinearLayout>(ViewIds.layout_action)
    }

    internal val mLayoutRerecordStart by lazy {
        view!!.findViewById<LinearLayout>(ViewIds.layout_rerecord_start)
    }

    private val mLayoutCancel by lazy {
        view!!.findViewById<LinearLayout>(ViewIds.layout_cancel)
    }

    private val mTextRerecord: TextView by lazy {
        view!!.findViewById<TextView>(ViewIds.text_rerecord)
    }

    internal val mLottieRerecordGuide by lazy {
        view!!.findViewById<SafetyLottieAnimationView>(ViewIds.lottie_rerecord_guide)
    }

    /**
     * Toolbar height the guide was last placed for; GuidePositionListener writes it and compares
     * against it.
     */
    internal var mLayoutToolBarHeight = 0

    internal var isGuidePositionInit = false

    private val mRerecordSelectorViewModel: RerecordSelectorViewModel by lazy {
        ViewModelProviders.of(activity!!).get(RerecordSelectorViewModel::class.java)
    }

    /**
     * initView must run before the observers fire, since the currentIndex observer casts the
     * layout manager it installs.
     */
    override fun onContentViewCreated(view: View?) {
        if (view != null) {
            initView()

            initRerecordGuide()

            registerObserver()

            initListener()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        view?.click {
            // Consumes clicks on the root view
        }

        // Returning false hides the guide without consuming the touch, so the views still receive
        // their clicks.
        val listener: View.OnTouchListener = View.OnTouchListener { _, event ->
            hideRerecordGuide()
            false
        }

        view?.setOnTouchListener(listener)
        mLayoutRerecordStart?.setOnTouchListener(listener)
        mLayoutCancel?.setOnTouchListener(listener)
        // Lifting a finger on the lyric list also hides the guide and acts as a tap on the start
        // button.
        mRecyclerViewLyric.onTouch { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                hideRerecordGuide()
                mLayoutRerecordStart.performClick()
            }

        }

        mLayoutRerecordStart.onClick {
            if (ClickFilter.isClickWithin450()) return@onClick
            // Taps are ignored while the list moves; once idle, the top child's layout position is
            // the sentence sent to the view model.
            if (mRecyclerViewLyric.scrollState == RecyclerView.SCROLL_STATE_IDLE)
                (mRecyclerViewLyric.getChildLayoutPosition(mRecyclerViewLyric.getChildAt(0))).let {
                    mRerecordSelectorViewModel.selectSentence(it)
                }
        }

        // Cancel refreshes the current sentence under the same idle check; both buttons drop taps
        // rejected by ClickFilter.
        mLayoutCancel.onClick {
            if (ClickFilter.isClickWithin450()) return@onClick
            if (mRecyclerViewLyric.scrollState == RecyclerView.SCROLL_STATE_IDLE)
                mRerecordSelectorViewModel.refreshCurrentSentence()
        }
    }

    private fun initView() {
        mRecyclerViewLyric.layoutManager = SafeLinearLayoutManager(context!!)

        val gradientDecoration = GradientDecoration(GRADIENT_DECORATION_HEIGHT, getScreenWidth())
        mRecyclerViewLyric.addItemDecoration(gradientDecoration)

        // The list is exactly nine rows tall, 9 × 38dp = 342dp.
        mRecyclerViewLyric.setRelativeSize(matchParent, LYRIC_ITEM_HEIGHT * LYRIC_SHOW_LINE_COUNT)
        mRecyclerViewLyric.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                // The smooth scrolls started below end in another idle state, which runs this
                // check again.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val firstVisibleItemView = mRecyclerViewLyric.getChildAt(0) ?: return
                val firstVisibleItemIndex = mRecyclerViewLyric.getChildLayoutPosition(firstVisibleItemView)
                val halfItemViewHeight = firstVisibleItemView.height / 2
                val firstItemToTop = Math.abs(firstVisibleItemView.top)

                // A missing index counts as 0, and a negative one turns snapping off.
                val currentIndex = mRerecordSelectorViewModel.currentIndex.value ?: 0
                if (currentIndex < 0)
                    return
                // firstItemToTop is how much of the top row is cut off. For example, with a 100px
                // row, 70px cut off is over half, so the list scrolls 30px to show the next row.
                // With 30px cut off it scrolls 30px back to this row. Either way, a top row past
                // the current index is pulled back instead.
                if (firstItemToTop != 0) {
                    if (firstItemToTop > halfItemViewHeight) {
                        if (firstVisibleItemIndex < currentIndex) {
                            //全部推上去
                            mRecyclerViewLyric.smoothScrollBy(0, firstVisibleItemView.height - firstItemToTop)
                        } else {
                            //拉回
                            scrollBackToCurrentPosition(currentIndex, firstVisibleItemIndex, firstItemToTop)
                        }
                    } else {
                        if (firstVisibleItemIndex <= currentIndex) {
                            //整个向下推
                            mRecyclerViewLyric.smoothScrollBy(0, 0 - firstItemToTop)
                        } else {
                            //拉回
                            scrollBackToCurrentPosition(currentIndex, firstVisibleItemIndex, firstItemToTop)
                        }
                    }
                } else {
                    // Once the list is aligned, the button reads rerecord only for rows before the
                    // current index.
                    if (firstVisibleItemIndex > currentIndex) {
                        scrollBackToCurrentPosition(currentIndex, firstVisibleItemIndex, 0)
                    }

                    mTextRerecord.setText(if (firstVisibleItemIndex < currentIndex) R.string.whale_rerecord_start else R.string.whale_record_start)
                }

            }
        })
    }

    /**
     * Scrolls up by the partial offset plus one item height per row beyond currentSingIndex: top
     * row 7, current 5 and offset 10 scroll by -(10 + 2 × item height).
     */
    private fun scrollBackToCurrentPosition(currentSingIndex: Int, firstItemIndex: Int, top: Int) {
        if (firstItemIndex > currentSingIndex) {
            //拉回的时候弹出Toast
            ToastUtil.showToast(R.string.whale_rerecord_select_hint)
        }

        mRecyclerViewLyric.smoothScrollBy(0, 0 - top - (firstItemIndex - currentSingIndex) * LYRIC_ITEM_HEIGHT)

    }

    private fun initRerecordGuide() {
        mLayoutToolBar.addOnLayoutChangeListener(GuidePositionListener(this))
    }

    /**
     * Hiding on detach also marks the guide as seen in GuideManager if it was still showing.
     */
    override fun onDetach() {
        super.onDetach()
        hideRerecordGuide()
    }

    private fun hideRerecordGuide() {
        // Only a visible guide is disabled, so touches made before it appears do not use it up.
        if (mLottieRerecordGuide != null && mLottieRerecordGuide.visibility == View.VISIBLE) {
            GuideManager.getInstance().disableRerecordGuide()

            mLottieRerecordGuide.visibility = View.INVISIBLE
            mLottieRerecordGuide.pauseAnimation()

        }
    }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View = inflater!!.inflate(R.layout.whale_fragment_rerecord_selector, viewGroup, false)

    private fun registerObserver() {
        mRerecordSelectorViewModel.lyricItems.observe(this, Observer { it ->
            val lyricItems = it as ArrayList<Any>
            mRecyclerViewLyric.adapter = LyricAdapter(lyricItems).also {
                // The adapter's selected position is currentIndex + 2, so index 5 selects position
                // 7; the observer below uses the same offset.
                mRerecordSelectorViewModel.currentIndex.value?.also { index ->
                    it.setSelectedPosition(index + 3 - 1)
                }
            }
        })

        // Each index change reselects the row and scrolls it flush to the top, which the snapping
        // and the start button rely on.
        mRerecordSelectorViewModel.currentIndex.observe(this, Observer { currentIndex ->
            if (currentIndex != null) {
                (mRecyclerViewLyric.adapter as? LyricAdapter)?.setSelectedPosition(currentIndex + 3 - 1)
                (mRecyclerViewLyric.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(currentIndex, 0)
            }
        })
    }

    companion object {
        private val GRADIENT_DECORATION_HEIGHT = 50.dpToPx()

        const val LYRIC_SHOW_LINE_COUNT = 9
        const val LYRIC_TEXT_SIZE = 16f
        /**
         * Row height in pixels, used by the snap math and exposed through getLyricItemHeight.
         */
        private val LYRIC_ITEM_HEIGHT = 38.dpToPx()

        fun getLyricItemHeight(): Int = LYRIC_ITEM_HEIGHT

    }

}
