/*
 * Shows lyric sentences as centered text rows and highlights every row at or above
 * pauseSentenceIndex. Rows are bound from cells, a copy of the list made at construction, so later
 * edits to dataList do not reach the adapter. Assigning pauseSentenceIndex, directly or through
 * setCurrentSingLine, runs the observer block, which rebinds every row through
 * notifyDataSetChanged.
 */
package com.sl.whale.module.produce.record.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.extension.pdObservable
import com.sl.whale.common.view.recyclerview.ViewBindingAdapter
import com.sl.whale.component.lyric.model.LrcSentence
import com.sl.whale.module.produce.solo.ui.SoloRerecordSelectorFragment

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor

class LyricAdapter(private val dataList: ArrayList<Any>) : ViewBindingAdapter<View, Any>() {

    /**
     * Copies the constructor list's contents once; the adapter reads only this copy.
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

    /** Highlights the rows up to the line being sung. */
    fun setCurrentSingLine(index: Int) {
        pauseSentenceIndex = index
    }

    /** Called with the row's data and position when a row is clicked. */
    var onItemClickListener: ((Any, Int) -> Unit)? = null
        set(value) {
            field = value
            // Forwards the listener to the base adapter's setClickListener, so assigning it again
            // replaces the earlier one.
            setClickListener(value)
        }

    fun createTextView(context: Context) = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 16f
        layoutParams = ViewGroup.LayoutParams(matchParent, SoloRerecordSelectorFragment.getLyricItemHeight())
        typeface = DinTypefaceHolder.typefaceProvider.invoke()
    }

    fun bindCell(cell: TextView, data: Any?, position: Int) {
        // Rows that are not LrcSentence only get empty text; their color and selection keep
        // whatever the recycled view last had.
        if (data is LrcSentence) {
            cell.text = data.fullText
            // The bound is inclusive: with pauseSentenceIndex 3, rows 0 to 3 get the highlight
            // color and row 4 onward the faded one.
            cell.textColor = (if (position <= pauseSentenceIndex) cell.context.resources.getColor(R.color.whale_color_DD67FF)
            else cell.context.resources.getColor(R.color.whale_tran30_white))
            // Selected state follows the same inclusive rule as the text color.
            cell.isSelected = position <= pauseSentenceIndex
        } else {
            cell.text = ""
        }
    }
}
