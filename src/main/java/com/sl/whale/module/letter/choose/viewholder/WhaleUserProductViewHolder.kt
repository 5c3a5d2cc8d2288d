/*
 * Row view holder for picking a work. It reuses the parent's work row with its own layout, and on
 * each bind shows a check mark on the picked work and a dimming mask over the others once the pick
 * limit is reached. initView must run before bindData, because the mask, the check mark and the
 * click target are looked up there; a click hands the bound work to the inherited listener.
 */
package com.sl.whale.module.letter.choose.viewholder

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sl.whale.R
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.home.discover.viewholder.UserWorksItemViewHolder
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(id = WhaleUserProductViewHolder.ID)
class WhaleUserProductViewHolder : UserWorksItemViewHolder() {

    companion object {
        const val ID = "WhaleUserProductViewHolder"
    }

    private var mView: View? = null
    private var mMaskView: View? = null
    private var mCheckBtn: ImageView? = null

    /**
     * Data that is not a UserWorkResp goes only to super, so the recycled view keeps its previous
     * mask, check and click state.
     */
    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        super.bindData(data, position, argument)
        (data as? UserWorkResp)?.let {
            changeSelectState(it.isSelected)
            showMask(it)
            mView?.setOnClickListener { view ->
                mClickListener?.onClick(view, data)
            }
        }
    }

    /**
     * The mask shows only when showMask is true and the work is not selected; after one pick,
     * every other row is masked and the picked row is not.
     */
    private fun showMask(data: UserWorkResp) {
        if (!data.showMask || data.isSelected) {
            mMaskView?.visibility = View.INVISIBLE
        } else {
            mMaskView?.visibility = View.VISIBLE
        }
    }

    /**
     * 改变选择状态
     */
    fun changeSelectState(isSelected: Boolean) {
        // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
        // shift when selection changes.
        if (isSelected) {
            mCheckBtn?.visibility = View.VISIBLE
        } else {
            mCheckBtn?.visibility = View.INVISIBLE
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val view = super.initView(parent)
        mView = view
        mMaskView = mView?.findViewById(R.id.view_selected_foreground)
        //选中遮罩
        mCheckBtn = mView?.findViewById(R.id.media_item_check) as ImageView?//选中统一样式
        return view
    }

    override fun getLayoutId(): Int {
        return R.layout.whale_viewholder_chat_choose_product
    }
}
