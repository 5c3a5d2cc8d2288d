/*
 * Shows a paged list of product videos and sets itself up from the fragment arguments. On top of
 * the playback from WhaleVideoListFragment it adds comment jumps, barrage previews, drift-bottle
 * tips, guide dialogs and bind-phone prompts. onContentViewCreated loads the arguments into fields
 * and into the activity-scoped WhaleProductViewModel before calling super, then wires LiveData
 * observers that drive scrolling, the comment sheet and the barrage operate panel. Each
 * onStartPlay runs the pause, drift-bottle and barrage-preview checks in turn, and fetched jump
 * comments come back through BarrageCommentObserver. onPause and onDestroyView remove the delayed
 * work posted to mHandler and the main handler.
 */
package com.sl.whale.module.feed.list.product.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.sl.whale.R
import com.sl.whale.common.util.RecyclerViewUtils
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.common.util.extension.hideAllViews
import com.sl.whale.common.util.extension.observeBy
import com.sl.whale.common.util.extension.recoverAllViewsVisible
import com.sl.whale.common.util.extension.runIfIndexValid
import com.sl.whale.common.view.dialog.CommonNavigationDialog
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.barrage.ui.BarrageOperatePanelFragment
import com.sl.whale.module.feed.comment.event.CommentActionEvent
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.sl.whale.module.feed.comment.ui.CommentBottomSheetDialogFragment
import com.sl.whale.module.feed.drift.model.DriftBottleResp
import com.sl.whale.module.feed.drift.ui.RequestBarrageDriftBottleDialog
import com.sl.whale.module.feed.list.model.FeedPlaybackState
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.model.ProductShareData
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.feed.list.product.event.MagnetSingGuideEvent
import com.sl.whale.module.feed.list.product.viewmodel.WhaleProductViewModel
import com.sl.whale.module.feed.list.ui.RetryPagedListAdapter
import com.sl.whale.module.feed.list.ui.WhaleVideoListFragment
import com.sl.whale.module.feed.list.viewholder.NewFeedViewHolder
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.home.main.ui.NewUserGuideManager
import com.sl.whale.module.home.topic.repository.TopicConstants
import com.sl.whale.module.message.event.DynamicsPositionEvent
import com.sl.whale.module.profile.event.PositionEvent
import com.sl.whale.module.profile.event.VideoIdEvent
import com.sl.whale.module.profile.event.VideoPublicEvent
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.stack.back.BackHandler
import com.selvanix.music.util.MainHandler
import com.selvanix.music.util.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable

class WhaleProductFragment : WhaleVideoListFragment() {

    /**
     * Pending navigation to the share page posted by showShareDialog, kept so onPause can remove
     * it before its 3-second delay runs out; a later call replaces the reference.
     */
    private var mShowShareDialogRunnable: Runnable? = null
    internal var mJumpCommentId: Long = 0 //最新跳转到的用户评论Id,若没有则为 0
    /**
     * Message-center code read from the arguments; codes 2008 and 2009 make the first started feed
     * pause, and the value is forwarded to the comment sheet by autoShowComment.
     */
    private var messageCode: Int = 0
    internal var mJumpCommentParentType: String = "" //消息通知传的回复类型
    internal var mJumpCommentIds = arrayListOf<Long>() //多条评论id
    /**
     * Product ids that run parallel to mJumpCommentIds: checkMoreJumpPreviewBarrage reads both
     * lists at the same position, so entry i of each describes the same feed.
     */
    private val mProductIds = arrayListOf<Long>()

    /**
     * While true, onStartPlay pauses the player once and clears the flag; the magnet-sing guide's
     * dismiss listener also reads it to decide whether to resume.
     */
    private var isOpenWithPauseVideo = false

    /**
     * Argument flag that makes delayToShowOperatePanel record previewed comment ids and lets
     * needToAutoShowMenu open the operate panel.
     */
    private var mPreviewBarrageDialog = false
    @JvmField
    internal var mPreviewBarrage = false //命中弹幕预览
    /**
     * Multi-comment preview mode; it stays on until every id in mJumpCommentIds has been recorded
     * in mJumpCommentIdsHasPreviewList.
     */
    private var mPreviewMoreBarrage = false

    /**
     * Inner root_view container whose children are hidden or restored by the voice-barrage state
     * observer.
     */
    private var mRootView: ViewGroup? = null

    /**
     * Comment ids whose operate panel has already been scheduled. checkMoreJumpPreviewBarrage does
     * not request these again and compares this list's size with mJumpCommentIds to end preview
     * mode.
     */
    @JvmField
    internal var mJumpCommentIdsHasPreviewList = arrayListOf<Long>()

    /**
     * Returned by isNeedShowEnterAnim; JumpCommentObserver opens the comment sheet only while it
     * is false.
     */
    private var mEnterAnimEnable: Boolean = false

    /**
     * Callback the host can set; it is invoked each time showFlagLiveData emits true.
     */
    var mShowAntiSingView: (() -> Unit)? = null

