/*
 * Shows a user's remote avatar image with an optional badge icon over it. The constructor reads
 * the avatar size from the styleable attribute and inflates the layout into this ConstraintLayout.
 * setAvatar loads the image at that size. bindUserRole shows the badge only when BitFlagChecker
 * accepts the role bits, then sizes the badge in steps based on the avatar size. bindUserInfo
 * applies both in one call.
 */
package com.sl.whale.common.view.user

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.sl.whale.R
import com.sl.whale.WhaleAttrs
import com.sl.whale.module.profile.util.BitFlagChecker
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.logtrack.LogTrack

class WhaleUserAvatarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var mUserAvatar: RemoteImageView? = null
    private var mVIcon: ImageView? = null

    /**
     * In pixels. It stays 0 when the attribute is absent, which gives a badge size of 0 and square
     * image options of size 0.
     */
    private var avatarSize: Int = 0

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            WhaleAttrs.Styleable.WhaleUserAvatarLayout, defStyleAttr, 0
        )
        // index 0 of the styleable holds the avatar size
        avatarSize = typedArray.getDimensionPixelSize(0, avatarSize)
        // A TypedArray must be recycled after use so it can be reused.
        typedArray.recycle()

        val root = LayoutInflater.from(context).inflate(R.layout.layout_user_avatar, this, true)
        mUserAvatar = root.findViewById(R.id.user_avatar)
        mVIcon = root.findViewById(R.id.whale_v)
    }

    fun bindUserRole(identityRole: Int) {
        if (BitFlagChecker.matchesExpectedBit(identityRole)) {
            mVIcon?.visibility = View.VISIBLE
            // The size is recomputed each time the badge is shown, but it depends only on
            // avatarSize, which is fixed after construction.
            updateIconSize()
        } else {
            mVIcon?.visibility = View.GONE
        }
    }

    private fun updateIconSize() {
        val iconSize = when {
            // The thresholds are checked from largest to smallest, and the first match wins. For
            // example, a 40dp avatar fails the 56dp check and passes the 28dp check, so it gets a
            // 12dp badge. Below 16dp the badge is sized 0, so it takes no space even while
            // VISIBLE.
            avatarSize >= DensityUtil.dpToPx(56f) -> DensityUtil.dpToPx(18f)
            avatarSize >= DensityUtil.dpToPx(28f) -> DensityUtil.dpToPx(12f)
            avatarSize >= DensityUtil.dpToPx(20f) -> DensityUtil.dpToPx(10f)
            avatarSize >= DensityUtil.dpToPx(16f) -> DensityUtil.dpToPx(8f)
            else -> 0
        }

        LogTrack.debug("iconSize:$iconSize,avatarSize:$avatarSize")

        mVIcon?.layoutParams?.height = iconSize
        mVIcon?.layoutParams?.width = iconSize
        mVIcon?.requestLayout()
    }

    fun setAvatar(url: String?) {
        // A null url loads nothing, so the view keeps whatever image it showed before.
        url?.apply {
            ImageLoaderFacade.display(
                mUserAvatar,
                url,
                ImageOptions.Builder.forSquareSize(avatarSize)
                    .enableOnlyFromCache()
                    .build()
            )
        }

    }

    /**
     * Loads the avatar first, then sets the badge's visibility and size.
     */
    fun bindUserInfo(url: String?, identityRole: Int) {
        setAvatar(url)
        bindUserRole(identityRole)
    }
}
