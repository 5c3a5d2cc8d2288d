/*
 * Sets item offsets so cells in a grid of spanCount columns share one gap of mSpace between them.
 * With includeEdge the outer edges get mSpace as well; without it they get none. Each offset comes
 * from the item's column.
 */
package com.sl.whale.module.home.topic.ui

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class GridSpacingItemDecoration(private val mSpace: Int, private val spanCount: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        super.getItemOffsets(outRect, view, parent, state)
        parent?.also {


            val viewLayoutPosition = parent.getChildAdapterPosition(view)
            var viewPosition = viewLayoutPosition
            var column = viewPosition % spanCount

            if (includeEdge) {
                // Left and right offsets of neighbouring cells add up to mSpace. For example, with
                // spanCount 3 and mSpace 30, columns 0, 1 and 2 get left/right offsets of 30/10,
                // 20/20 and 10/30. Without the edge, the same columns get 0/20, 10/10 and 20/0.
                outRect?.left = mSpace - column * mSpace / spanCount
                outRect?.right = (column + 1) * mSpace / spanCount

                if(viewPosition < spanCount){
                    outRect?.top = mSpace
                }

                outRect?.bottom = mSpace

            } else {
                outRect?.left = column * mSpace / spanCount
                outRect?.right = mSpace - (column + 1) * mSpace / spanCount

                if(viewPosition >= spanCount){
                    outRect?.top = mSpace
                }

            }

        }


    }
}
