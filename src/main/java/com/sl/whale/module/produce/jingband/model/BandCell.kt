/*
 * Models one grid cell with a rectangle and a CellState, recolouring it as a dragged BandItem
 * passes over. setBounds must run before updateWithItem, because the overlap test uses the stored
 * x, y, width and height, which are all zero until then.
 */
package com.sl.whale.module.produce.jingband.model

import android.graphics.PointF

import com.sl.whale.module.produce.jingband.ui.widget.BandItem

class BandCell(val row: Int = 0, val column: Int = 0) {

    var width: Float = 0.toFloat()
        private set
    var height: Float = 0.toFloat()
        private set
    var x: Float = 0.toFloat()
        private set
    var y: Float = 0.toFloat()
        private set
    var center: PointF = PointF(0f, 0f)
        private set
    var active: Boolean = false
    val state: CellState

    init {
        active = false
        state = CellState()
    }

    fun setBounds(x: Float, y: Float, w: Float, h: Float) {
        this.x = x
        this.y = y
        width = w
        height = h
        // The centre is the rectangle's midpoint. For example, x=10 and w=40 give a centre x of
        // 30.
        center = PointF(w / 2 + x, h / 2 + y)
    }

    /**
     * 重新计算节拍的颜色变化
     *
     * @param item 被拖拽的节拍
     */
    fun updateWithItem(item: BandItem) {
        when {
            // While the item overlaps this cell, the cell is kept active.
            item.bounds.intersects(x, y, x + width, y + height) ->
                if (state.mode != CellState.MODE_ACTIVE) {
                    state.mode = CellState.MODE_ACTIVE
                }

            // When the item leaves an active cell, the cell turns inactive and a fade starts at
            // full alpha in the item's colour. The fading guard stops a fade that is already
            // running from restarting.
            state.mode == CellState.MODE_ACTIVE -> {
                if (!state.fading) {
                    state.fading = true
                    state.alpha = 1f
                    state.color = item.color
                }
                state.mode = CellState.MODE_INACTIVE
            }

            else -> state.mode = CellState.MODE_INACTIVE
        }
    }


    override fun toString(): String {
        return "row=" + row +
                ":column= " + column +
                ":x= " + x +
                ":y= " + y +
                ":width = " + width +
                ":height = " + height
    }
}
