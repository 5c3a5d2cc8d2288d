/*
 * Shows the song's lyrics in a scrolling list so the user can pick the line to re-record from. It
 * reads the lyric rows and the currently sung index from an activity-scoped
 * SoloRerecordSelectorViewModel and writes the chosen start back to it. A fixed marker sits at the
 * centre of the seventh visible row. When scrolling stops, the list snaps to whole rows and cannot
 * stay past the sung line, and the row under the marker is enlarged. The restart button, a row
 * tap, or a true value from the action view model's finished all lead to startRecordFromLyric.
 */
package com.sl.whale.module.produce.solo.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.ScreenUtil
import com.sl.whale.common.util.extension.ClickFilter
import com.sl.whale.common.util.extension.click
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.getScreenWidth
import com.sl.whale.common.util.extension.setBottomMargin
import com.sl.whale.common.util.extension.setRelativeSize
import com.sl.whale.common.util.extension.setTopMargin
import com.sl.whale.common.view.recyclerview.SafeLinearLayoutManager
import com.sl.whale.module.produce.record.view.GradientDecoration
import com.sl.whale.module.produce.record.view.LyricAdapter
import com.sl.whale.module.produce.solo.usertrack.SoloRecordUserTrackViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloRecordActionViewModel
import com.sl.whale.module.produce.solo.viewmodel.SoloRerecordSelectorViewModel
import com.selvanix.music.util.ToastUtil
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor

/**
 * 翻录时选择
 */
class SoloRerecordSelectorFragment : WhaleUiBaseFragment() {

    /**
     * The row currently enlarged under the marker; it is restored and cleared when dragging
     * starts, so at most one row is enlarged at a time.
     */
    private var mCurSelectTextView: TextView? = null

    /**
     * Each lazy view lookup runs once, on first access, against the fragment's root view, so it
     * must first be touched after the content view is created (initView is the first user).
     */
    private val mLyricContainer: View? by lazy {
        view.findViewById<RelativeLayout>(AppIds.ViewIds.record_select_lyric_container)
    }

    // 歌词展示RecyclerView
    private val mRecyclerViewLyric: RecyclerView by lazy {
        view.findViewById<RecyclerView>(AppIds.ViewIds.recycler_view_lyric)
    }

    // 定位到的开始录制的位置
    private val mRestartLine: View? by lazy {
        view.findViewById<View>(AppIds.ViewIds.lyric_start_line)
    }

    // 从选中的歌词开始录制
    private val mRestartRecord: View? by lazy {
        view.findViewById<LinearLayout>(AppIds.ViewIds.layout_start_record)
    }

    /**
     * Scoped to the activity, so this fragment shares one instance with anything else in the same
     * activity that asks for it; the lazy value is null if first read while detached.
     */
    private val mRerecordSelectorViewModel: SoloRerecordSelectorViewModel? by lazy {
        activity?.let {
            ViewModelProviders.of(it).get(SoloRerecordSelectorViewModel::class.java)
        }
    }

    private val mUserTrackViewModel: SoloRecordUserTrackViewModel? by lazy {
        activity?.let {
            ViewModelProviders.of(it).get(SoloRecordUserTrackViewModel::class.java)
        }
    }

