/*
 * Shows comments for one product in a bottom-sheet dialog: a two-tab pager of comment pages, a
 * title bar with a pick count and up to three picked users' avatars, and a phone-binding banner.
 * onViewInit finds the views, gets the activity-scoped view models, disables shake and builds the
 * pager. onViewCreated then reads the product id, owner id, tracking params, starting tab and
 * drift-bottle flag from the arguments. refreshTitle stores the pick count, and that count decides
 * whether tapping the title opens BarrageBottomSheetDialogFragment. While the view exists, the
 * voice barrage is switched on and off with start and stop, and on teardown voice playback may be
 * stopped and barrages are unmuted.
 */
package com.sl.whale.module.feed.comment.ui

import android.app.Dialog
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.NotchUtils
import com.sl.whale.common.util.ScreenUtil2
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.common.view.CustomBottomSheetBehavior
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.indicator.CommonNavigator
import com.sl.whale.common.view.indicator.CommonPagerIndicator
import com.sl.whale.common.view.indicator.IndicatorBinder
import com.sl.whale.common.view.user.WhaleUserAvatarLayout
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.bindphone.event.BindPhoneEvent
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.feed.barrage.model.BarrageState
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel2
import com.sl.whale.module.feed.comment.event.EmptyEvent
import com.sl.whale.module.feed.comment.model.CommentUserPO
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.viewmodel.WhaleCommentPlayViewModel
import com.sl.whale.module.feed.drift.ui.GetBarrageDriftBottleDialog
import com.sl.whale.module.feed.list.product.viewmodel.ShakeBarrageViewModel
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.util.DensityUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentBottomSheetDialogFragment : BaseCommentListBottomSheetDialogFragmentV1() {

    private var mCommentIndicator: CommonPagerIndicator? = null

    private var mViewPager: ViewPager? = null
    /**
     * Tab titles handed to CommentTabAdapter. The indicator shows one tab per entry, in this
     * order.
     */
    private var mTabTitles = arrayOf("评论", "语音")
    private var mCommentAdapter: CommentPagerAdapter? = null
    private var mRootView: View? = null

    private var mProductId = ""
    private var mProductUserId = ""
    /**
     * The starting tab. It is overwritten from the COMMENT_INDEX argument in onViewCreated and
     * applied only if the pager has that many pages.
     */
    private var mDefaultIndex = COMMENT_INDEX_TEXT

    /**
     * Voice-comment playback state, shared at activity scope with the comment pages, so stopping
     * it here stops what those pages play.
     */
    private var mCommentUserPOLit: List<CommentUserPO>? = null
    /**
     * 语音评论播放ViewModel
     */
    private var mVoiceCommentViewModel: WhaleCommentPlayViewModel? = null

    /**
     * 超级弹幕ViewModel
     */
    private var mBarrageViewModel: BarrageViewModel? = null
    /**
     * Taken from WhaleHomeActivity when hosted there, otherwise from the activity's ViewModel
     * store (see initObserver).
     */
    private var mVoiceBarrageViewModel: BarrageViewModel2? = null

    /**
     * 选人部分
     */
    private var mBindPhoneView: View? = null
    private var mBindPhoneTipsTextView: TextView? = null
    private var mLayoutTitle: View? = null
    private var mPickUserHead1: WhaleUserAvatarLayout? = null
    private var mPickUserHead2: WhaleUserAvatarLayout? = null
    private var mPickUserHead3: WhaleUserAvatarLayout? = null
    private var mHotView: View? = null
    private var mPickCountIc: ImageView? = null
    private var mTotalCount: TextView? = null
    private var mPickCount: TextView? = null
    private var mBarragePickLottie: SafetyLottieAnimationView? = null

    /**
     * Tracking map from the TRACK_PARAMS argument. It is reused for the close event and passed on
     * to the pick list.
     */
    private var mTrackParams: HashMap<String, Any>? = null
    /**
     * Parsed pick count from the last type "2" refreshTitle call. Together with ownership it
     * decides whether the pick list can be opened.
     */
    private var mPickSize = 0

    /**
     * Runs 500 ms after setData, so it rechecks that the activity is alive and the title is still
     * attached before showing the popup. The popup is placed above the title bar. For example, a
     * title top at 600 px with 46 dp being 138 px and no notch gives y = 462. On a notched screen
     * the status-bar height is also subtracted.
     */
    private val mShowDriftTipRunnable = Runnable {
        val activity = this.activity ?: return@Runnable
        val layoutTitle = mLayoutTitle ?: return@Runnable
        if (activity.isFinishing || !layoutTitle.isAttachedToWindow) return@Runnable
        val dialog = GetBarrageDriftBottleDialog(activity)
        val location = IntArray(2)
        layoutTitle.getLocationOnScreen(location)
        var statusBarHeight = 0
        if (NotchUtils.detectNotch(activity)) {
            statusBarHeight = ScreenUtil2.getStatusBarHeight(activity)
        }
        dialog.showAtLocation(layoutTitle, Gravity.NO_GRAVITY, 0, location[1] - dpToPx(46) - statusBarHeight)

    }

    /**
     * Dismissed in onDestroyView if set, so an open input dialog does not outlive the sheet.
     */
    private var mInputDialog: InputDialog? = null

    /**
     * One-shot flag from the OPEN_DRIFT_BOTTLE argument. setData clears it so the drift tip is
     * scheduled at most once per flag.
     */
    private var mIsShowDriftTip = false

    /**
     * Shake is disabled when the view is built and re-enabled in onDestroyView, so shaking does
     * nothing while the sheet is open.
     */
    private var mWhaleShakeViewModel: ShakeBarrageViewModel? = null

    private var mBottomSheetBehavior: CustomBottomSheetBehavior<View>? = null

    override fun onViewInit(view: View?) {
        mRootView = view

        this.mBindPhoneView = view?.findViewById(R.id.bind_phone_view)
        this.mBindPhoneTipsTextView = view?.findViewById(R.id.bind_phone_text_tips)

        this.mLayoutTitle = view?.findViewById(R.id.whale_comment_top)
        this.mPickUserHead1 = view?.findViewById(R.id.pick_user_1)
        this.mPickUserHead2 = view?.findViewById(R.id.pick_user_2)
        this.mPickUserHead3 = view?.findViewById(R.id.pick_user_3)
        this.mHotView = view?.findViewById(R.id.ic_open_barrage_list_hot)
        this.mPickCountIc = view?.findViewById(R.id.ic_open_barrage_list)
        this.mTotalCount = view?.findViewById(R.id.comment_total)
        this.mPickCount = view?.findViewById(R.id.pick_count)
        this.mViewPager = view?.findViewById(R.id.comment_viewpager)
        this.mCommentIndicator = view?.findViewById(R.id.comment_indicator)
        // All five title views share one listener, which checks the pick count and ownership
        // before opening the pick list.
        this.mPickCount?.setOnClickListener(mOpenPickListListener)
        this.mHotView?.setOnClickListener(mOpenPickListListener)
        this.mPickUserHead1?.setOnClickListener(mOpenPickListListener)
        this.mPickUserHead2?.setOnClickListener(mOpenPickListListener)
        this.mPickUserHead3?.setOnClickListener(mOpenPickListListener)

        // Sets the activity-scoped view models. onViewCreated writes extraParams and pageSource
        // through a safe call, so those writes are dropped while mVoiceCommentViewModel is still
        // null.
        initObserver()
        // 手机号设置
        mBindPhoneView?.findViewById<TextView?>(R.id.btn_bind_phone)?.clickWithTrigger {
            // Opens phone binding. When binding finishes, the BindPhoneEvent handler and onResume
            // hide the banner.
            with(BindPhoneNavigator) { navigateToBind(from = "视频播放页_评论页") }
            UtTrackHelper.commitTrack("绑定手机横幅", "点击绑定",
                    hashMapOf("refer" to "视频播放页", "video_id" to mProductId, "block_refer" to "视频播放页_评论页"))
        }

        mBindPhoneView?.findViewById<ImageView?>(R.id.img_close)?.clickWithTrigger {
            // Hides the banner only for this view instance. A later onViewCreated shows it again
            // if the phone is still unbound.
            hideBindPhone()
            UtTrackHelper.commitTrack("绑定手机横幅", "点击关闭",
                    hashMapOf("refer" to "视频播放页", "video_id" to mProductId, "block_refer" to "视频播放页_评论页"))
        }

        // activity!! throws if the fragment is detached. That is why this runs in view setup, when
        // an activity is expected.
        mWhaleShakeViewModel = ViewModelProviders.of(activity!!).get(ShakeBarrageViewModel::class.java)
        mWhaleShakeViewModel?.setShakeEnabled(false)
        initViewPager()
        view?.run {
            // Deferred until the view is attached, so that its parent (the sheet container) and
            // that parent's layout params exist when the behavior is read.
            post {
                initBottomSheetBehavior(this)
                setHeight(this)
            }
        }
    }

    private fun initBottomSheetBehavior(view: View) {
        // The cast fails if the view has no parent. The post in onViewInit ensures the view has
        // been attached by now.
        val parent = view.parent as View
        val layoutParams = parent.layoutParams
        val coordinatorLayoutParams = layoutParams as? CoordinatorLayout.LayoutParams
        // Ends up null when the parent is not inside a CoordinatorLayout or its behavior is
        // another type.
        mBottomSheetBehavior = coordinatorLayoutParams?.behavior as? CustomBottomSheetBehavior<View>
    }

    override fun initPageLayoutId(): Int {
        return R.layout.whale_fragment_comment
    }

    private fun hideBindPhone() {
        mBindPhoneView?.visibility = View.GONE
    }

    private fun initViewPager() {
        val fragmentManager = childFragmentManager ?: return
        // The pager adapter receives this fragment's own arguments, so every page sees the same
        // product and tab keys.
        mCommentAdapter = CommentPagerAdapter(fragmentManager).apply {
            arguments = this@CommentBottomSheetDialogFragment.arguments
        }
        mViewPager?.let { viewPager ->
            viewPager.adapter = mCommentAdapter
            val commonNavigator = CommonNavigator(context)
            val adapter = CommentTabAdapter(viewPager)
            adapter.setTitles(mTabTitles)
            commonNavigator.adapter = adapter
            mCommentIndicator?.navigator = commonNavigator
            IndicatorBinder.bind(mCommentIndicator, viewPager)
            // Keeps pages up to two positions from the current one alive, so switching tabs does
            // not recreate the comment pages.
            viewPager.offscreenPageLimit = 2
        }
    }

    fun refreshTitle(totalCount: String, pickCount: String, pickUsers: List<WhaleComment>?, commentType: String) {
        // Only type "2" updates the title. Type "1" and any other value leave it unchanged.
        when (commentType) {
            "1" -> {
            }
            "2" -> {
                mTotalCount?.text = ""
                // mPickSize feeds mOpenPickListListener. A count of 0 only stays tappable for the
                // product's owner.
                mPickSize = ShareUtil.parseIntOrZero(pickCount)
                // For a non-owner with no picks, the text is cleared and the icon is made
                // transparent. Otherwise, for example, "5" becomes "5人被PICK" with the arrow icon.
                if (mPickSize == 0 && UserManager.getInstance().getCurrentUserId() != mProductUserId) {
                    mPickCount?.visibility == View.GONE
                    mPickCountIc?.visibility == View.GONE
                    mPickCount?.text = ""
                    mPickCountIc?.setImageResource(R.color.transparent)
                } else {
                    mPickCount?.visibility == View.VISIBLE
                    mPickCountIc?.visibility == View.VISIBLE
                    mPickCount?.text = pickCount + "人被PICK"
                    mPickCountIc?.setImageResource(R.drawable.ic_whale_comment_right)
                }
                // All avatars are hidden first, so a shorter list than last time leaves no stale
                // heads.
                mPickUserHead1?.visibility = View.GONE
                mPickUserHead2?.visibility = View.GONE
                mPickUserHead3?.visibility = View.GONE
                ImageOptions.Builder.forSize(DensityUtil.dp2px(20f), DensityUtil.dp2px(20f)).build()
                // Null entries are dropped before indexing. Only the first three remaining users
                // get an avatar, so a list of four shows heads 1–3 and a list of one shows only
                // head 1.
                pickUsers?.let { it.filterNotNull() }?.forEachIndexed { index, item ->
                    val comment = item as WhaleComment
                    when (index) {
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
                    }
                }
            }
        }
    }

    override fun onRefreshTitle(totalCount: String, pickCount: String, pickUsers: List<WhaleComment>?) {

    }

    fun resetNestedScrollingChild(view: View) {
    }

    /**
     * Inside WhaleHomeActivity the activity's own barrage view models are used. Elsewhere they
     * come from the activity's ViewModel store, so every fragment in the activity shares one
     * instance.
     */
    fun initObserver() {
        mVoiceCommentViewModel = ViewModelProviders.of(activity!!).get(WhaleCommentPlayViewModel::class.java)
        val homeActivity = activity as? WhaleHomeActivity
        mVoiceBarrageViewModel = if (activity is WhaleHomeActivity) {
            homeActivity?.voiceBarrageViewModel
        } else {
            ViewModelProviders.of(activity!!).get(BarrageViewModel2::class.java)
        }
        mBarrageViewModel = if (activity is WhaleHomeActivity) {
            homeActivity?.barrageViewModel
        } else {
            ViewModelProviders.of(activity!!).get(BarrageViewModel::class.java)
        }

    }

    private val mOpenPickListListener = View.OnClickListener {
        //如果被pick数量大于0,或者是当前视频主可以打开
        if (mPickSize > 0 || UserManager.getInstance().getCurrentUserId() == mProductUserId) {
            //Pick页面打开
            showPickList()
        }
    }

    /**
     * Returns silently when detached or finishing, because showing a dialog fragment then is not
     * possible.
     */
    private fun showPickList() {
        if (context == null || activity == null || activity!!.isFinishing) {
            return
        }
        val barrageBottomSheetDialogFragment = BarrageBottomSheetDialogFragment()
        val bundle = Bundle()
        bundle.putString("product_id", mProductId)
        bundle.putSerializable("TRACK_PARAMS", mTrackParams)
        bundle.putString("product_user_id", mProductUserId)
        barrageBottomSheetDialogFragment.setArguments(bundle)
        try {
            // Any playing voice comment is stopped before the pick list opens over it.
            if (mVoiceCommentViewModel != null && mVoiceCommentViewModel?.getCurrentComment() != null) {
                mVoiceCommentViewModel?.stopPlay()
            }
            // Any Throwable from stopping playback or showing the sheet is caught and dropped, so
            // the tap just does nothing.
            barrageBottomSheetDialogFragment.show(getOptimizedFragmentManager(), BarrageBottomSheetDialogFragment::class.java.name)
        } catch (e: Throwable) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME with the custom bottom-sheet theme sets how the dialog window is drawn.
        setStyle(STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme)
        if (!EventCenter.getInstance().isRegistered(this)) {
            EventCenter2.getInstance().register(this)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        // With SOFT_INPUT_ADJUST_NOTHING the window is not resized or panned when the keyboard
        // opens.
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.run {
            val trackParams = getSerializable(TRACK_PARAMS) as? HashMap<String, Any>?
            mTrackParams = trackParams
            mVoiceCommentViewModel?.extraParams = trackParams
            mProductId = getString(PRODUCT_ID, "")
            // Parsed from a string argument. For example, "1" selects the second page when the
            // pager has at least two pages.
            this@CommentBottomSheetDialogFragment.mDefaultIndex = ShareUtil.parseIntOrZero(getString(COMMENT_INDEX, "0"))
            mProductUserId = getString(PRODUCT_USER_ID, "")
            mVoiceCommentViewModel?.pageSource = mProductId
            mIsShowDriftTip = getBoolean(OPEN_DRIFT_BOTTLE)
        }
        // The banner is shown, with an exposure event, only while no phone is bound.
        if (BindPhoneNavigator.isPhoneBound()) {
            mBindPhoneView?.visibility = View.GONE
        } else {
            mBindPhoneView?.visibility = View.VISIBLE
            mBindPhoneTipsTextView?.setText(R.string.whale_user_barrage_list_bind_phone_tip)
            UtTrackHelper.commitClickTrack("绑定手机横幅", "横幅曝光", hashMapOf("refer" to "视频播放页", "video_id" to mProductId, "bound_type" to "评论页"))
        }
        mViewPager?.run {
            // An index at or beyond the page count is ignored, and the pager stays on its current
            // page. The switch is not animated.
            if (this@CommentBottomSheetDialogFragment.mDefaultIndex < adapter.count) {
                setCurrentItem(this@CommentBottomSheetDialogFragment.mDefaultIndex, false)
            }
        }
    }

    override fun onDestroyView() {
        UtTrackHelper.commitTrack("视频播放页_评论页", "点击关闭评论", mTrackParams)
        /**
         * 没有对应弹幕，或弹幕仍在下载时，停止播放
         */
        val comment = mVoiceCommentViewModel?.getCurrentComment()
        // Playback stops when the current comment has no barrage (a null id is checked as 0) or
        // when its barrage is still downloading. If mBarrageViewModel is null, neither comparison
        // matches and playback keeps going.
        if (comment != null) {
            if (mBarrageViewModel?.hasBarrage(comment.mCommentId ?: 0L) == false) {
                mVoiceCommentViewModel?.stopPlay()
            } else {
                val commentId = comment.mCommentId
                if (commentId != null && mBarrageViewModel?.isBarrageDownloading(commentId.toLong()) == true) {
                    mVoiceCommentViewModel?.stopPlay()
                }
            }
        }
        // Every comment id the playback model tracks is unmuted, then the global state is set to
        // UNMUTE, so barrages are not left silenced after the sheet closes.
        mVoiceCommentViewModel?.commentIds?.forEach {
            mBarrageViewModel?.unMuteBarrage(it.toLong())
        }
        mBarrageViewModel?.setMuteStatus(BarrageState.MuteStatus.UNMUTE)
        mInputDialog?.dismiss()
        mWhaleShakeViewModel?.setShakeEnabled(true)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Resets the voice barrage seek flag before the fragment is destroyed.
        mVoiceBarrageViewModel?.seekFlag?.setValue(false)
        super.onDestroy()
        if (EventCenter.getInstance().isRegistered(this)) {
            EventCenter2.getInstance().unregister(this)
        }
        // Drops a drift-tip run that is still pending, so it cannot fire after destruction.
        mainHandler.removeCallbacks(mShowDriftTipRunnable)
    }

    fun setData() {
        // Only the first call after a true OPEN_DRIFT_BOTTLE argument schedules the tip, 500 ms
        // later.
        if (mIsShowDriftTip) {
            mIsShowDriftTip = false
            mainHandler.postDelayed(mShowDriftTipRunnable, 500)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: BindPhoneEvent) {
        //绑定成功
        if (event.bindPhoneStatus == 0) {
            hideBindPhone()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: EmptyEvent) {
        // Allowing state loss lets the sheet close even when the event arrives after the state was
        // saved.
        dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on resume, so the banner disappears after returning from a binding flow that
        // finished elsewhere.
        if (BindPhoneNavigator.isPhoneBound()) {
            hideBindPhone()
        }
    }

    override fun onStop() {
        // The voice barrage is enabled only between onStart and onStop, that is, while the sheet
        // is visible.
        mVoiceBarrageViewModel?.barrageEnabled = false
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        mVoiceBarrageViewModel?.barrageEnabled = true
    }

    companion object {
        const val PRODUCT_ID = "PRODUCT_ID"                     //单品ID
        private const val FIRST_COMMENT_JSON = "FIRST_COMMENT_JSON"     //第一条评论
        const val PRODUCT_USER_ID = "PRODUCT_USER_ID"           //单品开放ID
        private const val IS_FROM_MESSAGE = "IS_FROM_MESSAGE"           //是否来自消息列表
        private const val COMMENT_ID = "COMMENT_ID"                     //评论ID
        private const val MESSAGE_CODE = "message_code"                 //消息来源
        private const val REQUEST_CODE = 1000                           //请求码
        const val MESSAGE_CODE_PICK = 2006                     //消息Code Pick
        const val MESSAGE_CODE_VOICE_COMMENT_ADD = 2008       //语音评论发布成功
        const val MESSAGE_CODE_DRIFT_BOTTLE = 2009            //新增漂流瓶

        private const val CHOOSED_USER_NAME = "CHOOSED_USER_NAME"
        private const val CHOOSED_USER_ID = "CHOOSED_USER_ID"
        private const val TRACK_PARAMS = "TRACK_PARAMS"
        private const val COMMENT_MAX_LENGTH = 150
        private const val OPEN_INPUT_DIALOG = "OPEN_INPUT_DIALOG"
        private const val OPEN_DRIFT_BOTTLE = "OPEN_DRIFT_BOTTLE"

        private const val COMMENT_INDEX = "COMMENT_INDEX"
        private const val COMMENT_INDEX_TEXT = 0
        private const val COMMENT_INDEX_VOICE = 1

        /**
         * Public read-only access to the private argument keys. Each getter returns the same
         * string as its constant.
         */
        val productId: String
            get() = PRODUCT_ID
        val productUserId: String
            get() = PRODUCT_USER_ID
        val isFromMessage: String
            get() = IS_FROM_MESSAGE
        val commentId: String
            get() = COMMENT_ID
        val messageCode: String
            get() = MESSAGE_CODE
        val choosedUserName: String
            get() = CHOOSED_USER_NAME
        val choosedUserId: String
            get() = CHOOSED_USER_ID
        val trackParams: String
            get() = TRACK_PARAMS
        val openInputDialog: String
            get() = OPEN_INPUT_DIALOG
        val firstCommentJson: String get() = FIRST_COMMENT_JSON
        val openDriftBottle: String
            get() = OPEN_DRIFT_BOTTLE
        val commentIndex: String
            get() = COMMENT_INDEX
        val commentIndexVoice: Int
            get() = COMMENT_INDEX_VOICE

        // Argument keys as the comment pages (BaseCommentPresenter) read them.
        const val INITIAL_INDEX = COMMENT_INDEX
        /**
         * Equals COMMENT_INDEX_TEXT, which is 0, the first tab.
         */
        const val DEFAULT_ID = COMMENT_INDEX_TEXT // default (text) tab index
        const val TARGET_COMMENT_ID = COMMENT_ID
        const val AUTHOR_ONLY = "AUTHOR_ONLY"
        const val SOURCE_TYPE = MESSAGE_CODE

        // Argument keys as the openers (the feed, the work page) write them.
        fun feedIdKey(): String = PRODUCT_ID
        /**
         * Each key function returns the same string as the matching constant above, so the openers
         * that write arguments and the pages that read them agree.
         */
        fun commentIdKey(): String = COMMENT_ID
        fun userIdKey(): String = PRODUCT_USER_ID
        fun openIndexKey(): String = COMMENT_INDEX
        fun propertiesKey(): String = TRACK_PARAMS
        fun replyDialogKey(): String = OPEN_INPUT_DIALOG
    }
}
