/*
 * Binds one UserDanmuVO into a list row that shows a user's barrage: the product cover, titles,
 * time, like and reply counts, a skinned danmu view, and a drop-bottle button with its animations.
 * initView inflates the layout and caches the child views. bindData must come after it: it fills
 * those views, wires each click to one of the public callback fields and decides which bottle and
 * hint animations to show. Some state lives on the bound item rather than on the holder.
 * BottlePlayedListener sets bottlePlayed when the bottle animation ends, and showHint is cleared
 * once the hint is dismissed, so later binds of the same item skip them. Delayed work goes through
 * ProcessUtil.mainHandler, and onDestroy removes the pending hint dismissal and the bottle
 * animator listeners.
 */
package com.sl.whale.module.userbarragelist.ui.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.DraweeView
import com.sl.whale.R
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.DeviceManager
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.TimeFormatter
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.setSpacing
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.danmuview.DanmuBindParams
import com.sl.whale.common.view.danmuview.WhaleDanmuView
import com.sl.whale.module.feed.barrage.ui.skin.BarrageSkinResolver
import com.sl.whale.module.produce.jingbandv6.util.BoardTypeChecker
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.userbarragelist.model.UserDanmuVO
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.IDestroyLegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.logtrack.LogTrack

/**
 * Registered for UserDanmuVO items; one instance holds one inflated row, so the cached views and
 * callbacks belong to that row only.
 */
@LegoViewHolder(bean = UserDanmuVO::class)
class UserBarrageListBarrageViewHolder : IDestroyLegoViewHolder, ILegoViewHolder {

    /**
     * Cover image options sized 36 by 48 dp, converted to pixels once per holder.
     */
    private val productCoverConfig: ImageOptions =
        ImageOptions.Builder.forSize(DensityUtil.dp2px(36.toFloat()), DensityUtil.dp2px(48.toFloat())).build()

    /**
     * Click callbacks set by the owner; each receives the item bound at that time, and a null
     * callback makes that click do nothing.
     */
    var mBarrageForUserClickListener: ((UserDanmuVO) -> Unit)? = null
    var mUpScreenClickListener: ((UserDanmuVO) -> Unit)? = null
    var mDropBottleClickListener: ((UserDanmuVO) -> Unit)? = null
    var mUserBarrageListItemBarrageContentClickListener: ((UserDanmuVO) -> Unit)? = null
    var mUserPorductTitleClickListener: ((UserDanmuVO) -> Unit)? = null
    var mUserPorductClickListener: ((UserDanmuVO) -> Unit)? = null
    var mVoiceClickListener: ((UserDanmuVO) -> Unit)? = null
    var mDeleteClickListener: ((UserDanmuVO) -> Unit)? = null

    private var mView: View? = null
    private var mUserBarrageListItemProductBg: RemoteImageView? = null
    private var mUserBarrageListItemTitle: TextView? = null
    private var mUserBarrageListItemBarrageContent: WhaleDanmuView? = null
    private var mUserBarrageListItemCreateTime: TextView? = null
    private var mUserBarrageListItemForUserName: TextView? = null
    private var mUserBarrageListItemDropBottle: LinearLayout? = null
    private var mUserBarrageListItemUpScreen: LinearLayout? = null
    private var mUserBarrageListItemDelete: LinearLayout? = null
    private var mUserBarrageListItemBottom: ViewGroup? = null
    private var mUserBarrageListItemFavCount: TextView? = null
    private var mUserBarrageListItemCommentCount: TextView? = null
    private var mUserBarrageListItemFav: LinearLayout? = null
    private var mUserBarrageListItemComment: LinearLayout? = null
    private var mBarrageOnlySelfSee: TextView? = null
    private var mMenuLayout : ViewGroup? = null
    private var mDivider : View? = null
    private var mUserBarrageBottleLottie: SafetyLottieAnimationView? = null
    private var mUserBarrageHintLottie: SafetyLottieAnimationView? = null
    private var mUserBarrageBottle: ImageView? = null
    /**
     * The parent passed to initView; bindData installs a touch listener on it while a drop-bottle
     * hint is showing.
     */
    private var mParent: View? = null