    private var mActivitySource: String = ""
    private var mTopicId: String = ""
    private var mTopicName: String = ""
    private var mTopicDetailProductListType: Long = 1L
    /**
     * Target user id from the arguments. clickUser and clickDuetHeadImage skip navigating to this
     * user, and initBindPhonePopWindow compares it with the signed-in user.
     */
    private var mTargetUserID: String = ""
    /**
     * Entry type; it selects drift-bottle behaviour, the anti-sing barrage ban and the bind-phone
     * pop window.
     */
    private var mFromType: String = ""

    /**
     * Taken from ViewModelProviders.of(activity), so the instance is scoped to the activity and
     * outlives a recreated view; it also backs the paged list through onCreateViewModel.
     */
    internal val mWhaleFeedsViewModelWhale: WhaleProductViewModel by lazy {
        ViewModelProviders.of(activity).get(WhaleProductViewModel::class.java)
    }

    /**
     * Looked up lazily from view, so it must not be read before the view exists.
     */
    private val mFeedsRefreshRecycler: RecyclerView by lazy {
        view.findViewById<RecyclerView>(R.id.feedsRefreshRecycler)
    }

    /**
     * Visibility flag the host sets through setVisibleToUser; showBindPhoneDialog schedules its
     * dialog only while this is true.
     */
    private var mVisibleToUser: Boolean = true

    override fun isVisibleToUser(): Boolean {
        return mVisibleToUser
    }

    /**
     * Java callers see this setter as setVisibleToUserOwn.
     */
    @JvmName("setVisibleToUserOwn")
    fun setVisibleToUser(visibleToUser: Boolean) {
        mVisibleToUser = visibleToUser
    }

    override fun onCreateViewModel(): PagedListViewModel<Any, BaseResp<ArrayList<UserWorkResp>>, Any> {
        return mWhaleFeedsViewModelWhale
    }

    override fun getLayoutId(): Int {
        return R.layout.whale_activity_product_detail
    }

    /**
     * A zero id here and false from onEnableSwipeRefresh turn off pull-to-refresh;
     * onContentViewCreated also disables the feedsSwipeRefresh view directly.
     */
    override fun getSwipeRefreshLayoutId(): Int {
        return 0
    }

    override fun onEnableSwipeRefresh(): Boolean {
        return false
    }

    override fun onContentViewCreated(rootView: View?) {
        // Arguments are read before super.onContentViewCreated, so the view model and jump state
        // are filled in before the base setup runs.
        arguments?.let {
            mWhaleFeedsViewModelWhale.loadArguments(it)
            mJumpCommentId = it.getLong(WhaleProductActivity.KEY_COMMENT_ID)
            mJumpCommentParentType = it.getString(WhaleProductActivity.KEY_PARENT_COMMENT_TYPE)
            // The unchecked casts expect the Serializable extras to be ArrayList<Long>; if an
            // extra is absent its list stays empty.
            it.getSerializable(WhaleProductActivity.KEY_COMMENT_IDS)?.let { jumpCommentIds ->
                mJumpCommentIds.addAll(jumpCommentIds as ArrayList<Long>)
            }
            it.getSerializable(WhaleProductActivity.KEY_PRODUCT_IDS)?.let { productIds ->
                mProductIds.addAll(productIds as ArrayList<Long>)
            }
            messageCode = it.getInt(WhaleProductActivity.KEY_MSG_CODE)//消息中心通知的信息
            mPreviewBarrage = it.getBoolean(WhaleProductActivity.KEY_PREVIEW_BARRAGE)
            mPreviewMoreBarrage = it.getBoolean(WhaleProductActivity.KEY_PREVIEW_MORE_BARRAGE)
            mPreviewBarrageDialog = it.getBoolean(WhaleProductActivity.KEY_PREVIEW_BARRAGE_DIALOG)
            // 这两类消息码进入时先暂停播放
            isOpenWithPauseVideo = messageCode == 2008 || messageCode == 2009
            // An absent key yields an empty string, which clickUser and clickDuetHeadImage treat
            // as having no target user.
            mTargetUserID = it.getString(WhaleProductActivity.KEY_ID, "")
            mFromType = it.getString(WhaleProductActivity.WHALE_ARTICLE_TYPE, "")
            mActivitySource = it.getString("info_type", "")
            mTopicId = it.getString(WhaleProductActivity.KEY_TOPIC_ID, "")
            mTopicDetailProductListType = it.getLong(
                "type",
                TopicConstants.Constants.instance.firstId
            )
            mTopicName = it.getString(WhaleProductActivity.KEY_TOPIC_NAME, "")
        }
        super.onContentViewCreated(rootView)
        mRootView = rootView?.findViewById(R.id.root_view)

        // Each index emission sets the adapter's pending position, scrolls there and schedules
        // stopScrollRunnable for 2 seconds later, after which scrollToPosition stops retrying.
        mWhaleFeedsViewModelWhale.indexLiveData.observe(this, Observer { index ->
            (mPagedListAdapter as? RetryPagedListAdapter)?.setPendingPosition(index ?: 0)
            scrollToPosition(index)
            getMainHandler().postDelayed(stopScrollRunnable, 2000)
        })
        // flagLiveData decides whether the comment sheet opens by itself; commentLiveData below
        // delivers the fetched jump comment as a barrage.
        mWhaleFeedsViewModelWhale.flagLiveData.observe(this, JumpCommentObserver())
        autoAdaptSeekView()
        // The follow guide is considered only when the voice-barrage view model emits true, and
        // checkFollowGuide shows it at most once.
        mVoiceBarrageViewModel.followGuideLiveData.observe(this, Observer {
            if (it == true) {
                checkFollowGuide()
            }
        })
        mWhaleFeedsViewModelWhale.commentLiveData.observe(this, BarrageCommentObserver())

        rootView?.apply {
            findViewById<SwipeRefreshLayout>(R.id.feedsSwipeRefresh)?.apply {
                isEnabled = false
            }
        }

        initObservers()
        // For the anti-sing source this sets isOpenWithPauseVideo, so the first onStartPlay pauses
        // playback.
        checkMagnetSingGuideDialog()
    }

