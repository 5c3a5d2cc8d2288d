/*
 * Pads every RecyclerView item by the same pixel space on all four sides, so neighbouring items
 * end up two spaces apart.
 */
package com.sl.whale.common.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class ItemSpaceDecoration(mSpace: Int) : RecyclerView.ItemDecoration() {

    private val space = mSpace
    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        super.getItemOffsets(outRect, view, parent, state)
        // Offsets are written only when both the rect and the parent are non-null; otherwise
        // whatever the super call left in the rect stays.
        outRect?.let {
            parent?.let {
                outRect.left = space
                outRect.right = space
                outRect.bottom = space
                outRect.top = space
            }

        }

    }

}
