/*
 * Renders the product wall's paging footer: a loading animation plus a status text driven by the
 * footer model's status. initView inflates the layout, caches its views and installs a click
 * listener. bindData stores the model and sets visibility and text for LOADING, ERROR and END. The
 * listener reads the stored model, so a tap only acts after a bind with ERROR status, and only if
 * the owner has assigned retry.
 */
package com.sl.whale.module.whalegroup.chat.ui.productset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.paging2.PrefetchFooterModel
import com.sl.whale.common.base.paging2.PrefetchPagingDataManager
import com.selvanix.music.component.viewbinder.BaseCellLegoViewHolder
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = ProductWallListFootModel::class)
class ProductWallListFootViewHolder : BaseCellLegoViewHolder() {
    private var mModel: PrefetchFooterModel? = null
    var mView: View? = null
    var mLoadingView: View? = null
    var mTextLayout: TextView? = null

    /**
     * Callback set by the owning list; if it is left null, a tap in ERROR state does nothing.
     */
    var retry: (() -> Unit)? = null

    override fun initView(parent: ViewGroup?): View {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.whale_viewholder_product_wall_footer, parent, false)
        mView = view
        mTextLayout = view.findViewById(R.id.foot_status_text_layout)
        mLoadingView = view.findViewById(R.id.foot_loading_anim)
        // Tapping the footer retries only after a failed load
        mView?.setOnClickListener {
            if (mModel?.status == PrefetchPagingDataManager.PagingFooterStatus.ERROR) {
                retry?.invoke()
            }
        }
        return view
    }

    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        if (data !is PrefetchFooterModel) {
            return
        }
        // Stored so the click listener set in initView checks the most recently bound status.
        mModel = data
        mModel?.run {
            // Any other status leaves the views exactly as the previous bind set them.
            when (status) {
                PrefetchPagingDataManager.PagingFooterStatus.LOADING -> {
                    mLoadingView?.visibility = View.VISIBLE
                    // Falls back to empty text when the text view or its context is null.
                    mTextLayout?.text = mTextLayout?.context?.getString(R.string.whale_group_product_wall_loading_text) ?: ""
                }
                PrefetchPagingDataManager.PagingFooterStatus.ERROR -> {
                    mLoadingView?.visibility = View.GONE
                    mTextLayout?.text = mTextLayout?.context?.getString(R.string.whale_network_failed) ?: ""
                }
                PrefetchPagingDataManager.PagingFooterStatus.END -> {
                    mLoadingView?.visibility = View.GONE
                    mTextLayout?.text = mTextLayout?.context?.getString(R.string.whale_group_product_wall_empty_text) ?: ""
                }
                else -> {
                }
            }
        }
    }

}