    private fun needAutoSeek(): Boolean {
        return mPreviewBarrage || mPreviewMoreBarrage
    }

    override fun findToPlay(index: Int) {
        super.findToPlay(index)
        // In preview mode the player is muted for 2 seconds while the target barrage plays, then
        // unmuted if the barrage view model still reports playing.
        if (needAutoSeek()) {
            var needMute = false
            if (mPreviewMoreBarrage) {
                // In multi-preview mode the barrage id comes from mJumpCommentIds at the played
                // index; an index outside the list leaves needMute false. For example, index 3
                // with two ids skips the mute.
                runIfIndexValid(index, mJumpCommentIds) {
                    needMute = true
                    mBarrageViewModel?.currentBarrageId = mJumpCommentIds[it]
                }
            } else {
                needMute = true
                mBarrageViewModel?.currentBarrageId = mJumpCommentId
            }
            if (needMute && mBarrageViewModel?.getPlayState() == 1) {
                needMute = true
            }
            if (needMute) {
                mFeedPlayer.setMute2(true)
                mBarrageViewModel?.setPlaying(true)
                // Posted on mHandler, which onDestroyView clears; onDestroyView therefore lifts
                // the mute itself when a barrage is still playing.
                mHandler.postDelayed({
                    if (mBarrageViewModel?.isPlaying() == true) {
                        mBarrageViewModel?.setPlaying(false)
                        mFeedPlayer.setMute2(false)
                    }
                }, 2000)
            }
        }
    }

    /**
     * True when the dialog-preview flag is set or the view model supports actions; both comment
     * observers use it to decide whether to open the operate panel.
     */
    internal fun needToAutoShowMenu(): Boolean {
        return mPreviewBarrageDialog || mWhaleFeedsViewModelWhale.isSupportAction()
    }

    /**
     * 延迟一定时间展示弹幕操作面板
     * @param barrage 弹幕
     * @param delayTime 延迟时间
     */
    private fun delayToShowOperatePanel(barrage: VoiceBarrage, delayTime: Long = 1000) {
        // The current feed may have changed by the time the delay ends. The panel opens only if
        // the barrage still belongs to mCurrentFeedVO; otherwise the barrage is removed from the
        // data source by its commentId.
        mHandler.postDelayed({
            if (mPreviewBarrageDialog) {
                // The id is recorded before the feed check, so a comment counts as previewed even
                // when its panel is skipped.
                mJumpCommentIdsHasPreviewList.add(barrage.apiCommentId)
            }
            if (barrage.mProductId == mCurrentFeedVO?.id) {
                BarrageOperatePanelFragment.show(context, barrage)
            } else {
                mBarrageViewModel?.removeFromDataSource(barrage.commentId)
            }
        }, delayTime)
    }

    private fun initObservers() {
        // True schedules the delayed bind-phone dialog and false cancels one that is still
        // pending.
        mBarrageViewModel?.tipLiveData?.observe(this, Observer {
            when (it) {
                true -> showBindPhoneDialog()
                false -> hideBindPhoneDialog()
            }
        })

        mBarrageViewModel?.bindPhoneSkinLiveData?.observe(this, Observer {
            if (it != null && it.completed == 1) {
                showBindPhoneSuccessDialog(it.skinId)
            }
        })

        // Only actions 1 and 2 are handled; a null state or any other action leaves the views
        // unchanged.
        mVoiceBarrageViewModel.stateLiveData.observeBy(this) {
            when (it?.action) {
                1 -> mRootView?.hideAllViews(R.id.layout_barrage_Separate, R.id.layout_state)
                2 -> mRootView?.recoverAllViewsVisible()
            }
        }
        // Action 1 tracks the exposure and shows the first-picked-skin dialog. Action 2 schedules
        // the share page, and a payload that is not ProductShareData becomes null, so nothing is
        // posted.
        mWhaleFeedsViewModelWhale.feedLiveData.observe(this, Observer {
            when (it?.action) {
                1 -> {
                    UtTrackHelper.commitClickTrack("绑定皮肤弹窗", "页面曝光", mapOf("type" to 0, "is_bound" to UserManager.getAccount().userInfo.bind_phone))
                    showPickSkinCompleteDialog(R.string.whale_got_first_pick_title_text, R.drawable.whale_barrage_first_picked_skin)
                }
                2 -> showShareDialog(it.data as? ProductShareData)
            }
        })
        mWhaleFeedsViewModelWhale.showFlagLiveData.observe(this, Observer {
            if (it == true) {
                mShowAntiSingView?.invoke()
            }
        })
    }

