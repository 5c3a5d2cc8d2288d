package com.sl.whale.module.produce.jingband.ui.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.datasource.DataSubscriber
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.sl.whale.module.produce.jingband.model.BandCell
import com.sl.whale.module.produce.jingband.model.FadeModel
import com.sl.whale.module.produce.jingband.model.PulseModel
import com.sl.whale.module.produce.jingband.model.RangeModel
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions

/**
 * Draws and animates a single item of the band board.
 */
class BandItem(val id: Int, x: Float, y: Float, pathColor: Int, icUrl: String, defaultBitmap: Bitmap?) {

    var size: Float = 0f
        private set


    private var minSize: Float = 0f
    private var maxSize: Float = 0f
    private var width: Int = 0
    private var height: Int = 0

    /**
     * 3 marks a dropped item. Entering 3 stops auto-moving and deactivates the target cell;
     * setting the same value again does nothing.
     */
    var state: Int = 1

    set(value) {
        if (field != value) {
            field = value
            if (field == 3) {
                autoMoving = false
                targetCell?.active = false
            }
        }
    }
    private val paint = Paint()


    val center = PointF()

    var color: Int = -1
        private set


    private var autoMoving: Boolean = false
    private var stepX: Float = 0f
    private var stepY: Float = 0f
    private var stepCount: Int = 0
    private var totalSteps: Int = 5
    private var targetCell: BandCell? = null

    var posX: Float = 0f
        private set
    var posY: Float = 0f
        private set

    private var bitmap: Bitmap? = null

    private val listeners = ArrayList<BandItemListener>(4)

    private var dropPulse: RangeModel? = null

    private var idlePulse: RangeModel? = null

    init {
        bitmap = defaultBitmap
        this.color = pathColor
        paint.setColor(pathColor)
        paint.isAntiAlias = true
        posX = x
        posY = y

        val options = ImageOptions()
        // size is still 0 here, so both pulses start with an empty range until resize calls
        // applySize.
        dropPulse = PulseModel(size / 2 * 1.45f, size / 2f * 1.5f)
        idlePulse = FadeModel(size / 2 * 0.5f, size / 2f * 1.5f)

        // The icon loads asynchronously. Until a bitmap result arrives, the default bitmap is
        // drawn, or nothing when it is null. Failure and cancellation keep the default.
        ImageLoaderFacade.fetchDataSource(icUrl, options, object : DataSubscriber<CloseableReference<CloseableImage>> {
            override fun onFailure(dataSource: DataSource<CloseableReference<CloseableImage>>?) {

            }

            override fun onCancellation(dataSource: DataSource<CloseableReference<CloseableImage>>?) {

            }

            override fun onProgressUpdate(dataSource: DataSource<CloseableReference<CloseableImage>>?) {

            }

            override fun onNewResult(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                val imageReference = dataSource?.result
                val closeableImage = imageReference?.get()
                if (closeableImage is CloseableBitmap) {
                    bitmap = Bitmap.createBitmap(closeableImage.underlyingBitmap)
                }
            }
        })

    }

    /**
     * Registers a listener that is notified when this item moves.
     * @param bandItemListener The listener to register.
     */
    fun addListener(bandItemListener: BandItemListener) {
        this.listeners.add(bandItemListener)
    }

    val bounds = RectF()

    private fun updateBounds() {
        // Bounds are inset 20% per side, e.g. size 100 at (0,0) gives (20,20,80,80). contains
        // checks the full square instead.
        bounds.set(posX + size * 0.2f, posY + size * 0.2f, posX + size * 0.8f, posY + size * 0.8f)
    }

    fun resize(newWidth: Int, newHeight: Int, newMinSize: Float) {
        // Re-calculate position based on proportion
        if (this.height > 0) {
            val ratioY = (newHeight - this.height).toFloat() / this.height
            this.posY += ratioY * this.posY
        }
        if (this.width > 0) {
            val ratioX = (newWidth - this.width).toFloat() / this.width
            this.posX += ratioX * this.posX
        }

        // Update config and apply new size/bounds
        this.minSize = newMinSize
        this.maxSize = newMinSize * 1.6f
        this.width = newWidth
        this.height = newHeight
        // Items are largest at the top and smallest at the bottom. Example: minSize 50 gives
        // maxSize 80; with height 1000 and posY 250, size is 0.75*30+50 = 72.5.
        val newSize = (height - posY) / height * (maxSize - minSize) + minSize
        applySize(newSize)

        updateBounds()
    }

    /**
     * Takes the top-left corner, not the center, and marks the item dropped.
     */
    fun snapTo(x: Float, y: Float) {
        posX = x
        posY = y
        state = 3    // mark dropped
        targetCell?.active = false
        val newSize = (height - y) / height * (maxSize - minSize) + minSize
        applySize(newSize)
        updateBounds()
    }

