package com.sl.whale.module.feed.comment.viewholder

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.TimeHelper
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.common.view.CircleProgressBar
import com.sl.whale.common.view.imageview.WhaleRemoteImageView
import com.sl.whale.module.feed.barrage.ui.skin.BarrageSkinResolver
import com.sl.whale.module.feed.comment.event.PlaybackProgressEvent
import com.sl.whale.module.feed.comment.model.VoiceContent
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.IDestroyLegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ContextUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textResource

/**
 * Each bind targets a WhaleVideoComment. Playback progress arrives through EventCenter2 events
 * that are matched to the bound comment by id. State codes used here are 0 idle, 1 loading, 2
 * playing and 3 paused.
 */
@LegoViewHolder(bean = WhaleVideoComment::class)
class VideoCommentViewHolder : CommentViewHolder(), IDestroyLegoViewHolder {
    var mOnClickVideoStartListener: OnClickVideoStartListener? = null
    var mOnVideoPlayFinishListener: OnVideoPlayFinishListener? = null
    var mOnClickConvertToBarrageListener: OnClickConvertToBarrageListener? = null
    var mPlayView: ImageView? = null
    var mImageSkin: WhaleRemoteImageView? = null
    /**
     * The barrage-conversion button. Its icon depends on the comment's role and pick state. Its
     * alpha is recomputed on every showCovertProgress call.
     */
    private var mConvertToBarrage: ImageView? = null
    var mIsSelfConsumption: TextView? = null
    var mTimeTextView: TextView? = null
    private var mTagLayout: LinearLayout? = null
    private var mTag: TextView? = null
    var mTagOnceBarrage: TextView? = null
    var mTagFromBottle: TextView? = null
    var mPickState: TextView? = null
    var mSeekBar: CircleProgressBar? = null
    var mPickLayout: View? = null
    var mPlayLayout: View? = null
    var mPlayingLayout: View? = null
    var mProgress: ProgressBar? = null

    /**
     * Refreshed from preferences on every bind by isOpenBarrage. It feeds the final alpha of the
     * conversion button.
     */
    private var mEnableState = true

    /**
     * The comment last bound. The playback event handler reads and mutates it, so events only
     * affect the row currently showing that comment.
     */
    var mVideoComment: WhaleVideoComment? = null

    /**
     * Set from outside this holder. Together with mEnableState and the button's visibility, it
     * decides whether the conversion button is drawn at full or 0.3 alpha.
     */
    var isDanmuOpen = false

    private var mCovertToBarrageProgressBar: ProgressBar? = null

    /**
     * Image options sized to an 80dp square, used to load the skin pendant into mImageSkin.
     */
    private var mSkinConfig = ImageOptions.Builder
            .forSize(dpToPx(80), dpToPx(80)).build()

    override fun initRootViewLayoutId(): Int {
        return R.layout.whale_item_comment_video
    }

    interface OnClickVideoStartListener {
        fun onClick(position: Int, comment: WhaleVideoComment)
    }

    interface OnVideoPlayFinishListener {
        fun onFinish(comment: WhaleVideoComment)
    }

    interface OnClickConvertToBarrageListener {
        /**
         * The returned Boolean decides whether the conversion spinner is shown after a click.
         */
        fun onClickConvertToBarrage(comment: WhaleVideoComment): Boolean
    }