    /**
     * Listener passed to drift-bottle tips; checkDriftBottle calls onCheckNotAllowShow on it
     * whenever no tip is shown.
     */
    fun setDriftBottleDismissListener(listener: RequestBarrageDriftBottleDialog.OnDismissListener?) {
        mDriftBottleDismissListener = listener
    }

    private fun showShareDialog(productShareData: ProductShareData?) {
        productShareData?.let {
            mShowShareDialogRunnable = Runnable {
                Navigator.open(it.schemeUrl).param("share_common_info", it.shareInfo).navigate()
            }
            mHandler.postDelayed(mShowShareDialogRunnable, 3000)
        }
    }

    /**
     * The pop window shows when the signed-in user opened their own list (KEY_USER with a matching
     * id) or when the page was entered from the bind-phone guide. Because && binds tighter than
     * ||, the guide case needs no user match.
     */
    override fun initBindPhonePopWindow() {
        super.initBindPhonePopWindow()
        if (TextUtils.equals(UserManager.getAccount().userId, mTargetUserID) && mFromType == WhaleProductActivity.KEY_USER
                || mFromType == WhaleProductActivity.KEY_BIND_PHONE_GUIDE) {
            showBindPhonePopWindow(true)
        }
    }

    /**
     * True only for drift-bottle entries that carry a DriftBottleResp under KEY_BOTTLE_INFO and
     * have no jump comment (mJumpCommentId 0); getRefer labels the same zero-comment case.
     */
    private fun isFromBigBottleAndFirstShow(): Boolean{
        if (TextUtils.equals(mFromType, WhaleProductActivity.KEY_DRIFT_BOTTLE)) {
            arguments.getSerializable(WhaleProductActivity.KEY_BOTTLE_INFO)?.let {
                (it as? DriftBottleResp)?.apply {
                    if (mJumpCommentId == 0L) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Guard so the follow guide runs once per fragment instance, even if followGuideLiveData emits
     * true again.
     */
    private var hasShowFollowGuide = false//是否已经执行过一次关注引导
    private fun checkFollowGuide(){
        if (!hasShowFollowGuide){
            if (isFromBigBottleAndFirstShow()){
                hasShowFollowGuide = true
                (getCurrentViewHolder() as? NewFeedViewHolder)?.showDriftBottleGuideFollow()
            }
        }
    }

    private var hasShowDriftDialog = false
    private var mDriftBottleDismissListener: RequestBarrageDriftBottleDialog.OnDismissListener? = null

    /**
     * Runs on every onStartPlay. The tip shows for a first-time big-bottle entry or an
     * obtain-drift-bottle source, but only while autoShowShowDriftDialog is on and
     * hasShowDriftDialog is false. If neither path shows it, the dismiss listener is told it may
     * not show.
     */
    fun checkDriftBottle() {
        var canShowDriftBottle = true
        if (!hasShowDriftDialog) {
            if (isFromBigBottleAndFirstShow()) {
                if (autoShowShowDriftDialog) {
                    showDriftBottleTip()
                    canShowDriftBottle = false
                }
            }
        }

        if (!hasShowDriftDialog && autoShowShowDriftDialog && mWhaleFeedsViewModelWhale.sourceType == WhaleProductActivity.KEY_OBTAIN_DRIFT_BOTTLE) {
            showDriftBottleTip()
            canShowDriftBottle = false
        }

        if (canShowDriftBottle) {
            mDriftBottleDismissListener?.onCheckNotAllowShow()
        }
    }

    /**
     * Host switch set through autoShowShowDriftDialog(Boolean); while false, checkDriftBottle
     * shows no tip and always calls onCheckNotAllowShow.
     */
    private var autoShowShowDriftDialog = true

    /**
     * Shows the magnet-sing guide for the anti-sing source until it has been dismissed once, which
     * a preference flag records.
     */
    private fun checkMagnetSingGuideDialog() {
        if (!WhaleSharePreference.getPreference().getBooleanForWhale("key_has_show_magnet_sing_guide", false)) {
            if (WhaleProductActivity.KEY_ANTI_SING == mWhaleFeedsViewModelWhale.sourceType) {
                // The flag makes the first onStartPlay pause. On dismiss, playback resumes only if
                // that pause already used the flag; otherwise the flag is cleared so no pause
                // follows.
                isOpenWithPauseVideo = true
                val magnetSingGuideDialog = MagnetSingGuideDialog()
                magnetSingGuideDialog.onDismissListener = {
                    WhaleSharePreference.getPreference().putBooleanForWhale("key_has_show_magnet_sing_guide", true)
                    EventCenter2.getInstance().post(MagnetSingGuideEvent())
                    if (!isOpenWithPauseVideo) {
                        resumePlay()
                    }
                    isOpenWithPauseVideo = false
                }
                magnetSingGuideDialog.show(fragmentManager, "MagnetSing")
            }
        }
    }


    fun autoShowShowDriftDialog(show: Boolean) {
        autoShowShowDriftDialog = show
    }

    /**
     * The activity is notified at once. The flag is set and the tip shown 500 ms later on the
     * current view holder, and nothing shows if that holder is not a NewFeedViewHolder.
     */
    private fun showDriftBottleTip() {
        (activity as? WhaleProductActivity)?.onShowDriftBottleTip()
        getMainHandler().postDelayed({
            hasShowDriftDialog = true
            (getCurrentViewHolder() as? NewFeedViewHolder)?.showDriftBottleTip(mDriftBottleDismissListener)
        }, 500)
    }

    private fun autoAdaptSeekView() {
        if (!EventCenter.getInstance().isRegistered(this)) {
            EventCenter2.getInstance().register(this)
        }
    }

    /**
     * The retry Runnable calls retry on the view model returned by onCreateViewModel; the new
     * adapter is passed to onPagedListAdapterCreated before it is returned.
     */
    override fun onCreatePagedListAdapter(): PagedListAdapter {
        return RetryPagedListAdapter(Runnable {
            onCreateViewModel().retry()
        }).apply {
            onPagedListAdapterCreated(this)
        }
    }

    /**
     * Once true, scrollToPosition stops retrying. stopScrollRunnable sets it 2 seconds after an
     * index emission, and onDestroyView sets it too.
     */
    internal var isStopScrollToPosition: Boolean = false

    private val stopScrollRunnable = Runnable { isStopScrollToPosition = true }

    //确保滑动到指定位置
    internal fun scrollToPosition(index: Int?) {
        // Scrolls, then on a later frame checks the first visible item and calls itself again
        // until it matches index or isStopScrollToPosition turns true. index must be non-null, and
        // a null mRecyclerView does nothing.
        if (!isStopScrollToPosition) {
            mRecyclerView?.let { recyclerView ->
                RecyclerViewUtils.scrollToPosition(recyclerView, index!!)
                recyclerView.post {
                    if ((recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() != index) {
                        scrollToPosition(index)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen stays on only between onResume and onPause.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Pausing also cancels the pending bind-phone dialog and share navigation so neither fires
        // while paused; onResume does not schedule them again.
        mBarrageViewModel?.setTipVisible(false)
        hideBindPhoneDialog()
        mShowShareDialogRunnable?.let {
            mHandler.removeCallbacks(it)
        }
    }


    override fun onDestroyView() {
        // If a preview barrage is still playing, the mute set by findToPlay is lifted here,
        // because the next line discards mHandler's pending unmute.
        mBarrageViewModel?.apply {
            if (isPlaying()) {
                mFeedPlayer.setMute2(false)
            }
        }
        // Stops any scroll retry already queued on the RecyclerView.
        isStopScrollToPosition = true
        mHandler.removeCallbacksAndMessages(null)
        getMainHandler().removeCallbacks(stopScrollRunnable)
        getMainHandler().removeCallbacks(mShowBindPhoneDialogRunnable)
        EventCenter2.getInstance().unregister(this)
        super.onDestroyView()
    }

    /**
     * Builds the comment sheet's arguments: the product id always, plus message-jump details when
     * mJumpCommentId is positive. In barrage preview mode the comment id itself is left out.
     */
    internal fun autoShowComment(parentComment: String?) {
        val commentBottomSheetDialog = CommentBottomSheetDialogFragment()
        val bundle = Bundle()
        bundle.putString(CommentBottomSheetDialogFragment.productId,
                mWhaleFeedsViewModelWhale.ownerId)
        if (mJumpCommentId > 0) {
            bundle.putBoolean(CommentBottomSheetDialogFragment.isFromMessage, true)
            if (!mPreviewBarrage) {
                bundle.putLong(CommentBottomSheetDialogFragment.commentId, mJumpCommentId)
            }
            bundle.putString(CommentBottomSheetDialogFragment.firstCommentJson, parentComment)
            bundle.putInt(CommentBottomSheetDialogFragment.messageCode, messageCode)
            bundle.putString(CommentBottomSheetDialogFragment.productUserId,
                    mWhaleFeedsViewModelWhale.productUserId)
            bundle.putBoolean(CommentBottomSheetDialogFragment.openDriftBottle,
                    TextUtils.equals(mFromType, WhaleProductActivity.KEY_DRIFT_BOTTLE))
            bundle.putString("info_type", mActivitySource)
        }
        // Tracking params holding the refer computed by getRefer.
        bundle.putSerializable(CommentBottomSheetDialogFragment.trackParams, globalProperties as Serializable)
        commentBottomSheetDialog.arguments = bundle
        // Exceptions from show, such as the state-loss error after onSaveInstanceState, are
        // swallowed, so the sheet just doesn't open.
        try {
            commentBottomSheetDialog.show(activity.supportFragmentManager, CommentBottomSheetDialogFragment::class.java.name)
        } catch (e: Throwable) {

        }
    }

    /**
     * Back always finishes the host activity and reports the press as handled.
     */
    override fun onBaseBackPressed(backHandler: BackHandler?): Boolean {
        activity?.finish()
        return true
    }

    /**
     * Rebuilt on every read, so it follows the current sourceType.
     */
    private val globalProperties: HashMap<String, Any>
        get() {
            return hashMapOf<String, Any>().apply {
                put("refer", getRefer())
            }
        }

    /**
     * Maps the view model's sourceType to the page name used as the tracking refer. Personal-page
     * sources split on whether ownerId is the signed-in user, discover sources use productKey, and
     * unmatched sources fall back to the video play page.
     */
    override fun getRefer(): String {
        return when (mWhaleFeedsViewModelWhale.sourceType) {
            WhaleProductActivity.KEY_MESSAGE, WhaleProductActivity.KEY_MESSAGE_MESSAGE -> {
                "Page_消息页"
            }
            WhaleProductActivity.KEY_MESSAGE_NOTICE -> {//系统通知
                "Page_消息页通知页"
            }
            WhaleProductActivity.KEY_MESSAGE_COMMENT -> {//我的评论
                "Page_消息页评论页"
            }
            WhaleProductActivity.KEY_MESSAGE_DYNAMIC_NOTICE -> {
                "Page_消息动态页"
            }
            WhaleProductActivity.KEY_USER_RECOMMEND -> {
                "用户推荐"
            }
            WhaleProductActivity.KEY_TOPIC_DETAIL -> {
                "Page_发现页_话题页"
            }
            WhaleProductActivity.KEY_DISCOVER -> {
                mWhaleFeedsViewModelWhale.productKey
            }
            WhaleProductActivity.KEY_DISCOVER, WhaleProductActivity.KEY_OBTAIN_DRIFT_BOTTLE -> {
                mWhaleFeedsViewModelWhale.productKey
            }
            WhaleProductActivity.KEY_SEARCH -> {
                "Page_搜索页结果页"
            }
            WhaleProductActivity.KEY_SEARCH_SHOW_ALL_WORK -> {
                "Page_作品页结果页"
            }
            WhaleProductActivity.KEY_USER -> {
                if (TextUtils.equals(UserManager.getAccount().userId, mWhaleFeedsViewModelWhale.ownerId)) {
                    "Page_主态个人页_作品页"
                } else {
                    "Page_客态个人页_作品页"
                }
            }
            WhaleProductActivity.KEY_USER_FAV -> {
                if (TextUtils.equals(UserManager.getAccount().userId, mWhaleFeedsViewModelWhale.ownerId)) {
                    "Page_主态个人页_喜欢页"
                } else {
                    "Page_客态个人页_喜欢页"
                }
            }
            WhaleProductActivity.KEY_KOL_DIALOG -> {
                "KOL弹框页"
            }

            // Zero means no jump comment, the same big-bottle case that
            // isFromBigBottleAndFirstShow tests.
            WhaleProductActivity.KEY_DRIFT_BOTTLE -> {
                if (mJumpCommentId == 0L) "大漂流瓶" else "小漂流瓶"
            }

            WhaleProductActivity.KEY_USER_DANMU_CHANG -> {
                if (TextUtils.equals(UserManager.getAccount().userId, mWhaleFeedsViewModelWhale.ownerId)) {
                    "Page_主态个人页_弹幕唱页"
                } else {
                    "Page_客态个人页_弹幕唱页"
                }
            }

            WhaleProductActivity.KEY_SECRET_MESSAGE -> {
                "Page_私信页"
            }

            WhaleProductActivity.KEY_GROUP_CHAT_CARD -> {
                "Page_鲸群聊天页"
            }

            WhaleProductActivity.KEY_GROUP_CHAT_PRODUCT_SET -> {
                "Page_鲸群作品集页"
            }
            WhaleProductActivity.KEY_ANTI_SING -> {
                "Page_磁力唱"
            }
            else -> {
                "Page_视频播放页"
            }
        }
    }

    /**
     * Opens the duet user's page unless that user is the list's target user or the id is null or
     * empty; with no target user, every non-empty id navigates.
     */
    override fun clickDuetHeadImage(bean: FeedVO, data: Any) {
        val feed = getDuetUserID(data)
        if (mTargetUserID.isEmpty() || feed != mTargetUserID) {
            if (!feed.isNullOrEmpty()) {
                Navigator.open("expectopatronum://userDetailPage")
                        .param("targetId", feed).navigate()
            }
        }
    }

    override fun clickUser(eventName: String, bean: FeedVO) {
        // Skips navigating to the user whose list is already being shown.
        if (mTargetUserID.isEmpty() || bean.userId.toString() != mTargetUserID) {
            super.clickUser(eventName, bean)
        }
    }

    override fun getReferUserId(): Long {
        // Only personal-page sources report the owner id; toLong throws if ownerId is non-empty
        // but not numeric.
        return when (mWhaleFeedsViewModelWhale.sourceType) {
            WhaleProductActivity.KEY_USER, WhaleProductActivity.KEY_USER_FAV -> {
                if (!TextUtils.isEmpty(mWhaleFeedsViewModelWhale.ownerId)) mWhaleFeedsViewModelWhale.ownerId.toLong() else 0L
            }
            else -> 0L
        }
    }

    private fun isMyProduct(videoId: Long): Boolean {
        // A video counts as the owner's when the viewer owns the list and the id matches workId,
        // the current feed's videoId or the loaded userWork id.
        if (mWhaleFeedsViewModelWhale.isOwner()) {
            if (mWhaleFeedsViewModelWhale.workId == videoId ||
                    mCurrentFeedVO?.videoId == videoId || mWhaleFeedsViewModelWhale.userWork?.id == videoId) {
                return true
            }
        }
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: VideoIdEvent) {
        // Finishes the activity when isMyProduct accepts the event's video id.
        if (isMyProduct(event.videoId)) {
            activity?.finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: VideoPublicEvent) {
        // Updates the current feed's public flag and passes the feed to the shake view model;
        // events for other videos are ignored.
        if (mCurrentFeedVO?.videoId == event.videoId) {
            mCurrentFeedVO?.isPublic = event.isPublic
            mWhaleShakeViewModel?.setFeed(mCurrentFeedVO)
        }
    }

    /**
     * Posts the visible position over EventCenter2, only for the dynamic-notice and danmu-chang
     * sources.
     */
    override fun onListPositionVisible(position: Int, feedObj: FeedVO?) {
        if (mWhaleFeedsViewModelWhale.sourceType == WhaleProductActivity.KEY_MESSAGE_DYNAMIC_NOTICE) {
            EventCenter2.getInstance().post(DynamicsPositionEvent(position, feedObj))
        }
        if (mWhaleFeedsViewModelWhale.sourceType == WhaleProductActivity.KEY_USER_DANMU_CHANG) {
            EventCenter2.getInstance().post(PositionEvent(position))
        }
    }

    //开始播放
    override fun onStartPlay(position: Int, data: Any?) {
        super.onStartPlay(position, data)
        if (data is FeedPlaybackState) {
            resetStateView()
        }
        // The one-time pause is applied after super has started playback.
        if (isOpenWithPauseVideo) {
            pausePlayer()
            isOpenWithPauseVideo = false
        }
        // These checks run in this order on every play start. The single preview clears itself
        // after one try; the multi preview stops once every id has been previewed.
        checkDriftBottle()
        checkJumpPreviewBarrage()
        checkMoreJumpPreviewBarrage(position)
        // For the signed-in user's own feed that allows chat messages, share opens after 15
        // seconds if the home guide hasn't been shown yet, and the guide is then marked shown.
        if (mCurrentFeedVO?.canSendChatMessage == 1 && !NewUserGuideManager.HomeUiStateHelper.isShown) {
            if ((mCurrentFeedVO?.userId ?: null).toString() == UserManager.getAccount().userId) {
                mHandler.postDelayed({
                    mCurrentFeedVO?.let {
                        NewUserGuideManager.HomeUiStateHelper.markShown()
                        clickShare(it)
                    }
                }, 15 * 1000L)
            }
        }
    }

    /**
     * position indexes both mJumpCommentIds and mProductIds, so both lists must cover every
     * position played while the mode is on. Play states 2 and 3 only show a toast. Otherwise both
     * view models switch to that product, and its comment is requested unless already previewed.
     */
    private fun checkMoreJumpPreviewBarrage(position: Int) {
        if (mPreviewMoreBarrage) {
            val playState = mBarrageViewModel?.getPlayState()
            when (playState) {
                2 -> {
                    ToastUtil.showToast(R.string.whale_preview_barrage_switch_not_open)
                }
                3 -> {
                    ToastUtil.showToast(R.string.whale_preview_barrage_owner_not_allow)
                }
                else -> {
                    val targetCommentId = mJumpCommentIds[position]
                    val targetWorkId = mProductIds[position]
                    mBarrageViewModel?.setVideoId(targetWorkId)
                    mWhaleFeedsViewModelWhale.workId = targetWorkId
                    if (!mJumpCommentIdsHasPreviewList.contains(targetCommentId)) {
                        mWhaleFeedsViewModelWhale.requestJumpComment(targetCommentId)
                    }
                }
            }
            // The mode ends once the previewed count equals the jump count; for example, 2 of 3
            // keeps it on.
            mPreviewMoreBarrage = mJumpCommentIdsHasPreviewList.size != mJumpCommentIds.size
        }
    }

    /**
     * Single-comment variant: one request for mJumpCommentId. The flag clears after the first play
     * start whatever the play state, which also lets JumpCommentObserver open the comment sheet
     * later.
     */
    private fun checkJumpPreviewBarrage() {
        if (mPreviewBarrage) {
            val playState = mBarrageViewModel?.getPlayState()
            when (playState) {
                2 -> {
                    ToastUtil.showToast(R.string.whale_preview_barrage_switch_not_open)
                }
                3 -> {
                    ToastUtil.showToast(R.string.whale_preview_barrage_owner_not_allow)
                }
                else -> {
                    mWhaleFeedsViewModelWhale.requestJumpComment(mJumpCommentId)
                }
            }
            mPreviewBarrage = false
        }
    }

    override fun isNeedShowEnterAnim(): Boolean {
        return mEnterAnimEnable
    }

    override val fromTopicId: String
        get() = mTopicId

    override val fromTopicName: String
        get() = mTopicName

    private fun showBindPhoneSuccessDialog(skinId: Int) {
        BindPhoneNavigator.showSkinSuccessDialog(activity, "视频播放页_分享")
    }

    /**
     * Marks the tip shown, hides the pop window and clears dropBottleNeeded before opening the
     * dialog; closing the dialog brings the pop window back.
     */
    private val mShowBindPhoneDialogRunnable = Runnable {
        mBarrageViewModel?.setTipShown(true)
        hideBindPhoneWindow()
        mBarrageViewModel?.dropBottleNeeded = false
        BindPhoneNavigator.showBindPhoneDialog(
            activity,
            R.string.whale_bind_phone_title_publish,
            "视频播放页_弹框",
            object : CommonNavigationDialog.NavigationClickListener {
                override fun onCloseClick() {
                    showBindPhonePopWindow(true)
                }

                override fun onNavigationClick() {
                }
            }
        )
    }

    /**
     * Schedules the dialog after a delay from preferences (default 3000 ms). It does so only if
     * the dialog hasn't been shown, the tip is still wanted (a null value counts as wanted) and
     * the page is visible; a pending post is removed first, so only one stays queued.
     */
    private fun showBindPhoneDialog() {
        val isShown = mBarrageViewModel?.isTipShown() ?: false
        val isNeeded = mBarrageViewModel?.tipLiveData?.value ?: true
        if (!isShown && isNeeded && isVisibleToUser()) {
            hideBindPhoneDialog()
            val delay =
                WhaleSharePreference.getPreference().getLongForWhale("key_bind_phone_show_delay", 3000)
            getMainHandler().postDelayed(mShowBindPhoneDialogRunnable, delay)
        }
    }

    private fun hideBindPhoneDialog() {
        getMainHandler().removeCallbacks(mShowBindPhoneDialogRunnable)
    }

    /**
     * Only comments for the current feed are added. On success the operate panel opens after the
     * default 1-second delay and an add CommentActionEvent is posted; otherwise a network tip
     * toast appears.
     */
    fun showShakeBarragePanel(whaleVideoComment: WhaleVideoComment) {
        val barrage = VoiceBarrage(whaleVideoComment)
        if (barrage.mProductId == mCurrentFeedVO?.id) {
            barrage.fromType = VoiceBarrage.FromType.SHAKE_BARRAGE
            mBarrageViewModel?.addCommentBarrage(barrage) {
                if (it) {
                    delayToShowOperatePanel(barrage)
                    EventCenter2.getInstance().post(
                        CommentActionEvent(
                            barrage.mProductId ?: "",
                            CommentActionEvent.addAction
                        )
                    )
                } else {
                    ToastUtil.showToast(ResourceUtils.getString2(R.string.whale_shake_barrage_network_tip))
                }
            }
        }
    }

    /**
     * Barrages are forbidden when the page was entered with the anti-sing type.
     */
    override fun needForbidBarrage(): Boolean {
        return mFromType == WhaleProductActivity.KEY_ANTI_SING
    }

    /**
     * Opens the comment sheet only for a message jump with a positive comment id, outside barrage
     * preview and action-supported modes; posting to the main handler defers the opening past the
     * current dispatch.
     */
    inner class JumpCommentObserver : Observer<Boolean> {
        override fun onChanged(toJumpComment: Boolean?) {
            if (toJumpComment == true && mJumpCommentId > 0 && !mEnterAnimEnable &&
                    !mPreviewBarrage && !mWhaleFeedsViewModelWhale.isSupportAction()) {
                MainHandler.mainHandler.post(AutoShowCommentTask())
            }
        }

        inner class AutoShowCommentTask : Runnable {
            override fun run() {
                autoShowComment(mJumpCommentParentType)
            }

        }
    }

    /**
     * A null comment only restores sound. Picked barrages either run the tab actions or are queued
     * for update; other barrages are added first and run the tab actions when actionType is 2. In
     * both branches the operate panel opens after 1 second when needToAutoShowMenu holds.
     */
    inner class BarrageCommentObserver : Observer<WhaleVideoComment?> {
        override fun onChanged(comment: WhaleVideoComment?) {
            if (comment == null) {
                mFeedPlayer.setMute2(false)
            } else {
                val barrage = VoiceBarrage(comment)
                barrage.fromType = VoiceBarrage.FromType.COMMENT
                val barrageInfo = comment.barrageInfo
                if (barrageInfo?.isPicked() == true) {
                    if (mWhaleFeedsViewModelWhale.isSupportAction()) {
                        mBarrageViewModel?.doBarrageActions(barrage, mWhaleFeedsViewModelWhale.getTabTypes())
                    } else {
                        mBarrageViewModel?.queueBarrageUpdate(barrage)
                    }
                    if (needToAutoShowMenu()) {
                        delayToShowOperatePanel(barrage)
                    }
                } else {
                    mBarrageViewModel?.addCommentBarrage(barrage) {
                        if (mWhaleFeedsViewModelWhale.actionType == 2) {
                            mBarrageViewModel?.doBarrageActions(barrage, mWhaleFeedsViewModelWhale.getTabTypes())
                        }
                        if (needToAutoShowMenu()) {
                            delayToShowOperatePanel(barrage)
                        }
                    }
                }
            }
        }
    }
}
