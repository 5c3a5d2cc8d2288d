/*
 * Renders one report option row. initView inflates the layout and caches the title and divider
 * views. bindData then fills them from a WhaleReportItemModel and routes the row's click to the
 * listener set through setCommonClickListenr. initView must run before bindData, because bindData
 * writes through the cached views with safe calls and changes nothing visible while they are null.
 */
package com.sl.whale.module.produce.record.report.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.produce.record.report.model.WhaleReportItemModel
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

/**
 * 唱鲸 -- 举报项
 */
@LegoViewHolder(bean = WhaleReportItemModel::class)
class WhaleReportItemViewHolder : ILegoViewHolder {
    private var mView: View? = null
    private var mTitle: TextView? = null
    private var mDivider: View? = null

    private var mClickListener: CommonOnClickListener? = null

    override fun bindData(data: Any?, position: Int, bundle: Bundle?) {
        // Data of any other type is ignored, and the row keeps whatever it showed before.
        if (data is WhaleReportItemModel) {
            mTitle?.text = data.title
            mDivider?.visibility=if(data.showLine) View.VISIBLE else View.GONE
            mView?.setOnClickListener {
                // The listener is read when the click happens, so a listener set after binding
                // still receives the row view and its model.
                mClickListener?.onClick(mView, data)
            }

        }
    }

    override fun initView(parent: ViewGroup?): View {
        mView = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_report_item, parent, false)
        initViews(mView!!)
        return mView!!
    }

    private fun initViews(view: View) {
        mTitle = view.findViewById(R.id.title)
        mDivider = view.findViewById(R.id.divider)
    }

    fun setCommonClickListenr(listener: CommonOnClickListener) {
        mClickListener = listener
    }
}
