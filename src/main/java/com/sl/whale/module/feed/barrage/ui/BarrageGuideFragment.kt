/*
 * Shows a full-screen dialog that previews one or two barrage skin animations, with a tag text per
 * skin and a guide title and text. Callers supply the state first through setClickListener,
 * initData, setDanmuTips and setIsXiamiSkin. onViewCreated then wires the two dismiss buttons and
 * fills the views from that state once. Both buttons go through dialogDismiss, which closes the
 * dialog and then calls the listener's onBack.
 */
package com.sl.whale.module.feed.barrage.ui

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.module.common.view.widget.CommonOnDialogClickListener
import com.sl.whale.module.feed.barrage.config.resp.GiftDanmuSkinModel
import com.sl.whale.module.feed.barrage.ui.skin.BarrageSkinResolver
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.util.logtrack.LogTrack
import com.selvanix.music.image.view.RemoteImageView

class BarrageGuideFragment : DialogFragment() {
    /**
     * Every lazy lookup dereferences view!!, so the first access must come after onCreateView has
     * returned a view; after that the result is cached.
     */
    private val mSkinLottieOneLayout by lazy { view!!.findViewById<RelativeLayout>(AppIds.ViewIds.skin_lottie_one_layout) }
    private val mSkinLottieTwoLayout by lazy { view!!.findViewById<RelativeLayout>(AppIds.ViewIds.skin_lottie_two_layout) }
    private val mSkinLottieOne by lazy { view!!.findViewById<SafetyLottieAnimationView>(AppIds.ViewIds.skin_lottie_one) }
    private val mSkinLottieTwo by lazy { view!!.findViewById<SafetyLottieAnimationView>(AppIds.ViewIds.skin_lottie_two) }
    private val mSkinTagOneText by lazy { view!!.findViewById<TextView>(AppIds.ViewIds.skin_tag_one_text) }
    private val mSkinTagTwoText by lazy { view!!.findViewById<TextView>(AppIds.ViewIds.skin_tag_two_text) }
    private val mUserAvatarOne by lazy { view!!.findViewById<RemoteImageView>(AppIds.ViewIds.user_avatar_one) }
    private val mUserAvatarTwo by lazy { view!!.findViewById<RemoteImageView>(AppIds.ViewIds.user_avatar_two) }
    private val mGuideTitle by lazy { view!!.findViewById<TextView>(AppIds.ViewIds.guide_title) }
    private val mGuideContent by lazy { view!!.findViewById<TextView>(AppIds.ViewIds.guide_content) }
    private val mGuideConfirm by lazy { view!!.findViewById<LinearLayout>(AppIds.ViewIds.guide_confirm) }
    private val mBottomClose by lazy { view!!.findViewById<ImageView>(AppIds.ViewIds.bottom_close) }
    /**
     * When this is null or empty, initViewData matches no branch and the views keep their layout
     * defaults.
     */
    private var mBarrageSkinGifts: ArrayList<GiftDanmuSkinModel>? = null
    private var mCommonOnDialogClickListener: CommonOnDialogClickListener? = null
    /**
     * The default is empty. It is shown only as the title when mIsXiamiSkin is set and there is
     * exactly one gift.
     */
    private var mDanmuTips: String = ""
    private var mIsXiamiSkin: Boolean = false

    fun setClickListener(clickListener: CommonOnDialogClickListener?) {
        mCommonOnDialogClickListener = clickListener
    }

    /**
     * The list is read only in onViewCreated, so it must be set before the view is created; later
     * calls do not refresh the views.
     */
    fun initData(barrageSkinGifts: ArrayList<GiftDanmuSkinModel>?) {
        mBarrageSkinGifts = barrageSkinGifts
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is built, for the no-title flag and the
        // style to apply.
        setStyle(STYLE_NO_TITLE, R.style.barrage_guide_dialog_style)
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.whale_fragment_barrage_guide, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps touch the lazy views, so they can only run once the view exists.
        initListeners()
        initViewData()
    }

