/*
 * Moves text barrages left and draws them on a canvas. move shifts each skin marked isMove by step
 * times speed. draw skips everything while hidden, and skips skins fully past the left edge or
 * with empty text. It can draw a translucent rounded bubble first, then draws the text twice:
 * filled, then outlined. Iterating the copy-on-write list walks a snapshot, so other threads may
 * add or remove skins during a frame.
 */
package com.sl.whale.module.feed.barrage.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.feed.barrage.BarrageConstants
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 文字弹幕绘制类
 */
class TextBarrageRenderer(
        private var skins: CopyOnWriteArrayList<TextBarrageSkin>?
) : BarrageItemView {

    private val textPaint = Paint()
    /**
     * Draws the outline in the background color, at dividerWidth, over the filled text.
     */
    private val strokePaint = Paint()
    private val bubblePaint = Paint()
    private var visible = true

    init {
        val typeface: Typeface = Typeface.DEFAULT_BOLD
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        textPaint.isDither = true
        textPaint.typeface = typeface

        strokePaint.style = Paint.Style.STROKE
        strokePaint.color = BarrageConstants.backgroundColor
        strokePaint.strokeWidth = BarrageConstants.dividerWidth.toFloat()
        strokePaint.isAntiAlias = true
        strokePaint.typeface = typeface
        strokePaint.isDither = true

        bubblePaint.style = Paint.Style.FILL
        bubblePaint.color = Color.parseColor("#4dffffff")
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    override fun move(moveStep: Long) {
        skins?.forEach {
            if (it.isMove) {
                // For example, a step of 16 with a speed of 0.2 moves x left by 3.2 px.
                it.x -= moveStep * it.mSpeed
            }
        }
    }

    override fun draw(canvas: Canvas, updateTime: Long) {
        if (!visible) {
            return
        }

        skins?.forEach {
            // x below -width means the barrage's whole width lies left of the canvas.
            if (it.x < -it.mWidth) {
                return@forEach
            }

            it.mTextBarrage?.mContent?.takeIf { text ->
                text.isNotEmpty()
            }?.let { text ->
                // 画外框
                if (it.mTextBarrage?.withCircle == true) {
                    // The bubble's bottom sits below the text baseline by padding Y plus 1.5 dp,
                    // and its top is a fixed 20 dp above that.
                    val bubbleBottom = it.y + bubblePaddingY + 1.5.dpToPx()
                    val bubbleTop = bubbleBottom - bubbleHeight
                    val textWidth = textPaint.measureText(text)
                    val bubbleWidth = textWidth + bubblePaddingX * 2

                    // 画气泡
                    val bubbleRect = RectF(it.x - bubblePaddingX,
                            bubbleTop,
                            it.x + bubbleWidth - bubblePaddingY - 2.dpToPx(),
                            bubbleBottom)
                    // The corner radius is half the bubble width, which exceeds half of the 20 dp
                    // height for any text longer than a few characters.
                    canvas.drawRoundRect(bubbleRect,
                            bubbleWidth / 2, bubbleWidth / 2,
                            bubblePaint)
                }

                // Per-barrage size and color are used when present; otherwise the BarrageConstants
                // defaults apply.
                textPaint.textSize = it.mTextBarrage?.textSize
                        ?: BarrageConstants.textSize.toFloat()
                textPaint.color = it.mTextBarrage?.textColor
                        ?: BarrageConstants.textColor
                // The stroke text size follows the fill size, so the outline lines up with the
                // filled glyphs.
                strokePaint.textSize = textPaint.textSize

                // 填充
                canvas.drawText(text, it.x, it.y, textPaint)
                // 描边
                canvas.drawText(text, it.x, it.y, strokePaint)
            }
        }
    }

    companion object {
        /**
         * Public, unlike the other paddings; the draw code offsets the bubble left of x by this
         * amount.
         */
        val bubblePaddingX = 8.dpToPx()
        private val bubblePaddingY = 3.dpToPx()
        private val bubbleHeight = 20.dpToPx()
    }
}
