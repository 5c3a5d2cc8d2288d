/*
 * Draws the prefix text of a voice barrage skin, first filled and then outlined, and scrolls it
 * left by changing the skin's x. Both paints are set up once in init from the skin's color and
 * size. The measured text width is stored on the skin so that draw can skip text that has left the
 * screen. Calls to move between draws move the text, and draw paints only while the skin's switch
 * is open and the text is not empty.
 */
package com.sl.whale.module.feed.barrage.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import com.sl.whale.module.feed.barrage.BarrageConstants

//语音弹幕前缀文字的绘制（填充加描边）
class PreVoiceBarrageDrawer(private var preTextSkin: PreVoiceBarrageSkin) : BarrageItemView {

    private val textPaint = Paint()
    private val outlinePaint = Paint()

    init {
        textPaint.run {
            color = preTextSkin.textColor
            textSize = preTextSkin.textSize
            // Stores the width on the skin; draw measures again only while it is still 0f.
            preTextSkin.textWidth =  measureText(preTextSkin.preText)
            style = Paint.Style.FILL
            isAntiAlias = true
            isDither = true
            typeface = Typeface.DEFAULT_BOLD
        }
        outlinePaint.run {
            style = Paint.Style.STROKE
            // The stroke uses the background color and divider width around the same bold glyphs,
            // which sets the text apart from what lies behind it.
            color = BarrageConstants.backgroundColor
            strokeWidth = BarrageConstants.dividerWidth
            isAntiAlias = true
            typeface = Typeface.DEFAULT_BOLD
            isDither = true
        }
    }

    /**
     * x falls by moveStep * mSpeed: with step 16 and speed 0.5 the text moves 8 px left per call,
     * and a skin that is not moving stays put.
     */
    override fun move(moveStep: Long) {
        if (preTextSkin.isMove) {
            preTextSkin.x -= moveStep * preTextSkin.mSpeed
        }
    }

    override fun draw(canvas: Canvas, updateTime: Long) {
        if(preTextSkin.isSwitchOpen){
            preTextSkin.preText?.takeIf {
                it.isNotEmpty()
            }?.let {
                if (preTextSkin.textWidth==0f) {
                    preTextSkin.textWidth =  textPaint.measureText(it)
                }
                // Skips drawing once the right edge (x + width) is at or left of 0: with width 40,
                // x = -40 is skipped and x = -39 is still drawn.
                if (preTextSkin.x <= -preTextSkin.textWidth) return
                canvas.drawText(
                    it, preTextSkin.x, preTextSkin.y, textPaint
                )
                // The size is copied on every draw so the stroke traces the same glyphs. The
                // outline is drawn after the fill, so it lies on top of it.
                outlinePaint.textSize = textPaint.textSize
                canvas.drawText(
                    it,
                    preTextSkin.x,
                    preTextSkin.y,
                    outlinePaint,
                )
            }
        }
    }
}