    override fun bindData(data: Any?, position: Int, bundle: Bundle?) {
        super.bindData(data, position, bundle)
        // Anything other than a WhaleVideoComment leaves only the base class binding applied.
        val comment = data as? WhaleVideoComment ?: return
        mVideoComment = comment
        isOpenBarrage()
        mPlayingLayout?.visibility = View.GONE
        mPickState?.visibility = View.GONE
        // A comment with voice content and mDeleted null or false takes the full branch. Anything
        // else is rendered as a deleted comment.
        if (!comment.mVoiceContent.isNull && comment.mDeleted != true) {
            mPlayView?.visibility = View.VISIBLE
            mTimeTextView?.visibility = View.VISIBLE
            mPickLayout?.visibility = View.VISIBLE
            mConvertToBarrage?.visibility = View.VISIBLE
            mPlayLayout?.visibility = View.VISIBLE
            // This spinner visibility does not last: changeState at the end of this branch calls
            // showCovertProgress(false), which hides it again.
            mCovertToBarrageProgressBar?.visibility = View.VISIBLE
            handlePlayBgModeChangeRelateViews((data as WhaleVideoComment?)!!)
            val content = (data as WhaleVideoComment?)!!.mVoiceContent.content
            mContent?.text = content
            mContent?.visibility = if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE
            // Integer division truncates, so a voiceDuration of 15400 is shown as "15'".
            val voiceDuration = (data as WhaleVideoComment?)!!.mVoiceContent.voiceDuration / 1000
            mTimeTextView?.text = "${voiceDuration}'"
            val commentRoleType = (data as WhaleVideoComment?)!!.commentRoleType
            when (commentRoleType) {
                WhaleComment.CommentRoleType.PRODUCT_OWNER -> {
                    val barrageInfo = (data as WhaleVideoComment?)!!.barrageInfo
                    if (barrageInfo != null && barrageInfo.isPicked()) {
                        mPickState?.visibility = View.VISIBLE
                        mPickState?.textResource = R.string.whale_pick_state_check
                        mConvertToBarrage?.setImageResource(R.drawable.whale_ic_barrage_pick)
                    } else {
                        mPickState?.visibility = View.VISIBLE
                        mPickState?.textResource = R.string.whale_pick_state_uncheck
                        mConvertToBarrage?.setImageResource(R.drawable.whale_ic_barrage_un_pick)
                    }
                    // The name is narrowed to 130dp whenever the pick label is shown. It is 160dp
                    // when the label is hidden.
                    mUserName?.maxWidth = dpToPx(130)
                }
                WhaleComment.CommentRoleType.COMMENT_OWNER -> {
                    mPickState?.visibility = View.VISIBLE
                    mPickState?.textResource = R.string.whale_pick_state_preview
                    mConvertToBarrage?.setImageResource(R.drawable.whale_ic_barrage_preview)
                    mUserName?.maxWidth = dpToPx(130)
                }
                else -> {
                    mPickState?.visibility = View.GONE
                    mPickLayout?.visibility = View.GONE
                    mConvertToBarrage?.visibility = View.GONE
                    mCovertToBarrageProgressBar?.visibility = View.GONE
                    mUserName?.maxWidth = dpToPx(160)
                }
            }
            // Hidden first, so a recycled row does not keep a previous comment's pendant when this
            // one has no skin files.
            mImageSkin?.visibility = View.GONE
            val barrageInfo = (data as WhaleVideoComment?)!!.barrageInfo
            if (barrageInfo != null) {
                val skinId = barrageInfo.skinId
                val files = BarrageSkinResolver.instance.listPendantFiles(skinId)
                if (files != null && !files.isEmpty())  {
                    mImageSkin?.visibility = View.VISIBLE
                    // Only the first pendant file listed for the skin is shown, loaded from app
                    // assets.
                    val iconUrl = "asset:///" + files[0]
                    ImageLoaderFacade.display(mImageSkin, iconUrl, mSkinConfig)
                }
            }
            // Self-consumed comments override the role-based icon and label set above, whatever
            // the role.
            if ((data as WhaleVideoComment?)!!.mSelfConsumption == 1) {
                mConvertToBarrage?.setImageResource(R.drawable.whale_ic_barrage_preview)
                mPickState?.visibility = View.VISIBLE
                // 此状态为已自消耗
                mPickState?.textResource = R.string.whale_pick_state_preview
                mIsSelfConsumption?.visibility = View.VISIBLE
                mUserName?.maxWidth = dpToPx(130)
            } else {
                mIsSelfConsumption?.visibility = View.GONE
            }
            when (comment.state) {
                // playing or paused: restore the seek progress
                2, 3 -> if ((data as WhaleVideoComment?)!!.mVoiceContent.voiceDuration != 0) {
                    mSeekBar?.setProgress((comment.playTime.toFloat() / (data as WhaleVideoComment?)!!.mVoiceContent.voiceDuration * 100).toInt())
                }
                else -> {
                    // Every other state starts from zero and also clears the model's playTime, so
                    // a later event does not resume from stale time.
                    mSeekBar?.setProgress(0)
                    comment.playTime = 0
                }
            }
            // When no listener is set, a click does nothing. A true result shows the spinner,
            // except for a product owner whose barrage is already picked. A false result hides it.
            mConvertToBarrage?.clickWithTrigger {
                mOnClickConvertToBarrageListener?.run {
                    if (onClickConvertToBarrage(comment)) {
                        val commentRoleType = (data as WhaleVideoComment?)!!.commentRoleType
                        if (commentRoleType == WhaleComment.CommentRoleType.PRODUCT_OWNER) {
                            if ((data as WhaleVideoComment?)!!.barrageInfo?.isPicked() == true) {
                                showCovertProgress(false)
                                return@clickWithTrigger
                            }
                        }
                        showCovertProgress(true)
                    } else {
                        showCovertProgress(false)
                    }
                }
            }
            changeState((data as WhaleVideoComment?)!!.state)
        } else {
            // Flags the comment as deleted, so later playback events for it are ignored by
            // onEventMainThread.
            comment.mDeleted = true
            mContent?.text = ContextUtil.getContext().getString(R.string.whale_delete_comment_content)
            mContent?.visibility = View.VISIBLE
            mPlayView?.visibility = View.GONE
            mTimeTextView?.visibility = View.GONE
            mPickLayout?.visibility = View.GONE
            mConvertToBarrage?.visibility = View.GONE
            mIsSelfConsumption?.visibility = View.GONE
            mPlayLayout?.visibility = View.GONE
        }
        // Runs for deleted and live comments alike. Because it runs after the self-consumption
        // block, it can hide that label again.
        setTag((data as WhaleVideoComment?)!!)
        // Both the play and playing layouts report the same position and comment. The listener
        // decides whether to start or stop playback.
        mPlayLayout?.clickWithTrigger {
            mOnClickVideoStartListener?.onClick(position, comment)
        }
        mPlayingLayout?.clickWithTrigger {
            mOnClickVideoStartListener?.onClick(position, comment)
        }
    }

