/*
 * Draws horizontally scrolling voice barrage skins onto a canvas and moves them on each refresh.
 * move slides every skin left by elapsed time times a speed. It uses the entry speed while the
 * skin is outside its resting band and the normal speed, or zero when stopped, inside it. draw
 * then walks each VoiceBarrageHorizontalSkin, drawing its body, sonic wave, overlays and
 * self-barrage effect, and advances each animation right after drawing its current frame. The
 * paints set up in init are shared by every skin, so the alpha set per skin carries into all of
 * that skin's bitmap draws.
 */
package com.sl.whale.module.feed.barrage.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.sl.whale.common.util.extension.dpToPx
import com.selvanix.music.util.DensityUtil

/**
 *
 *  横向的弹幕渲染器
 */
internal class HorizontalBarrageRenderer : BaseBarrageLayer() {

    companion object {

        /**
         * Shared through the companion so the vertical renderer can size its bubble height with
         * the same value.
         */
        private val textSize = 8.dpToPx().toFloat()

        fun getTextSize(): Float {
            return textSize
        }
    }

    /**
     * Fills the bubble behind the only-self-visible text in semi-transparent black.
     */
    private val bgPaint = Paint()

    // textPaint: the layer's own (BaseBarrageLayer)

    private var screenWidth = DensityUtil.dp2px(DensityUtil.screenWidthDp()) // 屏幕宽度

    /**
     * Inner bubble padding applied on each side, so the bubble grows by twice this value
     * horizontally.
     */
    private var paddingHorizontal = 4.92f.dpToPx()

    private var paddingVertical = 2.46f.dpToPx()

    init {
        fillPaint.isFilterBitmap = true
        strokePaint.textSize = DensityUtil.dp2px(10F).toFloat()
        strokePaint.color = Color.parseColor("#ffffff")
        // Alpha 70 of 255 makes the praise count text drawn with this paint translucent.
        strokePaint.alpha = 70

        textPaint.textSize = textSize
        textPaint.color = Color.WHITE
        bgPaint.style = Paint.Style.FILL
        bgPaint.color = Color.parseColor("#80000000")
    }

    override fun move(refreshTime: Long) {
        skins ?: return
        skins.forEach {
            // Resting x for the skin. For example, with display width 1080, width 600 and edge
            // offset 20, the target is 500.
            val target = (it.mDisplayWidth - it.mWidth) + VoiceBarrageHorizontalSkin.edgeOffset()
            // Outside the band from minus edge offset to target, the skin uses its entry speed;
            // inside it, it uses mSpeed only while moving.
            val speed = if (it.x < -VoiceBarrageHorizontalSkin.edgeOffset() || it.x > target) {
                it.mSpeedIn
            } else {
                if (it.isMove) it.mSpeed else 0F
            }
            // Positive speed moves left. For example, with x 520, target 500, entry speed 2 and
            // refresh 16, x becomes 488, which the next step snaps back to 500.
            it.x -= (refreshTime * speed)
            // 以进场速度移动且已进入区域内，就拉回来复位到目标位置
            if (it.mSpeedIn == speed && it.x < target && it.x > -VoiceBarrageHorizontalSkin.edgeOffset()) it.x = target
        }
    }

    override fun draw(canvas: Canvas, updateTime: Long) {
        if (skins.isEmpty()) return
        // Any Throwable aborts the rest of this frame's drawing silently, so later skins are not
        // drawn or advanced.
        try {
            // Drawing proceeds when the layer is enabled or hasPathFiveSkin reports true.
            if (!enabled && !hasPathFiveSkin()) return
            skins ?: return
            skins.forEach { skin ->
                if (skin is VoiceBarrageHorizontalSkin) {
                    // The alpha stays on fillPaint for every bitmap drawn for this skin, overlays
                    // included.
                    fillPaint.alpha = skin.getAlpha()
                    // 当前弹幕是否显示
                    if (skin.mVoiceBarrage != null && !skin.mVoiceBarrage!!.isShown) {
                        // A hidden barrage is skipped before any frame advance, so its animations
                        // pause.
                        return@forEach
                    }
                    //主体素材
                    skin.getCurrentSkinBitmap()?.let {
                        canvas.drawBitmap(it, skin.x, skin.y, fillPaint)
                    }
                    // The frame advances only after drawing, so the current frame is the one shown
                    // this refresh.
                    skin.nextSkinFrame(updateTime)
                    //声浪
                    skin.getCurrentSonicBitmap()?.let {
                        val startX = skin.createDrawSonicStartPoint()
                        canvas.drawBitmap(it, startX.x, startX.y, fillPaint)
                    }
                    skin.nextSonicFrame(updateTime)
                    //点赞图标，点赞数，单独弹幕或作者选中图标，头像，V，声瓶
                    drawOverlays(skin, canvas, updateTime)
                    //自己发的或仅自己可见的弹幕
                    if (skin.mVoiceBarrage != null && (skin.mVoiceBarrage!!.isUserSelf() || skin.mVoiceBarrage!!.isOnlySelfVisible())) {
                        //自己的弹幕效果
                        skin.getCurrentSelfBarrageEffectBitmap()?.let { bitmap ->
                            canvas.drawBitmap(bitmap, skin.x, skin.y, fillPaint)
                        }
                        skin.nextSelfBarrageEffectFrame(updateTime)
                    }
                }
            }
        } catch (ignore: Throwable) {

        }
    }


