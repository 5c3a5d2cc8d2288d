/*
 * Base for a drawable voice barrage item. It holds the barrage, the bitmaps to draw, their draw
 * points, and a click listener, and leaves positioning, layout, hit testing, and click dispatch to
 * subclasses. The constructor's productPlayTime is not stored; subclasses receive play time
 * through init and the initX, initY, resetX, and resetY methods instead. Muted barrages draw
 * partly transparent, and two skins are equal when both barrages are non-null and share a
 * commentId.
 */
package com.sl.whale.module.feed.barrage.ui

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.view.MotionEvent
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.selvanix.music.util.DensityUtil

abstract class VoiceBarrageSkin(voiceBarrage: VoiceBarrage, productPlayTime: Long = 0) : BarrageSkin() {
    // Properties
    var mVoiceBarrage: VoiceBarrage? = voiceBarrage
    var isMove = true
    /**
     * Screen width in pixels, read once when the object is constructed.
     */
    var mDisplayWidth = DensityUtil.getScreenWidth().toFloat()

    var withOutAnimation = true // 是否不需要动画

    var curDuration: Long = 0
    var mSkinBitmapFrame: BitmapFrame? = null
    var mVBitmap: Bitmap? = null
    var mValidBottleFrame: BitmapFrame? = null
    var mAvatarBitmap: Bitmap? = null
    var mDefaultAvatarBitmap: Bitmap? = null
    var mSeparateBitmap: Bitmap? = null
    var mPraiseBitmap: Bitmap? = null
    var mUnPraiseBitmap: Bitmap? = null
    var mAuthorPickBitmap: Bitmap? = null

    var mAvatarPointF = PointF()
    var mBottlePointF = PointF()
    var mSeparatePointPointF = PointF()
    var mPraisePointPointF = PointF()
    var mPraisePointCountPointF = PointF()
    var mOnlySelfPointCountPointF = PointF()
    var mVPointF = PointF()
    
    var mOnVoiceBarrageSkinClickListener: OnVoiceBarrageSkinClickListener? = null

    /**
     * Does nothing by default; subclasses that move override it and receive the elapsed time.
     */
    open fun move(offsetTime: Long) {}

    // Abstract methods
    abstract fun initSkinPath()
    abstract fun initX(productPlayTime: Long): Float
    abstract fun initY(productPlayTime: Long): Float
    abstract fun resetX(productPlayTime: Long)
    abstract fun resetY(productPlayTime: Long)
    abstract fun init(rect: Rect, productPlayTime: Long)
    abstract fun buildDrawAvatarPoint(): PointF
    abstract fun buildDrawSeparatePoint(): PointF
    abstract fun buildDrawPraisePoint(): PointF
    abstract fun buildDrawPraiseCountPoint(): PointF
    abstract fun buildDrawVPoint(): PointF
    abstract fun createDrawAuthorPickPoint(): PointF
    abstract fun createDrawSonicStartPoint(): PointF
    abstract fun buildBottlePoint(): PointF
    abstract fun isDownInItem(downEvent: MotionEvent): Boolean
    abstract fun dispatchClickEvent(downEvent: MotionEvent, upEvent: MotionEvent): Boolean
    abstract fun createOnlySelfVisiblePoint(): PointF

    /**
     * A muted barrage uses 120 out of 255, about 47% opaque; otherwise it is fully opaque.
     * Subclasses may override this.
     */
    open fun getAlpha(): Int = if (mVoiceBarrage?.isMute == true) 120 else 255

    /**
     * The same default ratio as a 0 to 1 factor (120 / 255 ≈ 0.47). This method is not open and
     * does not follow an overridden getAlpha.
     */
    fun getAlphaOffset(): Float = if (mVoiceBarrage?.isMute == true) 120f / 255f else 1.0F

    /**
     * Equality ignores the subclass and compares only commentId. The result is false whenever
     * either barrage is null.
     */
    override fun equals(other: Any?): Boolean {
        if (other is VoiceBarrageSkin) {
            mVoiceBarrage?.let { barrage ->
                other.mVoiceBarrage?.let { otherBarrage ->
                    return barrage.commentId == otherBarrage.commentId
                }
            }
        }
        return false
    }

    /**
     * Both callbacks pass the skin's barrage, which may be null.
     */
    interface OnVoiceBarrageSkinClickListener {
        fun onClick(barrage: VoiceBarrage?)
        fun onBottleClick(barrage: VoiceBarrage?)
    }
}
