/*
 * A FrameLayout that inflates a layout holding two RemoteImageViews, one for an owner avatar and
 * one for a group avatar. update loads both URLs through ImageLoaderFacade, sharing one
 * ImageOptions instance.
 */
package com.sl.whale.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.sl.whale.R
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.ktx.core.lazyInit

class WhaleGroupAvatarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var mOwnerAvatarIv: RemoteImageView
    private var mGroupAvatarIv: RemoteImageView
    init {

        // Inflation must come first, because both image views are looked up from the layout it
        // attaches to this view.
        View.inflate(context, R.layout.whale_group_avatar_layout, this)
        mOwnerAvatarIv = findViewById(R.id.whaleGroupAvatarLayoutOwnerAvatar)
        mGroupAvatarIv = findViewById(R.id.whaleGroupAvatarLayoutGroupAvatar)

    }

    /**
     * Built on first use, with the whale_group_avatar_size dimension in pixels used as both the
     * width and the height.
     */
    private val mImageConfig by lazyInit {

        resources.getDimensionPixelSize(R.dimen.whale_group_avatar_size).run {

            ImageOptions.Builder(this, this).build()
        }
    }

    fun update(ownerAvatarUrl: String, groupAvatarUrl: String) {

        ImageLoaderFacade.display(mOwnerAvatarIv, ownerAvatarUrl, mImageConfig)
        ImageLoaderFacade.display(mGroupAvatarIv, groupAvatarUrl, mImageConfig)
    }

}
