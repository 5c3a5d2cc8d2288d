/*
 * Shows one product's paged comment list in a bottom-sheet dialog, where users can reply, mention
 * friends, like, delete or report comments, and turn voice/video comments into on-screen barrages.
 * WhaleCommentListPresenter loads pages and performs the changes. It calls back into the fragment
 * through setData, onRefreshTitle and index callbacks, and the fragment then notifies the
 * LegoAdapter through range-checked helpers. Barrage, playback and shake state live in view models
 * taken from the host activity, so they are shared beyond the dialog. onViewCreated passes the
 * arguments to the play view model only if initObserver has already created it. EventBus
 * subscriptions are registered in onCreate and removed in onDestroy.
 */
package com.sl.whale.module.feed.comment.ui

import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.InputFilter
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.util.NotchUtils
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ScreenUtil2
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.TimeHelper
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.WhalePullToRefreshRecyclerView
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.common.view.dialog.DialogItemData
import com.sl.whale.common.view.dialog.ItemListDialog
import com.sl.whale.common.view.recyclerview.SafeLinearLayoutManager
import com.sl.whale.common.view.user.WhaleUserAvatarLayout
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameTracker
import com.sl.whale.component.usertrack.UserTrackHelper
import com.sl.whale.component.usertrack.node.NodeB
import com.sl.whale.module.bindphone.event.BindPhoneEvent
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.feed.barrage.model.BarrageState
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel2
import com.sl.whale.module.feed.comment.event.EmptyEvent
import com.sl.whale.module.feed.comment.event.FavoriteEvent
import com.sl.whale.module.feed.comment.model.CommentPO
import com.sl.whale.module.feed.comment.model.CommentUserPO
import com.sl.whale.module.feed.comment.model.WhaleChildComment
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.sl.whale.module.feed.comment.presenter.WhaleCommentListPresenter
import com.sl.whale.module.feed.comment.viewholder.CommentViewHolder
import com.sl.whale.module.feed.comment.viewholder.ExpandCommentViewHolder
import com.sl.whale.module.feed.comment.viewholder.VideoCommentViewHolder
import com.sl.whale.module.feed.comment.viewmodel.WhaleCommentPlayViewModel
import com.sl.whale.module.feed.drift.ui.GetBarrageDriftBottleDialog
import com.sl.whale.module.feed.list.event.FeedStateEvent
import com.sl.whale.module.feed.list.product.viewmodel.ShakeBarrageViewModel
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.sl.whale.module.login.event.LoginFailureEvent
import com.sl.whale.module.message.constants.MessageTypeConstants
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.view.WhaleUserWorkDeleteDialogFragment
import com.selvanix.music.common.service.business.mvp.PagingPresenter
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.eventcenter.EventCenterProxy
import com.selvanix.music.image.param.ImageConfig
import com.selvanix.music.navigator.XMRouter
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.uikit.lego.holder.LegoRecyclerViewHolder
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * getPageName supplies the pair that PageNameTracker.setCurrentPage records in onViewInit, and its
 * first element is the page name sent with barrage pick tracking.
 */
