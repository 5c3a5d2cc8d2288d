/*
 * Draws vertically arranged voice barrage skins, each one possibly tilted around a pivot 40dp
 * right of and 60dp below its origin. For each visible VoiceBarrageVerticalSkin, draw rotates the
 * canvas by the current angle, then draws the animation frame, avatar and skin body. It then
 * rotates back, so the V icon, bottle, separate icon and overlays are drawn upright. move hands
 * movement to each moving skin, and shouldDraw reports whether the layer has anything to draw.
 */
package com.sl.whale.module.feed.barrage.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.sl.whale.common.util.extension.dpToPx
import com.selvanix.music.util.DensityUtil

/**
 * 竖形弹幕
 */
internal class VerticalBarrageRenderer : BaseBarrageLayer() {

    /**
     * Pink fill for the only-self-visible bubble background.
     */
    private val fillPaint2 = Paint()

    // textPaint: the layer's own (BaseBarrageLayer)

    init {
        fillPaint.isFilterBitmap = true
        strokePaint.textSize = DensityUtil.dp2px(10F).toFloat()
        strokePaint.color = Color.parseColor("#ffffff")
        strokePaint.alpha = 70
        fillPaint2.style = Paint.Style.FILL
        fillPaint2.color = Color.parseColor("#FF3D89")
        // Bubble text is measured at the vertical skin's text size, while the bubble height uses
        // the horizontal renderer's text size.
        textPaint.textSize = VoiceBarrageVerticalSkin.shapeTextSize()
        textPaint.color = Color.WHITE
    }

    override fun draw(canvas: Canvas, updateTime: Long) {
        // Nothing is drawn unless there are skins and the layer is enabled or hasPathFiveSkin is
        // true.
        if (skins.isEmpty() || (!enabled && !hasPathFiveSkin())) return
        // Any Throwable silently ends this frame's drawing, skipping the remaining skins.
        try {
            skins.forEach { skin ->
                if (skin is VoiceBarrageVerticalSkin) {
                    // 该弹幕已消失
                    if (!skin.isShow()) {
                        // Hidden skins are skipped before any frame advances, so their animations
                        // pause.
                        return@forEach
                    }
                    fillPaint.alpha = skin.getAlpha()
                    // A null angle means no rotation is applied and none is undone later.
                    val degrees = skin.mAngleFrame?.getCurrentAngle()
                    degrees?.let {
                        // Pivot is a fixed offset from the skin origin, and the same pivot must be
                        // used when rotating back.
                        canvas.rotate(it, skin.x + 40.dpToPx(), skin.y + 60.dpToPx())
                    }
                    //弹幕本身
                    skin.mAnimationBitmapFrame?.getCurrentFrame()?.let {
                        canvas.drawBitmap(it, skin.x, skin.y, fillPaint)
                    }
                    // 动画帧向前推进
                    skin.mAnimationBitmapFrame?.advance(updateTime)

                    //头像，没有时用默认头像
                    val avatar = if (skin.mAvatarBitmap == null) skin.mDefaultAvatarBitmap else skin.mAvatarBitmap
                    avatar?.let {
                        val startX = skin.buildDrawAvatarPoint()
                        canvas.drawBitmap(it, startX.x, startX.y, fillPaint)
                    }


                    //主体素材
                    skin.mSkinBitmapFrame?.getCurrentFrame()?.let {
                        canvas.drawBitmap(it, skin.x, skin.y, fillPaint)
                    }
                    //推进帧步骤
                    skin.mSkinBitmapFrame?.advance(updateTime)

                    //坐标回正
                    degrees?.let {
                        // Undoing the rotation about the same pivot restores the canvas. Without
                        // it, later draws and later skins would inherit the tilt.
                        canvas.rotate(-it, skin.x + 40.dpToPx(), skin.y + 60.dpToPx())
                        //转动帧步骤
                        if (skin.isMove) {
                            // The angle animation advances only while the skin moves, so a stopped
                            // skin keeps its current tilt.
                            skin.mAngleFrame?.advance(updateTime)
                        }
                    }
                    //V 图标
                    skin.mVBitmap?.let { vBitmap ->
                        val startX = skin.buildDrawVPoint()
                        canvas.drawBitmap(vBitmap, startX.x, startX.y, fillPaint)
                    }

                    // 声瓶
                    if (skin.mVoiceBarrage?.canSendBottle() == true) {
                        // The bottle is drawn only when the barrage can send one.
                        drawBottle(skin.mValidBottleFrame, skin, canvas, updateTime)
                    }

                    //单独弹幕的图标
                    if (skin.mVoiceBarrage?.isSeparateBarrage() == true) {
                        val startX = skin.buildDrawSeparatePoint()
                        skin.mSeparateBitmap?.let {
                            canvas.drawBitmap(it, startX.x, startX.y, fillPaint)
                        }
                    }
                    // Overlays are drawn last, so they sit above everything else for this skin.
                    drawOverlays(skin, canvas, updateTime)
                }
            }
        } catch (ignore: Throwable) {

        }
    }


