/*
 * Shows the creator details over one feed item: avatar, name, an identity badge, song name,
 * description with highlighted mentions, up to two topic tags and a follow button that plays a
 * Lottie animation. initView looks up the views, wires click handlers that forward to
 * mClickCallBack, and subscribes to the event center. onBind and onStatusChange render the current
 * FeedVO, and FollowStateEvent and VideoPublicEvent keep that model in step with changes made
 * elsewhere. onDestroy must be called to undo the subscription. Two helpers place floating guide
 * dialogs next to the avatar or the name.
 */
package com.sl.whale.module.feed.list.viewholder.item

import android.animation.Animator
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.MentionTextHelper
import com.sl.whale.common.model.data.ActionData
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.SimpleAnimatorListener
import com.sl.whale.module.feed.drift.ui.FollowGuideDriftBottleDialog
import com.sl.whale.module.feed.drift.ui.RequestBarrageDriftBottleDialog
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.viewholder.IFeedClickCallBack
import com.sl.whale.module.feed.list.viewholder.item.IFeedItem.FeedActionStatus
import com.sl.whale.module.profile.event.FollowStateEvent
import com.sl.whale.module.profile.event.VideoPublicEvent
import com.sl.whale.module.profile.util.BitFlagChecker
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleAttentionHelper
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.lego.ILegoViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedItemView : IFeedItem {

    /**
     * Set by the host; topic, name, avatar and follow clicks are all forwarded through it.
     */
    override var mClickCallBack: IFeedClickCallBack? = null
    /**
     * Click handlers, updateFollowState, getProductInfoOffsetY and the event handlers all read
     * this field instead of a bind argument, so it must hold the item currently shown.
     */
    override var mFeedVO: FeedVO? = null

    private var avatarImage: RemoteImageView?= null
    private var followLottieView: SafetyLottieAnimationView?= null   // 关注动画
    private var productAuthorName: TextView? = null      // 带货主播名
    private var topicLeftText: TextView? = null          // 话题1左侧文本
    private var topicRightText: TextView? = null         // 话题2右侧文本
    private var songNameText: TextView? = null           // 歌名
    private var descText: TextView? = null               // 描述
    private var topicLeftLayout: View? = null      // 话题1左侧布局
    private var topicRightLayout: View? = null     // 话题2右侧布局
    private var songNameLayout: View? = null  // 歌名布局
    private var productInfoLayout: View? = null  // 信息布局

    /**
     * Asks the image loader for a 40dp by 40dp avatar, for example 80 by 80 px at density 2.
     */
    private var imageOptions: ImageOptions? = null

    private var whaleVIcon: ImageView? = null   // 带货号标识

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {
        super.onViewDetachedFromWindow(viewHolder)
    }

    /**
     * Must run before any bind, because bindClicks and every render step work on the fields found
     * here; a view missing from the layout stays null and its steps are skipped through the safe
     * calls.
     */
    override fun initView(view: View) {
        avatarImage = view.findViewById(R.id.iv_feed_author_icon)
        followLottieView = view.findViewById(R.id.lottie_feed_follow_author)
        productAuthorName = view.findViewById(R.id.tv_feed_product_author_name)
        topicLeftText = view.findViewById(R.id.tv_feed_topic_left)
        topicRightText = view.findViewById(R.id.tv_feed_topic_right)
        songNameText = view.findViewById(R.id.tv_feed_song_name)
        descText = view.findViewById(R.id.tv_feed_desc)
        topicLeftLayout = view.findViewById(R.id.layout_feed_topic_left)
        topicRightLayout = view.findViewById(R.id.layout_feed_topic_right)
        songNameLayout = view.findViewById(R.id.layout_song_name)
        productInfoLayout = view.findViewById(R.id.layout_product_info)
        whaleVIcon = view.findViewById(R.id.iv_whale_v)

        imageOptions = ImageOptions().apply {
            width = 40.dpToPx()
            height = 40.dpToPx()
        }
        bindClicks()

        // Registering here pairs with the unregister in onDestroy; without it this object stays
        // subscribed after the item is gone.
        EventCenter2.getInstance().register(this)

    }

    override fun onBind(
        data: FeedVO,
        pos: Int,
        bundle: Bundle?,
        feedClickCallBack: IFeedClickCallBack?
    ) {
        super.onBind(data, pos, bundle, feedClickCallBack)
        bindData(data)
    }

    private fun bindData(vo: FeedVO) {
        // Brings back the views that a HIDE status set to GONE, before the steps below hide single
        // parts again.
        setContentVisibility(View.VISIBLE)
        // 歌名
        songNameText?.text = vo.songName

        MentionTextHelper(descText).applyContentWithExtras(
            vo.desc, vo.atUserExtra?.toMutableList(), "#FEB202"
        )
        // The helper fills the text first; the view is then hidden when desc is null or empty, so
        // an empty line takes no space.
        if (TextUtils.isEmpty(vo.desc)) {
            descText?.visibility = View.GONE
        }else{
            descText?.visibility = View.VISIBLE
        }

        //带货主播名
        productAuthorName?.text = vo.userName

        // Both topic slots are reset inside, because this view is reused for other items.
        bindTopics(vo)

        //头像
        ImageLoaderFacade.display(avatarImage, vo.avatar, imageOptions )

        // Reads mFeedVO, not vo, so the follow button reflects whatever model the field holds at
        // this point.
        updateFollowState()

        // 按 identityRole 显示 V 标识
        whaleVIcon?.apply {
            // The badge appears only when the bit check passes for identityRole; every other role
            // hides it.
            if (BitFlagChecker.matchesExpectedBit(vo.identityRole)) visibility = View.VISIBLE
            else visibility = View.GONE
        }
    }

    private fun bindTopics(vo: FeedVO) {
        // With a single topic the right slot stays GONE from this reset, and an empty list leaves
        // both hidden.
        topicLeftLayout?.visibility = View.GONE
        topicRightLayout?.visibility = View.GONE

        val topics = vo.topics
        if (topics.isNullOrEmpty()) return

        // 话题1（左侧）
        topics.getOrNull(0)?.let { topic ->
            topicLeftLayout?.visibility = View.VISIBLE
            topicLeftText?.text = topic.title
            topicLeftLayout?.clickWithTrigger {
                mClickCallBack?.onClickTopicDetail(topic)
            }
        }

        // 话题2（右侧）
        if (topics.size > 1) {
            topics.getOrNull(1)?.let { topic ->
                topicRightLayout?.visibility = View.VISIBLE
                topicRightText?.text = topic.title
                topicRightText?.clickWithTrigger {
                    mClickCallBack?.onClickTopicDetail(topic)
                }
            }
        }
    }

    private fun bindClicks() {
        productAuthorName?.clickWithTrigger {
            // The model is read when the click happens, so a reused view reports the item bound at
            // that moment.
            mFeedVO?.let { vo -> mClickCallBack?.onClickAction(ActionData(3, vo)) }
        }

        avatarImage?.clickWithTrigger {
            mFeedVO?.let { vo -> mClickCallBack?.onClickUser(vo) }
        }

        followLottieView?.clickWithTrigger {
            // The animation starts before the callback runs; the listener below controls clicks
            // and visibility while it plays.
            followLottieView?.playAnimation()
            mFeedVO?.let { vo -> mClickCallBack?.onClickFollow(vo)}
        }
        // Clicks are blocked while the animation plays, so repeated taps cannot start a second
        // follow. When it ends, the button hides. A cancel only restores clicks and leaves the
        // button visible.
        followLottieView?.addAnimatorListener(object : SimpleAnimatorListener() {
            override fun onAnimationStart(animation: Animator?) {
                followLottieView?.isClickable = false
            }
            override fun onAnimationEnd(animation: Animator?) {
                followLottieView?.isClickable = true
                followLottieView?.visibility = View.GONE
            }
            override fun onAnimationCancel(animation: Animator?) {
                followLottieView?.isClickable = true
            }
        })
    }

    private fun updateFollowState(){
        mFeedVO?.let { vo ->
            when{
                // A creator viewing their own item never sees the button; the check compares the
                // string form of the numeric id.
                vo.userId.toString() == UserManager.get().userId() -> {
                    followLottieView?.visibility = View.GONE
                }
                vo.isFollow -> {
                    followLottieView?.visibility = View.GONE
                }
                else -> {
                    // The helper's answer is stored in vo.isFollow, so the next bind takes the
                    // cheaper branch above once the user is followed.
                    val following = WhaleAttentionHelper.instance.isFollowing(vo.userId)
                    vo.isFollow = following
                    if(following){
                        followLottieView?.visibility = View.GONE
                    }else{
                        followLottieView?.isClickable = true
                        followLottieView?.visibility = View.VISIBLE
                        // Resets the animation to its first frame, because a reused view may still
                        // show the last frame of an earlier follow.
                        followLottieView?.progress = 0f
                    }
                }

            }
        }

    }

    /**
     * Gives the layout's y position minus a margin of 42dp when there are no topics and 80dp
     * otherwise, for example 600 - 84 = 516 px at density 2 with no topics, or 0 when the layout
     * is missing.
     */
    fun getProductInfoOffsetY(): Int {
        return productInfoLayout?.let { layout ->
            val rDecorationHeight = if (mFeedVO?.topics.isNullOrEmpty()) {
                42.dpToPx()
            } else {
                80.dpToPx()
            }
            layout.y.toInt() - rDecorationHeight
        } ?: 0
    }

    fun showFollowGuide(){
        // Waits 500 ms, then checks that the context exists, the activity is not finishing and the
        // avatar is still attached, since the item may have left the screen meanwhile.
        avatarImage?.postDelayed({
            val context = avatarImage?.context ?: return@postDelayed
            if ((context as? Activity)?.isFinishing == true) return@postDelayed
            if (avatarImage?.isAttachedToWindow == false) return@postDelayed

            val dialog = FollowGuideDriftBottleDialog(context)
            // The dialog opens 130dp left of and 5dp above the avatar's top-left corner on screen.
            val location = IntArray(2).apply { avatarImage?.getLocationOnScreen(this) }

            dialog.showAtLocation(
                avatarImage,
                Gravity.NO_GRAVITY,
                location[0] - 130.dpToPx(),
                location[1] - 5.dpToPx()
            )
        }, 500)
    }

    /**
     * 显示求弹幕漂流瓶 Dialog
     * 显示在带货主播名文字上方
     */
    fun showRequestBarrageDialog(dismissListener: RequestBarrageDriftBottleDialog.OnDismissListener?) {
        // Uses the same three checks as showFollowGuide but shows at once, with no delay.
        val context = avatarImage?.context ?: return
        if ((context as? Activity)?.isFinishing == true) return
        if (avatarImage?.isAttachedToWindow == false) return

        val dialog = RequestBarrageDriftBottleDialog(context)
        dismissListener?.let { dialog.setDismissListener(it) }

        // 获取主播名文字位置
        val location = IntArray(2)
        // The x coordinate is the horizontal center of the name, and y is the name's top minus the
        // dialog height and another 8dp.
        productAuthorName?.getLocationOnScreen(location)

        // 显示在主播名文字正上方，水平居中
        productAuthorName?.let { authorView ->
            dialog.showAtLocation(
                authorView,
                Gravity.NO_GRAVITY,
                location[0] + authorView.width / 2,
                location[1] - dialog.height - 8.dpToPx()
            )
        }
    }

    override fun onStatusChange(status: FeedActionStatus) {
        // Both show states re-render everything from mFeedVO; any other status leaves the views
        // unchanged.
        when (status) {
            FeedActionStatus.SHOW,
            FeedActionStatus.RECORD_SHOW -> {
                mFeedVO?.let { bindData(it) }
            }
            FeedActionStatus.HIDE,
            FeedActionStatus.RECORD_HIDE -> {
                setContentVisibility(View.GONE)
            }
            else -> {}
        }
    }

    /**
     * The V badge is not in this list, so its visibility is left unchanged when content is hidden.
     */
    private fun setContentVisibility(visibility: Int) {
        avatarImage?.visibility = visibility
        followLottieView?.visibility = visibility
        productAuthorName?.visibility = visibility
        songNameText?.visibility = visibility
        descText?.visibility = visibility
        topicLeftLayout?.visibility = visibility
        topicRightLayout?.visibility = visibility
        songNameLayout?.visibility = visibility
        productInfoLayout?.setViewVisibility(visibility)
    }

    override fun onDestroy() {
        EventCenter2.getInstance().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: FollowStateEvent) {
        val targetId = event.targetId
        // Only events for this item's creator apply. When the follow animation is playing, the
        // refresh waits until it ends so the button is not hidden mid-play.
        if(targetId == mFeedVO?.userId){
            mFeedVO?.isFollow = event.follow
            if (followLottieView?.isAnimating == true) {
                followLottieView?.addAnimatorListener(object : SimpleAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator?) {
                        updateFollowState()
                    }
                })
            } else {
                updateFollowState()
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: VideoPublicEvent) {
        // Only the model changes here, with no view refresh. Making a video private also sets
        // videoTop to 0.
        if(mFeedVO?.videoId == event.videoId){
            mFeedVO?.isPublic = event.isPublic
            if(!event.isPublic) mFeedVO?.videoTop = 0
        }
    }
}