    private val mActionViewModel: SoloRecordActionViewModel? by lazy {
        activity?.let {
            ViewModelProviders.of(it).get(SoloRecordActionViewModel::class.java)
        }
    }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.whale_fragment_solo_rerecord_selector, viewGroup, false)
    }

    /**
     * Order matters: views are sized before the observers can fill and scroll the list, and
     * listeners come last.
     */
    override fun onContentViewCreated(view: View?) {
        view ?: return
        initView()
        registerObserver()
        initListener()
    }

    private fun initView() {
        val context = context
        mRecyclerViewLyric.layoutManager = SafeLinearLayoutManager(context)
        val width = getScreenWidth()
        mRecyclerViewLyric.addItemDecoration(GradientDecoration(GRADIENT_DECORATION_HEIGHT, width))
        mRecyclerViewLyric.setRelativeSize(width = matchParent, height = matchParent)
        mLyricContainer?.apply {
            // Container margins are 4% of screen height on top and 10.8% at the bottom.
            setTopMargin((0.04 * ScreenUtil.getScreenHeight()).toInt())
            setBottomMargin((ScreenUtil.getScreenHeight() * 0.108).toInt())
        }
        // Puts the marker at 6.5 row heights, the vertical centre of the seventh visible row, the
        // same y that changeSelectTextView probes.
        mRestartLine?.setTopMargin((LYRIC_ITEM_HEIGHT * 6 + LYRIC_ITEM_HEIGHT / 2))
        mRestartRecord?.setTopMargin(dpToPx(8))
        // Disabled until the first idle scroll shows that the first visible row is before the sung
        // line.
        changeRestartRecordStatus(enable = false)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        view?.click {}
        // 列表滚动监听
        mRecyclerViewLyric.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // 滚动停止, 调整位置
                        val firstItem = mRecyclerViewLyric.getChildAt(0)
                                ?: return
                        val firstItemPosition = mRecyclerViewLyric.getChildLayoutPosition(firstItem)
                        val middle = firstItem.height / 2 // 当前item一半的高度
                        val top = Math.abs(firstItem.top)
                        // 演唱中的歌词位置
                        val currentSingIndex = mRerecordSelectorViewModel?.highlightIndexLiveData?.value ?: 0
                        if (currentSingIndex < 0) {
                            changeRestartRecordStatus(enable = false)
                            return
                        }
                        // Restart is allowed only when the first visible row is strictly before
                        // the sung line, e.g. first 2, sung 5 enables it, first 5 does not.
                        changeRestartRecordStatus(enable = firstItemPosition < currentSingIndex)
                        // top is how far the first row is scrolled out of view; more than half a
                        // row snaps forward to the next row, otherwise back to this row, unless
                        // that would leave the list beyond the sung line.
                        if (top != 0) {
                            if (top > middle) {
                                // 自动滚动到下一行的位置
                                if (firstItemPosition < currentSingIndex) {
                                    mRecyclerViewLyric.smoothScrollBy(0, firstItem.height - top)
                                    changeSelectTextView()
                                } else {
                                    // 回到当前演唱的位置
                                    scrollBackToCurrentPosition(currentSingIndex, firstItemPosition, top)
                                }
                            } else {
                                // 自动滚动到上部的状态
                                if (firstItemPosition <= currentSingIndex) {
                                    mRecyclerViewLyric.smoothScrollBy(0, -top)
                                    changeSelectTextView()
                                } else {
                                    scrollBackToCurrentPosition(currentSingIndex, firstItemPosition, top)
                                }
                            }
                        } else {
                            if (firstItemPosition > currentSingIndex) {
                                scrollBackToCurrentPosition(currentSingIndex, firstItemPosition, 0)
                            } else {
                                changeSelectTextView()
                            }
                        }
                    }
                    // Once the user drags, the enlarged row no longer sits under the marker, so it
                    // is shrunk back.
                    RecyclerView.SCROLL_STATE_DRAGGING -> changeSelectTextView(true)
                }
            }
        })
        // 从这句重录
        mRestartRecord?.setOnClickListener {
            // ClickFilter drops taps repeated within 450 ms, so one press starts only one restart.
            if (!ClickFilter.isClickWithin450()) {
                mUserTrackViewModel?.logEvent("点击从这句重录")
                startRecordFromLyric()
            }
        }
    }

    /**
     * Reset restores size 16 and the dim colour. Otherwise it enlarges the child at x 0 and the
     * marker's y to size 20 and whitens it. Rows with isSelected set keep their colour either way,
     * and a non-TextView child is left alone.
     */
    private fun changeSelectTextView(reset: Boolean = false) {
        if (reset) {
            // 恢复当前Text的大小
            mCurSelectTextView?.apply {
                textSize = LYRIC_TEXT_SIZE
                if (!isSelected) {
                    this.textColor = (context.resources.getColor(R.color.whale_tran30_white))
                }
            }
            mCurSelectTextView = null
        } else {
            // 放大当前选中的Text
            val clickCenterY = (LYRIC_ITEM_HEIGHT * 6 + LYRIC_ITEM_HEIGHT / 2).toFloat()
            mCurSelectTextView = mRecyclerViewLyric?.findChildViewUnder(0f, clickCenterY) as? TextView
            mCurSelectTextView?.apply {
                textSize = LYRIC_SELECT_TEXT_SIZE
                if (!isSelected) {
                    this.textColor = (context.resources.getColor(R.color.whale_white))
                }
            }
        }
    }

    /**
     * 注册事件监听
     */
    private fun registerObserver() {
        mRerecordSelectorViewModel?.displayItemsLiveData?.run {
            observe(this@SoloRerecordSelectorFragment, LyricListObserver(this@SoloRerecordSelectorFragment))
        }
        mRerecordSelectorViewModel?.highlightIndexLiveData?.observe(this, LyricIndexObserver(this))
        // finished is cleared after handling; without that, the stored true would be redelivered
        // to a re-registered observer and restart again.
        mActionViewModel?.finished?.observe(this, object : Observer<Boolean?> {
            override fun onChanged(t: Boolean?) {
                if (t == true) {
                    startRecordFromLyric()
                    mActionViewModel?.clearFinished()
                }
            }
        })
    }

    /**
     * 翻录
     */
    private fun startRecordFromLyric() {
        // The row under the marker is six positions after the first visible child, and the first
        // visible position is what is passed on as the sentence to highlight.
        val firstView = mRecyclerViewLyric.getChildAt(0)
        val firstItemPosition = mRecyclerViewLyric.getChildLayoutPosition(firstView)
        mRerecordSelectorViewModel?.highlightSentence(firstItemPosition)
        // After highlighting, the selector view model is moved to phase 2.
        mRerecordSelectorViewModel?.setPhase(2)
    }

    private fun changeRestartRecordStatus(enable: Boolean) {
        // Disabled shows the button at 40% opacity and also blocks clicks.
        val f = if (enable) 1f else 0.4f
        mRestartRecord?.setAlpha(f)
        mRestartRecord?.setEnabled(enable)
    }

    /**
     * 返回当前演唱歌词
     */
    private fun scrollBackToCurrentPosition(currentSingIndex: Int, firstItemIndex: Int, top: Int) {
        // 回到当前演唱的位置
        if (firstItemIndex > currentSingIndex) {
            // The hint is shown only when the list is past the sung line, not when the snap simply
            // rewinds a partly scrolled sung row.
            ToastUtil.showToast(R.string.whale_rerecord_select_hint)
        }
        // The scroll goes up by the partial offset plus whole rows, e.g. first 7, sung 4, top 10
        // px, row 108 px gives -10 - 3*108 = -334 px.
        mRecyclerViewLyric.smoothScrollBy(0, -top - (firstItemIndex - currentSingIndex) * LYRIC_ITEM_HEIGHT)
    }

    /**
     * Every emission replaces the adapter with a new LyricAdapter; a null list is ignored.
     */
    private class LyricListObserver(private val fragment: SoloRerecordSelectorFragment) : Observer<ArrayList<Any>> {

        override fun onChanged(list: ArrayList<Any>?) {
            applyLyrics(list)
        }

        private fun applyLyrics(list: ArrayList<Any>?) {
            list ?: return
            val recyclerView = fragment.mRecyclerViewLyric

            var adapter =
                    LyricAdapter(list)

            // If the sung index is already known, the new adapter marks it at once, so the lyrics
            // and the index can arrive in either order.
            fragment.mRerecordSelectorViewModel?.highlightIndexLiveData?.value?.apply {
                adapter.setCurrentSingLine(index = this + 6 - 1)
            }
            // Tapping any row starts from the row under the marker, not the tapped one, with the
            // same 450 ms filter as the button.
            adapter.onItemClickListener = { _, _ ->
                if (!ClickFilter.isClickWithin450()) {
                    fragment.mUserTrackViewModel?.logEvent("点击继续录制")
                    fragment.startRecordFromLyric()
                }
            }
            recyclerView.adapter = adapter
        }
    }

    private class LyricIndexObserver(private val fragment: SoloRerecordSelectorFragment) : Observer<Int> {
        override fun onChanged(index: Int?) {
            scrollToIndex(index)
        }

        private fun scrollToIndex(index: Int?) {
            index ?: return
            val adapter = fragment.mRecyclerViewLyric.adapter
            (adapter as? LyricAdapter)?.setCurrentSingLine(index = index + 6 - 1)

            val lm = fragment.mRecyclerViewLyric.layoutManager
            (lm as? LinearLayoutManager)?.scrollToPositionWithOffset(index, 0)

            // The 100 ms delay lets the scroll lay out before probing under the marker. isAdded
            // avoids touching the views after the fragment is detached.
            fragment.mRecyclerViewLyric.postDelayed({
                if (fragment.isAdded) {
                    fragment.changeSelectTextView()
                }
            }, 100)
        }

    }

    companion object {
        // 歌词字体大小
        const val LYRIC_TEXT_SIZE = 16f

        const val LYRIC_SELECT_TEXT_SIZE = 20f

        const val LYRIC_SHOW_LINE_COUNT = 9

        /**
         * Pixel height of one lyric row, computed once when the companion loads. All snap
         * distances and the marker position depend on it.
         */
        private val LYRIC_ITEM_HEIGHT = dpToPx(36)

        private val GRADIENT_DECORATION_HEIGHT = dpToPx(60)

        /**
         * Exposes the row height in pixels to code outside this fragment.
         */
        fun getLyricItemHeight() = LYRIC_ITEM_HEIGHT
    }
}
