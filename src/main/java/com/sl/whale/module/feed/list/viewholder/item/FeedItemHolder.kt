/*
 * Drives the action bar of one feed item: the like, comment and share counts and the solo, duet
 * and play-same entry buttons, all filled from the bound FeedVO. initView looks up the views once,
 * wires the click handlers and registers the holder with EventCenter2. onBind and the
 * attach/detach hooks then refresh what is shown. The @Subscribe handlers change counts and flags
 * on mFeedVO when the item is changed elsewhere, and redraw only the affected views. onDestroy
 * must run to undo the registration made in initView.
 */
package com.sl.whale.module.feed.list.viewholder.item

import android.animation.Animator
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.sl.whale.R
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.extension.clickGlobalWithTrigger
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.common.util.extension.setViewAlpha
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.module.feed.list.event.ItemIdEvent
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.viewholder.IFeedClickCallBack
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.uikit.checkableitem.CheckableImageView
import com.selvanix.music.uikit.lego.ILegoViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedItemHolder : IFeedItem {
    /**
     * The item the click and event handlers act on; when it is null, those handlers do nothing.
     */
    override var mFeedVO: FeedVO? = null
    override var mClickCallBack: IFeedClickCallBack? = null

    private var favCountView: TextView? = null
    private var commentCountView: TextView? = null
    private var shareCountView: TextView? = null

    private var favIcon: CheckableImageView? = null
    private var favAnimation: LottieAnimationView? = null

    private var playSameAnimation: SafetyLottieAnimationView? = null

    private var soloView: TextView? = null
    private var duetView: TextView? = null
    private var playSameView: TextView? = null
    private var favLayout: View? = null
    private var commentLayout: View? = null
    private var shareLayout: View? = null
    private var singleSingLayout: View? = null
    private var duetLayout: View? = null
    private var playSameLayout: View? = null
    private var operateLayout: View? = null


    /**
     * Must run before onBind, since every view field stays null until it is looked up here and
     * each later use is null-safe.
     */
    override fun initView(view: View) {
        super.initView(view)

        favCountView = view.findViewById(R.id.tv_feed_fav_count)
        commentCountView = view.findViewById(R.id.tv_feed_comment_count)
        shareCountView = view.findViewById(R.id.tv_feed_share_count)
        soloView = view.findViewById(R.id.tv_solo)
        duetView = view.findViewById(R.id.tv_duet)
        playSameView = view.findViewById(R.id.tv_play_same)

        favLayout = view.findViewById(R.id.layout_feed_fav)
        commentLayout = view.findViewById(R.id.layout_feed_comment)
        shareLayout = view.findViewById(R.id.layout_feed_share)
        singleSingLayout = view.findViewById(R.id.layout_single_sing)
        duetLayout = view.findViewById(R.id.layout_duet)
        favIcon = view.findViewById(R.id.iv_feed_fav)
        playSameAnimation = view.findViewById(R.id.play_same_style)
        favIcon?.setImageResource(R.drawable.whale_feed_fav_selector)

        operateLayout = view.findViewById(R.id.layout_feed_operate)

        // 收藏动画
        favAnimation = view.findViewById(R.id.whale_feed_fav_anim)
        playSameLayout = view.findViewById(R.id.play_same_style_layout)
        // animatorListener is a property initializer, so it is already set at construction, before
        // initView can run.
        favAnimation?.addAnimatorListener(animatorListener)

        favCountView?.setTypeface(DinTypefaceHolder.typefaceProvider.invoke())
        shareCountView?.setTypeface(DinTypefaceHolder.typefaceProvider.invoke())
        commentCountView?.setTypeface(DinTypefaceHolder.typefaceProvider.invoke())
        soloView?.setTypeface(DinTypefaceHolder.typefaceProvider.invoke())
        duetView?.setTypeface(DinTypefaceHolder.typefaceProvider.invoke())
        playSameView?.setTypeface(DinTypefaceHolder.typefaceProvider.invoke())
        bindClickListeners()
        // Without this registration none of the onEventMain handlers would fire; it is paired with
        // the unregister in onDestroy.
        EventCenter2.getInstance().register(this)

    }

    override fun onBind(
        data: FeedVO,
        pos: Int,
        bundle: Bundle?,
        feedClickCallBack: IFeedClickCallBack?
    ) {
        super.onBind(data, pos, bundle, feedClickCallBack)

        // A parsed count of zero or below shows the label text in place of a number; see
        // formatCount.
        favCountView?.text = formatCount(
            ShareUtil.parseIntOrZero(data.favCount),
            ResourceUtils.getString(R.string.whale_like)
        )
        shareCountView?.text = formatCount(
            ShareUtil.parseIntOrZero(data.sharedCount),
            ResourceUtils.getString(R.string.whale_forwarding)
        )
        updateCommentCount()

        // Bound views can be reused for another item, so the operate bar's alpha is reset to fully
        // opaque on each bind.
        operateLayout?.setViewAlpha(1F)

        // Hides a like animation left over from an earlier bind, so only the checked state of
        // favIcon shows the like.
        if (favAnimation?.visibility == View.VISIBLE) {
            favAnimation?.visibility = View.INVISIBLE
        }

        favIcon?.isChecked = data.isFav
        // When all three conditions hold, play-same takes the place of both the solo and the duet
        // buttons. Otherwise play-same is hidden and its animation stopped, and solo and duet each
        // follow their own check.
        if (data.canSolo() && data.isJingBandWork() && data.songIsWhaleBandAvailable == 1) {
            playSameLayout?.visibility = View.VISIBLE
            singleSingLayout?.visibility = View.GONE
            duetLayout?.visibility = View.GONE
            playSameAnimation?.playAnimation()
        } else {
            playSameLayout?.visibility = View.GONE;
            playSameAnimation?.cancelAnimation();
            updateSoloVisibility(data)
            updateDuetVisibility(data)
        }
    }

    /**
     * Undoes onViewDetachedFromWindow: duet visibility is worked out again because detach forced
     * it to GONE, and the play-same animation restarts if its layout is shown.
     */
    override fun onViewAttachedToWindow() {
        val feedVO = mFeedVO
        if (feedVO != null) {
            updateDuetVisibility(feedVO)
            if (playSameLayout?.visibility == View.VISIBLE) {
                playSameAnimation?.playAnimation();
            }
        }
    }

    private fun updateSoloVisibility(vo: FeedVO) {
        if (vo.canSolo()) {
            singleSingLayout?.visibility = View.VISIBLE
        } else {
            singleSingLayout?.visibility = View.GONE
        }
    }

    private fun updateDuetVisibility(vo: FeedVO) {
        if (vo.canDuet()) {
            duetLayout?.visibility = View.VISIBLE
        } else {
            duetLayout?.visibility = View.GONE
        }
    }

    /**
     * Cancels the looping play-same animation while the item is off screen; duet is hidden here
     * and restored on attach.
     */
    override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {
        duetLayout?.visibility = View.GONE
        if (playSameLayout?.visibility == View.VISIBLE) {
            playSameAnimation?.cancelAnimation();
        }
    }

    /**
     * Called before every action click except like.
     */
    private fun removePendingMessages() {
        //移除主线程Handler中待处理的消息
        mainHandler.removeMessages(1118481)
    }

    private fun bindClickListeners() {
        // Record and duet below use the global trigger with 2000L, while the other buttons use the
        // plain one.
        favLayout?.clickWithTrigger {
            mFeedVO?.let { feedVO ->
                val isCorrect = mClickCallBack?.onClickFav(feedVO) ?: return@let
                if (isCorrect) {
                    updateFavState(!feedVO.isFav, true)
                }
            }
        }
        commentLayout?.clickWithTrigger {
            removePendingMessages()
            mFeedVO?.let {
                mClickCallBack?.onClickComment(it)
            }
        }
        playSameLayout?.clickWithTrigger {
            removePendingMessages()
            mFeedVO?.let {
                mClickCallBack?.onClickPlaySame(it)
            }
        }
        singleSingLayout?.clickGlobalWithTrigger(2000L) {
            removePendingMessages()
            mFeedVO?.let {
                mClickCallBack?.onClickRecord(it)
            }
        }
        duetLayout?.clickGlobalWithTrigger(2000L) {
            removePendingMessages()
            mFeedVO?.let {
                mClickCallBack?.onClickDuet(it)
            }
        }
        shareLayout?.clickWithTrigger {
            removePendingMessages()
            mFeedVO?.let {
                mClickCallBack?.onClickShare(it)
            }
        }
    }

    /**
     * Shared by onBind and the comment event handler; it reads the count from mFeedVO, so callers
     * update commentCount first.
     */
    fun updateCommentCount() {
        commentCountView?.text = formatCount(
            ShareUtil.parseIntOrZero(mFeedVO?.commentCount),
            ResourceUtils.getString(R.string.whale_barrage_comment_title)
        )
    }

    /**
     * Flips the like state and adjusts the count by one. With favCount "12", favorite = true gives
     * "13", and favorite = false gives "11". The display then goes through formatCount, so 9999 +
     * 1 shows "1.0w".
     */
    fun updateFavState(favorite: Boolean, needAnim: Boolean = false, filterFalse: Boolean = false, playSound: Boolean = false) {
        // Returns early when the state would not change. It also returns when filterFalse is set
        // and the request is an unlike, so such callers can only add likes.
        if (mFeedVO != null && favorite == mFeedVO!!.isFav || !favorite && filterFalse) return//没有改变，不予处理

        mFeedVO?.isFav = favorite

        val favCount = ShareUtil.parseIntOrZero(mFeedVO?.favCount)

        if (mFeedVO != null && mFeedVO!!.isFav) {
            mFeedVO?.favCount = (favCount + 1).toString()
        } else {
            mFeedVO?.favCount = (favCount - 1).toString()
        }

        favCountView?.text = formatCount(
            ShareUtil.parseIntOrZero(mFeedVO?.favCount),
            ResourceUtils.getString(R.string.whale_like)
        )
        favIcon?.isChecked = mFeedVO?.isFav ?: false
        // The like animation plays whenever the icon ends up checked, whatever needAnim is; on
        // unlike the animation view is hidden.
        if (favIcon?.isChecked == true) {
            //显示
            favAnimation?.visibility = View.VISIBLE
            favAnimation?.playAnimation()
            if (needAnim) {
                favAnimation?.playAnimation()
            }
            if (playSound) favIcon?.playSoundEffect(android.view.SoundEffectConstants.CLICK)
        } else {
            //隐藏
            if (needAnim) {
                favAnimation?.cancelAnimation()
            }
            favAnimation?.visibility = View.INVISIBLE
        }
    }

    /**
     * 0 or a negative value gives default; 9999 gives "9999"; 12345 gives "1.2w"; 15000 gives
     * "1.5w". String.format uses the default locale, so the decimal separator can vary.
     */
    private fun formatCount(intCount: Int, default: String): String {
        return if (intCount > 0) {
            if (intCount < 10000) {
                intCount.toString()
            } else {
                String.format("%.1f", (intCount.toFloat() / 10000.0f)) + "w"
            }
        } else {
            default
        }
    }

    /**
     * Stops the play-same animation and removes the registration made in initView.
     */
    override fun onDestroy() {
        playSameAnimation?.cancelAnimation()
        EventCenter2.getInstance().unregister(this)
    }

    /**
     * Statuses not listed here leave the operate bar as it is.
     */
    override fun onStatusChange(status: IFeedItem.FeedActionStatus) {
        when (status) {
            IFeedItem.FeedActionStatus.SHOW, IFeedItem.FeedActionStatus.RECORD_SHOW -> {
                operateLayout?.visibility = View.VISIBLE
            }
            IFeedItem.FeedActionStatus.HIDE, IFeedItem.FeedActionStatus.RECORD_HIDE -> {
                operateLayout?.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * Hides the static like icon while the like animation runs. It shows the icon again on both
     * end and cancel, so a cancelled animation does not leave the icon hidden.
     */
    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            favIcon?.visibility = View.VISIBLE
        }

        override fun onAnimationCancel(animation: Animator?) {
            favIcon?.visibility = View.VISIBLE
        }

        override fun onAnimationStart(animation: Animator?) {
            favIcon?.visibility = View.GONE
        }

    }

    ////接受相关通知，比如点赞等行为///////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: ItemIdEvent) {
        // Shares are matched by videoId, while comment and like events match on id. The shown text
        // is the raw count string, without the "w" short form used in onBind.
        if (mFeedVO?.videoId == event.itemId) {
            mFeedVO?.sharedCount = (ShareUtil
                .parseIntOrZero(mFeedVO?.sharedCount) + 1).toString()

            shareCountView?.text = if (ShareUtil
                    .parseIntOrZero(mFeedVO?.sharedCount) <= 0
            )
                ResourceUtils.getString(R.string.whale_forwarding)
            else
                mFeedVO?.sharedCount
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: com.sl.whale.module.feed.comment.event.CommentActionEvent) {
        // Matches the event's commentId against the item's id. Empty ids are ignored.
        mFeedVO?.let {
            if (!TextUtils.isEmpty(event.commentId)) {
                if (event.commentId == mFeedVO?.id) {
                    try {
                        // A null count counts as 0. A count that is not a number makes toLong
                        // throw; the catch below then leaves the count unchanged.
                        val count = mFeedVO?.commentCount?.toLong() ?: 0L
                        if (event.action == com.sl.whale.module.feed.comment.event.CommentActionEvent.addAction) {
                            mFeedVO?.commentCount = (count + 1).toString()
                            updateCommentCount()
                        } else if (event.action == com.sl.whale.module.feed.comment.event.CommentActionEvent.deleteAction) {
                            // The result is kept at zero or above: a count of 0 would become -1
                            // and is set to 0.
                            var newCount = count - 1
                            if (newCount <= 0) {
                                newCount = 0
                            }
                            mFeedVO?.commentCount = newCount.toString()
                            updateCommentCount()
                        } else if (event.action == com.sl.whale.module.feed.comment.event.CommentActionEvent.addVoiceAction) {
                            mFeedVO?.commentCount = (count + 1).toString()
                            updateCommentCount()
                        } else if (event.action == com.sl.whale.module.feed.comment.event.CommentActionEvent.addVoiceFailedAction) {
                            // A failed voice comment takes back the increase that addVoiceAction
                            // made.
                            mFeedVO?.commentCount = (count - 1).toString()
                            updateCommentCount()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: com.sl.whale.module.feed.list.event.FavoriteChangeEvent) {
        try {
            if (event.contentId == mFeedVO?.id) {
                // needAnim is true, so a like coming from another screen plays the animation here.
                // Since filterFalse is false, unlikes also apply, and an event that matches the
                // current state returns early.
                updateFavState(event.favorite, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: com.sl.whale.module.profile.event.DuetConfigEvent) {
        // Stores the user's duet setting. A duetConfig other than 0 always makes duetAvailable 0.
        if (mFeedVO?.videoId == event.videoId) {
            mFeedVO?.userSetIsChorusBan = event.duetConfig
            mFeedVO?.duetAvailable =
                //用户允许合唱、非合唱作品、公开、songId不为0且结束时间不为0时才可合唱
                if (event.duetConfig == 0 && mFeedVO?.isChorus == 0 && mFeedVO?.isPublic == true && (mFeedVO?.mSongId != 0L) && mFeedVO?.endTime != 0) 1 else 0

            // Shows or hides the duet button at once with the new values.
            mFeedVO?.let {
                updateDuetVisibility(it)
            }
        }
    }

}
