/*
 * Shows lyric sentences as fixed-height, single-line, bold, centred text rows. createView builds a
 * row with no data, getData hands the base class this adapter's own backing list, and bindCell
 * fills in each row's text and colour. Changes made to the list that getData returns are the rows
 * that get shown.
 */
package com.sl.whale.module.produce.solo.ui

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.view.recyclerview.ViewBindingAdapter
import com.sl.whale.component.lyric.model.LrcSentence

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.singleLine

/**
 * 歌词的 adapter
 * @param textSize 文字大小
 * @param lineSpace 行间距
 */
class LyricCellAdapter(
        private val textSize: Float,
        private val lineSpace: Int
) : ViewBindingAdapter<TextView, LrcSentence>() {

    private val sentences = arrayListOf<LrcSentence>()

    override fun createView(context: Context): TextView {
        val textView = TextView(context)
        // lineSpace is the full height of each row, not extra spacing, so every lyric row is the
        // same height.
        textView.layoutParams = ViewGroup.LayoutParams(matchParent, lineSpace)
        textView.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
        textView.textSize = textSize
        textView.singleLine = true
        textView.typeface = Typeface.DEFAULT_BOLD
        return textView
    }

    override fun getData(): ArrayList<LrcSentence> {
        return sentences
    }

    override fun bindCell(view: TextView, sentence: LrcSentence?, position: Int) {
        // A null sentence gives the row empty text.
        view.text = sentence?.fullText
        view.context.apply {
            // The colour is set again on each bind, so a recycled row always gets the same
            // semi-transparent white.
            view.textColor = (resources.getColor(R.color.whale_tran70_white))
        }
    }
}
