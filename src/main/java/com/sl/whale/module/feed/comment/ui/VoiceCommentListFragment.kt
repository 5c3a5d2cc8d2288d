/*
 * Shows the voice-comment list for a feed item and ties it to two activity-scoped view models: one
 * plays comment audio, the other manages on-screen voice barrages. initObserver wires both view
 * models, copies the barrage group ids into the presenter and passes every comment emitted on
 * driftContainer to operateBarrage. A row's convert button leads, by the comment's role, to a
 * preview, a pick that starts with a voice download, or the un-pick dialog. Lifecycle callbacks
 * switch barrageEnabled on and off, and view teardown stops playback and unmutes barrages.
 */
package com.sl.whale.module.feed.comment.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.barrage.model.BarrageState
import com.sl.whale.module.feed.barrage.model.BarrageState.MuteStatus
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.comment.event.EmptyEvent
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleComment.CommentRoleType
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.sl.whale.module.feed.comment.viewholder.VideoCommentViewHolder
import com.sl.whale.module.feed.comment.viewmodel.WhaleCommentPlayViewModel
import com.sl.whale.module.feed.list.event.FeedStateEvent
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.sl.whale.module.message.constants.MessageTypeConstants
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VoiceCommentListFragment : CommentListFragment() {
    private var mVoiceCommentViewModel: WhaleCommentPlayViewModel? = null
    /**
     * Set to true by the second-frame FeedStateEvent for this product; autoPlayComment does
     * nothing until it is true.
     */
    private var isVideoPlay: Boolean = false

    /**
     * Assigned in initObserver; public so UnPickClickListener can send tracking through it.
     */
    public var mVoiceBarrageViewModel: BarrageViewModel? = null

    /**
     * Label with the picked-comment count; UnPickClickListener rewrites it after each successful
     * un-pick.
     */
    public var mPickCount: TextView? = null

    /**
     * Count shown in mPickCount; UnPickClickListener lowers it and keeps it at zero or above.
     */
    public var mPickSize: Int = 0

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        initObserver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tracking params and product id reach the play view model only when the fragment has
        // arguments; if mVoiceCommentViewModel is still null, the safe calls skip both
        // assignments.
        if (arguments != null) {
            mVoiceCommentViewModel?.extraParams = getMTrackParams()
            mVoiceCommentViewModel?.pageSource = getMWhaleCommentListPresenter().productId
        }

        // Comment type "2" hides both the divider and the send layout.
        if (getMWhaleCommentListPresenter().commentType == "2") {
            mDivider?.visibility = View.GONE
            mSendLayout?.visibility = View.GONE
        }
    }

    override fun initLegoViewHolderListener(viewHolder: ILegoViewHolder) {
        super.initLegoViewHolderListener(viewHolder)
        if (viewHolder is VideoCommentViewHolder) {
            // Every bound video comment row gets the current danmu switch, false when there is no
            // barrage view model, plus the three listeners defined below.
            viewHolder.danmuOpen = getMBarrageViewModel()?.isDanmuOpen ?: false
                        viewHolder.mOnClickVideoStartListener = mOnClickVideoStartListener
            viewHolder.mOnVideoPlayFinishListener = mOnVideoPlayFinishListener
            viewHolder.mOnClickConvertToBarrageListener = mOnClickConvertToBarrageListener
        }
    }

    fun initObserver() {
        // Inside the home activity its own barrage view model is reused, otherwise one comes from
        // ViewModelProviders for the activity, so the barrage state is shared with the host.
        mVoiceBarrageViewModel = if (activity is WhaleHomeActivity) {
            (activity as? WhaleHomeActivity)?.barrageViewModel
        } else {
            ViewModelProviders.of(activity).get(BarrageViewModel::class.java)
        }
        // Both presenter ids fall back to an empty string when the barrage view model or its group
        // ids are null.
        getMWhaleCommentListPresenter().productId =(getMBarrageViewModel()?.groupId?:"")
        getMWhaleCommentListPresenter().productUserId =(getMBarrageViewModel()?.groupSenderId?:"")
        mVoiceCommentViewModel = ViewModelProviders.of(activity).get(WhaleCommentPlayViewModel::class.java)
        // Every emission redraws the whole list; the emitted Int is not used.
        mVoiceCommentViewModel?.updateLiveData?.observe(this, Observer<Int> {
            mPagedListAdapter.notifyDataSetChanged()
        })

        // Null emissions are dropped; each non-null comment goes to operateBarrage to be picked or
        // previewed.
        mVoiceCommentViewModel?.driftContainer?.observe(this, Observer<WhaleVideoComment> {
            if (it != null) {
                operateBarrage(it)
            }
        })

    }

    private fun showUnPickDialog(comment: WhaleVideoComment) {
        // The dialog is built only while attached to an activity; OK runs UnPickClickListener for
        // this comment and cancel does nothing.
        if (activity != null) {
            CommonDialog.Builder(activity)
                    .setTitle("取消PICK吗？")
                    .setContent("取消PICK后，此条弹幕将不会在屏上显示")
                    .setOkButton(getString(R.string.whale_un_pick), UnPickClickListener(this, comment))
                    .setCancelButton(getString(R.string.whale_not_cancel), NoOpClickListener)
                    .build().show()
        }
    }

    private val mOnClickVideoStartListener = object : VideoCommentViewHolder.OnClickVideoStartListener {

        override fun onClick(position: Int, whaleVideoComment: WhaleVideoComment) {
            // Gives the play view model the adapter's current rows, then sets the barrage layer to
            // PLAY and MUTE before toggling playback; the cast throws if the adapter list is not
            // an ArrayList.
            mVoiceCommentViewModel?.setComments(mPagedListAdapter.getDataList() as ArrayList<WhaleComment>)
            getMBarrageViewModel()?.setBarragePlayStatus(BarrageState.BarragePlayStatus.PLAY)
            getMBarrageViewModel()?.setMuteStatus(MuteStatus.MUTE)
            mVoiceCommentViewModel?.switchPlayState(whaleVideoComment)
        }
    }

    private val mOnVideoPlayFinishListener = object : VideoCommentViewHolder.OnVideoPlayFinishListener {
        override fun onFinish(whaleVideoComment: WhaleVideoComment) {
            // Records a stop-play tracking event with the comment's recommendation properties.
            UtTrackHelper.commitTrack("视频播放页_语音页", "停止播放", getVideoRecommendProperties(whaleVideoComment))
        }
    }

    private val mOnClickConvertToBarrageListener = object : VideoCommentViewHolder.OnClickConvertToBarrageListener {
        // Returns true when a preview or pick download started, or when a separate barrage refuses
        // un-pick; every other path, including no context, returns false.
        override fun onClickConvertToBarrage(whaleVideoComment: WhaleVideoComment): Boolean {
            var pickEnabled = false
            if (context != null) {
                // A missing barrage view model counts as state 1, the only state that goes on to
                // pick or preview; any other state just shows its bottle message.
                var playState = getMBarrageViewModel()?.getPlayState() ?: 1
                if (playState != 1) {
                    // A non-NORMAL role comment with mSelfConsumption 1 swaps the state to 6
                    // before the message lookup, e.g. state 3 for such a PRODUCT_OWNER comment
                    // looks up 6.
                    if (whaleVideoComment.commentRoleType != CommentRoleType.NORMAL && whaleVideoComment.mSelfConsumption == 1) {
                        playState = 6
                    }
                    ToastUtil.showToast(getMBarrageViewModel()?.getBottleResult(playState, whaleVideoComment.commentRoleType))
                } else {
                    // Computed once from a new VoiceBarrage; only the PRODUCT_OWNER pick path
                    // reads it.
                    val barrageStatus = getMBarrageViewModel()?.getBarrageStatus(VoiceBarrage(whaleVideoComment))
                    when (whaleVideoComment.commentRoleType) {
                        CommentRoleType.PRODUCT_OWNER -> {
                            // The network check comes first, so an offline tap only shows a toast
                            // and neither previews nor picks.
                            if (NetworkUtil2.isNetworkUnavailable()) {
                                ToastUtil.showToast(R.string.whale_nonetwork_tip)
                                return false
                            }
                            // A product owner's own self-consumed comment is previewed rather than
                            // picked.
                            if (whaleVideoComment.mSelfConsumption == 1) {
                                preparePreviewBarrage(whaleVideoComment)
                                return true
                            } else if (whaleVideoComment.barrageInfo?.isPicked() == true) {
                                if (whaleVideoComment.isSeparateBarrage()) {
                                    ToastUtil.showToast(R.string.whale_separate_can_not_un_pick)
                                    return true
                                }
                                showUnPickDialog(whaleVideoComment)
                                return pickEnabled
                            }
                            mVoiceBarrageViewModel?.trackBarrageClick(pageName.first, "点击PICK", whaleVideoComment, true)
                            // Status 1 starts the voice download and reports true; any other
                            // status shows its bottle message, using playState when the status is
                            // null.
                            if (barrageStatus == 1) {
                                mVoiceCommentViewModel?.downloadVoice(whaleVideoComment)
                                pickEnabled = true
                            } else {
                                ToastUtil.showToast(getMBarrageViewModel()?.getBottleResult(barrageStatus ?: playState))
                                return pickEnabled
                            }
                        }
                        CommentRoleType.COMMENT_OWNER -> {
                            // Comment owners can only preview, never pick.
                            preparePreviewBarrage(whaleVideoComment)
                            return true
                        }
                        else -> {}
                    }
                }
            }
            return pickEnabled
        }
    }

    /**
     * Tracks a preview click and starts the voice download, with no network or barrage-status
     * check.
     */
    private fun preparePreviewBarrage(whaleVideoComment: WhaleVideoComment) {
        mVoiceBarrageViewModel?.trackBarrageClick(pageName.first, "点击预览", whaleVideoComment)
        mVoiceCommentViewModel?.downloadVoice(whaleVideoComment)
    }

    private fun previewBarrage(produceBarrage: VoiceBarrage) {
        // Marks the barrage as coming from a comment before adding it, then posts an EmptyEvent to
        // subscribers.
        produceBarrage.fromType = VoiceBarrage.FromType.COMMENT
        getMBarrageViewModel()?.addCommentBarrage(produceBarrage)
        EventCenter2.getInstance().post(EmptyEvent())
    }

    override fun onConfirmDeleteComment(bean: WhaleComment) {
        // Playback stops only when the deleted comment is the one playing and is a video comment.
        if (mVoiceCommentViewModel?.currentComment == bean && bean is WhaleVideoComment) {
            mVoiceCommentViewModel?.stopPlay()
        }
    }

    private fun operateBarrage(whaleVideoComment: WhaleVideoComment) {
        // Uses the same role split as the convert listener: self-consumed product-owner comments
        // and comment-owner comments are previewed, other product-owner comments are picked.
        val voiceBarrage = VoiceBarrage(whaleVideoComment)
        when (whaleVideoComment.commentRoleType) {
            CommentRoleType.PRODUCT_OWNER ->
                if (whaleVideoComment.mSelfConsumption == 1) {
                    previewBarrage(voiceBarrage)
                } else {
                    voiceBarrage.fromType = VoiceBarrage.FromType.COMMENT
                    // Pick requests are tagged COMMENT with path index 5 before being sent.
                    voiceBarrage.barrageInfo?.pathIndex = 5
                    // On success posts EmptyEvent and sets pickType to 1, where
                    // UnPickClickListener sets it to 0; on failure the barrage is removed from the
                    // view model's data source; the row refreshes in both cases.
                    getMBarrageViewModel()?.pickVoiceBarrage(voiceBarrage) { isPick ->
                        if (isPick) {
                            EventCenter2.getInstance().post(EmptyEvent())
                            whaleVideoComment.barrageInfo?.pickType = 1
                        } else {
                            getMBarrageViewModel()?.removeFromDataSource(voiceBarrage.commentId)
                        }
                        safetyRefreshItem(whaleVideoComment)
                    }
                }
            CommentRoleType.COMMENT_OWNER ->
                previewBarrage(voiceBarrage)
            else -> {}
        }
    }

    override fun onStop() {
        // Disabled before the superclass stops and enabled after it starts, so barrages stay
        // enabled only while the fragment is started.
        mVoiceBarrageViewModel?.barrageEnabled = false
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        mVoiceBarrageViewModel?.barrageEnabled = true
    }

    override fun onVisibleToUser() {
        // Page exposure is tracked here only while isFirstImpressTrack is false.
        if (!isFirstImpressTrack) {
            mCommentUserTrack.trackEvent("视频播放页_语音页", "页面曝光", getMTrackParams())
        }
    }

    override fun onDestroyView() {
        // If the playing comment has no barrage (a null id checks as 0), playback stops; if its
        // barrage is still downloading, playback also stops; otherwise it keeps playing.
        mVoiceCommentViewModel?.currentComment?.let { comment ->
            if (getMBarrageViewModel()?.hasBarrage(comment.mCommentId ?: 0L) == false) {
                mVoiceCommentViewModel?.stopPlay()
                return@let
            }
            comment.mCommentId?.let { commentId ->
                if (getMBarrageViewModel()?.isBarrageDownloading(commentId) == true) {
                    mVoiceCommentViewModel?.stopPlay()
                }
            }
        }
        // Every comment id held by the play view model is unmuted in the barrage view model before
        // the view is torn down.
        mVoiceCommentViewModel?.commentIds?.forEach {
            getMBarrageViewModel()?.unMuteBarrage(it.toLong())
        }
        super.onDestroyView()
    }

    private fun autoPlayComment() {
        // Called from both onInitData and onEventMain; plays only once videoComment is set and
        // isVideoPlay is true, then clears selectedComment.
        if (getMWhaleCommentListPresenter().videoComment != null && isVideoPlay) {
            getMBarrageViewModel()?.setBarragePlayStatus(BarrageState.BarragePlayStatus.PLAY)
            getMBarrageViewModel()?.setMuteStatus(MuteStatus.MUTE)
            mVoiceCommentViewModel?.switchPlayState(getMWhaleCommentListPresenter()
                    .videoComment!!)
            getMWhaleCommentListPresenter().selectedComment = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: FeedStateEvent) {
        // Reacts only to the second-frame event whose subtitle matches this fragment's product id.
        if (event.subtitle == getMWhaleCommentListPresenter().productId &&
                event.title == "WHALE_MIX_VIDEO_SECOND_FRAME") {
            isVideoPlay = true
            autoPlayComment()
        }
    }

    override fun onInitData(comment: WhaleComment) {
        // A selected video comment becomes the presenter's selection and tries to auto-play; when
        // the pick type is VoiceCommentPickType.type and its barrage info exists but is not
        // picked, a hint toast shows.
        if (comment is WhaleVideoComment && comment.isSelect) {
            getMWhaleCommentListPresenter().selectedComment = comment
            autoPlayComment()
            if (getMWhaleCommentListPresenter().getPickType() == MessageTypeConstants.VoiceCommentPickType.type) {
                if (comment.barrageInfo != null && !comment.barrageInfo!!.isPicked()) {
                    ToastUtil.showToast(R.string.whale_cancel_pick_hint)
                }
            }
        }
    }

    override fun onDestroy() {
        // barrageEnabled is cleared here as well as in onStop.
        mVoiceBarrageViewModel?.barrageEnabled = false
        super.onDestroy()
    }

    override fun updateFavSuccess(whaleComment: WhaleComment, withNotifyBarrage: Boolean) {
        // Favorite changes reach the barrage layer only when requested; a null id becomes 0 and a
        // null favorite becomes not picked.
        if (withNotifyBarrage) {
            getMBarrageViewModel()?.setBarragePicked(whaleComment.mCommentId ?: 0L, whaleComment.mIsFav
                    ?: false)
        }
    }

    override fun getPageName(): Pair<String, String> {
        // The first element of this pair is the page name passed to trackBarrageClick.
        return PageNameRegistry2.NodeB.WHALE_FEED_COMMENT_VOICE
    }
}
