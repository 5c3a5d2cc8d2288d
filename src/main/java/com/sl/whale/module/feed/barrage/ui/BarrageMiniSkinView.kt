/*
 * Draws a barrage skin frame stretched to the view's width, then overlays a bottle frame placed
 * relative to the view size. setSkin only stores an id; every onDraw with a nonzero id rebuilds
 * the skin through the factory at the current size.
 */
package com.sl.whale.module.feed.barrage.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View

class BarrageMiniSkinView : View {
    private var barrageMiniSkin: BarrageMiniSkin? = null
    private var skinId: Int = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var scale: Float = 1f

    override fun onDraw(canvas: Canvas?) {
        if (skinId != 0) {
            barrageMiniSkin = BarrageSkinFactory.instance.createFrameSkin(skinId, width, height)
        }

        barrageMiniSkin?.let {
            // Scale maps the frame's width onto the view width: a 432 px view and a 216 px frame
            // give 2, and a missing frame divides by 1.
            scale = try {
                (width * 1f) / (it.skinBitmapFrame?.getCurrentFrame()?.width ?: 1)
            } catch (e: Exception) {
                1f
            }
            it.skinBitmapFrame?.getCurrentFrame()?.let {
                canvas?.save()
                canvas?.scale(scale, scale)
                canvas?.drawBitmap(it, 0f, 0f, null)
                canvas?.restore()
            }
            it.validBottleFrame?.getCurrentFrame()?.let {
                // Offsets are set for a 216 by 88 layout and scale linearly, so a 432 px wide view
                // puts the bottle at x 120.
                val dx = (60 * (width / 216f))
                val dy = (31 * (height / 88f))
                val matrix = Matrix()
                // Skins 1000 and 999 draw the bottle at a fixed scale
                if (barrageMiniSkin?.skinId == 1000 || barrageMiniSkin?.skinId == 999){
                    matrix.setScale(.7f, .7f, width / 2f, height / 2f)
                }else{
                    matrix.setScale(scale, scale, width / 2f, height / 2f)
                }
                canvas?.concat(matrix)
                canvas?.drawBitmap(it, dx, dy, null)
            }
        }
    }

    fun setSkin(skinId: Int) {
        this.skinId = skinId
    }
}