    /**
     * Inflates without attaching to the parent and caches each child view; bindData relies on
     * these fields, and if initView was not run the safe calls turn every view update into a
     * no-op.
     */
    override fun initView(parent: ViewGroup?): View? {
        mParent = parent
        mView = LayoutInflater.from(parent?.context).inflate(R.layout.whale_viewholder_user_barrage_list_item, parent, false)
        mUserBarrageListItemProductBg = mView?.findViewById(R.id.user_barrage_list_item_product_bg) as RemoteImageView?
        mUserBarrageListItemTitle = mView?.findViewById(R.id.user_barrage_list_item_title) as TextView?
        mUserBarrageListItemBarrageContent = mView?.findViewById(R.id.user_barrage_list_item_barrage_content) as WhaleDanmuView?
        mUserBarrageListItemCreateTime = mView?.findViewById(R.id.user_barrage_list_item_create_time) as TextView?
        mUserBarrageListItemForUserName = mView?.findViewById(R.id.user_barrage_list_item_for_user_name) as TextView?
        mUserBarrageListItemDropBottle = mView?.findViewById(R.id.user_barrage_list_item_drop_bottle) as LinearLayout?
        mUserBarrageListItemUpScreen = mView?.findViewById(R.id.user_barrage_list_item_up_screen) as LinearLayout?
        mUserBarrageListItemDelete = mView?.findViewById(R.id.user_barrage_list_item_delete) as LinearLayout?
        mUserBarrageListItemBottom = mView?.findViewById(R.id.user_barrage_list_item_bottom) as ViewGroup?
        mUserBarrageListItemFavCount = mView?.findViewById(R.id.user_barrage_list_item_fav_count) as TextView?
        mUserBarrageListItemCommentCount = mView?.findViewById(R.id.user_barrage_list_item_comment_count) as TextView?
        mBarrageOnlySelfSee = mView?.findViewById(R.id.user_barrage_list_item_only_self_see) as TextView?
        mUserBarrageListItemFav = mView?.findViewById(R.id.user_barrage_list_item_fav) as LinearLayout?
        mUserBarrageListItemComment = mView?.findViewById(R.id.user_barrage_list_item_comment) as LinearLayout?
        mMenuLayout = mView?.findViewById(R.id.menuLayout) as ViewGroup?
        mDivider = mView?.findViewById(R.id.divider) as View?
        mUserBarrageBottleLottie = mView?.findViewById(R.id.whale_barrage_bottle_lottie) as SafetyLottieAnimationView?
        mUserBarrageBottle = mView?.findViewById(R.id.whale_barrage_bottle) as ImageView?
        mUserBarrageHintLottie = mView?.findViewById(R.id.whale_barrage_list_hint) as SafetyLottieAnimationView?
        return mView
    }

    /**
     * Reads isPlay when the delayed post from bindData runs, not when the item was bound, so the
     * danmu animation follows the flag's value at that moment.
     */
    private fun updatePlayState(danmuVO: UserDanmuVO) {
        LogTrack.log("jdoe", danmuVO.isPlay.toString() + "")
        if (danmuVO.isPlay) {
            mUserBarrageListItemBarrageContent?.startAnimation(true, true)
        } else {
            mUserBarrageListItemBarrageContent?.pauseAnimation()
        }
    }

