/*
 * Renders the footer row of a paged product list, showing a status text for the current paging
 * state and acting as a retry button after a load error. `initView` inflates the footer and,
 * inside a staggered grid, makes it span every column. `bindData` stores the latest footer model
 * and sets the status text. The click handler later reads that stored model. `retry` must be
 * assigned by the owner; while it is null, clicks do nothing.
 */
package com.sl.whale.module.home.topic.viewholder

import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.paging2.PrefetchFooterModel
import com.sl.whale.common.base.paging2.PrefetchPagingDataManager
import com.sl.whale.module.home.topic.model.WhaleTopicDetailProductListFooter
import com.selvanix.music.component.viewbinder.BaseCellLegoViewHolder
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleTopicDetailProductListFooter::class)
class WhaleTopicDetailProductListFooterViewHolder : BaseCellLegoViewHolder() {
    var mStatus: TextView? = null
    var mView: View? = null
    private var mModel: PrefetchFooterModel? = null
    var retry: (() -> Unit)? = null

    override fun initView(parent: ViewGroup?): View {
        val view =
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.whale_viewholder_page2_footer, parent, false)
        mView = view
        // The inflated params are staggered-grid params only when the parent uses a
        // `StaggeredGridLayoutManager`. In that case they are replaced with full-span params so
        // the footer stretches across all columns instead of filling a single cell.
        if (view.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            val layoutParams = StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.isFullSpan = true
            view.layoutParams = layoutParams
        }
        mStatus = view.findViewById(R.id.foot_status_text)
        return view
    }

    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        if (data is PrefetchFooterModel) {
            mModel = data
            // Statuses other than `LOADING`, `END` and `ERROR` leave the text from the previous
            // bind unchanged.
            when (data.status) {
                PrefetchPagingDataManager.PagingFooterStatus.LOADING -> {
                    mStatus?.text = "正在加载..."
                }
                PrefetchPagingDataManager.PagingFooterStatus.END -> {
                    mStatus?.text = "没有更多了"
                }
                PrefetchPagingDataManager.PagingFooterStatus.ERROR -> {
                    mStatus?.text = "加载出错了！！！"
                }
                else -> {
                }
            }
            // The listener checks `mModel` at click time, not the `data` captured here, so a later
            // rebind changes what a click does. Only the `ERROR` status triggers `retry`.
            mView?.setOnClickListener {
                if (mModel?.status == PrefetchPagingDataManager.PagingFooterStatus.ERROR) {
                    retry?.invoke()
                }
            }
        }
    }
}