    /**
     * 画覆盖在弹幕上的元素
     */
    private fun drawOverlays(skin: VoiceBarrageHorizontalSkin, canvas: Canvas, l: Long) {
        // Without a barrage there is no praise state, count or avatar context, so nothing is
        // overlaid.
        skin.mVoiceBarrage ?: return
        // 点赞，P主点赞，点赞数，头像，V，声瓶，仅自己可见的气泡
        val praise = if (skin.mVoiceBarrage!!.mIsFav == true) skin.mPraiseBitmap else skin.mUnPraiseBitmap
        // The favourited and unfavourited icons share one position from buildDrawPraisePoint.
        praise?.let {
            val startX = skin.buildDrawPraisePoint()
            canvas.drawBitmap(it, startX.x, startX.y, fillPaint)
        }


        //绘制点赞数
        canvas.drawText(skin.mVoiceBarrage!!.mFavCount, skin.x + DensityUtil.dp2px(155.8f), skin.getTopMargin() + DensityUtil.dp2px(32.8f), strokePaint)

        //如果是单独弹幕 就获取一个单独弹幕的图标左上角坐标 去绘制图片
        if (skin.mVoiceBarrage!!.isSeparateBarrage()) {
            // A separate-barrage icon takes precedence; the author-pick icon is drawn only
            // otherwise, and only when pickType is 1.
            val startX = skin.buildDrawSeparatePoint()
            skin.mSeparateBitmap?.let {
                canvas.drawBitmap(it, startX.x, startX.y, fillPaint)
            }
            //否则绘制出主播选中的效果
        } else if (skin.mVoiceBarrage!!.barrageInfo != null && skin.mVoiceBarrage!!.barrageInfo!!.pickType == 1) {
            val tipPoint = skin.createDrawAuthorPickPoint()
            skin.mAuthorPickBitmap?.let {
                canvas.drawBitmap(it, tipPoint.x, tipPoint.y, fillPaint)
            }
        }


        //头像，没有时用默认头像
        val avatar = if (skin.mAvatarBitmap == null) skin.mDefaultAvatarBitmap else skin.mAvatarBitmap
        // Falls back to the default avatar when none is loaded.
        avatar?.let {
            val startX = skin.buildDrawAvatarPoint()
            canvas.drawBitmap(it, startX.x, startX.y, fillPaint)
        }
        //V 图标
        skin.mVBitmap?.let { vBitmap ->
            val startX = skin.buildDrawVPoint()
            canvas.drawBitmap(vBitmap, startX.x, startX.y, fillPaint)
        }
        //声瓶
        if (skin.mVoiceBarrage?.canSendBottle() == true) {
            // The bottle is drawn only when the barrage can send one.
            drawBottle(skin.mValidBottleFrame, skin, canvas, l)
        }
        //仅自己可见 才需要展示
        if (skin.mVoiceBarrage!!.isOnlySelfVisible() && !skin.mVoiceBarrage!!.isSeparateBarrage()) {
            // The bubble appears only for only-self-visible barrages that are not separate.
            drawShapeText(skin, canvas)
        }
    }

    /**
     * 画仅自己可见的气泡文字
     */
    private fun drawShapeText(skin: VoiceBarrageHorizontalSkin, canvas: Canvas) {
        //背景坐标
        val bgPoint = skin.createOnlySelfVisiblePoint()
        //绘制后的高度
        val resultHeight = bgPoint.y + 2 * paddingVertical + textSize
        //气泡背景
        val textWidth = textPaint.measureText(skin.mShapeText)
        // Right edge is the left edge plus text width plus padding on both sides. For example,
        // left 100, text 60 and padding 10 give 180.
        val resultWidth = bgPoint.x + textWidth + 2 * paddingHorizontal
        // Corner radius is half the text width, so wider text gives rounder ends.
        canvas.drawRoundRect(RectF(bgPoint.x, bgPoint.y, resultWidth, resultHeight), textWidth / 2, textWidth / 2, bgPaint)

        //y值上移1dp微调
        canvas.drawText(skin.mShapeText, bgPoint.x + paddingHorizontal, bgPoint.y + paddingVertical + textSize - 1.dpToPx(), textPaint)
    }

    /**
     * 画声瓶
     */
    private fun drawBottle(frame: BitmapFrame?, skin: VoiceBarrageHorizontalSkin, canvas: Canvas, l: Long) {
        // Without a valid bottle frame, neither position nor animation is updated.
        frame ?: return
        // The computed position is stored on the skin before drawing, so it holds the last drawn
        // bottle location.
        skin.mBottlePointF = skin.buildBottlePoint()
        skin.mBottlePointF?.let { startX ->
            skin.getCurrentBottleBitmap()?.let { bitmap ->
                canvas.drawBitmap(bitmap, startX.x, startX.y, fillPaint)
            }
            // Advances the bottle animation only when a position was produced.
            skin.nextBottleFrame(l)
        }
    }
}
