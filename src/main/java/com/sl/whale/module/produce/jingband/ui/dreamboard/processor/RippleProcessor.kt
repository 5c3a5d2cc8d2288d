/*
 * Turns draw points into ripple animations and draws them each frame. addDrawPoints picks a ring
 * type from the current style and queues it. draw paints the queued rings and drops finished ones.
 * Color, center, style and size must be set before points are added, because each ring keeps the
 * values it was built with.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.processor

import android.graphics.Canvas
import com.example.audioenginedemo.jingband.humai.ui.widget.IRippleItem
import com.example.audioenginedemo.jingband.humai.ui.widget.TwoColorRing
import com.example.audioenginedemo.jingband.humai.ui.widget.WhiteRing
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardDrawModel
import java.util.Vector

/**
 * 水波纹的生成器
 */
class RippleProcessor {

    //中间坐标
    private var centerX: Float = 0f
    /**
     * Kept at least 1 by setSize, since it divides x when building a two-color ring.
     */
    private var boardWidth: Int = 1
    private var boardHeight: Int = 0
    private val rippleItems: Vector<IRippleItem> = Vector()
    private var rippleColor = 1
    private var style = 1
    private var scale: Float = 1f

    fun setRippleColor(c: Int) {
        this.rippleColor = c
    }

    fun setCenterAndStyle(center: Int, s: Int) {
        this.centerX = center.toFloat()
        this.style = s
    }


    fun setSize(w: Int, h: Int, withScale: Boolean) {
        boardWidth = if (w <= 0) 1 else w
        boardHeight = if (h <= 0) 1 else h
        if (withScale)
            // Same 1200-pixel reference as the finger code: a board 600 wide gives 0.5.
            scale = boardWidth.toFloat() / 1200
    }

    fun addDrawPoints(points: List<DreamBoardDrawModel>?) {
        points?.forEach {
            // Style 1 makes a WhiteRing; 2 and any other value make the same TwoColorRing.
            when (style) {
                1 -> {
                    rippleItems.addElement(WhiteRing(it.x, it.y, centerX, rippleColor, scale))
                }

                2 -> {
                    rippleItems.addElement(
                        TwoColorRing.factory.create(it.x, it.y, centerX, rippleColor, it.x / boardWidth, it.leftColor, it.rightColor, scale)
                    )
                }

                else -> {
                    rippleItems.addElement(
                        TwoColorRing.factory.create(it.x, it.y, centerX, rippleColor, it.x / boardWidth, it.leftColor, it.rightColor, scale)
                    )
                }
            }

        }
    }


    /**
     * Finished rings are removed during the pass, so the vector does not grow across frames.
     */
    fun draw(canvas: Canvas) {
        val iterator = rippleItems.iterator()

        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.isFinished()) {
                iterator.remove()
                continue
            }

            item.draw(canvas)
        }
    }

    companion object

}
