/*
 * Lays out exactly three fixed-width items evenly across the screen. The constructor takes the
 * screen width, subtracts three item widths and twice the panel margin, and splits what is left
 * into four gaps. getItemOffsets then uses that gap as the parent's left and right padding and as
 * the space to the right of every item but the last. With any other item count, no spacing is
 * added.
 */
package com.sl.whale.module.feed.barrage.ui

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ShareUtil

class BarrageItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private var itemGap = 0

    init {
        val windowWidth = ShareUtil.getRealScreenWidth(context)
        val totalItemWidth = itemWidth * 3
        val offset = ResourceUtils.getDimension2(R.dimen.whale_barrage_panel_margin) * 2
        val freeSpace = windowWidth - totalItemWidth - offset
        // The four gaps are the left padding, two gaps between items, and the right padding.
        // Example: 1080 screen, 300 items, 30 margin gives (1080 - 900 - 60) / 4 = 30. toInt
        // truncates the result, and it goes negative when the items do not fit.
        itemGap = ((freeSpace) / 4).toInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View,
                                parent: RecyclerView, state: RecyclerView.State) {
        val position: Int = parent.getChildAdapterPosition(view)
        // The !! throws if the RecyclerView has no adapter.
        val itemCount = parent.adapter!!.getItemCount()
        if (itemCount == 3) {
            //判断padding是否写过了
            if (parent.paddingLeft != itemGap && parent.paddingRight != itemGap) {
                parent.setPadding(itemGap, 0, itemGap, 0)
            }
            // A view with no adapter position gets -1, so it gets no right gap here, and neither
            // does the last item.
            if (position >= 0 && itemCount - 1 > position)
            //除了最后一列，每一列的右边添加间隔
                outRect.set(0, 0, itemGap, 0)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    companion object {
        /**
         * This value is read once, when the class is first used, and is shared by all instances.
         */
        private var itemWidth: Float = ResourceUtils.getDimension2(R.dimen.whale_barrage_panel_item_width)
    }

}
