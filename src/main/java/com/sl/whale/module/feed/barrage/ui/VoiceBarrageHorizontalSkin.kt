/*
 * Models one voice barrage drawn as a horizontal card that slides right to left across the
 * display, working out its position from playback time and supplying bitmaps and anchor points for
 * drawing. The constructor sizes the card, derives speeds with initSpeed, then places it with
 * initX and getTopMargin, resolves the skin image path and starts asynchronous fetches of the
 * avatar and, for identity roles that pass the flag check, the V badge. On each frame a caller
 * advances the skin, bottle, sonic and self-effect animations with the next*Frame methods and
 * reads bitmaps back through the getCurrent*Bitmap methods, while the point builders return draw
 * positions offset from the current x and y. Touch handling tests the bottle area first, then the
 * inset card body.
 */
package com.sl.whale.module.feed.barrage.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Region
import android.text.TextUtils
import android.view.MotionEvent
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.datasource.DataSubscriber
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.BitmapUtil
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.feed.barrage.BarrageConstants
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.barrage.ui.skin.BarrageSkinResolver
import com.sl.whale.module.profile.util.BitFlagChecker
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.util.DensityUtil

/**
 * productPlayTime is the product's playback position, in the same time units as the barrage's
 * duration and start time, and is used at construction to place the card.
 */