class OldCommentBottomSheetDialogFragment : BaseCommentListBottomSheetDialogFragment(),
        IWhalePageNameHolder {


    /**
     * Argument keys and request codes shared with callers. The friend picker is opened with
     * REQUEST_CODE (1000), exposed read-only as requestCode, and onActivityResult accepts only
     * results carrying that same code.
     */
    companion object {
        val requestCode: Int
            get() = REQUEST_CODE
        /**
         * The 150-character cap is applied to the bottom edit view's filter and to every
         * InputDialog built here, so text moved between them fits either one.
         */
        private val COMMENT_MAX_LENGTH = 150
        const val MESSAGE_CODE_PICK = 2006
        const val MESSAGE_CODE_VOICE_COMMENT_ADD = 2008
        const val MESSAGE_CODE_DRIFT_BOTTLE = 2009
        val PRODUCT_ID = "PRODUCT_ID"
        val FIRST_COMMENT_JSON = "FIRST_COMMENT_JSON"
        val PRODUCT_USER_ID = "PRODUCT_USER_ID"
        val IS_FROM_MESSAGE = "IS_FROM_MESSAGE"
        val COMMENT_ID = "COMMENT_ID"
        val MESSAGE_CODE = "message_code"
        val OPEN_DRIFT_BOTTLE = "OPEN_DRIFT_BOTTLE"
        private val REQUEST_CODE = 1000
        val CHOOSED_USER_NAME = "CHOOSED_USER_NAME"
        val CHOOSED_USER_ID = "CHOOSED_USER_ID"
        val TRACK_PARAMS = "TRACK_PARAMS"
        val OPEN_INPUT_DIALOG = "OPEN_INPUT_DIALOG"
        val commentMaxLength: Int
            get() = COMMENT_MAX_LENGTH
    }

    /**
     * The current reply/mention dialog. After the first tap on the edit view, and on each
     * friend-picker result, it is rebuilt with the previous dialog's comment type, the stored
     * mention list and the edit view's text. It is released in onDestroyView.
     */
    var mInputDialog: InputDialog? = null
    var mEditView: TextView? = null
    private var mAtView: View? = null
    /**
     * Mentioned users left in the input dialog when it was last hidden. They are handed to the
     * next InputDialog so a draft keeps its mentions across rebuilds.
     */
    private var mCommentUserPOLit: List<CommentUserPO>? = null
    /**
     * Tracking map read from the TRACK_PARAMS argument. It stays null when the argument is missing
     * or not a HashMap, and events then carry only their own keys. processClickUser writes into
     * this map, so later events that copy it also include the last clicked comment_id and
     * comment_user_id.
     */
    private var mTrackParams: HashMap<String, Any>? = null

    private var mLayoutTitle: View? = null
    private var mLayoutCommentTitle: View? = null
    private var mPickUserHead1: WhaleUserAvatarLayout? = null
    private var mPickUserHead2: WhaleUserAvatarLayout? = null
    private var mPickUserHead3: WhaleUserAvatarLayout? = null
    private var mTotalCount: TextView? = null
    private var mPickCountIc: ImageView? = null
    var mPickCount: TextView? = null
    /**
     * Picked count parsed in onRefreshTitle (0 when the text does not parse). Together with the
     * product-owner check, it decides whether tapping the title opens the pick list.
     */
    var mPickSize: Int = 0
    private var mHotView: View? = null
    /**
     * Set from OPEN_DRIFT_BOTTLE and consumed by the first setData, so the drift-bottle popup
     * appears at most once, after data has loaded.
     */
    private var mIsShowDriftTip = false

    var mBarrageViewModel: BarrageViewModel? = null
    var mVoiceBarrageViewModel: BarrageViewModel2? = null
    private var mWhaleShakeViewModel: ShakeBarrageViewModel? = null
    var mStateLayout: StateLayout? = null
    private var mPullToRefreshRecyclerView: WhalePullToRefreshRecyclerView? = null
    /**
     * Becomes true once the feed reports the second frame for this product. autoPlayComment needs
     * both this flag and a pending videoComment, so whichever of the two arrives last starts
     * playback.
     */
    private var isVideoPlay = false
    private var mVoiceCommentViewModel: WhaleCommentPlayViewModel? = null
    private var mBarragePickLottie: SafetyLottieAnimationView? = null

    /**
     * createPresenter returns this same instance, so the base class and this fragment drive one
     * presenter and share its selection and paging state.
     */
    val mWhaleCommentListPresenter = WhaleCommentListPresenter()

    /**
     * createRecyclerViewAdapter returns this single adapter. Its data list is passed to presenter
     * calls, and the row indices they report back are used for notify calls on it.
     */
    var mPagedListAdapter = LegoAdapter()

    private var mBindPhoneView: View? = null
    private var mBindPhoneTipsTextView: TextView? = null

    /**
     * 初始化所有的listener
     */
    private var mIExpandCommentListener = object: ExpandCommentViewHolder.IExpandCommentListener {//展开回复
        // The presenter performs the reply expansion itself; the fragment only routes the tap to
        // it.
        override fun expandComment(commentBean: WhaleComment) {
            mWhaleCommentListPresenter.expandComment(commentBean)
        }
    }

    /**
     * Shared by the pick count, the hot icon and the three avatars. The pick list opens when at
     * least one pick exists, and it always opens for the viewer who owns the product.
     */
    private val mOpenPickListListener = View.OnClickListener {
        if (mPickSize > 0 || UserManager.getInstance().getUserId() == mWhaleCommentListPresenter.productUserId) {
            showPickList()
        }
    }
    private var mOnClickVideoStartListener = object: VideoCommentViewHolder.OnClickVideoStartListener {//点击视频 未开始播放
        // The play view model is given the adapter's current list, barrages are set to PLAY with
        // MUTE status, and then the tapped comment's play state is toggled.
        override fun onClick(position: Int, whaleVideoComment: WhaleVideoComment) {
            mVoiceCommentViewModel?.commentList = mPagedListAdapter.getDataList() as ArrayList<WhaleComment>
            mBarrageViewModel?.setBarragePlayStatus(BarrageState.BarragePlayStatus.PLAY)
            mBarrageViewModel?.setMuteStatus(BarrageState.MuteStatus.MUTE)
            mVoiceCommentViewModel?.switchPlayState(whaleVideoComment)
        }
    }
    private var mOnVideoPlayFinishListener = object: VideoCommentViewHolder.OnVideoPlayFinishListener {
        // Tracking only. The properties include the played time and the rounded voice duration
        // from getVideoRecommendProperties.
        override fun onFinish(whaleVideoComment: WhaleVideoComment) {//语音播放到结尾
            UserTrackHelper.trackClick("视频播放页_评论页",
                    "停止播放",
                    getVideoRecommendProperties(whaleVideoComment))
        }
    }

    private var mOnClickConvertToBarrageListener = object: VideoCommentViewHolder.OnClickConvertToBarrageListener {//点击投放到屏幕
        // Returns true when the tap was accepted (preview started, voice download started for a
        // pick, or a separate barrage was told it cannot be unpicked). Returns false when the tap
        // was refused, or when it opened the unpick dialog instead.
        override fun onClickConvertToBarrage(whaleVideoComment: WhaleVideoComment): Boolean {
            if (context == null) {
                return false
            }
            // Without a barrage view model the play state defaults to 1, the only value that lets
            // the conversion continue. Any other value is shown as a hint toast and the tap is
            // refused.
            val playState = mBarrageViewModel?.getPlayState() ?: 1
            if (playState != 1) {
                var hintState = playState
                // A non-normal role with mSelfConsumption equal to 1 swaps the hint to state 6.
                // For example, a play state of 3 on such a comment shows the hint for 6 instead of
                // 3.
                if (whaleVideoComment.commentRoleType != WhaleComment.CommentRoleType.NORMAL
                        && whaleVideoComment.mSelfConsumption == 1){
                    hintState = 6
                }
                ToastUtil.showToast(mBarrageViewModel?.getBarrageHint(hintState, whaleVideoComment.commentRoleType))
                return false
            }

            // Computed before the role switch but used only in the owner's not-yet-picked path.
            // There a status of 1 starts the download; any other status is shown as a hint, and a
            // null status falls back to playState's hint.
            val barrageStatus = mBarrageViewModel?.getBarrageStatus(VoiceBarrage(whaleVideoComment))
            when (whaleVideoComment.commentRoleType) {
                WhaleComment.CommentRoleType.PRODUCT_OWNER -> {
                    // Only the product owner's path checks the network before doing anything.
                    if (NetworkUtil2.isNetworkUnavailable()) {
                        ToastUtil.showToast(R.string.whale_nonetwork_tip)
                        return false
                    }
                    // An owner's comment with mSelfConsumption 1 is previewed like a commenter's,
                    // not picked.
                    if (whaleVideoComment.mSelfConsumption == 1){
                        preparePreviewBarrage(whaleVideoComment)
                    }else{
                        val barrageInfo = whaleVideoComment.barrageInfo
                        // Taps on an already-picked comment never start a pick. Separate barrages
                        // only show a toast and count as handled; other picked comments go to the
                        // unpick confirmation.
                        if (barrageInfo != null && barrageInfo.isPicked()) {
                            if (whaleVideoComment.isSeparateBarrage()) {
                                ToastUtil.showToast(R.string.whale_separate_can_not_un_pick)
                                return true
                            }
                            //取消PICK
                            showUnPickDialog(whaleVideoComment)
                            return false
                        } else {
                            //未PICK
                            mVoiceBarrageViewModel?.trackClickBarragePick(pageName.first, "点击PICK", whaleVideoComment, true)
                            // Only the voice download starts here. The pick itself is done in
                            // operateBarrage, which runs when operateBarrageEvent emits a comment.
                            if (barrageStatus == 1) {
                                mVoiceCommentViewModel?.downloadVoice(whaleVideoComment)
                            } else {
                                ToastUtil.showToast(mBarrageViewModel?.getBarrageHint(barrageStatus
                                        ?: playState))
                                return false
                            }
                        }
                    }


                }
                // The comment's author always goes to preview, with no network check.
                WhaleComment.CommentRoleType.COMMENT_OWNER -> {
                        preparePreviewBarrage(whaleVideoComment)
                }
                else -> {
                    return false
                }
            }
            return true
        }
    }

    private var mIBaseCommentClickListener = object: CommentViewHolder.IBaseCommentClickListener {
        // Uses updateFav's default, so a like changed in the list is also pushed to the barrage
        // view model.
        override fun onClickFavorite(comment: WhaleComment, data: ArrayList<WhaleComment>) {
            updateFav(comment, data)
        }
        override fun onCommentClick(comment: WhaleComment?) {
            comment?.let {
                showInputDialog(it)
            }
        }



        // Plain text comments are ignored, and the listener's boolean result is discarded here.
        override fun onClickConvertToBarrageListener(comment: WhaleComment?) {
            if (comment is WhaleVideoComment) {
                mOnClickConvertToBarrageListener.onClickConvertToBarrage(comment)
            }
        }

        // User ids are compared as strings. The viewer's own comment gets the delete confirmation.
        // Anyone else's comment gets the report menu, which gains a delete entry only when the
        // viewer owns the product.
        override fun onCommentLongClick(bean: WhaleComment, dataList: ArrayList<WhaleComment>) {
            val isMyComment = TextUtils.equals(UserManager.getInstance().getUserId(), bean.mUser?.user_id?.toString())
            if (isMyComment) {
                showDeleteCommentDialog(bean, dataList)
            } else {
                // 作品主可以删除别人的评论
                reportComment(bean, TextUtils.equals(UserManager.getInstance().getUserId(), mWhaleCommentListPresenter.productUserId))
            }
        }

        override fun onUserHeadClick(comment: WhaleComment?) {
            comment?.let {
                processClickUser(it)
            }
        }
    }


    /**
     * 赞或取消赞
     * @param whaleComment
     * @param list
     * @param withNotifyBarrage 取消赞 取消在弹幕中的赞
     */
    fun updateFav(whaleComment: WhaleComment, list: ArrayList<WhaleComment>, withNotifyBarrage : Boolean = true) {
        // The presenter flips the like and calls back with the row index, where -1 means nothing
        // is refreshed or synced. withNotifyBarrage is false for changes that arrived as a
        // FavoriteEvent, so that state is not written back to the barrage view model.
        mWhaleCommentListPresenter.toggleFavorite(whaleComment, list) { index ->
            if (index != -1) {
                safetyRefreshItem(index)
                // 外层评论状态随 barrage 改变
                if(withNotifyBarrage)mBarrageViewModel?.updatePraiseState(whaleComment.mCommentId ?: 0L, whaleComment.mIsFav ?: false)
            }
        }
    }

    /**
     * Builds a reply-type dialog titled with the target user's name. The target is stored as
     * selectedComment before calling the overload, which reads the selection once and replies to
     * that captured comment. Nothing happens while the fragment has no activity.
     */
    fun showInputDialog(whaleComment: WhaleComment) {
        //@是文本，@one级评论是评论
        activity?.let {
            mInputDialog = InputDialog(it,
                    R.style.inputdialog,
                    "回复 " + whaleComment.mUser?.name,
                    COMMENT_MAX_LENGTH,
                    InputDialog.replyType, null)
            mWhaleCommentListPresenter.selectedComment = whaleComment
            showInputDialog(mInputDialog)
        }
    }

    /**
     * Finds the views and wires the listeners, then sets the refresh mode, adapter and view
     * models. closeDefaultAnimator has to run after mPullToRefreshRecyclerView is assigned,
     * because it reaches the item animator through that field.
     */
    override fun onViewInit(view: View?) {
        mStateLayout = view?.findViewById(R.id.whale_comment_state_layout)
        mEditView = view?.findViewById(R.id.whale_comment_edit)
        mAtView = view?.findViewById(R.id.whale_comment_at)

        mBindPhoneView = view?.findViewById(R.id.bind_phone_view)
        mBindPhoneTipsTextView = view?.findViewById(R.id.bind_phone_text_tips)

        mLayoutTitle = view?.findViewById(R.id.whale_comment_top)
        mLayoutCommentTitle = view?.findViewById(R.id.view_title)
        mPickUserHead1 = view?.findViewById(R.id.pick_user_1)
        mPickUserHead2 = view?.findViewById(R.id.pick_user_2)
        mPickUserHead3 = view?.findViewById(R.id.pick_user_3)
        mHotView = view?.findViewById(R.id.ic_open_barrage_list_hot)
        mPickCountIc = view?.findViewById(R.id.ic_open_barrage_list)
        mTotalCount = view?.findViewById(R.id.comment_total)
        mPickCount = view?.findViewById(R.id.pick_count)
        mPickCount?.setOnClickListener(mOpenPickListListener)
        mHotView?.setOnClickListener(mOpenPickListListener)
        mPickUserHead1?.setOnClickListener(mOpenPickListListener)
        mPickUserHead2?.setOnClickListener(mOpenPickListListener)
        mPickUserHead3?.setOnClickListener(mOpenPickListListener)

        mAtView?.setOnClickListener {
            UserTrackHelper.trackClick("视频播放页_评论页", "点击AT", mTrackParams)
            XMRouter.from("expectopatronum://comment_choose_friend")
                    .forResult(requestCode, this)
                    .build()
                    .navigate()
        }
        // A logged-out user only gets the login flow. The first tap creates an at-type dialog
        // without draft text. Later taps rebuild the dialog with the previous dialog's type, the
        // stored mentions and the edit view's current text.
        mEditView?.setOnClickListener {
            if (!LoginManager.getInstance().isLogin()) {
                context?.let {
                    LoginManager.getInstance().login(it)
                }
            } else {
                if (mInputDialog == null) {
                    //@是文本，@one级评论是评论
                    activity?.let {
                        mInputDialog = InputDialog(it, R.style.inputdialog,
                                "",
                                commentMaxLength,
                                InputDialog.atType,
                                null)
                    }
                } else if (mInputDialog != null && activity != null) {
                    mInputDialog = InputDialog(activity, R.style.inputdialog,
                            "",
                            commentMaxLength,
                            mInputDialog!!.commentType,
                            mCommentUserPOLit, mEditView?.text.toString())
                }
                showInputDialog(mInputDialog)
            }
        }

        // The same limit applies to the edit view, which receives text copied back from the input
        // dialog in onHide.
        mEditView?.filters = arrayOf<InputFilter>(LengthLimitInputFilter(COMMENT_MAX_LENGTH))

        setRefreshMode(2)
        initAdapter()
        initObserver()

        mPullToRefreshRecyclerView = view?.findViewById(R.id.whale_comment_list)
        // When the list cannot scroll up (it is at its top), parents are allowed to intercept the
        // touch, so a downward drag can reach them. Otherwise the list keeps the gesture.
        // Returning false leaves the list's own touch handling in place.
        mPullToRefreshRecyclerView?.refreshableView?.setOnTouchListener { _, _ ->
            if (mPullToRefreshRecyclerView?.refreshableView?.canScrollVertically(-1) == false) {
                mPullToRefreshRecyclerView?.requestDisallowInterceptTouchEvent(false)
            } else {
                mPullToRefreshRecyclerView?.requestDisallowInterceptTouchEvent(true)
            }
            false
        }
        // Every scroll reports the item count and the first visible position, and the presenter
        // decides whether to load another page.
        mPullToRefreshRecyclerView?.refreshableView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                (recyclerView?.layoutManager as? LinearLayoutManager)?.let {
                    mWhaleCommentListPresenter.checkLoadMore(mPagedListAdapter.itemCount, it.findFirstVisibleItemPosition())
                }
            }
        })

        closeDefaultAnimator()
        // Posted, so setHeight runs after the view has been attached and laid out.
        view?.post { setHeight(view) }
        // 设置当前的页面名称
        PageNameTracker.setCurrentPage(this)

        // clickWithTrigger guards the bind-phone button. The tracking map records the page, the
        // video id and the block where the banner was shown.
        mBindPhoneView?.findViewById<TextView>(R.id.btn_bind_phone)?.clickWithTrigger {
            BindPhoneNavigator.startBindPhone("视频播放页_评论页", true)

            val map = hashMapOf<String, Any>()
            map.put("refer", "视频播放页")
            map.put("video_id", mWhaleCommentListPresenter.productId)
            map["block_refer"] = "视频播放页_评论页"
            UserTrackHelper.trackClick("绑定手机横幅", "点击绑定", map)
        }
        mBindPhoneView?.findViewById<ImageView>(R.id.img_close)?.clickWithTrigger {
            hideBindPhone()
            val map = hashMapOf<String, Any>()
            map.put("refer", "视频播放页")
            map.put("video_id", mWhaleCommentListPresenter.productId)
            map["block_refer"] = "视频播放页_评论页"
            UserTrackHelper.trackClick("绑定手机横幅", "点击关闭", map)
        }

        // Shaking is turned off while the sheet is open and turned back on in onDestroyView. The
        // view model is scoped to the activity, so the change reaches other users of it.
        mWhaleShakeViewModel = ViewModelProviders.of(activity).get(ShakeBarrageViewModel::class.java)
        mWhaleShakeViewModel?.setShakeEnabled(false)
    }

    override fun initPageLayoutId(): Int {
        return R.layout.whale_fragment_comment
    }

    /**
     * The bind-phone banner and the title share one spot, so hiding the banner reveals the title.
     */
    private fun hideBindPhone() {
        mBindPhoneView?.setVisibility(View.GONE)
        mLayoutTitle?.setVisibility(View.VISIBLE)
    }

    /**
     * Returns the lego holder for a row only while that row has a bound RecyclerView holder.
     * Off-screen rows, or holders that are not lego-backed, give null.
     */
    protected fun getRealViewHolder(position: Int): ILegoViewHolder? {
        var viewHolder: RecyclerView.ViewHolder? = null
        if (mPullToRefreshRecyclerView != null && mPullToRefreshRecyclerView?.refreshableView != null) {
            viewHolder = mPullToRefreshRecyclerView?.refreshableView?.findViewHolderForAdapterPosition(position)
        }
        return if (viewHolder is LegoRecyclerViewHolder) {
            viewHolder.getLegoViewHolder()
        } else null
    }

    /**
     * Inside WhaleHomeActivity the activity's own barrage view models are used; elsewhere they
     * come from ViewModelProviders scoped to the activity. fromPage and trackKey are copied to the
     * presenter once here, as empty strings when missing.
     */
    fun initObserver() {
        mVoiceBarrageViewModel = if (activity is WhaleHomeActivity) {
            (activity as? WhaleHomeActivity)?.voiceBarrageViewModel
        } else {
            ViewModelProviders.of(activity).get(BarrageViewModel2::class.java)
        }
        mBarrageViewModel = if (activity is WhaleHomeActivity) {
            (activity as? WhaleHomeActivity)?.barrageViewModel
        } else {
            ViewModelProviders.of(activity).get(BarrageViewModel::class.java)
        }
        mWhaleCommentListPresenter.fromPage = mBarrageViewModel?.fromPage ?: ""
        mWhaleCommentListPresenter.trackKey = mBarrageViewModel?.trackKey ?: ""
        mVoiceCommentViewModel = ViewModelProviders.of(activity).get(WhaleCommentPlayViewModel::class.java)
        // Any refresh signal from the play view model redraws the whole list, so play indicators
        // on every row are updated.
        mVoiceCommentViewModel?.refreshLiveData?.observe(this, Observer {
            mPagedListAdapter.notifyDataSetChanged()
        })
        // Null emissions are skipped; only a concrete comment is turned into a barrage.
        mVoiceCommentViewModel?.operateBarrageEvent?.observe(this, Observer {
            if (it != null) {
                operateBarrage(it)
            }
        })

    }

    /**
     * Turns a comment whose voice is ready into a barrage. The author, and an owner with
     * mSelfConsumption 1, get a preview. Otherwise the owner picks it with fromType COMMENT and
     * path index 5. On success the sheet closes and pickType becomes 1; on failure the barrage is
     * removed from the data source. In both cases the row is redrawn.
     */
    private fun operateBarrage(whaleVideoComment: WhaleVideoComment) {
        val barrage = VoiceBarrage(whaleVideoComment)
        when (whaleVideoComment.commentRoleType) {
            WhaleComment.CommentRoleType.PRODUCT_OWNER -> {
                if (whaleVideoComment.mSelfConsumption == 1) {
                    previewBarrage(barrage)
                } else {
                    barrage.fromType = VoiceBarrage.FromType.COMMENT
                    barrage.barrageInfo?.pathIndex = 5
                    mBarrageViewModel?.pickVoiceBarrage(barrage) { success ->
                        if (success) {
                            dismissAllowingStateLoss()
                            whaleVideoComment.barrageInfo?.pickType = 1
                        } else {
                            mBarrageViewModel?.removeFromDataSource(barrage.commentId)
                        }
                        safetyRefreshItem(whaleVideoComment)
                    }
                }
            }
            WhaleComment.CommentRoleType.COMMENT_OWNER -> {
                previewBarrage(barrage)
            }
            else -> {
            }
        }
    }

    /**
     * Tracks the preview click and starts the download. The preview itself is shown later by
     * operateBarrage.
     */
    private fun preparePreviewBarrage(whaleVideoComment: WhaleVideoComment) {
        mVoiceBarrageViewModel?.trackClickBarragePick(pageName.first, "点击预览", whaleVideoComment)
        mVoiceCommentViewModel?.downloadVoice(whaleVideoComment)
    }

    /**
     * fromType is set before the barrage is handed over, and the sheet closes right after, so the
     * preview is shown without the comment list on top.
     */
    private fun previewBarrage(produceBarrage: VoiceBarrage) {
        produceBarrage.fromType = VoiceBarrage.FromType.COMMENT
        mBarrageViewModel?.previewVoiceBarrage(produceBarrage)
        dismissAllowingStateLoss()
    }

    /**
     * Confirming removes the barrage by comment id (0 when null) and redraws the row. Cancelling
     * does nothing.
     */
    private fun showUnPickDialog(whaleVideoComment: WhaleVideoComment) {
        if (activity != null) {
            val context = activity
            CommonDialog.Builder(context)
                    .setTitle("取消PICK吗？")
                    .setContent("取消PICK后，此条弹幕将不会在屏上显示")
                    .setOkButton(getString(R.string.whale_un_pick), View.OnClickListener {
                        mBarrageViewModel?.removeFromDataSource(whaleVideoComment.mCommentId ?: 0L)
                        safetyRefreshItem(whaleVideoComment)
                    })
                    .setCancelButton(getString(R.string.whale_not_cancel), View.OnClickListener { })
                    .build()
                    .show()
        }
    }

    /**
     * A zero change duration and turning off change animations make notifyItemChanged redraw a row
     * in place instead of cross-fading it, for example on a like toggle.
     */
    private fun closeDefaultAnimator() {
        mPullToRefreshRecyclerView?.refreshableView?.getItemAnimator()?.let {
            it.setChangeDuration(0)
            if (it is SimpleItemAnimator) {
                (it as SimpleItemAnimator).supportsChangeAnimations = false
            }
        }

    }

    /**
     * Returns without doing anything once the fragment is detached or the activity is finishing.
     * Comment playback is stopped and the list redrawn before the barrage sheet opens.
     */
    private fun showPickList() {
        if ((context == null) || (activity == null) || activity.isFinishing()) {
            return
        }
        val fragment = BarrageBottomSheetDialogFragment()
        val bundle = Bundle()
        bundle.putString("product_id", mWhaleCommentListPresenter.productId)
        bundle.putString("product_id", mWhaleCommentListPresenter.productId)
        bundle.putSerializable(TRACK_PARAMS, mTrackParams)
        bundle.putString("product_user_id", mWhaleCommentListPresenter.productUserId)
        fragment.setArguments(bundle)
        try {
            //停止评论的音频播放
            if (mVoiceCommentViewModel?.playingComment != null) {
                mVoiceCommentViewModel?.stopPlay()
                mPagedListAdapter.notifyDataSetChanged()
            }
            fragment.show(getOptimizedFragmentManager(), BarrageBottomSheetDialogFragment::class.java.name)
        } catch (e:Throwable) {

        }
    }

    /**
     * Reads the arguments, binds the presenter and starts the first load, then shows either the
     * title or the bind-phone banner. The banner's exposure is tracked only when no phone is
     * bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            val serializable = arguments.getSerializable(TRACK_PARAMS)
            mTrackParams = serializable as? HashMap<String, Any>
            mVoiceCommentViewModel?.trackParams = mTrackParams

            mWhaleCommentListPresenter.parseArguments(arguments)
            mVoiceCommentViewModel?.productId = mWhaleCommentListPresenter.productId
            mIsShowDriftTip = arguments.getBoolean(OPEN_DRIFT_BOTTLE)
        }


        // Set before bindView and loadFirstPage, so the first request already sees the current
        // binding.
        mWhaleCommentListPresenter.phoneBound = BindPhoneNavigator.isPhoneBound()
        mWhaleCommentListPresenter.bindView(this)
        mWhaleCommentListPresenter.loadFirstPage()
        if (BindPhoneNavigator.isPhoneBound()) {
            mBindPhoneView?.setVisibility(View.GONE)
            mLayoutTitle?.setVisibility(View.VISIBLE)
        } else {
            mBindPhoneView?.setVisibility(View.VISIBLE)
            mLayoutTitle?.setVisibility(View.GONE)
            mBindPhoneTipsTextView?.setText(R.string.whale_user_barrage_list_bind_phone_tip)
            val defaultMap = hashMapOf<String, Any>()
            defaultMap.put("refer", "视频播放页")
            defaultMap.put("video_id", mWhaleCommentListPresenter.productId)
            defaultMap.put("bound_type", "评论页")
            UserTrackHelper.trackExpose("绑定手机横幅", "横幅曝光", defaultMap)
        }
    }

    /**
     * Listeners are attached when a holder is created, not when it is bound, so each holder gets
     * them once. danmuOpen is read at that moment, and holders created earlier keep the value they
     * were made with.
     */
    private fun initAdapter() {
        mPagedListAdapter.bindLifecycle(lifecycle)
        mPagedListAdapter.setOnLegoViewHolderListener(object: OnLegoViewHolderListener {
            override fun onCreate(iLegoViewHolder: ILegoViewHolder) {
                if (iLegoViewHolder is ExpandCommentViewHolder) {
                    iLegoViewHolder.mIExpandCommentListener = mIExpandCommentListener
                } else {
                    if (iLegoViewHolder is CommentViewHolder) {
                        iLegoViewHolder.mIBaseCommentClickListener = mIBaseCommentClickListener
                    }
                    if (iLegoViewHolder is VideoCommentViewHolder) {
                        // The two checks are independent, so a holder that is both a
                        // CommentViewHolder and a VideoCommentViewHolder receives both sets of
                        // listeners.
                        iLegoViewHolder.danmuOpen = mBarrageViewModel?.isDanmuOpen ?: false
                        iLegoViewHolder.mOnClickVideoStartListener = mOnClickVideoStartListener
                        iLegoViewHolder.mOnVideoPlayFinishListener = mOnVideoPlayFinishListener
                        iLegoViewHolder.mOnClickConvertToBarrageListener = mOnClickConvertToBarrageListener
                    }
                }
            }

        })
    }

    /**
     * 点击用户头像
     * @param commentInfo
     */
    fun processClickUser(commentInfo: WhaleComment) {
        //统计
        mTrackParams?.put("comment_id", commentInfo.mCommentId ?: 0L)
        // Both values are written into the shared mTrackParams, so later events that copy it carry
        // them too. A missing id becomes 0 and a missing user id an empty string.
        mTrackParams?.put("comment_user_id", commentInfo.mUser?.user_id ?: "")
        UserTrackHelper.trackClick("视频播放页_评论页", "点击头像", mTrackParams)
        // Opens the user detail page with the comment author's id as targetId.
        XMRouter.from("expectopatronum://userDetailPage")
                .param("targetId", commentInfo.mUser?.user_id)
                .param("from", "Page_视频播放页")
                .navigate()
    }


    /**
     * selectedComment is read once, at call time. The send listener uses that captured value, so
     * clearing the selection later, as onHide can, does not change where an already-open dialog
     * sends. A null dialog does nothing.
     */
    fun showInputDialog(inputDialog: InputDialog?) {
        val selectedComment = mWhaleCommentListPresenter.selectedComment
        inputDialog?.apply {
            setCommentInputListener(object: InputDialog.ICommentInputListener {
                override fun onSendSuccess(commentPO: CommentPO) {
                }

                override fun onClickAt() {
                    UserTrackHelper.trackClick("视频播放页_评论页", "点击AT", mTrackParams)
                    // hasHotList stops onHide from clearing the reply target while the friend
                    // picker is open. onActivityResult resets it.
                    mWhaleCommentListPresenter.hasHotList = true
                    XMRouter.from("expectopatronum://comment_choose_friend")
                            .forResult(requestCode, this@OldCommentBottomSheetDialogFragment)
                            .build()
                            .navigate()
                }

                // Tracking only; the comment itself is sent through onSend.
                override fun onClickSendView(sendCommentType: Int) {
                    val rwc = hashMapOf<String, Any>().apply {
                        mTrackParams?.let {
                            putAll(it)
                        }
                    }
                    val pageId: String
                    // An at-type send counts as a top-level comment, and is_comment_self there
                    // means the viewer owns the product. Any other type counts as a reply submit.
                    if (sendCommentType == InputDialog.atType) {
                        pageId = "点击评论提交"
                        rwc["is_comment_self"] = mWhaleCommentListPresenter.productUserId == UserManager.getInstance().getUserId()
                    } else {
                        pageId = "点击评论回复提交"
                        selectedComment?.let {
                            rwc["is_comment_self"] = it.mUser?.user_id.toString() == it.mProductUserId
                                    || it.mUser?.user_id.toString() == UserManager.getInstance().getUserId()
                        }
                    }
                    // When a comment is selected, this check runs after either branch and sets the
                    // final is_comment_self: true when that comment's author is the product owner
                    // or the viewer.
                    selectedComment?.let {
                        rwc["is_comment_self"] = it.mUser?.user_id.toString() == it.mProductUserId
                                || it.mUser?.user_id.toString() == UserManager.getInstance().getUserId()
                    }
                    UserTrackHelper.trackClick(
                            "视频播放页_评论页",
                            pageId,
                            rwc
                    )
                }

                // Empty text with no friend picker open drops the reply target. A lone "@" is not
                // copied back, so the edit view and the stored mention list keep their previous
                // values.
                override fun onHide(inputText: CharSequence, commentUserList: List<CommentUserPO>) {
                    if (TextUtils.isEmpty(inputText) && !mWhaleCommentListPresenter.hasHotList) {
                        mWhaleCommentListPresenter.selectedComment = null
                    }
                    if (inputText.toString() != "@") {
                        mEditView?.text = inputText

                        mCommentUserPOLit = commentUserList
                    }
                }

            })
            setInputDialogListener(object: InputDialog.IInputDialogListener {
                override fun onSend(content: String, commentUserPOList: List<CommentUserPO>) {
                    // Sends through the presenter with the reply target captured when the dialog
                    // was wired.
                    mWhaleCommentListPresenter.sendComment(content, commentUserPOList, selectedComment)
                }
            })
            mWhaleCommentListPresenter.pendingSelect = false
            inputDialog.show()
        }
    }

    /**
     * 删除评论
     * @param comment
     * @param dataList
     */
    internal fun showDeleteCommentDialog(comment: WhaleComment, dataList: ArrayList<WhaleComment>) {
        //这里是若已被删除或该产品被采用了 的话 就不能删了
        if (comment.mDeleted == true || ((comment as? WhaleVideoComment)?.isSeparateBarrage() == true)) {
            // Already-deleted comments and separate barrages get no confirmation and no tracking.
            return
        }
        UserTrackHelper.trackClick("视频播放页_评论页", "长按删除", null)
        val dialog = WhaleUserWorkDeleteDialogFragment()
        dialog.setOnDeleteUserWorkDialogListener(object: WhaleUserWorkDeleteDialogFragment.OnDeleteUserWorkDialogListener {
            override fun onConfirm() {
                // A comment that is playing is stopped before it is deleted.
                if (mVoiceCommentViewModel?.playingComment == comment && comment is WhaleVideoComment) {
                    mVoiceCommentViewModel?.stopPlay()
                }
                deleteComment(comment, dataList)

                dialog.dismissAllowingStateLoss()
            }

            override fun onCancel() {
                dialog.dismissAllowingStateLoss()
            }
        })
        // Shown on the top activity from JumperManager, cast to FragmentActivity, rather than on
        // this fragment's own activity.
        DialogHelper.showDialogFragment(dialog, JumperManager.getInstance().getTopActivity() as FragmentActivity, WhaleUserWorkDeleteDialogFragment::class.java.name, false)

    }

    //删除评论
    fun deleteComment(bean: WhaleComment, adapterDataList: ArrayList<WhaleComment>) {
        // The presenter calls back with a start index and the number of rows removed. A count of 0
        // means no row was removed, so the row at that index is redrawn. Otherwise, for example
        // index 4 with count 3, rows 4 to 6 are removed.
        mWhaleCommentListPresenter.deleteComment2(
                bean,
                adapterDataList
        ) { index, num ->
            if (num == 0) {
                safetyRefreshItem(index)
            } else {
                safetyRemoveRange(index, num)
            }

            if (bean is WhaleVideoComment) {
                UserTrackHelper.trackClick("视频播放页_评论页", "点击删除", getVideoRecommendProperties(bean as WhaleVideoComment))
            } else {
                UserTrackHelper.trackClick("视频播放页_评论页", "点击评论删除", this.getRecommendProperties(bean))

            }
            ToastUtil.showToast(ResourceUtils.getString(R.string.whale_delete_success))
            // Once the last row is gone, the state layout switches to its empty state.
            if (mPagedListAdapter.getDataList().size == 0) {
                mStateLayout?.changeState(StateLayout.State.Empty)
            }
            //删除二级回复数需要更新一级回复信息
            if (bean is WhaleChildComment) {
                (bean.mParent as? WhaleComment)?.let {
                    // Deleting a reply changes its parent's reply count, which is pushed to the
                    // barrage view model under the parent's id (0 when null). Afterwards the
                    // deleted comment's own barrage is removed whatever its level.
                    mBarrageViewModel?.updateReplyCount(it.mCommentId ?: 0L, it.mReplyCount)
                }
            }

            //不管删除的哪一级评论 都要对barrage列表做一下删除
            mBarrageViewModel?.removeFromDataSource(bean.mCommentId ?: 0L)
        }
    }

    /**
     * 举报 删除评论
     * @param bean
     * @param widthDelete
     */
    internal fun reportComment(bean: WhaleComment, widthDelete: Boolean) {
        // Builds an action sheet with report (id 1), delete (id 4, only when widthDelete is true)
        // and cancel (id 3). Report goes to the presenter. Delete opens the normal confirmation
        // with the adapter's current list. Any choice dismisses the sheet.
        val reportId = 1
        val items = ArrayList<DialogItemData>()
        items.add(DialogItemData(reportId, ResourceUtils.getString(R.string.whale_user_menu_report)))
        var deleteId = 4
        if (widthDelete) {
            items.add(DialogItemData(deleteId, ResourceUtils.getString(R.string.delete)))
        }
        val cancelItem = DialogItemData(3, ResourceUtils.getString(R.string.whale_cancel))
        val itemListDialog = ItemListDialog(activity, items, cancelItem)
        itemListDialog.setItemClickListener { data ->
            when (data.actionId) {
                reportId -> {
                    mWhaleCommentListPresenter.reportComment(bean)
                }
                deleteId -> {
                    showDeleteCommentDialog(
                            bean,
                            mPagedListAdapter.getDataList() as ArrayList<WhaleComment>
                    )
                }
            }
            itemListDialog.dismiss()
        }
        itemListDialog.show()
    }
    /**
     * A negative start, or a start plus length that comes out negative, falls back to a full
     * refresh. Otherwise, for example index 2 with length 3, notifyItemRangeRemoved(2, 3) is
     * called. No upper bound is checked here.
     */
    internal fun safetyRemoveRange(index: Int, length: Int) {
        if (index < 0 || index + length < 0) {
            mPagedListAdapter.notifyDataSetChanged()
            return
        }
        mPagedListAdapter.notifyItemRangeRemoved(index, length)
    }

    /**
     * Also falls back when the inserted range reaches the item count. With 10 items, inserting 2
     * at index 8 gives 10 >= 10 and a full refresh, while inserting 2 at index 7 gives 9 and a
     * ranged insert.
     */
    internal fun safetyRangeInserted(index: Int, length: Int) {
        if (index < 0 || index + length < 0 || index + length >= mPagedListAdapter.getItemCount()) {
            mPagedListAdapter.notifyDataSetChanged()
            return
        }
        mPagedListAdapter.notifyItemRangeInserted(index, length)
    }

    /**
     * Finds the row with indexOf, which uses equals. A comment that is no longer in the list is
     * silently skipped.
     */
    fun safetyRefreshItem(whaleComment: WhaleComment) {
        val indexOf = mPagedListAdapter.getDataList().indexOf(whaleComment)
        if (indexOf != -1) {
            safetyRefreshItem(indexOf)
        }
    }

    /**
     * Out-of-range indices, including -1, trigger a full refresh instead of a single-row change.
     */
    fun safetyRefreshItem(index: Int) {
        if (index < 0 || index >= mPagedListAdapter.getItemCount()) {
            mPagedListAdapter.notifyDataSetChanged()
            return
        }
        mPagedListAdapter.notifyItemChanged(index)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mWhaleCommentListPresenter.hasHotList = false
        if (resultCode == Activity.RESULT_OK) {
            if (REQUEST_CODE == requestCode && data != null) {
                val userName = data.getStringExtra(CHOOSED_USER_NAME)
                val userId = data.getLongExtra(CHOOSED_USER_ID, 0)
                if (userId > 0) {
                    //添加@逻辑
                    val commentUserPO = CommentUserPO()
                    commentUserPO.name = "@$userName"
                    commentUserPO.user_id = userId
                    if (mInputDialog == null) {
                        activity?.let {//@是文本，@one级评论是评论
                            mInputDialog = InputDialog(it, R.style.inputdialog,
                                    "",
                                    COMMENT_MAX_LENGTH,
                                    InputDialog.atType,
                                    mCommentUserPOLit, mEditView?.text.toString())
                            showInputDialog(mInputDialog)
                            mInputDialog?.addAtUser(commentUserPO)
                        }
                    } else if (mInputDialog != null && activity != null) {

                        mInputDialog = InputDialog(activity!!, R.style.inputdialog,
                                "",
                                COMMENT_MAX_LENGTH,
                                mInputDialog!!.commentType,
                                mCommentUserPOLit, mEditView?.text.toString())
                        showInputDialog(mInputDialog)
                        mInputDialog?.addAtUser(commentUserPO)
                    }
                    LogTrack.d("userName:" + userName)
                }
            }
        }
    }

    /**
     * Later puts win: mTrackParams is copied first, the comment properties override it, and the
     * played time and the duration rounded to seconds are added last.
     */
    fun getVideoRecommendProperties(whaleVideoComment: WhaleVideoComment): HashMap<String, Any> {
        val defaultMap = hashMapOf<String, Any>()
        mTrackParams?.let {
            defaultMap.putAll(it)
        }
        defaultMap.putAll(this.getRecommendProperties(whaleVideoComment))
        defaultMap.put("voice_play_duration", whaleVideoComment.trackPlayTime)
        defaultMap.put("voice_duration", TimeHelper.toSecondsRounded(whaleVideoComment.mVoiceContent.voiceDuration))

        return defaultMap
    }

    /**
     * comment_id falls back to the string "0" when missing. is_comment_self is true when the
     * author is the product owner or the current viewer.
     */
    private fun getRecommendProperties(whaleVideoComment: WhaleComment): HashMap<String, Any> {
        val defaultMap = hashMapOf<String, Any>()
        mTrackParams?.let {
            defaultMap.putAll(it)
        }
        defaultMap.put("comment_id", whaleVideoComment.mCommentId ?: "0")
        defaultMap.put("is_comment_self", whaleVideoComment.mUser?.user_id.toString() == whaleVideoComment.mProductUserId
                || whaleVideoComment.mUser?.user_id.toString() == UserManager.getInstance().getUserId())

        return defaultMap
    }

    /**
     * The base class renders this fragment's adapter, so the presenter's index callbacks match the
     * rows shown.
     */
    override fun createRecyclerViewAdapter(): LegoAdapter {
        return mPagedListAdapter
    }

    /**
     * SafeLinearLayoutManager also lets the scroll listener's LinearLayoutManager cast succeed.
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return SafeLinearLayoutManager(context)
    }

    /**
     * The presenter is cast to the generic type the base class expects.
     */
    override fun createPresenter(): PagingPresenter<Any?, ICommentView> {
        return mWhaleCommentListPresenter as PagingPresenter<Any?, ICommentView>
    }

    override fun getContentLayoutId(): Int {
        return R.layout.whale_fragment_comment
    }

    /**
     * The total-count text is cleared. With no picks and a viewer who is not the owner, the pick
     * text is blanked, the icon made transparent and the title centred with no left margin;
     * otherwise "N人被PICK" and an arrow are shown. For example, pickCount "5" with two pick users
     * shows 5 and two avatars.
     */
    override fun onRefreshTitle(totalCount: String, pickCount: String, pickUsers: List<WhaleComment>?) {
        mTotalCount?.text = ""
        mPickSize = ShareUtil.parseIntOrZero(pickCount)
        if (mPickSize == 0 && UserManager.getInstance().getUserId() != mWhaleCommentListPresenter.productUserId) {
            if (mPickCount?.visibility == View.GONE) {

            }
            if (mPickCountIc?.visibility == View.GONE) {

            }
            mPickCount?.text = ""
            mPickCountIc?.setImageResource(R.drawable.transparent)
            val layoutParams = mLayoutCommentTitle?.layoutParams
            if (layoutParams is FrameLayout.LayoutParams) {
                layoutParams.gravity = Gravity.CENTER
                layoutParams.leftMargin = 0
            }
        } else {
            if (mPickCount?.visibility == View.VISIBLE) {

            }
            if (mPickCountIc?.visibility == View.VISIBLE) {

            }
            mPickCount?.text = pickCount + "人被PICK"
            mPickCountIc?.setImageResource(R.drawable.ic_whale_comment_right)
        }
        // All three avatars are hidden first, so a shorter pick list does not leave old faces
        // showing.
        mPickUserHead1?.visibility = View.GONE
        mPickUserHead2?.visibility = View.GONE
        mPickUserHead3?.visibility = View.GONE
        ImageConfig.ofSize(DensityUtil.dpToPx(20f), DensityUtil.dpToPx(20f)).build()
        // The list is copied before iterating. Only the first three users fill avatars, and any
        // further entries are ignored.
        pickUsers?.toList()?.forEachIndexed { i, comment ->
            when (i) {
                0 -> {
                    mPickUserHead1?.visibility = View.VISIBLE

                    mPickUserHead1?.setAvatar(comment.user?.headFile)
                }
                1 -> {
                    mPickUserHead2?.visibility = View.VISIBLE
                    mPickUserHead2?.setAvatar(comment.user?.headFile)
                }
                2 -> {
                    mPickUserHead3?.visibility = View.VISIBLE

                    mPickUserHead3?.setAvatar(comment.user?.headFile)
                }
                else -> {
                }
            }
        }
    }

    /**
     * The frameless custom bottom-sheet style is set before the dialog is created. Registration
     * goes through the proxy only when the event center does not already have this instance, so
     * repeated creation does not register twice.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme)
        if (!EventCenter.getInstance().isRegistered(this)) {
            EventCenterProxy.getInstance().register(this)
        }


    }

    /**
     * A tap outside closes the sheet. SOFT_INPUT_ADJUST_NOTHING keeps the sheet's size when the
     * keyboard opens, because typing happens in the separate InputDialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page one when the presenter's paging flag disagrees with the current phone
        // binding. For example, a user who bound a phone elsewhere has false against true, which
        // triggers a reload. The banner is only ever hidden here, never re-shown.
        if (mWhaleCommentListPresenter.isPagingEnabled() != BindPhoneNavigator.isPhoneBound()) {
            mWhaleCommentListPresenter.phoneBound = BindPhoneNavigator.isPhoneBound()
            mWhaleCommentListPresenter.loadFirstPage()
        }
        if (BindPhoneNavigator.isPhoneBound()) {
            hideBindPhone()
        }
    }

    override fun onStop() {
        // Voice barrages are turned off while the sheet is not visible and turned back on in
        // onStart.
        mVoiceBarrageViewModel?.barrageEnabled = false
        super.onStop()

    }

    override fun onStart() {
        super.onStart()
        mVoiceBarrageViewModel?.barrageEnabled = true
    }

    override fun onDestroyView() {
        //点击关闭评论
        UserTrackHelper.trackClick("视频播放页_评论页", "点击关闭评论", null)

        // A comment still playing is stopped if it is not in the barrage data source, or if it is
        // a picked voice. Otherwise it keeps playing as a barrage after the sheet closes.
        if (mVoiceCommentViewModel?.playingComment != null && mBarrageViewModel != null &&
                !mBarrageViewModel!!.containsComment(mVoiceCommentViewModel!!.playingComment!!.mCommentId ?: 0L)
        ) {//如果弹幕中没有这个评论
            mVoiceCommentViewModel?.stopPlay()
        } else if (mVoiceCommentViewModel?.playingComment != null && mVoiceCommentViewModel?.playingComment!!.mCommentId != null &&
                mBarrageViewModel != null
                && mBarrageViewModel!!.isPickedVoice(mVoiceCommentViewModel!!.playingComment!!.mCommentId!!)
        ) {
            //已下载的片段也可能需要停播，第一屏时就在播放，是有mute 标识，但是没有切换 PlayState 状态
            //It's a pick voice
            mVoiceCommentViewModel?.stopPlay()
        }

        // 播放的时候，分页加载后，可能在dataSource 中有多个相同commentId 的评论，暂停时需要停掉所有的 barrage
        mVoiceCommentViewModel?.mutedCommentIds?.forEach {
            // Every id muted by comment playback is unmuted, and then the global mute status is
            // reset, so barrages are audible again.
            mBarrageViewModel?.unMuteBarrage(it)
        }

        mBarrageViewModel?.setMuteStatus(BarrageState.MuteStatus.UNMUTE)

        // The input dialog is released, and shaking is turned back on before the view is torn
        // down.
        mInputDialog?.release()
        mWhaleShakeViewModel?.setShakeEnabled(true)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // seekFlag is cleared before super. The presenter is unbound after super, and the event
        // subscription is dropped last.
        mVoiceBarrageViewModel?.seekFlag?.setValue(false)
        super.onDestroy()
        mWhaleCommentListPresenter.unbindView()
        if (EventCenter.getInstance().isRegistered(this)) {
            EventCenterProxy.getInstance().unregister(this)
        }
    }

    override fun setData(list: List<Any>?) {
        // After replacing the rows, the list scrolls to the presenter's selected parent. A
        // selected video comment is queued for autoplay. For the pick message type a hint is shown
        // when the comment is not picked. In author-only mode the reply dialog opens.
        replaceData(list)
        val selectedParentIndex = mWhaleCommentListPresenter.findSelectedParentIndex(mPagedListAdapter.getDataList() as? ArrayList<WhaleComment>)
        if (selectedParentIndex != -1) {
            mPullToRefreshRecyclerView?.refreshableView?.scrollToPosition(selectedParentIndex)
            val item = mPagedListAdapter.getDataList()[selectedParentIndex]
            if (item is WhaleVideoComment && item.isSelect) {
                mWhaleCommentListPresenter.videoComment = item
                autoPlayComment()
                if (mWhaleCommentListPresenter.selectedIndex == MessageTypeConstants.VoiceCommentPickType.type) {
                    //点击更换PICK
                    val barrageInfo = item.barrageInfo
                    if (barrageInfo != null && !barrageInfo.isPicked()) {
                        ToastUtil.showToast(R.string.whale_cancel_pick_hint)
                    }
                }
                if (mWhaleCommentListPresenter.isAuthorOnly()) {
                    openInputDialog(item)
                }
            }
        }
        if (mIsShowDriftTip) {
            mIsShowDriftTip = false
            // Runs 500 ms later, and only while the activity is alive and the title is attached.
            // The popup is placed 46 dp above the title's top, minus the status-bar height on
            // notched screens. For example, a top of 300 px at density 3 with a 72 px status bar
            // gives 300 - 138 - 72 = 90.
            mLayoutTitle?.postDelayed(object : Runnable{
                override fun run() {
                    activity?.let {
                        if (mLayoutTitle != null && !it.isFinishing && mLayoutTitle!!.isAttachedToWindow) {
                            mLayoutTitle?.let { titleView ->
                                val popup = GetBarrageDriftBottleDialog(it)
                                val location = IntArray(2)
                                titleView.getLocationOnScreen(location)
                                var notchHeight =
                                        if (NotchUtils.detectNotch(it)) {
                                            // 全面屏，获取状态栏高度
                                            ScreenUtil2.getStatusBarHeight(it)
                                        } else {
                                            0
                                        }
                                popup.showAtLocation(titleView, Gravity.NO_GRAVITY, 0, location[1] - dpToPx(46) - notchHeight)
                            }
                        }
                    }
                }
            }, 500)

        }
    }

    /**
     * 自动播放评论
     */
    private fun autoPlayComment() {
        // Plays only when both a queued comment and the second-frame signal are present. The queue
        // is cleared afterwards, so it plays once.
        if (mWhaleCommentListPresenter.videoComment != null && isVideoPlay) {
            mBarrageViewModel?.setBarragePlayStatus(BarrageState.BarragePlayStatus.PLAY)
            mBarrageViewModel?.setMuteStatus(BarrageState.MuteStatus.MUTE)
            mVoiceCommentViewModel?.switchPlayState(
                    mWhaleCommentListPresenter.videoComment!!)
            mWhaleCommentListPresenter.videoComment = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: FeedStateEvent) {
        // Events for other products are ignored; only this product's second frame enables
        // autoplay.
        if (event.productId == mWhaleCommentListPresenter.productId) {
            if (event.eventName == "WHALE_MIX_VIDEO_SECOND_FRAME") {
                isVideoPlay = true
                autoPlayComment()
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginFailureEvent) {
        // A failed login reloads from the first page.
        mWhaleCommentListPresenter.loadFirstPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FavoriteEvent) {
        // Only the first row whose id matches is updated, because return leaves the whole handler
        // from inside the inline forEach. withNotifyBarrage is false, so the change is not echoed
        // back.
        val data = mPagedListAdapter.getDataList() as? ArrayList<WhaleComment>
        data?.forEach {
            if (event.commentId == it.mCommentId) {
                updateFav(it, data, false)
                return
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: BindPhoneEvent) {
        // Only a resultCode of 0 hides the banner.
        if (event.resultCode == 0) {
            hideBindPhone()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: EmptyEvent) {
        // Any EmptyEvent closes the sheet, even after its state has been saved.
        dismissAllowingStateLoss()
    }

    private fun openInputDialog(whaleComment: WhaleComment) {
        // Posted to the main handler, so the dialog opens after the current setData pass finishes.
        getMainHandler().post {
            showInputDialog(whaleComment)
        }
    }

    /**
     * The first element is the name passed with barrage pick tracking.
     */
    override fun getPageName(): Pair<String,String> {
        return NodeB.WHALE_FEED_COMMENT
    }

    /**
     * 评论输入框的长度限制
     */
    private class LengthLimitInputFilter(maxLength: Int) : InputFilter.LengthFilter(maxLength)
}
