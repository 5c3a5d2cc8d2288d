/*
 * A LinearLayout that inflates a danmu item holding two Lottie animation views (skin background
 * and playing-state wave), a remote avatar image and a pick marker. Each constructor builds square
 * avatar image options from a dimension resource before inflating. bindData then fills the views
 * from a DanmuBindParams and resets both animations. After that, startAnimation and pauseAnimation
 * drive the animations.
 */
package com.sl.whale.common.view.danmuview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.sl.whale.R
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.util.ContextUtil

class WhaleDanmuView : LinearLayout {

    private var mSkinBg: SafetyLottieAnimationView? = null  //背景皮肤动画

    private var mPlayState: SafetyLottieAnimationView? = null //播放状态(波浪)动画

    private var mAvatar: RemoteImageView? = null //头像

    private var mPick: ImageView? = null

    private var mAvatarSize = 0
    /**
     * Set in every constructor before inflateView, so bindData can always read it.
     */
    private lateinit var mAvatarConfig: ImageOptions

    constructor(context: Context) : super(context) {
        // The size comes from ContextUtil's context rather than the passed one, and converting the
        // float dimension to Int drops any fraction.
        mAvatarSize =
            ContextUtil.getContext().resources.getDimension(R.dimen.whale_barrage_guide_avatar_side).toInt()
        mAvatarConfig = ImageOptions.Builder.forSize(mAvatarSize, mAvatarSize).build()
        inflateView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mAvatarSize =
            ContextUtil.getContext().resources.getDimension(R.dimen.whale_barrage_guide_avatar_side).toInt()
        mAvatarConfig = ImageOptions.Builder.forSize(mAvatarSize, mAvatarSize).build()
        inflateView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        mAvatarSize =
            ContextUtil.getContext().resources.getDimension(R.dimen.whale_barrage_guide_avatar_side).toInt()
        mAvatarConfig = ImageOptions.Builder.forSize(mAvatarSize, mAvatarSize).build()
        inflateView(context)
    }

    private fun inflateView(context: Context) {
        // Attaches the layout's children to this view, so initView can find them by id. A missing
        // id leaves its field null, and every later ?. call on it is skipped.
        inflate(context, R.layout.layout_danmu_view, this)
        initView()
    }

    private fun initView() {
        mSkinBg = findViewById(R.id.skinBg)
        mPlayState = findViewById(R.id.playState)
        mAvatar = findViewById(R.id.avatar)
        mPick = findViewById(R.id.pick)
    }

    fun bindData(model: DanmuBindParams) {
        mSkinBg?.apply {
            // Set before setAnimation so the animation's images are looked up in this folder.
            setImageAssetsFolder(model.skinImageFolder)
        }
        mPlayState?.apply {
            setImageAssetsFolder(model.playStateImageFolder)
        }
        mSkinBg?.setAnimation(model.skinAnimation)
        mPlayState?.setAnimation(model.playStateAnimation)
        // The skin rests on its first frame and the wave on its last until an animation is
        // started.
        mSkinBg?.setProgress(0F)
        mPlayState?.setProgress(1F)
        ImageLoaderFacade.display(mAvatar, model.avatarUrl, mAvatarConfig)
        if (model.isPick) {
            mPick?.visibility = View.VISIBLE
        } else {
            mPick?.visibility = View.GONE
        }
        // The alpha from the params applies only to the wave view.
        mPlayState?.alpha = model.alpha
    }

    fun startAnimation() {
        mSkinBg?.playAnimation()
        mPlayState?.playAnimation()
    }

    /**
     * Lets the caller start either animation alone; a false flag leaves that view on its current
     * frame.
     */
    fun startAnimation(needPlaySkin: Boolean, needPlayWave: Boolean) {
        if (needPlaySkin) {
            mSkinBg?.playAnimation()
        }

        if (needPlayWave) {
            mPlayState?.playAnimation()
        }
    }

    fun pauseAnimation() {
        mSkinBg?.pauseAnimation()
        mPlayState?.pauseAnimation()
    }
}
