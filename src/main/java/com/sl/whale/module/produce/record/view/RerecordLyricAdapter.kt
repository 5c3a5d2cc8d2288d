/*
 * Shows lyric sentences as centered rows, highlighting each row at or above the selected position.
 * Unlike LyricAdapter, it sets no custom typeface or selected state and exposes no click listener.
 * Rows come from cells, a copy of the constructor list made once. Setting pauseSentenceIndex,
 * directly or through setSelectedPosition, runs the observer block, which calls
 * notifyDataSetChanged to rebind every row.
 */
package com.sl.whale.module.produce.record.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.util.extension.pdObservable
import com.sl.whale.common.view.recyclerview.ViewBindingAdapter
import com.sl.whale.component.lyric.model.LrcSentence
import com.sl.whale.module.produce.solo.ui.RerecordSelectorFragment

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor

class RerecordLyricAdapter(private val dataList: ArrayList<Any>) : ViewBindingAdapter<View, Any>() {

    /**
     * Later changes to dataList are not seen; only this copy is bound.
     */
    private val cells = ArrayList<Any>().apply {
        addAll(dataList)
    }

    var pauseSentenceIndex by pdObservable(0) {
        notifyDataSetChanged()
    }

    override fun createView(context: Context) = createTextView(context)

    override fun bindView(view: View, data: Any?, position: Int) {
        bindCell(view as TextView, data, position)
    }

    override fun getData() = cells

    /** Highlights the rows up to the selected one. */
    fun setSelectedPosition(position: Int) {
        pauseSentenceIndex = position
    }

    fun createTextView(context: Context) = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 16f
        layoutParams = ViewGroup.LayoutParams(matchParent, RerecordSelectorFragment.getLyricItemHeight())
    }

    fun bindCell(cell: TextView, data: Any?, position: Int) {
        // Non-LrcSentence rows only get empty text and keep the recycled view's last color.
        if (data is LrcSentence) {
            cell.text = data.fullText
            // Inclusive bound: selecting position 2 highlights rows 0 to 2, and the rest show in
            // white.
            cell.textColor = (if (position <= pauseSentenceIndex) cell.context.resources.getColor(R.color.whale_color_DD67FF)
            else cell.context.resources.getColor(R.color.whale_white))
        } else {
            cell.text = ""
        }
    }
}