    override fun bindData(data: Any?, pos: Int, extras: Bundle?) {
        if (data is UserDanmuVO) {
            // Own barrages show the menu row and get 15 dp spacing on the divider; others hide the
            // menu and use 3 dp.
            if (data.isSelf){
                mMenuLayout?.setVisibility(View.VISIBLE)
                mDivider?.setSpacing(DensityUtil.dp2px(15F))
            }else{
                mMenuLayout?.setVisibility(View.GONE)
                mDivider?.setSpacing(DensityUtil.dp2px(3F))
            }

            // has send bottle, do not drop
            if (data.danmuInfo!!.hasSendBottle == 1) {
                enableDropBottleLayout(false)
            } else {
                // Not yet sent: the button is at full opacity only when isSupportBottle accepts
                // the product's source type, otherwise it is dimmed to 0.3.
                enableDropBottleLayout(isSupportBottle(data))
            }
            val visibleType: Boolean = data.visibleType === 1
            val isHide = data.isHide
            // visibleType 1 shows the only-self label and hides like and comment; isHide alone
            // shows the label but keeps both; neither hides the label and shows both.
            if (visibleType || isHide) {
                mBarrageOnlySelfSee?.setVisibility(View.VISIBLE)
                if (visibleType) {
                    mUserBarrageListItemFav?.setVisibility(View.GONE)
                    mUserBarrageListItemComment?.setVisibility(View.GONE)
                } else {
                    mUserBarrageListItemFav?.setVisibility(View.VISIBLE)
                    mUserBarrageListItemComment?.setVisibility(View.VISIBLE)
                }
            } else {
                mBarrageOnlySelfSee?.setVisibility(View.GONE)
                mUserBarrageListItemFav?.setVisibility(View.VISIBLE)
                mUserBarrageListItemComment?.setVisibility(View.VISIBLE)
            }
            val danmuBindParams = DanmuBindParams()
            val barrageInfo = data.danmuInfo
            // danmuInfo must be non-null; the !! operators here and in the bottle checks throw
            // otherwise.
            var skinId = barrageInfo!!.skinId

            // skins 0, 999 and 1000 are all shown with skin 998 in this list
            if (skinId == 0
                || skinId == 999
                || skinId == 1000) {
                skinId = 998
            }
            // Both asset paths come from the adjusted skinId, e.g. skin 1000 becomes 998 and loads
            // 998's data and images, while the wave asset is fixed.
            danmuBindParams.dataJsonPath = BarrageSkinResolver.getDataJsonPath(skinId)
            danmuBindParams.imagesDirPath = BarrageSkinResolver.getImagesDirPath(skinId)
            danmuBindParams.waveJsonPath = "anim/whale_barrage_guide_wave_view/data_danmulist_white.json"
            danmuBindParams.waveEnabled = true
            danmuBindParams.forward = true
            val commentUserPO = data.user
            danmuBindParams.headFile = commentUserPO?.head_file
            danmuBindParams.picked = barrageInfo.isPicked()
            mUserBarrageListItemBarrageContent?.bindData(danmuBindParams)
            ImageLoaderFacade.display(mUserBarrageListItemProductBg as DraweeView?, data.productCover, productCoverConfig)
            mUserBarrageListItemTitle?.setText(data.userVideoName)
            // createTime is parsed to seconds and then shown as a relative time.
            mUserBarrageListItemCreateTime?.setText(TimeFormatter.formatRelativeTime(ShareUtil.parseDateTimeToSeconds(data.createTime)))
            mUserBarrageListItemForUserName?.setText(data.productUserName)
            mUserBarrageListItemFavCount?.setTypeface(DinTypefaceHolder.typefaceProvider.invoke())
            mUserBarrageListItemCommentCount?.setTypeface(DinTypefaceHolder.typefaceProvider.invoke())
            mUserBarrageListItemFavCount?.setText(data.thumbupCount.toString() + "")
            mUserBarrageListItemCommentCount?.setText(data.replyCount.toString() + "")
            // Dimming in enableDropBottleLayout does not block this click; only isSupportBottle
            // gates it, and it is checked again at click time.
            mUserBarrageListItemDropBottle?.setOnClickListener(View.OnClickListener {
                if (isSupportBottle(data)) {
                    mDropBottleClickListener?.invoke(data)
                }
            })
            mUserBarrageListItemUpScreen?.setOnClickListener(View.OnClickListener {
                mUpScreenClickListener?.invoke(data)
            })
            mUserBarrageListItemDelete?.setOnClickListener(View.OnClickListener {
                mDeleteClickListener?.invoke(data)
            })
            // Clicks on the danmu view go to the voice callback; the row root below is wired to
            // the content callback.
            mUserBarrageListItemBarrageContent?.clickWithTrigger {
                if (null != mVoiceClickListener) {
                    mVoiceClickListener!!.invoke(data)
                }
            }
            mUserBarrageListItemForUserName?.setOnClickListener(View.OnClickListener {
                mBarrageForUserClickListener?.invoke(data)
            })
            mUserBarrageListItemProductBg?.setOnClickListener(View.OnClickListener {
                mUserPorductClickListener?.invoke(data)
            })
            mUserBarrageListItemTitle?.setOnClickListener(View.OnClickListener {
                mUserPorductTitleClickListener?.invoke(data)
            })
            mView?.clickWithTrigger {
                mUserBarrageListItemBarrageContentClickListener?.invoke(data)
            }
            // Play or pause is deferred 50 ms after binding on the main handler; updatePlayState
            // then reads the item's isPlay.
            ProcessUtil.mainHandler.postDelayed(Runnable { updatePlayState(data) }, 50)

            // show bottle ?
            val hasSendBottle = data.danmuInfo!!.hasSendBottle == 0
            val dropEnabled = isSupportBottle(data)
            // Example: an unsent bottle on a supported source with 0 replies, 0 likes and
            // bottlePlayed false shows the Lottie bottle; a single like or reply shows the static
            // image instead.
            val showBottle = data.replyCount == 0
                    && data.thumbupCount == 0
                    && !data.bottlePlayed
                    && hasSendBottle
                    && dropEnabled
            if (showBottle) {
                mUserBarrageBottle?.setVisibility(View.GONE)
                mUserBarrageBottleLottie?.setVisibility(View.VISIBLE)
                // The Lottie view becomes visible either way, but it plays only when DeviceManager
                // reports that barrage is enabled.
                if (DeviceManager.getInstance().isBarrageEnabled()) {
                    mUserBarrageBottleLottie?.playAnimation()
                }
                // Each bind that shows the animation adds one listener, which sets bottlePlayed
                // when the animation ends; onDestroy removes them all.
                mUserBarrageBottleLottie?.addAnimatorListener(BottlePlayedListener(data))
            } else {
                mUserBarrageBottle?.setVisibility(View.VISIBLE)
                mUserBarrageBottleLottie?.setVisibility(View.GONE)
            }
            if (data.showHint) {
                mUserBarrageHintLottie?.setVisibility(View.VISIBLE)
                if (DeviceManager.getInstance().isBarrageEnabled()) {
                    mUserBarrageHintLottie?.playAnimation()
                }
                // Tapping the hint acts like the drop-bottle button, starts the fade-out at once
                // and clears showHint, so later binds keep the hint invisible.
                mUserBarrageHintLottie?.setOnClickListener(View.OnClickListener {
                    mDropBottleClickListener?.invoke(data)
                    mDismissRunnable.run()
                    data.showHint = false
                })
                // Replaces any touch listener already on the parent. The first touch while
                // showHint is set fades the hint out, and later touches just make it invisible.
                // Returning false leaves the touch unconsumed.
                mParent?.setOnTouchListener { v, event ->
                    if (data.showHint) {
                        mDismissRunnable.run()
                        data.showHint = false
                    } else {
                        mUserBarrageHintLottie?.setVisibility(View.INVISIBLE)
                    }
                    false
                }
                // Schedules the same fade-out after 5000 ms in case no tap or touch ends the hint
                // sooner.
                dismissHintPop()
                // Records in preferences that the drop-bottle hint has been shown.
                WhaleSharePreference.getInstance().putBooleanForWhale("key_has_show_drop_bottle_hint", true)
            } else {
                mUserBarrageHintLottie?.setVisibility(View.INVISIBLE)
            }
        }
    }