    /**
     * Branches on the list size. One gift fills the single slot, and more than one uses only the
     * first two; for example, three gifts show gifts 0 and 1 and drop gift 2.
     */
    private fun initViewData() {
        mBarrageSkinGifts?.apply {
            when {
                this.size == 1 -> {
                    val barrageSkinGift = this[0]
                    mSkinLottieOneLayout.visibility = View.VISIBLE
                    mSkinLottieTwoLayout.visibility = View.GONE

                    LogTrack.d("xiamiskin skinid: ${barrageSkinGift.skinId}")
                    // The assets folder is set before setAnimation so that images referenced by
                    // the skin's JSON resolve from the same skinId directory.
                    mSkinLottieOne.setImageAssetsFolder(
                        BarrageSkinResolver.getImagesDirPath(barrageSkinGift.skinId))
                    mSkinLottieOne.setAnimation(
                        BarrageSkinResolver.getDataJsonPath(barrageSkinGift.skinId))
                    mSkinLottieOne.playAnimation()

                    // TextUtils.isEmpty treats null and "" alike, and INVISIBLE keeps the tag's
                    // space in the layout instead of collapsing it.
                    if (TextUtils.isEmpty(barrageSkinGift.content)) {
                        mSkinTagOneText.visibility = View.INVISIBLE
                    } else {
                        mSkinTagOneText.visibility = View.VISIBLE
                        mSkinTagOneText.text = barrageSkinGift.content
                    }
                    /* the Xiami skin shows the danmu tips as its title */
                    if (mIsXiamiSkin) {
                        mGuideTitle.text = mDanmuTips
                        mGuideContent.text = getString(R.string.whale_xiami_guide_content_one)
                    } else {
                        mGuideTitle.text = getString(R.string.whale_guide_title_one)
                        mGuideContent.text = getString(R.string.whale_guide_content_one)
                    }
                }
                this.size > 1 -> {
                    val barrageSkinGiftOne = this[0]
                    val barrageSkinGiftTwo = this[1]
                    mSkinLottieOneLayout.visibility = View.VISIBLE
                    mSkinLottieTwoLayout.visibility = View.VISIBLE
                    /* avatar config */
                    val avatarSide = resources.getDimension(R.dimen.whale_barrage_guide_avatar_side).toInt()
                    val imageOptions = ImageOptions.Builder.forDpSize(avatarSide, avatarSide).build()
                    // Both avatars load the same current-user avatar URL with the same options.
                    ImageLoaderFacade.display(mUserAvatarOne, UserManager.getInstance().getAvatarUrl(), imageOptions)
                    ImageLoaderFacade.display(mUserAvatarTwo, UserManager.getInstance().getAvatarUrl(), imageOptions)
                    /* anim config */
                    mSkinLottieOne.setImageAssetsFolder(
                        BarrageSkinResolver.getImagesDirPath(barrageSkinGiftOne.skinId))
                    mSkinLottieOne.setAnimation(
                        BarrageSkinResolver.getDataJsonPath(barrageSkinGiftOne.skinId))

                    mSkinLottieTwo.setImageAssetsFolder(
                        BarrageSkinResolver.getImagesDirPath(barrageSkinGiftTwo.skinId))
                    mSkinLottieTwo.setAnimation(
                        BarrageSkinResolver.getDataJsonPath(barrageSkinGiftTwo.skinId))

                    mSkinLottieOne.playAnimation()
                    mSkinLottieTwo.playAnimation()

                    /* tag content initial */
                    mSkinTagOneText.text = barrageSkinGiftOne.content
                    mSkinTagTwoText.text = barrageSkinGiftTwo.content
                    mGuideTitle.text = getString(R.string.whale_guide_title_two)
                    mGuideContent.text = getString(R.string.whale_guide_content_two)
                }
            }
        }
    }

    fun setDanmuTips(tips: String?) {
        // A null value is ignored and keeps the previous tips.
        tips?.apply { mDanmuTips = this }
    }

    fun setIsXiamiSkin(isXiamiSkin: Boolean) {
        mIsXiamiSkin = isXiamiSkin
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart because the dialog's window is available by then; the fullscreen
        // flag hides the status bar while the dialog shows.
        val window = dialog.window
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun initListeners() {
        mGuideConfirm.clickWithTrigger { dialogDismiss() }
        mBottomClose.clickWithTrigger { dialogDismiss() }
    }

    private fun dialogDismiss() {
        // Allowing state loss lets the dismiss succeed even after the state has been saved; the
        // listener is notified after the dismiss is requested.
        dismissAllowingStateLoss()
        mCommonOnDialogClickListener?.onBack()
    }
}
