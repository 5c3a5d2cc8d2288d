/*
 * Shows one picked voice comment as a list row (avatar, name, favourite count, rank badge, user
 * tags and a play or progress control) and keeps that control in step with playback events.
 * initView must run first. It inflates the layout, caches the child views, sizes the avatar image
 * options and registers the holder with EventCenter2. onDestroy undoes that registration. bindData
 * fills the views for each item and stores the item in mVideoComment, which onEventMainThread
 * reads to filter events and updates with the new state. Both paths go through changeState, so the
 * stored state and the visible control stay the same.
 */
package com.sl.whale.module.feed.comment.viewholder

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.common.view.widget.HorizontalTextView
import com.sl.whale.module.feed.comment.event.PlaybackProgressEvent
import com.sl.whale.module.feed.comment.model.WhalePickVoiceComment
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.sl.whale.module.profile.model.User
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.checkableitem.CheckableImageView
import com.selvanix.music.uikit.lego.IDestroyLegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@LegoViewHolder(bean = WhalePickVoiceComment::class)
class PickVideoCommentViewHolder : IDestroyLegoViewHolder, ILegoViewHolder {

    /**
     * Every view field stays null until initView runs, and each access uses a safe call, so
     * binding before initView changes no views.
     */
    var mAvatar: RemoteImageView? = null
    var mOnlineTag: ImageView? = null
    var mHotImage: ImageView? = null
    var mUserName: TextView? = null
    var mCommentFav: CheckableImageView? = null
    var mCommentFavCount: TextView? = null
    var mPlayView: ImageView? = null
    var mProgress: ProgressBar? = null
    var mSongTagLayout: View? = null
    var mSongTag: HorizontalTextView? = null
    var mLabelTag: TextView? = null
    var mPraiseLayout: View? = null
    /**
     * Each click forwards the item bound at that moment. While this is null, clicks do nothing.
     */
    var mClickCallBack: PickVideoCommentViewHolder.ClickCallBack? = null

    /**
     * The most recently bound comment. The event handler matches its id against incoming events
     * and writes the new state back, so a later rebind of the same item shows the same control.
     */
    var mVideoComment: WhaleVideoComment? = null

    /**
     * One options object is reused for every bind. initView sets it to 48dp square before any
     * display call.
     */
    var mImageLoadConfig: ImageOptions = ImageOptions()

    interface ClickCallBack {

        fun onClickPraise(comment: WhalePickVoiceComment)
        fun onClickPlay(comment: WhalePickVoiceComment)
        fun onClickUserHead(comment: WhalePickVoiceComment)

    }


    @SuppressLint("SetTextI18n")
    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        // Null or non-matching data returns early, and the views keep whatever the previous bind
        // left in them.
        val item = data as? WhalePickVoiceComment ?: return
        mVideoComment = item as WhaleVideoComment
        // The count shows only when it parses above zero. For example, "12" shows 12, while "0" or
        // an unparsable value shows the text_fav string.
        mCommentFavCount?.text = if (ShareUtil.parseIntOrZero(item.mFavCount) > 0) {
            item.mFavCount
        } else {
            ContextUtil.getContext().getString(R.string.text_fav)
        }
        mCommentFav?.isChecked = item.mIsFav ?: false
        mUserName?.text = item.user?.name ?: ""
        ImageLoaderFacade.display(
            mAvatar, item.user?.headFile,
            mImageLoadConfig
        )
        // All three tag views are hidden first because recycled rows keep their old visibility.
        // The tag loop below shows only the ones this user has.
        mOnlineTag?.visibility = View.GONE
        mSongTagLayout?.visibility = View.GONE
        mLabelTag?.visibility = View.GONE
        changeState(item.state)

        // Positions 0, 1 and 2 get their own badge drawables. Every other position must hide the
        // badge explicitly, or a recycled top row would leak its badge.
        when (pos) {
            0 -> {
                mHotImage?.visibility = View.VISIBLE
                mHotImage?.setImageResource(R.drawable.ic_whale_pick_barrage_hot_1)
            }
            1 -> {
                mHotImage?.visibility = View.VISIBLE
                mHotImage?.setImageResource(R.drawable.ic_whale_pick_barrage_hot_2)
            }
            2 -> {
                mHotImage?.visibility = View.VISIBLE
                mHotImage?.setImageResource(R.drawable.ic_whale_pick_barrage_hot_3)
            }
            else -> {
                mHotImage?.visibility = View.GONE
            }
        }
        mSongTag?.setIsFocused(false)
        // Tags with a null tagId are skipped, and ids other than "1", "2" and "4" are ignored. If
        // the user has two tags with the same id, the later title wins.
        item.user?.tags?.forEach {
            val tagId = it.tagId ?: return@forEach
            when (tagId) {
                "1" -> {
                    mOnlineTag?.visibility = View.VISIBLE
                }
                "2" -> {
                    mSongTagLayout?.visibility = View.VISIBLE
                    mSongTag?.text = it.tagTitle
                }
                "4" -> {
                    mLabelTag?.visibility = View.VISIBLE
                    mLabelTag?.text = it.tagTitle
                    // Label colours are set only when the label is shown.
                    refreshLabel(item.user)
                }

            }
        }

