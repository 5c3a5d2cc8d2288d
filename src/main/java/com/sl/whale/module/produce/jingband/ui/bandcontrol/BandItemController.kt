/*
 * Places band items on a grid board and moves them from live touches or replayed events.
 * setBandModels builds one BandItem per style model or action entry, scales their positions by the
 * current view size, and snaps them to grid cells. applyModelsToItems and updateModelsFromItems
 * then keep models and item positions in step. Items sit in state 3 while they can be moved and in
 * state 1 once finished, so each move ends with finishItem or commitItems. Both touch paths find
 * items by id through itemsById.
 */
package com.sl.whale.module.produce.jingband.ui.bandcontrol

import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.sl.whale.R
import com.sl.whale.module.produce.jingband.model.BandCell
import com.sl.whale.module.produce.jingband.ui.model.BandDataModel
import com.sl.whale.module.produce.jingband.ui.model.BandStyleModel
import com.sl.whale.module.produce.jingband.ui.model.BandTouchEvent
import com.sl.whale.module.produce.jingband.ui.model.JingBandActionModel
import com.sl.whale.module.produce.jingband.ui.widget.BandGridLayout
import com.sl.whale.module.produce.jingband.ui.widget.BandItem
import com.selvanix.music.util.ContextUtil
import java.util.Vector
import java.util.concurrent.ConcurrentHashMap

class BandItemController {
    private var bandWidget: BandGridLayout? = null
    /**
     * bandItems keeps insertion order for drawing and iteration, and itemsById indexes the same
     * items for touch lookups; with a duplicate id both items stay in bandItems but only the later
     * one is in itemsById.
     */
    private val bandItems = Vector<BandItem>()
    private val itemsById = ConcurrentHashMap<Int, BandItem>()
    /**
     * Holds a mix of BandStyleModel and JingBandActionModel.BandActionEntry; every loop here skips
     * any other element.
     */
    private var bandStyleModels: List<Any>? = null

    /**
     * Pixel size of the board, 0 until setViewSize; style-model positions are multiplied by it, so
     * items built before sizing all start at 0,0.
     */
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var segmentCount = 7

    /**
     * The grid is built once with the starting segment count of 7; setViewSize later gives it its
     * pixel size.
     */
    init {
        bandWidget = BandGridLayout(segmentCount)
    }

