/*
 * A ConstraintLayout that shows a user avatar together with an optional animated background and a
 * skin pendant image. Each constructor inflates the avatar layout into this view and caches its
 * child views, so they exist before any call to bindData. bindData sets the background, passes the
 * url and role to the avatar layout, and then starts the pendant load. The pendant frame is
 * decoded in an Rx stream and placed on the skin image once it is delivered. A recycled bitmap is
 * reported through UserTrack instead of being shown.
 */
package com.sl.whale.common.view.avatarview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.support.annotation.DrawableRes
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.widget.ImageView
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.view.user.WhaleUserAvatarLayout
import com.sl.whale.component.usertrack.UserTrack
import com.sl.whale.module.feed.barrage.ui.BarrageSkinFactory
import com.sl.whale.module.feed.barrage.ui.BitmapFrame
import com.sl.whale.module.feed.barrage.ui.skin.BarrageSkinResolver
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.util.logtrack.LogTrack
import io.reactivex.Observable
import org.jetbrains.anko.backgroundResource

open class WhaleBaseAvatarComponentView : ConstraintLayout {
    private var TAG = "WhaleBaseAvatarComponentView"

    private var mTag: ImageView? = null
    private var mSkin: ImageView? = null
    private var mUserAvatar: WhaleUserAvatarLayout? = null
    private var mAnimBg: ImageView? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context,
        attributeSet, defStyleAttr) {
        initView(context)
    }

    /**
     * Inflating with this view as the root attaches the layout's children directly here. The id
     * lookups must follow the inflate, or they find nothing and stay null.
     */
    private fun initView(context: Context) {
        ConstraintLayout.inflate(context, R.layout.whale_layout_avatar_view, this)
        mTag = findViewById(R.id.barrageTag)
        mSkin = findViewById(R.id.skin)
        mUserAvatar = findViewById(R.id.userAvatar)
        mAnimBg = findViewById(R.id.animBg)
    }

    @JvmOverloads
    fun bindData(
        url: String,
        identityRole: Int = 0,
        @DrawableRes animBg: Int? = null,
        skinId: Int = 0,
    ) {
        if (animBg != null) {
            mAnimBg?.backgroundResource = animBg
        }
        mUserAvatar?.bindUserInfo(url, identityRole)
        loadSkinPendant(skinId)
    }

    @SuppressLint("CheckResult")
    private fun loadSkinPendant(skinId: Int) {
        LogTrack.log(TAG, skinId.toString())

        val width: Int = dpToPx(80)
        val height: Int = dpToPx(80)
        // Decode the pendant frame off the main thread, then show it
        Observable.create<Bitmap> {
            val bitmap =
                BitmapFrame(BarrageSkinFactory.instanceLazy.createFrameSkin(BarrageSkinResolver.getPendantPath(skinId), width, height)).currentFrame
            // If no frame is produced, the stream completes without emitting anything, and the
            // skin image keeps its current content.
            if (bitmap != null) {
                it.onNext(bitmap)
            }
            it.onComplete()
        }.compose(RxSchedulers.ioThenMain<Bitmap>())
            .subscribe({ bitmap ->
                if (bitmap != null) {
                    // The bitmap can be recycled between decoding and delivery. Drawing a recycled
                    // bitmap throws, so that case is reported instead of being shown.
                    if (!bitmap.isRecycled) {
                        mSkin?.setImageBitmap(bitmap)
                    } else {
                        UserTrack.reportModuleError("ImageRecycled", "loadSkinPendant")
                    }
                }
            })
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
