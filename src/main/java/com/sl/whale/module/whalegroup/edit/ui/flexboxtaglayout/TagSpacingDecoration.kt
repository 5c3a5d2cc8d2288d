/*
 * Gives each tag item 8dp of space on its right and 12dp below it, so tags stay apart within a row
 * and between rows.
 */
package com.sl.whale.module.whalegroup.edit.ui.flexboxtaglayout

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.sl.whale.common.util.extension.dpToPx

class TagSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        outRect?.right = 8.dpToPx()
        outRect?.bottom = 12.dpToPx()
    }
}
