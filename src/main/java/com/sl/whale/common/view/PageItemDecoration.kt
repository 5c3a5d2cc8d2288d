/*
 * Spaces pager-style RecyclerView items horizontally: inner edges get pageMargin dp, while the
 * first item's left edge and the last item's right edge get four times that, all converted to
 * pixels.
 */
package com.sl.whale.common.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.selvanix.music.util.DensityUtil

class PageItemDecoration @JvmOverloads constructor(
        /**
         * 页面边距 单位是dp
         */
        private var pageMargin: Float = 10f) : RecyclerView.ItemDecoration() {
    /**
     * RecyclerView 第一个view和最后一个view对于屏幕的边距 单位是dp
     */
    private var edgeMargin: Float = pageMargin * 4

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        val position = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter.itemCount
        val leftMargin = if (position == 0) DensityUtil.dip2px(edgeMargin) else DensityUtil.dip2px(pageMargin)

        // With the default 10 dp and three items: item 0 gets 40/10 dp, item 1 gets 10/10, item 2
        // gets 10/40. A single item gets 40 on both sides.
        val rightMargin = if (position == itemCount - 1) DensityUtil.dip2px(edgeMargin) else DensityUtil.dip2px(pageMargin)


        (view.layoutParams as RecyclerView.LayoutParams).setMargins(0, 0, 0, 0)
        outRect.set(leftMargin, 0, rightMargin, 0)

    }
}