    private fun setTag(comment: WhaleVideoComment) {
        var visibleTag = false
        val barrageInfo = comment.barrageInfo

        // The bottle tag appears only when the current user produced the item and the barrage came
        // from a bottle. The ids are compared as strings.
        if (comment.mProductUserId.toString() == UserManager.getInstance().userId && barrageInfo != null && barrageInfo.isBottle) {
            mTagFromBottle?.visibility = View.VISIBLE
            visibleTag = true
        } else {
            mTagFromBottle?.visibility = View.GONE
        }

        // A separate barrage hides the self-consumed label, even if bindData just showed it.
        if (comment.isSeparateBarrage()) {
            if (mIsSelfConsumption != null) {
                setViewVisibility(mIsSelfConsumption!!, View.GONE)
            }
            mTagOnceBarrage?.visibility = View.VISIBLE
            visibleTag = true
        } else {
            mTagOnceBarrage?.visibility = View.GONE
        }

        // The tag container is shown only if at least one tag is visible, so no empty space is
        // left.
        mTagLayout?.visibility = if (visibleTag) View.VISIBLE else View.GONE
    }

    private fun handlePlayBgModeChangeRelateViews(data: WhaleVideoComment) {
        // The play icon is tinted with one fixed color regardless of the comment passed in.
        val textColor = Color.parseColor("#1B1D48")
        mPlayView?.setColorFilter(textColor)
    }

    private fun isOpenBarrage() {
        // Missing preference values default to true, leaving the conversion button at full alpha
        // unless isDanmuOpen is false.
        mEnableState = WhaleSharePreference.getInstance().getBooleanForWhale("barrage_state", true)
    }

    /**
     * The spinner visibility set here stays as it is. The button's alpha is then overwritten by
     * the block below, so the final alpha is 1 only when the button is visible, mEnableState is
     * true and isDanmuOpen is true, and 0.3 otherwise.
     */
    internal fun showCovertProgress(show: Boolean) {
        if (show) {
            mConvertToBarrage?.alpha = 0.5f
            mCovertToBarrageProgressBar?.visibility = View.VISIBLE
        } else {
            mConvertToBarrage?.alpha = 1f
            mCovertToBarrageProgressBar?.visibility = View.GONE
        }

        mConvertToBarrage?.run {
            mConvertToBarrage?.alpha = if (visibility == View.VISIBLE &&
                    mEnableState &&
                    isDanmuOpen) 1f else 0.3f
        }
    }