    /**
     * Recalculates the item's size and bounding boxes.
     */
    private fun applySize(newSize: Float) {
        size = newSize
        center.set(posX + size / 2f, posY + size / 2f)
        idlePulse?.setRange(size / 2 * 0.5f, size / 2f * 1.5f)
        dropPulse?.setRange(size / 2 * 1.45f, size / 2f * 1.5f)
        updateBounds()
    }

    fun draw(canvas: Canvas?) {
        // Dropped items pulse with dropPulse, others with idlePulse. Alpha reaches 70% of opaque,
        // e.g. progress 1 gives 178.
        var RangeModel = if (state == 3) dropPulse else idlePulse
        RangeModel?.let {
            paint.alpha = (255.0 * it.progress * 0.7).toInt()
            canvas?.drawCircle(posX + this.size / 2, posY + this.size / 2, it.value, paint)
        }

        // Restored so the backing circle and bitmap draw opaque.
        paint.alpha = 255
        val bitmap = bitmap;
        if (bitmap != null && !bitmap.isRecycled) {
            // Filled circle in the path color behind the icon. The bitmap is stretched into the
            // size square truncated to whole pixels.
            canvas?.drawCircle(posX + size / 2, posY + size / 2, size / 2, paint);
            val src = Rect(0, 0, bitmap.width, bitmap.height);
            val dest = Rect(posX.toInt(), posY.toInt(), posX.toInt() + size.toInt(), posY.toInt() + size.toInt());
            canvas?.drawBitmap(bitmap, src, dest, paint)
        }
    }

    fun animate() {
        if (state == 3) {
            dropPulse?.advance()
        } else {
            idlePulse?.advance()
        }
        stepAutoMove()
    }

    /**
     * Moves the item to a new center position.
     * @param x The new center x-coordinate.
     * @param y The new center y-coordinate.
     */
    fun moveTo(x: Float, y: Float) {
        // x and y are the new center. Each axis is accepted only if at least half the item stays
        // on the board. With width 1000 and size 100, posX must lie within (-50, 950).
        var posX = x - this.size / 2
        if (posX < (this.width - this.size / 2) && posX > -this.size / 2) {
            // The item can be moved horizontally within the boundaries
            this.posX = posX
        }
        var posY = y - this.size / 2
        if (posY < (this.height - this.size / 2) && posY > -this.size / 2) {
            // The item can be moved vertically within the boundaries
            this.posY = posY
        }
        // Size follows the center y only while it is strictly inside the board.
        if (y > 0 && y < height && height > 0) {
            val newSize = (height - y) / height * (maxSize - minSize) + minSize
            applySize(newSize)
        } else {
            // outside the board height the size stays as it is
            updateBounds()
            this.center.set(posX + size / 2f, posY + size / 2f)
        }

        // Listeners are notified even if both axes were rejected.
        for (listener in listeners) {
            listener.onMove(this)
        }
    }

    /**
     * Checks if a point is inside the item's bounding box.
     * @param x The x-coordinate of the point.
     * @param y The y-coordinate of the point.
     * @return True if the point is inside the box, false otherwise.
     */
    fun contains(x: Float, y: Float): Boolean {
        // Strict comparisons exclude the square's edges.
        return x > posX && x < posX + this.size && y > posY && y < posY + size
    }

    /**
     * Starts moving the item to a grid cell over several animation steps.
     * @param cell The destination cell.
     */
    fun moveToCell(cell: BandCell) {
        autoMoving = true
        // Steps are fixed from the current position and size. Size changes during the move are
        // absorbed by the snap on the last step.
        val targetX = cell.center.x - this.size / 2f
        val targetY = cell.center.y - this.size / 2f
        val distanceX = targetX - this.posX
        val distanceY = targetY - this.posY
        this.stepX = distanceX / totalSteps
        this.stepY = distanceY / totalSteps
        this.stepCount = 0
        this.targetCell = cell
        targetCell?.active = true
    }

    /**
     * Performs one step of the auto-move animation.
     */
    private fun stepAutoMove() {
        // Each call advances one of totalSteps (5) steps. The call after the last step clears
        // autoMoving; the target cell stays active until the item is dropped.
        if (autoMoving && stepCount < totalSteps) {
            stepCount++

            // Snap to the final position on the last step
            if (stepCount == totalSteps && targetCell != null) {
                posX = targetCell!!.center.x - size / 2f
                posY = targetCell!!.center.y - size / 2f
            } else {
                posX += stepX
                posY += stepY
            }

            // Size is recomputed every step, so the item grows or shrinks while it travels.
            val newSize = minSize + (height - posY) / height * (maxSize - minSize)
            applySize(newSize)

            for (listener in listeners) {
                listener.onMove(this)
                // reports the current center
                listener.onAutoMove(id, posX + newSize / 2f, posY + newSize / 2f)
            }
        } else {
            autoMoving = false
        }
    }


    fun clearListeners() {
        this.listeners.clear()
    }

    interface BandItemListener {
        fun onInit(item: BandItem) {

        }

        fun onMove(item: BandItem) {

        }

        fun onAutoMove(id: Int, centerX: Float, centerY: Float) {

        }
    }

    companion object

}
