/*
 * Builds horizontal, vertical and mini barrage skins and fills them with shared icon bitmaps and
 * frame animations decoded from asset folders. A single lazily created instance loads the icons in
 * init, and chooses the bottle frame folder there from DeviceManager's isBarrageEnabled flag. Each
 * create method scales the default avatar on first use, copies the shared bitmaps into the new
 * skin, and wraps lists from loadFrames in BitmapFrame. loadFrames lists a folder's files, sorts
 * them by name length, then decodes and resizes each one. It caches the list per path behind a
 * weak reference, so the list is reused only while a skin still holds it. When the flag is off,
 * decoding switches to ARGB_4444 and only the first frame is kept.
 */
package com.sl.whale.module.feed.barrage.ui

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import com.sl.whale.R
import com.sl.whale.common.util.DeviceManager
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.BitmapUtil
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.feed.barrage.BarrageConstants
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.barrage.ui.skin.BarrageSkinResolver
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil
import java.lang.ref.WeakReference

/**
 * 弹幕皮肤创建工厂
 */
class BarrageSkinFactory private constructor() {

    companion object {
        /**
         * Synchronized lazy init, so concurrent first calls still share one instance.
         */
        val instance: BarrageSkinFactory by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BarrageSkinFactory()
        }
    }

    private var defaultHorizontalAvatar: Bitmap? = null
    private var defaultVerticalAvatar: Bitmap? = null
    private var separateBitmap: Bitmap? = null
    private var separateNewBitmap: Bitmap? = null
    private var praiseBitmap: Bitmap? = null
    private var unPraiseBitmap: Bitmap? = null
    private var authorPickBitmap: Bitmap? = null
    /**
     * One options object serves every decode. Once loadFrames sets ARGB_4444 on it, that setting
     * stays for all later decodes, because nothing resets it.
     */
    private val decodeOptions = BitmapFactory.Options()
    private var assets: AssetManager? = null
    /**
     * Keyed by asset folder path. The weak reference lets a frame list be reclaimed once no skin
     * holds it, and after that loadFrames decodes the folder again.
     */
    private val bitmapCache = hashMapOf<String, WeakReference<ArrayList<Bitmap>>>()
    private val validFrameDir: String

    init {
        assets = ContextUtil.getContext()?.assets
        praiseBitmap = (ResourceUtils.getDrawable(R.drawable.ic_barrage_praise) as? BitmapDrawable)?.bitmap
        unPraiseBitmap = (ResourceUtils.getDrawable(R.drawable.ic_barrage_unpraise) as? BitmapDrawable)?.bitmap
        authorPickBitmap = (ResourceUtils.getDrawable(R.drawable.ic_barrage_author_pick) as? BitmapDrawable)?.bitmap
        separateBitmap = (ResourceUtils.getDrawable(R.drawable.icon_barrage_separate_tag) as? BitmapDrawable)?.bitmap
        separateNewBitmap = (ResourceUtils.getDrawable(R.drawable.icon_barrage_separate_new_tag) as? BitmapDrawable)?.bitmap
        // Picked once at construction; a later change to the device flag does not switch folders.
        validFrameDir = if (DeviceManager.getInstance().isBarrageEnabled) {
            "anim/whale_send_barrage_bottle/images"
        } else {
            "anim/whale_send_barrage_bottle/low_images"
        }
    }

    /**
     * The default avatar is scaled to a 19.68 dp square on the first call and then reused by later
     * skins. It stays null if the drawable is not a BitmapDrawable, and the next call tries again.
     */
    fun createHorizontalSkin(voiceBarrage: VoiceBarrage, textWidth: Long, skinId: Int): VoiceBarrageHorizontalSkin {
        // load default avatar bitmap
        if (defaultHorizontalAvatar == null) {
            val bitmap = (ResourceUtils.getDrawable(R.drawable.whale_default_user_avatar_mini) as? BitmapDrawable)?.bitmap
            defaultHorizontalAvatar = bitmap?.let {
                Bitmap.createScaledBitmap(it,
                        DensityUtil.toPixels(19.68f),
                        DensityUtil.toPixels(19.68f), false)
            }
        }

        return VoiceBarrageHorizontalSkin(voiceBarrage, textWidth).apply {
            mPraiseBitmap = this@BarrageSkinFactory.praiseBitmap
            mUnPraiseBitmap = this@BarrageSkinFactory.unPraiseBitmap
            mAuthorPickBitmap = this@BarrageSkinFactory.authorPickBitmap
            mSeparateBitmap = this@BarrageSkinFactory.separateBitmap
            mDefaultAvatarBitmap = defaultHorizontalAvatar

            if (validFrameDir.isNotEmpty()) {
                mValidBottleFrame = BitmapFrame(loadFrames(validFrameDir,
                        BarrageConstants.maxHeight, BarrageConstants.minHeight))
            }
            // An empty path makes loadFrames return null, which yields a BitmapFrame with no
            // frames.
            mSkinBitmapFrame = BitmapFrame(loadFrames(path,
                    173.84f.dpToPx(), 72.159996f.dpToPx()))
            mSonicBitmapFrame = BitmapFrame(loadFrames(pathSonic,
                    70.52f.dpToPx(), 19.68f.dpToPx()))
            mSelfBarrageEffectFrame = BitmapFrame(loadFrames(selfEffectPath,
                    173.84f.dpToPx(), 72.159996f.dpToPx()))
        }
    }

    /**
     * Differs from the horizontal skin in three ways: it uses the new separator icon, takes the
     * avatar size from VoiceBarrageVerticalSkin, and adds a swing angle frame.
     */
    fun createVerticalSkin(voiceBarrage: VoiceBarrage, textWidth: Long, skinId: Int): VoiceBarrageVerticalSkin {
        // load default avatar bitmap
        if (defaultVerticalAvatar == null) {
            val bitmap = (ResourceUtils.getDrawable(R.drawable.whale_default_user_avatar_mini) as? BitmapDrawable)?.bitmap
            defaultVerticalAvatar = bitmap?.let {
                Bitmap.createScaledBitmap(it,
                        VoiceBarrageVerticalSkin.avatarWidth,
                        VoiceBarrageVerticalSkin.avatarHeight,
                        false)
            }
        }

        return VoiceBarrageVerticalSkin(voiceBarrage, textWidth).apply {
            mPraiseBitmap = this@BarrageSkinFactory.praiseBitmap
            mUnPraiseBitmap = this@BarrageSkinFactory.unPraiseBitmap
            mAuthorPickBitmap = this@BarrageSkinFactory.authorPickBitmap
            mSeparateBitmap = this@BarrageSkinFactory.separateNewBitmap
            mDefaultAvatarBitmap = this@BarrageSkinFactory.defaultVerticalAvatar

            mAngleFrame = AngleFrame(-7f, 7f)

            if (validFrameDir.isNotEmpty()) {
                // Bottle frames are shrunk by BarrageConstants.alpha. For example, a maxHeight of
                // 100 with alpha 0.5 decodes at 50.
                mValidBottleFrame = BitmapFrame(loadFrames(validFrameDir,
                        (BarrageConstants.maxHeight * BarrageConstants.alpha).toInt(),
                        (BarrageConstants.alpha * BarrageConstants.minHeight).toInt()))
            }
            // The pendant frames come from the barrage's own skinId, which falls back to 0 when
            // barrageInfo or skinId is missing.
            mSkinBitmapFrame = BitmapFrame(loadFrames(BarrageSkinResolver.getPendantPath(
                    mVoiceBarrage?.barrageInfo?.skinId ?: 0),
                    VoiceBarrageVerticalSkin.frameWidth.toInt(),
                    VoiceBarrageVerticalSkin.frameHeight.toInt()))
            // Uses the "mine" background when the barrage author's id, as a string, equals the
            // current user's id; otherwise it uses the "other" one.
            mAnimationBitmapFrame = BitmapFrame(
                    loadFrames(if (mVoiceBarrage?.mUser?.user_id?.toString() == UserManager.getInstance().userId) {
                        "anim/whale_barrage_bg_animation_mine"
                    } else {
                        "anim/whale_barrage_bg_animation_other"
                    },
                            VoiceBarrageVerticalSkin.frameWidth.toInt(),
                            VoiceBarrageVerticalSkin.frameHeight.toInt()))
        }
    }

    /**
     * Bottle frames are half the skin's width and 30% of its height. For example, 200x100 gives
     * 100x30.
     */
    fun createFrameSkin(texWidth: Int, dstWidth: Int, dstHeight: Int): BarrageMiniSkin {
        return BarrageMiniSkin(texWidth).apply {
            skinBitmapFrame = BitmapFrame(loadFrames(getSkinPath(), dstWidth, dstHeight))
            validBottleFrame = BitmapFrame(loadFrames(getImagesPath(),
                    (dstWidth * 0.5f).toInt(), (dstHeight * 0.3f).toInt()))
        }
    }

    /**
     * Returns null for an empty path; otherwise it returns a list of bitmaps that may be empty.
     */
    fun loadFrames(path: String, dstWidth: Int, dstHeight: Int): ArrayList<Bitmap>? {
        if (path.isEmpty()) {
            return null
        }

        val isNormal = DeviceManager.getInstance().isBarrageEnabled
        if (!isNormal) {
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444
        }

        // A cache hit returns the same list object to every caller, and ignores the size
        // arguments. If one path is requested at two sizes, both get whichever size was decoded
        // first.
        bitmapCache[path]?.get()?.let {
            return it
        }

        val frames = arrayListOf<Bitmap>()
        val paths = listFramePaths(path)
        // Normal devices decode every file; others decode only index 0. With 12 files on a low-end
        // device, one frame is decoded. With no files, the range is empty.
        for (i in 0 until if (isNormal || paths.size <= 0) paths.size else 1) {
            // Frames that fail to decode are skipped, so the list can be shorter than the file
            // count.
            decodeFrame(paths[i], dstWidth, dstHeight)?.let {
                frames.add(it)
            }
        }
        // Even an empty list is cached, so a folder with no decodable frames is not retried while
        // the list stays reachable.
        bitmapCache[path] = WeakReference(frames)
        return frames
    }

    private fun decodeFrame(path: String, dstWidth: Int, dstHeight: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // Any error while opening or decoding is caught, which leaves bitmap null before
            // resizing.
            bitmap = BitmapFactory.decodeStream(assets?.open(path),
                    null, decodeOptions)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return BitmapUtil.resizeBitmap(bitmap, dstWidth, dstHeight)
    }

    /**
     * Yields an empty list when assets is null or the folder cannot be listed.
     */
    private fun listFramePaths(path: String) = ArrayList<String>().also { paths ->
        assets?.list(path)?.forEach {
            paths.add("$path/$it")
        }

        // Sorting by length orders "f_9.png" before "f_10.png". Names of equal length keep the
        // listing order, because the sort is stable.
        paths.sortWith(LengthComparator())
    }

    class LengthComparator : Comparator<String> {
        override fun compare(lhs: String, rhs: String) =
                lhs.length.compareTo(rhs.length)
    }
}
