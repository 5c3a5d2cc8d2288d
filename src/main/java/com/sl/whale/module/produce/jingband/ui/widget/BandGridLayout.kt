/*
 * Models a 7 by 7 grid of BandCell objects drawn on a canvas. layoutCells places each cell inside
 * its share of the given size, and itemListener passes a BandItem to every cell on init and on
 * move. findNearestCell picks the closest inactive cell, and drawCells paints the grid and any
 * fading highlight. advanceActiveCells steps the fade of those same cells, so calling it between
 * draws changes what drawCells shows.
 */
package com.sl.whale.module.produce.jingband.ui.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.sl.whale.module.produce.jingband.model.BandCell
import kotlin.math.pow
import kotlin.math.sqrt

class BandGridLayout(matrixWidth: Int) {
    /**
     * matrixWidth only sets the initial capacity of cells; the loop below builds 49 cells whatever
     * its value.
     */
    private var matrixSize = 7
    private lateinit var cells: ArrayList<BandCell>
    private val gridPaint = Paint()
    private val highlightPaint = Paint()

    val itemListener = object : BandItem.BandItemListener {
        override fun onInit(item: BandItem) {
            for (cell in cells) {
                cell.updateWithItem(item)
            }
        }

        override fun onMove(item: BandItem) {
            for (cell in cells) {
                cell.updateWithItem(item)
            }
        }
    }

    init {
        matrixSize = matrixWidth
        cells = ArrayList<BandCell>(matrixSize * matrixSize)

        // the grid itself is always 7 x 7
        for (row in 0 until 7) {
            for (column in 0 until 7) {
                cells.add(BandCell(row, column))
            }
        }

        gridPaint.color = Color.WHITE
        gridPaint.alpha = 30
    }

    /**
     * Compares plain Euclidean distance between centers over inactive cells only. Returns null
     * when every cell is active, and the first cell found wins a tie because the test is strictly
     * less.
     */
    fun findNearestCell(item: BandItem): BandCell? {
        var minDistance = Double.MAX_VALUE
        var nearestCell: BandCell? = null
        for (cell: BandCell in cells) {
            if (!cell.active) {
                val dy = item.center.y - cell.center.y
                val dx = item.center.x - cell.center.x
                val distance = sqrt(dy.toDouble().pow(2.0) + dx.toDouble().pow(2.0))
                if (distance < minDistance) {
                    nearestCell = cell
                    minDistance = distance
                }
            }
        }
        return nearestCell
    }

    /**
     * Each cell gets a seventh of the size, shrunk to 90% and centered. For example, width 700
     * gives slots of 100, inner width 90 and 5 on each side, so column 2 starts at x 205.
     */
    fun layoutCells(width: Float, height: Float) {
        val cellHeight = height / 7
        val cellWidth = width / 7

        val innerCellWidth = (cellWidth * 0.9).toFloat()
        val innerCellHeight = (cellHeight * 0.9).toFloat()
        val paddingW = cellWidth - innerCellWidth
        val paddingH = cellHeight - innerCellHeight

        for (cell in cells) {
            cell.setBounds(cell.column * cellWidth + paddingW / 2, cell.row * cellHeight + paddingH / 2, innerCellWidth, innerCellHeight)
        }
    }

    fun resetCells() {
        for (cell in cells) {
            cell.active = false
        }
    }

    fun advanceActiveCells() {
        for (cell in cells) {
            if (cell.state.mode == 2) {
                if (cell.state.fading) {
                    cell.state.fade()
                }
            }
        }
    }


    fun drawCells(canvas: Canvas?) {
        for (cell in cells) {

            val bounds = RectF(cell.x, cell.y, cell.x + cell.width, cell.y + cell.height)
            canvas?.drawRoundRect(bounds, cell.width / 10, cell.height / 10, gridPaint)

            if (cell.state.mode == 2) {
                if (cell.state.fading) {
                    highlightPaint.color = cell.state.color
                    // state.alpha is scaled by 100, so 1.0 gives paint alpha 100 of 255.
                    highlightPaint.alpha = (cell.state.alpha * 100).toInt()
                    canvas?.drawRoundRect(bounds, cell.width / 10, cell.height / 10, highlightPaint)
                }
            }
        }
    }

}
