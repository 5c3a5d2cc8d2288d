/*
 * Shows the paging footer for a group list, setting its text and visibility from the
 * PrefetchFooterModel status and offering a retry tap after errors. initView inflates the footer
 * and, inside a staggered grid, makes it span every column. bindData maps the status to a message
 * and installs the click handler. The owner assigns retry, and the handler fires it only while the
 * last bound status is ERROR.
 */
package com.sl.whale.module.whalegroup.edit.ui.viewholder

import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.paging2.PrefetchFooterModel
import com.sl.whale.common.base.paging2.PrefetchPagingDataManager
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupLoadFooter
import com.selvanix.music.component.viewbinder.BaseCellLegoViewHolder
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = WhaleGroupLoadFooter::class)
class WhaleGroupLoadFooterViewHolder : BaseCellLegoViewHolder() {

    /**
     * Stays null until the owner assigns it, and in that case a tap after an error does nothing.
     */
    var retry: (() -> Unit)? = null
    private var mModel: PrefetchFooterModel? = null
    var mView: View? = null
    var mStatus: TextView? = null

    override fun initView(parent: ViewGroup?): View {
        return LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_group_footer, parent, false)
                .apply {
                    // In a staggered grid the footer spans all columns
                    if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                        // The inflated params come from the parent, so replacing them with new
                        // params that have isFullSpan set keeps the footer across all columns
                        // instead of in one.
                        StaggeredGridLayoutManager.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            isFullSpan = true
                            layoutParams = this
                        }
                    }
                    mStatus = findViewById(R.id.foot_status_text)
                    mView = this
                }
    }

    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        if (data is PrefetchFooterModel) {
            mModel = data
            when (data.status) {
                PrefetchPagingDataManager.PagingFooterStatus.LOADING -> {
                    mStatus?.text = "正在加载..."
                    mView?.visibility = View.VISIBLE
                }
                // At END the footer is set to GONE, so it takes no space below the last item.
                PrefetchPagingDataManager.PagingFooterStatus.END -> {
                    mStatus?.text = ""
                    mView?.visibility = View.GONE
                }
                PrefetchPagingDataManager.PagingFooterStatus.ERROR -> {
                    mStatus?.text = "加载出错了！！！"
                    mView?.visibility = View.VISIBLE
                }
            }
            // The status is read from mModel at tap time, so a footer rebound from ERROR to
            // LOADING ignores taps.
            mView?.setOnClickListener {
                if (mModel?.status == PrefetchPagingDataManager.PagingFooterStatus.ERROR) {
                    retry?.invoke()
                }
            }
        }
    }
}
