/*
 * Keeps a list of ripple items and adds one for each draw model while the state is nonzero. On
 * each frame it draws the live items and removes the finished ones. Mode 1 adds a WhiteRing. Every
 * other mode adds a ThreeColorRing, which gets the model's horizontal fraction of the width and
 * its two colors. State 0 clears all ripples and blocks new ones until a nonzero state arrives.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.v6

import android.graphics.Canvas
import com.example.audioenginedemo.jingband.humai.ui.widget.IRippleItem
import com.example.audioenginedemo.jingband.humai.ui.widget.ThreeColorRing
import com.example.audioenginedemo.jingband.humai.ui.widget.WhiteRing
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardDrawModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.processor.IBoardProcessor
import java.util.Vector

/**
 * 梦版绘制相关的逻辑
 */
class DrawProcessor : IBoardProcessor {

    private var originX: Float = 0.toFloat()
    private var width: Int = 1
    private var height: Int = 0
    private var intensity: Float = 1f

    // 动画样式
    private var animationMode: Int = 1

    override fun onStateChange(state: Int) {
        this.state = state
        when (state) {
            // Only state 0 has an effect here; any other state just re-enables addRipples.
            0 -> rippleItems.clear()
        }
    }

    /**
     * Starts at 0, so addRipples ignores input until onStateChange passes a nonzero state.
     */
    private var state: Int = 0

    private val rippleItems = Vector<IRippleItem>()

    private var colorIndex = 1

    fun setColorIndex(colorIndex: Int) {
        this.colorIndex = colorIndex
    }

    fun setOriginAndMode(originX: Int, animationMode: Int) {
        this.originX = originX.toFloat()
        this.animationMode = animationMode
    }

    fun setSize(width: Int, height: Int, applyScale: Boolean) {
        this.width = if (width <= 0) 1 else width
        this.height = if (height <= 0) 1 else height
        if (applyScale) {
            // Intensity is width over 1200, so 1080 gives 0.9; a later setIntensity overrides it.
            this.intensity = this.width
                    .toFloat() / 1200
        }
    }

    fun setIntensity(intensity: Float) {
        this.intensity = intensity
    }

    fun addRipples(dataList: List<DreamBoardDrawModel>?) {
        if (state == 0 || dataList == null) {
            return
        }
        dataList.forEach { d ->
            when (animationMode) {
                1 -> {
                    rippleItems.addElement(WhiteRing(d.x, d.y, originX, colorIndex, intensity))
                }
                2 -> {
                    // Float x divided by the Int width gives a fraction, so x 540 on a width of
                    // 1080 gives 0.5.
                    rippleItems.addElement(ThreeColorRing.create(d.x, d.y, originX, colorIndex,
                            d.x / width, d.leftColor, d.rightColor, intensity))
                }
                else -> {
                    // Unknown modes fall back to the same three-color ring as mode 2.
                    rippleItems.addElement(ThreeColorRing.create(d.x, d.y, originX, colorIndex,
                            d.x / width, d.leftColor, d.rightColor, intensity))
                }
            }
        }
    }

    fun draw(canvas: Canvas) {
        val processIt = rippleItems.iterator()
        while (processIt.hasNext()) {
            val item = processIt.next()
            if (item.isFinished) {
                // Removing through the iterator lets finished items be dropped during the same
                // pass without a ConcurrentModificationException.
                processIt.remove()
            } else {
                item.draw(canvas)
            }
        }
    }

    companion object
}