class VoiceBarrageHorizontalSkin(voiceBarrage: VoiceBarrage,
                                 productPlayTime: Long = 0) : VoiceBarrageSkin(voiceBarrage, productPlayTime) {

    var path = ""
    var pathSonic = ""
    var selfEffectPath = ""
    /**
     * Nothing in this class assigns these frame sources; while one is null its getter returns null
     * and its next*Frame call does nothing.
     */
    var mSonicBitmapFrame: BitmapFrame? = null
    var mSelfBarrageEffectFrame: BitmapFrame? = null
    var color = Color.parseColor("#ff00aa")
    var mShapeText = ""

    init {
        mVoiceBarrage = voiceBarrage
        // The size must be set before initSpeed and initX, because both read mWidth.
        mWidth = DensityUtil.dpToPixels(177.12f)
        mHeight = DensityUtil.dpToPixels(72.16f)
        mShapeText = ResourceUtils.getString2(R.string.whale_only_self_visible)

        /** 计算 speed, x, y */
        initSpeed()
        // initX reads mSpeedIn and mSpeed, so initSpeed has to run first.
        x = initX(productPlayTime)
        y = getTopMargin()


        /** 自定义数据 */
        id = mVoiceBarrage?.barrageInfo?.skinId ?: 1000
        initSkinPath()

        pathSonic = "anim/whale_barrage_sonic/images"
        selfEffectPath = "anim/whale_self_barrage_effect/images"

        /** 下载 头像, V */
        if (mAvatarBitmap == null && !TextUtils.isEmpty(mVoiceBarrage?.mUser?.head_file)) {
            ImageLoaderFacade.fetchDataSource(mVoiceBarrage?.mUser?.head_file,
                    ImageOptions.Builder.forDpSize(DensityUtil.dpToPixels(19.68f), DensityUtil.dpToPixels(19.68f)).build(),
                    object : DataSubscriber<CloseableReference<CloseableImage>> {
                        override fun onNewResult(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                            try {
                                (dataSource?.result?.get() as? CloseableBitmap)?.also {
                                    mAvatarBitmap?.recycle()
                                    mAvatarBitmap = BitmapUtil.toCircleBitmap(Bitmap.createBitmap(it.underlyingBitmap), dpToPx(19.68f))
                                }
                            } catch (e: Throwable) {
                            }
                        }

                        override fun onFailure(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                        }

                        override fun onCancellation(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                        }

                        override fun onProgressUpdate(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                        }
                    })
        }
        if (mVBitmap == null) {
            (mVoiceBarrage?.mUser?.identityRole ?: 0).also {
                if (BitFlagChecker.matchesExpectedBit(it)) {
                    ImageLoaderFacade.fetchDataSource(ImageLoaderFacade.resourceUri(R.drawable.whale_v),
                            ImageOptions.Builder.forDpSize(DensityUtil.dpToPixels(8.2f), DensityUtil.dpToPixels(8.2f)).build(),
                            object : DataSubscriber<CloseableReference<CloseableImage>> {
                                override fun onNewResult(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                                    (dataSource?.result?.get() as? CloseableBitmap)?.also {
                                        // This uses the same copy, circle crop (here 8.2 dp) and
                                        // recycle of the old badge as the avatar callback.
                                        mVBitmap?.recycle()
                                        mVBitmap = BitmapUtil.toCircleBitmap(Bitmap.createBitmap(it.underlyingBitmap), dpToPx(8.2f))
                                    }
                                }

                                override fun onFailure(dataSource: DataSource<CloseableReference<CloseableImage>>?) {}

                                override fun onCancellation(dataSource: DataSource<CloseableReference<CloseableImage>>?) {}

                                override fun onProgressUpdate(dataSource: DataSource<CloseableReference<CloseableImage>>?) {}
                            })
                }
            }
        }
    }

    private fun initSpeed() {
        // A missing barrage or duration counts as 0 and takes the short branch.
        val duration = mVoiceBarrage?.duration?.toLong() ?: 0
        // Barrages of 500 or less get the whole display width per time unit, so they cross almost
        // at once; 500 covers the two 250 windows that initX uses for entrance and exit.
        if (duration <= 500L) {
            mSpeedIn = mDisplayWidth
            mSpeed = mDisplayWidth
        } else {
            // This is the distance left to travel after the entrance: the display width minus the
            // card's inner width (mWidth less both side paddings). Example: display 1080, mWidth
            // 480 and PADDING_LEFT 90 give 780, and a duration of 890 then yields 780 / 390 = 2
            // per time unit.
            val endX = mDisplayWidth - (mWidth - PADDING_LEFT * 2)
            val speed = endX / (duration - 500L)

            // A speed that is not positive, such as when the display is narrower than the card's
            // inner width, falls back to the full-width speed.
            if (speed <= 0) {
                mSpeedIn = mDisplayWidth
                mSpeed = mDisplayWidth
            } else {
                mSpeed = speed
            }
        }
    }

    private fun isPlaySonic(): Boolean {
        // The sonic animation runs only while the card moves and the barrage is not muted; a null
        // barrage also counts as playable.
        return isMove && (mVoiceBarrage?.isMute == false || mVoiceBarrage == null)
    }

    override fun initX(productPlayTime: Long): Float {
        val duration = mVoiceBarrage?.duration ?: 0
        // Time elapsed since this barrage's own start; a missing barrage or start time counts as
        // 0.
        val voiceBarragePlayTime = productPlayTime - (mVoiceBarrage?.getStartTime()?.toLong() ?: 0)

        // When elapsed time is 0 or less the card stays here, one padding inside the right edge.
        var x = mDisplayWidth - PADDING_LEFT

        // For the first 250 of elapsed time (the entrance) the card slides left by mSpeedIn scaled
        // through dpToPixelsFloat, clamped at minX, where the whole card is visible.
        if (voiceBarragePlayTime in 1L until 250L) {
            x -= DensityUtil.dpToPixelsFloat(mSpeedIn * voiceBarragePlayTime)

            val minX = mDisplayWidth - mWidth + PADDING_LEFT
            x = if (x < minX) minX.toFloat() else x
        }

        // The main phase starts from the full entrance offset and then moves mSpeed per unit. With
        // display 1080, mWidth 480, PADDING_LEFT 90 and mSpeed 2, a time of 250 gives 990 - 300 =
        // 690 (equal to minX), and 750 gives 690 - 1000 = -310. The range is empty when duration
        // is under 500.
        if (voiceBarragePlayTime in 250L until (duration - 250L)) {
            x -= (mWidth - PADDING_LEFT * 2f) + (voiceBarragePlayTime - 250L) * mSpeed
        }


        // In the last 250 of the duration the card jumps to a fixed spot, one display width minus
        // padding past the left edge.
        if (voiceBarragePlayTime > duration - 250L) {
            x = (-(mDisplayWidth - PADDING_LEFT)).toFloat()
        }


        return x
    }

    override fun resetX(productPlayTime: Long) {
        x = initX(productPlayTime)
    }

    /**
     * This does nothing for this skin; position comes from the constructor and from resetX and
     * resetY.
     */
    override fun init(rect: Rect, productPlayTime: Long) {
    }

    override fun resetY(productPlayTime: Long) {
        y = getTopMargin()
    }

    override fun initY(productPlayTime: Long): Float {
        return getTopMargin()
    }

    fun getTopMargin(): Float {
        // Tracks count from 1, which is also the default when missing, and are spaced PADDING_TOP
        // apart below START_PADDING. From track 3 on an extra PADDING_MIDDLE gap is added, so
        // track 2 sits at START_PADDING + PADDING_TOP and track 3 at START_PADDING + 2 ×
        // PADDING_TOP + PADDING_MIDDLE.
        val pathIndex = mVoiceBarrage?.barrageInfo?.pathIndex ?: 1
        return if (pathIndex < 3) START_PADDING + PADDING_TOP * (pathIndex - 1f) else START_PADDING + PADDING_TOP * (pathIndex - 1f) + PADDING_MIDDLE
    }

    override fun initSkinPath() {
        path = BarrageSkinResolver.getSkinImagesPath(this)
    }

    fun getCurrentSkinBitmap(): Bitmap? {
        return mSkinBitmapFrame?.getCurrentFrame()
    }

    /**
     * 下一帧
     */
    fun nextSkinFrame(time: Long) {
        // The skin, self-effect and bottle animations freeze while the card is not moving.
        if (isMove) {
            mSkinBitmapFrame?.advance(time)
        }
    }

    fun getCurrentSonicBitmap(): Bitmap? {
        return mSonicBitmapFrame?.getCurrentFrame()
    }

    fun getCurrentSelfBarrageEffectBitmap(): Bitmap? {
        return mSelfBarrageEffectFrame?.getCurrentFrame()
    }

    fun nextSelfBarrageEffectFrame(time: Long) {
        if (isMove) {
            mSelfBarrageEffectFrame?.advance(time)
        }
    }

    fun nextSonicFrame(time: Long) {
        if (isPlaySonic()) {
            mSonicBitmapFrame?.advance(time)
        }
    }

    fun getCurrentBottleBitmap(): Bitmap? {
        return mValidBottleFrame?.getCurrentFrame()
    }

    fun nextBottleFrame(time: Long) {
        if (isMove) {
            mValidBottleFrame?.advance(time)
        }
    }

    /**
     * 作者精选
     */
    override fun createDrawAuthorPickPoint(): PointF {
        // The offsets are fixed dp positions within the 177.12 × 72.16 dp card added to the x and
        // y at call time, so the points must be rebuilt after each move.
        val pointF = PointF()
        pointF.x = DensityUtil.dpToPixels(114.8f) + x
        pointF.y = DensityUtil.dpToPixels(18.86f) + y
        return pointF
    }


    override fun createDrawSonicStartPoint(): PointF {
        val pointF = PointF()
        pointF.x = DensityUtil.dpToPixels(63.14f) + x
        pointF.y = DensityUtil.dpToPixels(25.42f) + y
        return pointF
    }

    override fun buildDrawSeparatePoint(): PointF {
        // This is the same point as createDrawAuthorPickPoint.
        val pointF = PointF()
        pointF.x = DensityUtil.dpToPixels(114.8f) + x
        pointF.y = DensityUtil.dpToPixels(18.86f) + y
        return pointF
    }

    override fun buildDrawAvatarPoint(): PointF {
        val pointF = PointF()
        pointF.x = DensityUtil.dpToPixels(36.08f) + x
        pointF.y = DensityUtil.dpToPixels(26.24f) + y
        return pointF
    }

    override fun buildDrawVPoint(): PointF {
        val pointF = PointF()
        pointF.x = DensityUtil.dpToPixels(47.56f) + x
        pointF.y = DensityUtil.dpToPixels(37.72f) + y
        return pointF
    }

    override fun buildDrawPraisePoint(): PointF {
        val pointF = PointF()
        pointF.x = DensityUtil.dpToPixels(143.5f) + x
        pointF.y = DensityUtil.dpToPixels(22.96f) + y
        return pointF
    }



    override fun buildDrawPraiseCountPoint(): PointF {
        // Returns (0, 0), with no x or y offset.
        val pointF = PointF()
        return pointF
    }

    override fun buildBottlePoint(): PointF {
        val pointF = PointF()
        // The bottle sits 4 dp inside the card's right edge and is centered vertically for a
        // bottle BarrageConstants.minHeight tall.
        pointF.x = x + mWidth - DensityUtil.dpToPixels(4f)
        pointF.y = y + (mHeight - BarrageConstants.minHeight) / 2
        return pointF
    }

    override fun createOnlySelfVisiblePoint(): PointF {
        val pointF = PointF()
        pointF.x = x + DensityUtil.dpToPixels(98.4f)
        pointF.y = y + dpToPx(16.4f)
        return pointF
    }

    /**
     * 点上瓶子
     */
    override fun dispatchClickEvent(downEvent: MotionEvent, upEvent: MotionEvent): Boolean {
        // The card body is inset by ITEM_PADDING_LEFT on both sides and by ITEM_PADDING_TOP at top
        // and bottom.
        val rect = Rect(x.toInt() + ITEM_PADDING_LEFT, y.toInt() + ITEM_PADDING_TOP,
                (x + mWidth - ITEM_PADDING_LEFT).toInt(), (y + mHeight - ITEM_PADDING_TOP).toInt())
        val region = Region(rect)

        return when {
            // The bottle is tested first, so a tap on it never also counts as a card click; for
            // both targets the down and up points must fall inside, so dragging out cancels the
            // click.
            touchContainBottle(downEvent, upEvent) -> {
                mOnVoiceBarrageSkinClickListener?.onBottleClick(mVoiceBarrage)
                true
            }
            region.contains(downEvent.x.toInt(), downEvent.y.toInt()) && region.contains(upEvent.x.toInt(), upEvent.y.toInt()) -> {
                mOnVoiceBarrageSkinClickListener?.onClick(mVoiceBarrage)
                true
            }
            else -> false
        }
    }

    override fun isDownInItem(downEvent: MotionEvent): Boolean {
        val rect = Rect(x.toInt() + ITEM_PADDING_LEFT, y.toInt() + ITEM_PADDING_TOP,
                (x + mWidth - ITEM_PADDING_LEFT).toInt(), (y + mHeight - ITEM_PADDING_TOP).toInt())
        val region = Region(rect)
        // Only the down point is checked, either in the card body or on the bottle.
        return region.contains(downEvent.x.toInt(), downEvent.y.toInt()) || touchContainBottle(downEvent)
    }

    /**
     * down或down,up都在瓶子区域
     */
    private fun touchContainBottle(downEvent: MotionEvent, upEvent: MotionEvent? = null): Boolean {
        return when {
            // The bottle can be hit only when the barrage can send one. Its box starts at
            // mBottlePointF, is maxHeight wide and minHeight tall, and grows by BOTTLE_PADDING (0
            // dp here) on each side.
            mVoiceBarrage?.canSendBottle() == true -> {
                val rect = Rect(mBottlePointF.x.toInt() - BOTTLE_PADDING, mBottlePointF.y.toInt() - BOTTLE_PADDING,
                        (mBottlePointF.x + BarrageConstants.maxHeight + BOTTLE_PADDING).toInt(),
                        (mBottlePointF.y + BarrageConstants.minHeight + BOTTLE_PADDING).toInt())
                val region = Region(rect)
                when (upEvent) {
                    null -> region.contains(downEvent.x.toInt(), downEvent.y.toInt())
                    else -> region.contains(downEvent.x.toInt(), downEvent.y.toInt()) && region.contains(upEvent.x.toInt(), upEvent.y.toInt())
                }
            }
            else -> false
        }
    }

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is VoiceBarrageHorizontalSkin -> {
                // Equality goes by comment id; when either id is null the skins compare unequal,
                // even to themselves.
                mVoiceBarrage?.commentId != null && other.mVoiceBarrage?.commentId != null
                        && mVoiceBarrage!!.commentId == other.mVoiceBarrage?.commentId
            }
            else -> {
                false
            }
        }
    }

    companion object {
        const val ANIMATION_OFFSET_TIME = 500L
        const val ANIM_ZOOM = 0.82f

        /**
         * These pixel values are computed once from the display density when the companion object
         * is first loaded.
         */
        private var START_PADDING = dpToPx(62)
        private var PADDING_TOP = DensityUtil.dpToPixels(36.08f)
        private var ITEM_PADDING_TOP = DensityUtil.dpToPixels(22.96f)
        private var ITEM_PADDING_LEFT = DensityUtil.dpToPixels(33.62f)

        private var PADDING_MIDDLE = DensityUtil.dpToPixels(54f)

        private var PADDING_LEFT = DensityUtil.dpToPixels(33.62f)

        private var BOTTLE_PADDING = dpToPx(0)

        const val VERTICAL = 1
        const val HORIZONTAL = 2

        /**
         * Exposes the horizontal padding that initSpeed and initX use for the start position, minX
         * and the inner width.
         */
        fun getPaddingLeft(): Int {
            return PADDING_LEFT
        }

        /** How far past the screen edges a skin moves fast (its start padding), in px. */
        fun edgeOffset(): Int = START_PADDING
    }
}