        // Listeners are set again on each bind so that each closure captures the current item
        // rather than one from an earlier bind.
        mPraiseLayout?.clickWithTrigger {
            mClickCallBack?.onClickPraise(item)
        }
        mPlayView?.clickWithTrigger {
            mClickCallBack?.onClickPlay(item)
        }
        mAvatar?.clickWithTrigger {
            mClickCallBack?.onClickUserHead(item)
        }
    }

    /**
     * A null user leaves the label styling unchanged. Gender values 1 and 2 each get their own
     * background and text colour pair, and any other value gets the third pair.
     */
    private fun refreshLabel(user: User?) {
        user?.let {
            when (it.gender) {
                1 -> {
                    mLabelTag?.background = ResourceUtils.getDrawable2(R.drawable.bg_rounded_rectangle_e5f4ff)
                    mLabelTag?.setTextColor(Color.parseColor("#0091FF"))
                }
                2 -> {
                    mLabelTag?.background = ResourceUtils.getDrawable2(R.drawable.bg_rounded_rectangle_fff2f8)
                    mLabelTag?.setTextColor(Color.parseColor("#FF007A"))
                }
                else -> {
                    mLabelTag?.background = ResourceUtils.getDrawable2(R.drawable.bg_rounded_rectangle_f7edff)
                    mLabelTag?.setTextColor(Color.parseColor("#B253FF"))
                }
            }
        }
    }


    @SuppressLint("InflateParams")
    override fun initView(parent: ViewGroup?): View {
        // attachToRoot is false, so the row adapter, not the inflater, adds the view to the
        // parent.
        val view =
            LayoutInflater.from(parent?.context).inflate(R.layout.whale_item_comment_pick_video, parent, false)
        mCommentFav = view.findViewById(R.id.whale_comment_fav)
        mAvatar = view.findViewById(R.id.whale_comment_avatar)
        mCommentFavCount = view.findViewById(R.id.whale_comment_fav_count)
        mPlayView = view.findViewById(R.id.whale_comment_voice_start)
        mPraiseLayout = view.findViewById(R.id.praise_layout)
        mSongTagLayout = view.findViewById(R.id.song_name_layout)
        mUserName = view.findViewById(R.id.whale_comment_username)
        mProgress = view.findViewById(R.id.whale_comment_voice_progress)
        mHotImage = view.findViewById(R.id.hot_img)
        mSongTag = view.findViewById(R.id.song_name)
        mLabelTag = view.findViewById(R.id.label_tag)
        mOnlineTag = view.findViewById(R.id.online_img)
        // The selector is assigned in code, so the isChecked value set in bindData picks which of
        // its drawables is shown.
        mCommentFav?.setImageResource(R.drawable.whale_comment_fav_selector)

        // Converts 48dp to pixels once for the avatar load size used by every later display call.
        mImageLoadConfig.height = DensityUtil.dp2px(48f)
        mImageLoadConfig.width = DensityUtil.dp2px(48f)

        // This registration is paired with the unregister in onDestroy. If onDestroy never runs,
        // the holder stays subscribed and keeps receiving playback events.
        EventCenter2.getInstance().register(this)
        return view
    }

    override fun onDestroy(viewHolder: ILegoViewHolder) {
        EventCenter2.getInstance().unregister(this)
    }

    /**
     * States 0, 3 and any unlisted value show an enabled play icon and hide the progress bar.
     * State 1 shows the progress bar and hides and disables the button. State 2 shows the pause
     * icon and sets the marquee repeat limit to -1, while all other states set it to 0. Only the
     * views change here, so callers must update mVideoComment.state themselves.
     */
    fun changeState(state: Int) {
        when (state) {
            0, 3 -> {
                // 显示播放按钮
                mPlayView?.setImageResource(R.drawable.ic_whale_comment_pick_list_play)
                mPlayView?.isEnabled = true
                mProgress?.visibility = View.INVISIBLE
                mPlayView?.visibility = View.VISIBLE
                mSongTag?.setMarqueeRepeatLimit(0)

            }
            1 -> {
                // 显示进度条，并禁用播放按钮
                mProgress?.visibility = View.VISIBLE
                mPlayView?.visibility = View.INVISIBLE
                mPlayView?.isEnabled = false
                mSongTag?.setMarqueeRepeatLimit(0)
            }
            2 -> {
                // 显示暂停按钮，歌名跑马灯一直滚动
                mProgress?.visibility = View.INVISIBLE
                mPlayView?.visibility = View.VISIBLE
                mPlayView?.setImageResource(R.drawable.ic_whale_comment_pick_list_pause)
                mPlayView?.isEnabled = true
                mSongTag?.setMarqueeRepeatLimit(-1)

            }
            else -> {
                // 显示播放按钮
                mProgress?.visibility = View.INVISIBLE
                mPlayView?.visibility = View.VISIBLE
                mPlayView?.setImageResource(R.drawable.ic_whale_comment_pick_list_play)
                mPlayView?.isEnabled = true
                mSongTag?.setMarqueeRepeatLimit(0)

            }
        }
    }

    /**
     * Delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PlaybackProgressEvent) {
        // Checks run in order: a zero media id, an id that differs from the bound comment's, a
        // deleted comment, and missing voice content. Any match returns without touching the
        // views.
        if (0L == event.mediaId) {
            return
        }

        // Every registered row receives each event, and only the row whose bound comment id equals
        // the event's media id goes on.
        if (event.mediaId!! != mVideoComment?.mCommentId) {
            return
        }

        if (mVideoComment?.mDeleted == true) {
            return
        }

        if (mVideoComment?.mVoiceContent == null) {
            // 没有语音内容，不处理
            return
        }

        // Event state 1 only re-applies state 2 to an item already in state 2, so an item in state
        // 0 or 1 stays as it is. Every other event state, for example 2 or 5, resets both the view
        // and the stored state to 0, so a later rebind shows the play icon.
        when (event.state) {
            1 -> {
                // 只有条目本身已处于状态 2 时才刷新
                if (mVideoComment?.state == 2) {
                    changeState(2)
                    mVideoComment?.state = 2
                }
            }
            2 -> {
                changeState(0)
                mVideoComment?.state = 0
            }
            else -> {
                changeState(0)
                mVideoComment?.state = 0
            }
        }

        return
    }


}
