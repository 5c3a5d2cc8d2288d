/*
 * Holds one ChordHighlight renderer and drives its color, active flag and chord label from chord
 * changes. setColors has to run before setSize, because setSize builds a fresh renderer colored
 * with whatever first color is stored at that moment. Until setSize has run, every renderer call
 * is skipped through the null-safe calls. setChord picks the second color only for index 1 and the
 * first color for any other index. draw chooses between the renderer's stroke pass and its fill
 * pass.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.v6

import android.graphics.Canvas
import android.graphics.Color
import com.sl.whale.module.produce.jingband.ui.dreamboard.item.ChordHighlight
import com.sl.whale.module.produce.jingband.ui.dreamboard.processor.IBoardProcessor

/**
 * 背景 相关的处理
 */
class BackgroundProcessor : IBoardProcessor {

    private var firstColorValue: Int = 0
    private var secondColorValue: Int = 0

    private var itemRenderer: ChordHighlight? = null
    private var width = 1
    private var height = 1
    private var scale = 1f
    private var defaultColor = "#00000000"
    private var activeIndex = -1

    override fun onStateChange(state: Int) {
        when (state) {
            // State 0 resets to index -1 with an empty name, which reverts to the first color but
            // leaves the active flag unchanged.
            0 -> setChord(-1, "")
        }
    }

    fun setSize(width: Int, height: Int, applyScale: Boolean = true) {
        this.width = if (width <= 0) 1 else width
        this.height = if (height <= 0) 1 else height
        if (applyScale) {
            // Scale is relative to a 1200-pixel reference width, so a 600-pixel width gives 0.5.
            this.scale = this.width / 1200f
        }

        // Each call replaces the renderer, so any chord name or active state set earlier is lost.
        itemRenderer = ChordHighlight()
        itemRenderer?.setSize(this.width.toFloat(), this.height.toFloat())
        itemRenderer?.setColor(firstColorValue)
        itemRenderer?.setActive(false)
    }

    fun setColors(firstColor: String, secondColor: String) {
        // If the second string fails to parse, the first color has already been replaced.
        this.firstColorValue = Color.parseColor(firstColor)
        this.secondColorValue = Color.parseColor(secondColor)
    }

    fun setChord(index: Int, chordName: String) {
        // Index -1 never switches the highlight off; only deactivate and setSize do.
        if (index != -1) {
            itemRenderer?.setActive(true)
        }
        activeIndex = index
        if (activeIndex == 1) {
            itemRenderer?.setColor(secondColorValue)
        } else {
            itemRenderer?.setColor(firstColorValue)
        }
        itemRenderer?.setChordName(chordName)
    }

    fun deactivate() {
        itemRenderer?.setActive(false)
    }

    fun applyFirstColor() {
        itemRenderer?.setColor(firstColorValue)
    }

    fun draw(canvas: Canvas, fullStroke: Boolean = true) {
        if (fullStroke) {
            itemRenderer?.drawStroke(canvas)
        } else {
            itemRenderer?.drawFill(canvas)
        }
    }

    companion object
}