    /**
     * Only updates the views. Callers must set the model's state themselves, as resetState and the
     * playback handler do.
     */
    fun changeState(state: Int) {
        // Any state change clears the conversion spinner.
        showCovertProgress(false)
        when (state) {
            // idle states: show the play button
            0, 3 -> {
                mPlayLayout?.visibility = View.VISIBLE
                mProgress?.visibility = View.INVISIBLE
                mPlayingLayout?.visibility = View.INVISIBLE
            }
            // loading
            1 -> {
                mProgress?.visibility = View.VISIBLE
                mPlayLayout?.visibility = View.INVISIBLE
                mPlayingLayout?.visibility = View.INVISIBLE
            }
            // playing
            2 -> {
                mProgress?.visibility = View.INVISIBLE
                mPlayingLayout?.visibility = View.VISIBLE
                mPlayLayout?.visibility = View.INVISIBLE
            }
            else -> {
                mProgress?.visibility = View.INVISIBLE
                mPlayingLayout?.visibility = View.INVISIBLE
                mPlayLayout?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Views are looked up after the base layout is inflated. Registering for events here must be
     * paired with the unregister in onDestroy, or the holder keeps receiving events after it is
     * destroyed.
     */
    override fun initView(viewGroup: ViewGroup?): View {
        val view = super.initView(viewGroup)
        mPlayView = view.findViewById(R.id.whale_comment_voice_start)
        mPickState = view.findViewById(R.id.pick_state)
        mTagOnceBarrage = view.findViewById(R.id.tagOnceBarrage)
        mTagFromBottle = view.findViewById(R.id.tagFromBottle)
        mIsSelfConsumption = view.findViewById(R.id.is_self_consumption)
        mPickLayout = view.findViewById(R.id.pick_layout)
        mSeekBar = view.findViewById(R.id.whale_comment_voice_seek_time)
        mPlayLayout = view.findViewById(R.id.playLayout)
        mPlayingLayout = view.findViewById(R.id.playingLayout)
        mImageSkin = view.findViewById(R.id.image_skin)
        mTimeTextView = view.findViewById(R.id.whale_comment_voice_start_time)
        mProgress = view.findViewById(R.id.whale_comment_voice_progress)
        mConvertToBarrage = view.findViewById(R.id.whale_comment_convert_to_barrage)
        mCovertToBarrageProgressBar = view.findViewById(R.id.whale_comment_convert_to_barrage_progress)
        mTagLayout = view.findViewById(R.id.tagLayout)
        mTag = view.findViewById(R.id.tag)
        EventCenter2.getInstance().register(this)
        return view
    }

    override fun onDestroy(holder: ILegoViewHolder) {
        EventCenter2.getInstance().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PlaybackProgressEvent) {
        // Events are matched to the bound comment by id. A mediaId of 0 never matches.
        if (event.mediaId == 0L || mVideoComment == null || event.mediaId != mVideoComment!!.mCommentId) {
            return
        }

        if (mVideoComment!!.mDeleted == true) {
            return
        }

        if (mVideoComment == null || mVideoComment!!.mVoiceContent == null) {
            return
        }

        when (event.state) {
            // Progress update. It is applied only while the model is already marked playing, so
            // updates arriving for a stopped or paused comment are dropped.
            1 -> {
                if (mVideoComment != null) {
                    if (mVideoComment!!.state != 2) {
                        return
                    }
                    changeState(2)
                    mVideoComment!!.state = 2
                    // event.duration carries the current playback position, in the same unit as
                    // voiceDuration. trackPlayTime keeps it rounded to seconds.
                    mVideoComment!!.playTime = event.duration ?: 0
                    mVideoComment!!.trackPlayTime = TimeHelper.toSecondsRounded((event.duration ?: 0).toLong())
                    val voiceDuration = mVideoComment!!.mVoiceContent.voiceDuration
                    var seekProgress = 0
                    if (voiceDuration != 0) {
                        // For example, a position of 6000 in a 24000 clip sets the ring to 25.
                        seekProgress = ((event.duration ?: 0).toFloat() / voiceDuration * 100).toInt()
                    }
                    mSeekBar?.setProgress(seekProgress)
                }
            }
            // Playback finished. The play count is bumped, trackPlayTime is set to the whole clip
            // length, and the finish listener is told before the row is reset to idle.
            2 -> {
                if (mVideoComment != null) {
                    mVideoComment!!.playCount++
                    mVideoComment!!.trackPlayTime = TimeHelper.toSecondsRounded(mVideoComment!!.mVoiceContent.voiceDuration.toLong())
                    if (mOnVideoPlayFinishListener != null) {
                        mOnVideoPlayFinishListener!!.onFinish(mVideoComment!!)
                    }
                }
                resetState(mVideoComment!!.mVoiceContent)
            }
            else -> {
                resetState(mVideoComment!!.mVoiceContent)
            }
        }
    }

    /**
     * Clears the ring and playTime, and puts both the views and the model back to state 0. This
     * keeps the two in step for the next bind.
     */
    private fun resetState(voiceContent: VoiceContent) {
        mSeekBar?.setProgress(0)
        mVideoComment?.playTime = 0
        changeState(0)
        mVideoComment?.state = 0
    }

}