    fun setBandModels(bandStyleModels: List<Any>) {
        this.bandStyleModels = bandStyleModels
        bandWidget?.reset()
        bandItems.clear()
        val context = ContextUtil.getContext()
        // One bitmap is decoded per call and the same instance goes to every item built below.
        val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_band_board_beth)
        bandStyleModels.forEach { dataModel ->
            if (dataModel is BandStyleModel) {
                // Style models keep x and y as fractions of the board, e.g. x 0.25 on a 1080-wide
                // view gives 270 px.
                val item = BandItem(
                    dataModel.getId(),
                    dataModel.getX() * viewWidth,
                    dataModel.getY() * viewHeight,
                    dataModel.getName(),
                    dataModel.getIcon(),
                    bitmap
                )
                // Items take the grid's listener when it has one, and state 3 leaves them unplaced
                // so commitItems at the end snaps them into cells.
                bandWidget?.getBandItemListener()?.let { item.setBandItemListener(it) }
                item.state = 3
                bandItems.add(item)
                itemsById[dataModel.getId()] = item
            }
            if (dataModel is JingBandActionModel.BandActionEntry) {
                // Action entries carry a two-element position that BandDataModel turns into pixels
                // with the view size.
                val model = BandDataModel(dataModel.getPosition()[0], dataModel.getPosition()[1], 0L, 3)
                val item = BandItem(
                    dataModel.getId(),
                    model.getConvertX(viewWidth),
                    model.getConvertY(viewHeight),
                    dataModel.getName(),
                    dataModel.getIcon(),
                    bitmap
                )
                bandWidget?.getBandItemListener()?.let { item.setBandItemListener(it) }
                item.state = 3
                bandItems.add(item)
                itemsById[dataModel.getId()] = item
            }
        }
        for (item in bandItems) {
            // Each item learns the board size and a cell width of one segment, e.g. 1050 / 7 = 150
            // px.
            item.setBoardSize(viewWidth.toInt(), viewHeight.toInt(), viewWidth / segmentCount)
        }
        commitItems()
    }

    fun recycleItems() {
        for (item in bandItems) {
            item.recycle()
        }
    }

    fun getBandWidget(): BandGridLayout? = bandWidget

    fun getBandItems(): Vector<BandItem> = bandItems

    /**
     * Recomputes pixel positions from the stored models, e.g. after setViewSize changes the size,
     * then runs commitItems, which snaps only items still in state 3.
     */
    fun applyModelsToItems() {
        // Nothing to move before setBandModels has built items.
        if (bandItems.isEmpty()) return
        bandStyleModels?.forEach { dataModel ->
            if (dataModel is BandStyleModel) {
                for (item in bandItems) {
                    if (dataModel.getId() == item.id) {
                        val x = dataModel.getX() * viewWidth
                        val y = dataModel.getY() * viewHeight
                        item.moveTo(x, y)
                    }
                }
            }
            if (dataModel is JingBandActionModel.BandActionEntry) {
                val model = BandDataModel(dataModel.getPosition()[0], dataModel.getPosition()[1], 0L, 3)
                for (item in bandItems) {
                    if (dataModel.getId() == item.id) {
                        val x = model.getConvertX(viewWidth)
                        val y = model.getConvertY(viewHeight)
                        item.moveTo(x, y)
                    }
                }
            }
        }
        commitItems()
    }

    fun updateModelsFromItems() {
        // Writes item pixel positions back into style models as fractions clamped to 0..1; the
        // zero-size check keeps the division from running on an unsized board.
        if (bandItems.isEmpty() || viewWidth == 0f || viewHeight == 0f) return
        bandStyleModels?.forEach { dataModel ->
            if (dataModel is BandStyleModel) {
                for (item in bandItems) {
                    if (dataModel.getId() == item.id) {
                        // On a 1080-wide view x 540 gives 0.5, -5 gives 0 and 1200 gives 1.
                        val x = when {
                            item.getPositionX() < 0 -> 0f
                            item.getPositionX() > viewWidth -> 1f
                            else -> item.getPositionX() / viewWidth
                        }
                        val y = when {
                            item.getPositionY() < 0 -> 0f
                            item.getPositionY() > viewHeight -> 1f
                            else -> item.getPositionY() / viewHeight
                        }
                        dataModel.setX(x)
                        dataModel.setY(y)
                    }
                }
            }
            if (dataModel is JingBandActionModel.BandActionEntry) {
                // Entries without exactly two coordinates are skipped; return@forEach only moves
                // on to the next model.
                if (dataModel.getPosition() == null || dataModel.getPosition().size != 2) return@forEach
                val model = BandDataModel(dataModel.getPosition()[0], dataModel.getPosition()[1], 0L, 3)
                for (item in bandItems) {
                    if (dataModel.getId() == item.id) {
                        val x = model.getConvertX(viewWidth)
                        val y = model.getConvertY(viewHeight)
                        item.moveTo(x, y)
                    }
                }
            }
        }
        commitItems()
    }

    /**
     * Live touch path: action 1 makes the item movable (state 3), action 2 drags it only while it
     * is in state 3, and action 3 snaps it to a cell; null events and unknown ids change nothing.
     */
    fun handleTouchEvent(event: BandTouchEvent?) {
        event ?: return

        when (event.getAction()) {
            1 -> {
                itemsById[event.id]?.setState(3)
            }

            2 -> {
                if (itemsById[event.id]?.getState() == 3) {
                    itemsById[event.id]?.dragTo(event.x, event.y)
                }
            }

            3 -> {
                finishItem(itemsById[event.id])
            }
        }
    }

    /**
     * Replay path: each item takes the event stored under its own id, so items missing from the
     * map, or a null map, stay where they are.
     */
    fun applyDrawModels(map: Map<Int, BandTouchEvent?>?) {
        for (item in bandItems) {
            handleActionEvent(map?.get(item.id))
        }
    }

    /**
     * Unlike handleTouchEvent, a move first forces state 3, so a replayed drag moves the item even
     * if it was already placed.
     */
    private fun handleActionEvent(event: BandTouchEvent?) {
        event ?: return
        when (event.getAction()) {
            1 -> itemsById[event.id]?.setState(3)
            2 -> {
                itemsById[event.id]?.setState(3)
                if (itemsById[event.id]?.getState() == 3) {
                    itemsById[event.id]?.dragTo(event.x, event.y)
                }
            }
            3 -> finishItem(itemsById[event.id])
        }
    }

    /**
     * Only an item in state 3 is finished; it attaches to a cell when the grid finds one and
     * becomes state 1 either way.
     */
    private fun finishItem(item: BandItem?) {
        item ?: return
        if (item.state != 3) return

        val cell = bandWidget?.findCell(item)
        cell?.let { item.attachToCell(it) }
        item.state = 1
    }

    // Snaps every item still in state 3 onto its grid cell and marks it as placed (state 1)
    private fun commitItems() {
        for (item in bandItems) {
            if (item.state != 3) continue
            val cell = findCell(item)
            cell?.let { bindCell(item, it) }
            item.state = 1
        }
    }

    /**
     * Null when no grid is set or the grid finds no cell for the item.
     */
    fun findCell(item: BandItem): BandCell? = bandWidget?.findCell(item)

    fun bindCell(item: BandItem, cell: BandCell) {
        item.attachToCell(cell)
    }

    /**
     * The grid is drawn first so items paint over it, in bandItems order.
     */
    fun drawItems(canvas: Canvas?) {
        bandWidget?.draw(canvas)
        for (item in bandItems) {
            item.draw(canvas)
        }
    }

    fun releaseResources() {
        bandWidget?.release()
        for (item in bandItems) {
            item.release()
        }
    }

    /**
     * Updates sizes only; item positions stay put until applyModelsToItems recomputes them.
     */
    fun setViewSize(width: Float, height: Float) {
        viewWidth = width
        viewHeight = height
        bandWidget?.setSize(width, height)
        for (item in bandItems) {
            item.setBoardSize(width.toInt(), height.toInt(), width / segmentCount)
        }
    }
}