    /**
     * Returns false when productInfoVO is null; otherwise BoardTypeChecker decides from its
     * sourceType.
     */
    private fun isSupportBottle(mData: UserDanmuVO): Boolean {
        var dropEnabled = false
        val newUserWorkResp = mData.productInfoVO
        if (newUserWorkResp != null) {
            val source = newUserWorkResp.sourceType
            dropEnabled = BoardTypeChecker.isSupportedSourceType(source)
        }
        return dropEnabled
    }

    /**
     * Removes every animator listener on the bottle Lottie view and any hint fade-out still
     * pending on the main handler.
     */
    override fun onDestroy(holder: ILegoViewHolder) {
        if (null != mUserBarrageBottleLottie) {
            mUserBarrageBottleLottie!!.removeAllAnimatorListeners()
        }
        ProcessUtil.mainHandler.removeCallbacks(mDismissRunnable)
    }

    private fun dismissHintPop() {
        ProcessUtil.mainHandler.postDelayed(mDismissRunnable, 5000)
    }

    /**
     * Plays pop_up_easy_out_anim on the hint view and sets the view GONE when that animation ends;
     * it runs directly on a tap or parent touch, or after the 5000 ms post.
     */
    private var mDismissRunnable: Runnable = Runnable {
        val anim: Animation = AnimationUtils.loadAnimation(ContextUtil.getContext(), R.anim.pop_up_easy_out_anim)
        mUserBarrageHintLottie?.startAnimation(anim)
        anim.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                mUserBarrageHintLottie?.setVisibility(View.GONE)
            }

            override fun onAnimationStart(p0: Animation?) {
            }
        })
    }

    /**
     * Changes opacity only, 1.0 when enabled and 0.3 when not; clicks stay active.
     */
    private fun enableDropBottleLayout(enable: Boolean) {
        if (enable) {
            mUserBarrageListItemDropBottle?.setAlpha(1.0F)
        } else {
            mUserBarrageListItemDropBottle?.setAlpha(0.3F)
        }
    }
}
