/*
 * Positions, moves, fades and hit-tests one voice comment drawn as a bubble that rises through a
 * rectangle inside a fixed horizontal lane. init, given the drawing rect and the play time,
 * derives a speed and a starting y. move, called per time step, then advances y and recomputes
 * animationValue, which getAlpha turns into a paint alpha. The build*Point methods place each
 * drawn element at an offset from the current x and y, and the touch methods build hit regions
 * from the same offsets, so the bottle hit test uses whatever position buildBottlePoint last
 * wrote. The avatar and the optional V badge bitmaps are fetched asynchronously from the
 * constructor and filled in when the image loader delivers them.
 */
package com.sl.whale.module.feed.barrage.ui

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Region
import android.text.TextUtils
import android.view.MotionEvent
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.datasource.DataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableBitmap
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.BitmapUtil
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.dpToPxFloat
import com.sl.whale.module.feed.barrage.BarrageConstants
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.profile.util.BitFlagChecker
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions

class VoiceBarrageVerticalSkin(
        voiceBarrage: VoiceBarrage,
        productPlayTime: Long = 0
) : VoiceBarrageSkin(voiceBarrage, productPlayTime) {
    /** Alpha factor of this skin; 1 leaves only the fade animation. */
    var alphaOffset = 1f

    /**
     * 透明度 - 动画时间
     */
    var animationValue = 0f
    /**
     * Set by init only for a non-zero duration; initY and isShow fall back to fixed values while
     * it is null.
     */
    private var mRect: Rect? = null

    var mAngleFrame: AngleFrame? = null
    var mAnimationBitmapFrame: BitmapFrame? = null

    /**
     * 绘制文案 - 仅自己可见
     */
    var mShapeText: String = ""


    /**
     * Nothing is reset here: x is fixed by the lane in the constructor and y is set by init.
     */
    override fun resetX(productPlayTime: Long) {
    }

    override fun resetY(productPlayTime: Long) {
    }


    /**
     * Moves the bubble upward: curDuration accumulates elapsed time and y drops by offsetTime *
     * mSpeed, so at speed 0.15 a step of 16 lifts it 2.4 px.
     */
    override fun move(offsetTime: Long) {
        curDuration += offsetTime
        y -= offsetTime * mSpeed

        val duration = mVoiceBarrage?.duration ?: 0
        animationValue = when (curDuration) {
            //头部透明动画
            in 0..ANIMATION_TIME -> {
                // Fade-in: curDuration 0 gives 0, 200 gives 0.5 and 400 gives 1; when duration is
                // under twice ANIMATION_TIME the ranges overlap and this branch wins, because when
                // takes the first match.
                1 - (ANIMATION_TIME - curDuration).toFloat() / ANIMATION_TIME
            }
            //尾部透明动画
            in duration - ANIMATION_TIME..duration -> {
                // Inside the last ANIMATION_TIME of the duration the value depends on
                // withOutAnimation; when it is false the bubble stays fully opaque.
                if (withOutAnimation) {
                    1 - (curDuration - duration).toFloat() / ANIMATION_TIME
                } else {
                    1f
                }
            }
            else -> {
                1f
            }
        }
    }

    override fun dispatchClickEvent(downEvent: MotionEvent, upEvent: MotionEvent): Boolean {
        var isHandle: Boolean
        // Avatar hit box: a BARRAGE_HEARD_WIDTH by BARRAGE_HEARD_HEIGHT square at the avatar
        // offset, the same place buildDrawAvatarPoint puts the avatar.
        val heardRegion = Region(Rect((BARRAGE_HEARD_OFFSET_X + x).toInt(), (BARRAGE_HEARD_OFFSET_Y + y).toInt(), (x + BARRAGE_HEARD_OFFSET_X + BARRAGE_HEARD_WIDTH).toInt(), (BARRAGE_HEARD_OFFSET_Y + y + BARRAGE_HEARD_HEIGHT).toInt()))
        val bottleBoolean: Boolean = touchContainBottle(downEvent, upEvent)
        // The bottle is tested first, so a tap inside both boxes counts as a bottle click; each
        // click needs the down and up points in one box, and it is reported handled even when no
        // listener is set.
        when {
            bottleBoolean -> {
                isHandle = true
                mOnVoiceBarrageSkinClickListener?.onBottleClick(mVoiceBarrage)
            }
            heardRegion.contains(downEvent.x.toInt(), downEvent.y.toInt())
                    && heardRegion.contains(upEvent.x.toInt(), upEvent.y.toInt()) -> {
                isHandle = true
                mOnVoiceBarrageSkinClickListener?.onClick(mVoiceBarrage)
            }
            else -> {
                isHandle = false
            }
        }
        return isHandle
    }

    /**
     * Only the down point is checked, so a press starting on the avatar or bottle is claimed
     * before the up event is known.
     */
    override fun isDownInItem(downEvent: MotionEvent): Boolean {
        val heardRegion = Region(Rect((BARRAGE_HEARD_OFFSET_X + x).toInt(), (BARRAGE_HEARD_OFFSET_Y + y).toInt(), (x + BARRAGE_HEARD_OFFSET_X + BARRAGE_HEARD_WIDTH).toInt(), (BARRAGE_HEARD_OFFSET_Y + y + BARRAGE_HEARD_HEIGHT).toInt()))
        return heardRegion.contains(downEvent.x.toInt(), downEvent.y.toInt()) || touchContainBottle(downEvent)
    }

    /**
     * A bottle box exists only when the barrage can send a bottle; it starts at mBottlePointF and
     * is sized from BarrageConstants.maxHeight and minHeight scaled by BarrageConstants.alpha.
     */
    private fun touchContainBottle(downEvent: MotionEvent, upEvent: MotionEvent? = null): Boolean {
        return if (mVoiceBarrage?.canSendBottle() == true) {
            val heardRegion = Region(Rect(mBottlePointF.x.toInt(),
                    mBottlePointF.y.toInt(),
                    (mBottlePointF.x + BarrageConstants.maxHeight * BarrageConstants.alpha).toInt(),
                    (mBottlePointF.y + BarrageConstants.alpha * BarrageConstants.minHeight).toInt()))

            var isHandle = false
            when {
                // With an up event both points must fall inside; without one the down point alone
                // decides.
                upEvent != null -> {
                    isHandle = heardRegion.contains(downEvent.x.toInt(), downEvent.y.toInt())
                            && heardRegion.contains(upEvent.x.toInt(), upEvent.y.toInt())
                }
                heardRegion.contains(downEvent.x.toInt(), downEvent.y.toInt()) -> {
                    isHandle = true
                }
            }
            isHandle
        } else {
            false
        }
    }


    /**
     * Lane position: pathIndex 1 gives x 0, pathIndex 3 gives 2 * 40dp, and a missing pathIndex
     * counts as 0 and gives -40dp.
     */
    override fun initX(productPlayTime: Long): Float {
        return ((mVoiceBarrage?.barrageInfo?.pathIndex
                ?: 0) - 1) * BARRAGE_X_OFFSET.toFloat()
    }

    override fun initY(productPlayTime: Long): Float {
        return if (null != mRect) {
            // curDuration is rewritten from the play time, so move and the fade carry on from the
            // seeked position.
            curDuration = productPlayTime - (mVoiceBarrage?.getStartTime() ?: 0)
            // Starts at the bottom minus the bubble height and subtracts the distance already
            // covered: bottom 1000, mHeight 240, speed 0.152 and 2500 elapsed give 1000 - 240 -
            // 380 = 380.
            mRect!!.bottom - mHeight - curDuration * mSpeed
        } else {
            -BARRAGE_HEIGHT
        }
    }

    override fun initSkinPath() {
    }

    /**
     * No offset is derived for the sonic start point; each call returns a new PointF at (0, 0).
     */
    override fun createDrawSonicStartPoint(): PointF {
        return PointF()
    }

    /**
     * Each build method writes into one shared PointF field and returns it, so a caller keeping
     * the result sees it change on the next call.
     */
    override fun buildDrawPraisePoint(): PointF {
        mPraisePointPointF.set(x + BARRAGE_PRAISE_OFFSET_X, y + BARRAGE_PRAISE_OFFSET_Y)
        return mPraisePointPointF
    }

    override fun buildDrawPraiseCountPoint(): PointF {
        mPraisePointCountPointF.set(x + BARRAGE_PRAISE_COUNT_OFFSET_X, y + BARRAGE_PRAISE_COUNT_OFFSET_Y)
        return mPraisePointCountPointF
    }

    override fun createDrawAuthorPickPoint(): PointF {
        return PointF()
    }

    override fun buildDrawSeparatePoint(): PointF {
        mSeparatePointPointF.set(x + BARRAGE_SEPARATE_OFFSET_X, y + BARRAGE_SEPARATE_OFFSET_Y)
        return mSeparatePointPointF
    }

    override fun buildDrawAvatarPoint(): PointF {
        mAvatarPointF.set(x + BARRAGE_HEARD_OFFSET_X, y + BARRAGE_HEARD_OFFSET_Y)
        return mAvatarPointF
    }

    override fun buildDrawVPoint(): PointF {
        mVPointF.set(x + BARRAGE_V_OFFSET_X, y + BARRAGE_V_OFFSET_Y)
        return mVPointF
    }

    /**
     * mBottlePointF also anchors the bottle hit box in touchContainBottle.
     */
    override fun buildBottlePoint(): PointF {
        mBottlePointF.set(x + BARRAGE_BOTTLE_OFFSET_X, y + BARRAGE_BOTTLE_OFFSET_Y)
        return mBottlePointF
    }

    override fun init(rect: Rect, productPlayTime: Long) {
        // A zero duration gives no usable speed, so such a bubble is parked at -BARRAGE_HEIGHT
        // with speed 0 and mRect stays unset.
        if (0L != (mVoiceBarrage?.duration ?: 0L)) {
            this.mRect = rect
            // The travel from bottom to top is spread over the whole duration: rect height 1000,
            // mHeight 240 and duration 5000 give 760 / 5000 = 0.152 per time unit, so y reaches
            // rect.top when curDuration equals duration.
            mSpeed = (rect.bottom - rect.top - mHeight).toFloat() / (mVoiceBarrage?.duration ?: 0)
            y = initY(productPlayTime)
        } else {
            y = -BARRAGE_HEIGHT
            mSpeed = 0f
        }
    }

    override fun getAlpha(): Int {

        // With alphaOffset 1, animationValue 0.5 gives 127; otherwise the product is capped at
        // 120, so 0.8 * 1 * 255 = 204 becomes 120 while 0.3 gives 76 unchanged.
        val alpha = if (alphaOffset == 1f) {
            (animationValue * 255).toInt()
        } else {
            (alphaOffset * animationValue * 255).toInt().let {
                if (it > 120) {
                    120
                } else {
                    it
                }
            }
        }

        return alpha
    }

    override fun createOnlySelfVisiblePoint(): PointF {
        mOnlySelfPointCountPointF.set(x + BARRAGE_ONLY_SELF_OFFSET_X, y + BARRAGE_ONLY_SELF_OFFSET_Y)
        return mOnlySelfPointCountPointF
    }

    override fun equals(other: Any?): Boolean {
        // Two skins are equal only when both commentIds are non-null and match, so a skin with a
        // null commentId equals nothing, not even itself.
        return if (other is VoiceBarrageVerticalSkin) {
            ((mVoiceBarrage?.commentId) != null)
                    && ((other.mVoiceBarrage?.commentId) != null)
                    && (mVoiceBarrage!!.commentId == other.mVoiceBarrage?.commentId)
        } else false
    }


    /**
     * Visible while y is below the rect top; without a rect the threshold is 0.
     */
    fun isShow() = y > (mRect?.top?.toFloat() ?: 0f)

    companion object {
        // Sizes the skin factory and the renderer draw with: the skin frame, the avatar inside it,
        // and the text tag under it.
        val frameWidth: Float get() = BARRAGE_WIDTH
        val frameHeight: Float get() = BARRAGE_HEIGHT
        val avatarWidth: Int get() = BARRAGE_HEARD_WIDTH
        val avatarHeight: Int get() = BARRAGE_HEARD_HEIGHT
        fun shapeTextSize(): Float = dpToPxFloat(10)
        fun shapePaddingHorizontal(): Float = dpToPxFloat(5)
        fun shapePaddingVertical(): Float = dpToPxFloat(2)

        // Pixel sizes converted from dp once, when the companion is initialised; the offsets are
        // measured from the skin's (x, y).
        private var BARRAGE_WIDTH = dpToPxFloat(80)
        private var BARRAGE_HEIGHT = dpToPxFloat(80)

        private var BARRAGE_HEARD_HEIGHT = dpToPx(40)
        private var BARRAGE_HEARD_WIDTH = dpToPx(40)
        private var BARRAGE_HEARD_OFFSET_X = dpToPxFloat(20)
        private var BARRAGE_HEARD_OFFSET_Y = dpToPxFloat(20)

        private var BARRAGE_V_WIDTH = dpToPx(12)
        private var BARRAGE_V_HEIGHT = dpToPx(12)
        private var BARRAGE_V_OFFSET_X = dpToPxFloat(50)
        private var BARRAGE_V_OFFSET_Y = dpToPxFloat(50)

        private var BARRAGE_BOTTLE_OFFSET_X = dpToPxFloat(9)
        private var BARRAGE_BOTTLE_OFFSET_Y = dpToPxFloat(54)

        private var BARRAGE_SEPARATE_OFFSET_X = dpToPxFloat(30)
        private var BARRAGE_SEPARATE_OFFSET_Y = dpToPxFloat(-10)

        private var BARRAGE_PRAISE_OFFSET_X = dpToPxFloat(54)
        private var BARRAGE_PRAISE_OFFSET_Y = dpToPxFloat(14)

        private var BARRAGE_PRAISE_COUNT_OFFSET_X = dpToPxFloat(66)
        private var BARRAGE_PRAISE_COUNT_OFFSET_Y = dpToPxFloat(23)

        private var BARRAGE_ONLY_SELF_OFFSET_X = dpToPxFloat(19)
        private var BARRAGE_ONLY_SELF_OFFSET_Y = dpToPxFloat(56)


        private var BARRAGE_X_OFFSET = dpToPx(40)

        private var SWITCH_STATE_OFFSET = 0.8f

        // Fade length, in the same unit as curDuration and duration.
        private var ANIMATION_TIME = 400

        private var SHAPE_PADDING_TOP = dpToPx(3)
        private var SHAPE_PADDING_LEFT = dpToPx(6)
        private val SHAPE_TEXT_SIZE: Float = dpToPx(8).toFloat()

        fun getBarrageWidth(): Float {
            return BARRAGE_WIDTH
        }

        fun getBarrageHeight(): Float {
            return BARRAGE_HEIGHT
        }

        fun getBarrageHeardHeight(): Int {
            return BARRAGE_HEARD_HEIGHT
        }

        fun getBarrageHeardWidth(): Int {
            return BARRAGE_HEARD_WIDTH
        }

        fun getBarrageVWidth(): Int {
            return BARRAGE_V_WIDTH
        }

        fun getShapePaddingTop(): Int {
            return SHAPE_PADDING_TOP
        }

        fun getShapePaddingLeft(): Int {
            return SHAPE_PADDING_LEFT
        }

        fun getShapeTextSize(): Float {
            return SHAPE_TEXT_SIZE
        }
    }

    init {
        mShapeText = ResourceUtils.getString2(R.string.whale_only_self_visible)

        // mHeight must be set before init, which subtracts it from the rect height to get the
        // speed.
        mWidth = BARRAGE_WIDTH.toInt()
        mHeight = BARRAGE_HEIGHT.toInt()

        // x is fixed here from the lane and move never changes it; only y moves.
        x = initX(0)
        mHeight = BARRAGE_HEIGHT.toInt()

        //加载用户头像
        if (null == mAvatarBitmap) {
            // The avatar is requested only when the user has a head_file; until the loader
            // answers, mAvatarBitmap stays null.
            if (!TextUtils.isEmpty(mVoiceBarrage?.mUser?.head_file)) {
                val options = ImageOptions.Builder.forDpSize(BARRAGE_HEARD_WIDTH, BARRAGE_HEARD_HEIGHT).build()
                ImageLoaderFacade.fetchDataSource(mVoiceBarrage?.mUser?.head_file, options, object : DataSubscriber<CloseableReference<CloseableImage>> {
                    // Failure, cancellation and progress callbacks do nothing, leaving the avatar
                    // unset.
                    override fun onFailure(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                    }

                    override fun onCancellation(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                    }

                    override fun onProgressUpdate(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                    }

                    override fun onNewResult(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                        // Any throw while reading or converting the result is caught and dropped,
                        // so no new avatar is set.
                        try {
                            val result: CloseableReference<CloseableImage>? = dataSource?.result
                            val closeableImage = result?.get()
                            if (closeableImage is CloseableBitmap) {
                                // An earlier bitmap is recycled before replacement; the new one is
                                // cut into a circle sized by the avatar height.
                                mAvatarBitmap?.recycle()
                                mAvatarBitmap = BitmapUtil.toCircleBitmap(Bitmap.createBitmap(closeableImage.underlyingBitmap), getBarrageHeardHeight())
                            }
                        } catch (e: Throwable) {
                        }
                    }
                })
            }
        }
        if (mVBitmap == null) {
            // The V badge is fetched only when BitFlagChecker.matchesExpectedBit accepts
            // identityRole, with 0 used when the user or role is missing.
            if (BitFlagChecker.matchesExpectedBit(mVoiceBarrage?.mUser?.identityRole
                            ?: 0)) {
                val options = ImageOptions.Builder.forDpSize(BARRAGE_V_WIDTH, BARRAGE_V_HEIGHT).build()
                ImageLoaderFacade.fetchDataSource(ImageLoaderFacade.resourceUri(R.drawable.whale_v), options, object : DataSubscriber<CloseableReference<CloseableImage>> {
                    override fun onFailure(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                    }

                    override fun onCancellation(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                    }

                    override fun onProgressUpdate(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                    }

                    override fun onNewResult(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
                        // Unlike the avatar callback this one has no try/catch, so a throw from
                        // the conversion propagates out of onNewResult.
                        val result: CloseableReference<CloseableImage>? = dataSource?.result
                        val closeableImage = result?.get()
                        if (closeableImage is CloseableBitmap) {
                            mVBitmap?.recycle()
                            mVBitmap = BitmapUtil.toCircleBitmap(Bitmap.createBitmap(closeableImage.underlyingBitmap), getBarrageVWidth())
                        }
                    }
                })
            }
        }
    }
}
