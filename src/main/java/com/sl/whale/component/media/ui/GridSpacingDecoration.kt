/*
 * Supplies item offsets so a RecyclerView grid gets equal gaps between columns, for both
 * GridLayoutManager and StaggeredGridLayoutManager layouts. Every item gets a top gap, plus left
 * and right shares worked out from its span index. Items in the last row also get a bottom gap. On
 * the GridLayoutManager path, the size of the last row is recounted when item 0 is measured or
 * when the item count changes, and that size and count are kept in fields between calls.
 */
package com.sl.whale.component.media.ui

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

/**这个对RecyclerView为stagger和gird兼容*/
class GridSpacingDecoration(private val space: Int,
                            private val spanCount: Int) : RecyclerView.ItemDecoration() {
    private var lastRowSize = 0
    /**
     * Integer division: a space of 30 over 3 spans gives 10, and any remainder is dropped.
     */
    private val spanWidth = space / spanCount
    private var lastItemCount = -1

    override fun getItemOffsets(outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State) {
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        // item position
        val itemCount = state.itemCount
        val position = layoutParams.viewLayoutPosition
        val spanSize: Int
        val spanIdx: Int

        if (layoutParams is GridLayoutManager.LayoutParams) {
            // item column
            spanSize = layoutParams.spanSize
            spanIdx = layoutParams.spanIndex
            // 确定最后一行item的个数
            if ((position == 0 || lastItemCount != itemCount) && spanCount > 1) {
                var rowCount = 0
                for (index in itemCount - spanCount until itemCount) {
                    val lp = parent.layoutManager as GridLayoutManager
                    val newRow = lp.spanSizeLookup.getSpanIndex(index, spanCount) == 0
                    rowCount = if (newRow) 1 else rowCount + 1
                }
                lastRowSize = rowCount
                // item数量变化后重新计算所有item的间距
                if (lastItemCount != itemCount) {
                    lastItemCount = itemCount
                    if (position != 0) {
                        // Items laid out before the count changed keep their old bottom offsets,
                        // so a redraw of all decorations is posted rather than run inside this
                        // layout pass.
                        parent.post { parent.invalidateItemDecorations() }
                    }
                }
            }
        } else if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            spanSize = if (layoutParams.isFullSpan) {
                spanCount
            } else {
                1
            }
            spanIdx = layoutParams.spanIndex
        } else {
            spanIdx = 0
            spanSize = 1
        }

        // Spans outside the valid range return early and leave outRect unchanged.
        if (spanSize < 1 || spanIdx < 0 || spanSize > spanCount) {
            return
        }

        // With a space of 30 and 3 columns, span indices 0, 1 and 2 get left/right offsets of
        // 30/10, 20/20 and 10/30. Neighbours then meet at 10+20=30, and both outer edges are 30.
        outRect.left = space - spanWidth * spanIdx
        outRect.right = spanWidth * (spanIdx + spanSize - 1) + spanWidth

        if (spanCount == 1 && position == itemCount - 1) {
            // column = 1时，最后一个item在bottom设置间距
            outRect.bottom = space
        } else if (position >= itemCount - lastRowSize && position < itemCount) {
            // 最后一行
            outRect.bottom = space
        }

        // top
        outRect.top = space
    }
}
