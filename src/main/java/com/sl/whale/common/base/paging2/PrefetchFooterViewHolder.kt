/*
 * Renders the paging footer. initView inflates the footer layout and keeps its status text view,
 * and bindData shows a fixed label for each footer status. A tap on the footer calls the retry
 * lambda, which the owner assigns, but only while the bound model is in ERROR.
 */
package com.sl.whale.common.base.paging2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.paging2.PrefetchPagingDataManager.PagingFooterStatus
import com.selvanix.music.component.viewbinder.BaseCellLegoViewHolder
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = PrefetchFooterModel::class)
open class PrefetchFooterViewHolder : BaseCellLegoViewHolder() {

    var mView: View? = null
    var mStatus: TextView? = null

    private var mModel: PrefetchFooterModel? = null
    var retry: (() -> Unit)? = null

    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_page2_footer, parent, false)
        mView = view
        mStatus = view.findViewById(R.id.foot_status_text) as TextView?
        return view
    }

    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        if (data is PrefetchFooterModel) {
            mModel = data
            when (data.status) {
                PagingFooterStatus.LOADING -> mStatus?.text = "正在加载..."
                PagingFooterStatus.END -> mStatus?.text = "没有更多了"
                PagingFooterStatus.ERROR -> mStatus?.text = "加载出错了！！！"
            }
            // The status is read at tap time from the last bound model, so a footer rebound to
            // LOADING or END ignores taps.
            mView?.setOnClickListener {
                if (mModel?.status == PagingFooterStatus.ERROR) {
                    retry?.invoke()
                }
            }
        }
    }
}