    /**
     * 画上面的覆盖物
     */
    private fun drawOverlays(skin: VoiceBarrageVerticalSkin, canvas: Canvas, updateTime: Long) {
        skin.mVoiceBarrage ?: return
        // 点赞图标和点赞数
        val praise = if (skin.mVoiceBarrage!!.mIsFav == true) skin.mPraiseBitmap else skin.mUnPraiseBitmap
        praise?.let {
            val startX = skin.buildDrawPraisePoint()
            canvas.drawBitmap(it, startX.x, startX.y, fillPaint)
        }
        // The praise count position comes from the skin rather than from fixed offsets as in the
        // horizontal renderer.
        val praiseCount = skin.buildDrawPraiseCountPoint()
        canvas.drawText(skin.mVoiceBarrage!!.mFavCount, praiseCount.x, praiseCount.y, strokePaint)
        //仅自己可见 才需要展示
        if (skin.mVoiceBarrage!!.isOnlySelfVisible() && !skin.mVoiceBarrage!!.isSeparateBarrage()) {
            // The bubble appears only for only-self-visible barrages that are not separate.
            drawShapeText(skin, canvas)
        }
    }

    /**
     * 竖版弹幕的气泡文字
     */
    private fun drawShapeText(skin: VoiceBarrageVerticalSkin, canvas: Canvas) {
        //背景坐标
        val bgPoint = skin.createOnlySelfVisiblePoint()
        //绘制后的高度
        val resultHeight = bgPoint.y + 2 * VoiceBarrageVerticalSkin.shapePaddingVertical() + HorizontalBarrageRenderer.getTextSize()
        //气泡背景
        val textWidth = textPaint.measureText(skin.mShapeText)
        // Right edge is the left edge plus text width plus horizontal padding on both sides.
        val resultWidth = bgPoint.x + textWidth + 2 * VoiceBarrageVerticalSkin.shapePaddingHorizontal()
        // Corner radius is half the text width.
        canvas.drawRoundRect(RectF(bgPoint.x, bgPoint.y, resultWidth, resultHeight), textWidth / 2, textWidth / 2, fillPaint2)

        //y值上移1dp微调
        canvas.drawText(skin.mShapeText, bgPoint.x + VoiceBarrageVerticalSkin.shapePaddingHorizontal(), bgPoint.y + VoiceBarrageVerticalSkin.shapePaddingVertical() + HorizontalBarrageRenderer.getTextSize() - 1.dpToPx(), textPaint)
    }

    /**
     * 画声瓶
     */
    private fun drawBottle(frame: BitmapFrame?, skin: VoiceBarrageSkin, canvas: Canvas, updateTime: Long) {
        frame ?: return
        skin.mBottlePointF = skin.buildBottlePoint()
        // The freshly built point is read back from the skin and used as the bottle's top-left
        // corner.
        val startX = skin.mBottlePointF
        // The frame argument is only null-checked; the drawn bitmap comes from
        // skin.mValidBottleFrame.
        skin.mValidBottleFrame?.getCurrentFrame()?.let {
            canvas.drawBitmap(it, startX.x, startX.y, fillPaint)
        }
        skin.mValidBottleFrame?.advance(updateTime)
    }

    override fun move(moveStep: Long) {
        skins?.forEach {
            if (it.isMove) {
                // Each moving skin computes its own displacement from moveStep, and stopped skins
                // stay in place.
                it.move(moveStep)
            }
        }
    }

    override fun shouldDraw(): Boolean {
        // True only when at least one skin exists and the layer is enabled or hasPathFiveSkin is
        // true.
        return skins?.size!! > 0 && (enabled || hasPathFiveSkin())
    }
}
