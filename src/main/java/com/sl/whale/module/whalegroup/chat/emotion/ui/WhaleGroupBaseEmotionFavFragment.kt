/*
 * Base paging fragment that shows favourited emotions in a five-column grid, with swipe refresh
 * turned off. Each subclass supplies an EmotionFavViewModel, which serves as the paging data
 * helper; initData then asks it for data through request2. Once the content view is created,
 * initViews finds the list and adds the grid spacing. Click handling is left to a listener that
 * the host sets from outside.
 */
package com.sl.whale.module.whalegroup.chat.emotion.ui

import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sl.whale.R
import com.sl.whale.common.base.paging2.ui.IPrefetchDataHelper
import com.sl.whale.common.base.paging2.ui.XiamiPrefetchPagingFragment
import com.sl.whale.module.home.topic.ui.GridSpacingItemDecoration
import com.sl.whale.module.home.topic.ui.PhotoSelectActivity
import com.sl.whale.module.whalegroup.chat.emotion.bean.WhaleGroupFavedEmotionBean
import com.sl.whale.module.whalegroup.chat.emotion.viewmodel.EmotionFavViewModel
import com.selvanix.music.util.DensityUtil

abstract class WhaleGroupBaseEmotionFavFragment : XiamiPrefetchPagingFragment() {
    private var mFavList: RecyclerView? = null
    var mOnEmotionPicClickListener: OnEmotionPicClickListener? = null
    private val spanCount = 5
    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_group_fav_emotion_fragment, viewGroup)
    }

    override fun initUiModel(): Int {
        return 0
    }

    /**
     * This is called again on every use, by both getDataHelper and initData. Implementations
     * should return the same instance each time, or the request and the paging would use different
     * models.
     */
    abstract fun getViewModel(): EmotionFavViewModel

    override fun getDataHelper(): IPrefetchDataHelper<*> {
        return getViewModel()
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        initViews(view)
    }

    override fun initData() {
        super.initData()
        getViewModel().request2()
    }

    override fun getRecyclerViewId(): Int {
        return R.id.favList
    }

    override fun getStateViewId(): Int {
        return R.id.stateLayout
    }

    @CallSuper
    open fun initViews(view: View?) {
        mFavList = view?.findViewById(recyclerViewId)
        // Example: on a 1080 px screen where 50 dp is 150 px, the five columns take 750 px, which
        // leaves 330 px for six gaps of 55 px each. The divisor six is spanCount plus one, written
        // as a literal, so it must change if spanCount changes.
        val divHorizontalMarginDp = 50f
        val divHorizontalMarginPx = DensityUtil.dp2px(divHorizontalMarginDp)
        // remaining screen width shared by the gaps around and between the columns
        val divisionPx = (DensityUtil.getScreenWidth() - divHorizontalMarginPx * spanCount) / 6
        mFavList?.addItemDecoration(GridSpacingItemDecoration(divisionPx, spanCount, true))
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Uses the same spanCount as the spacing decoration so that the columns and gaps stay in
        // step.
        return PhotoSelectActivity.NoPredictiveGridLayoutManager(context, spanCount)
    }

    override fun onEnableSwipeRefresh(): Boolean {
        return false
    }

    interface OnEmotionPicClickListener {
        fun onEmotionPicClick(data: WhaleGroupFavedEmotionBean)

        fun onAddClick()
    }
}
