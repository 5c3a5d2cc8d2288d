/*
 * Shows the action panel for one tapped voice barrage, with the author's avatar, name and follow
 * button, a horizontal row of operations, and an optional mini-skin or drift-bottle area, and it
 * closes itself after a period with no touch. The companion's show() passes a callback to the base
 * class, which either rebinds a panel already showing the same barrage or creates a new one.
 * bindData loads the barrage into the activity-scoped BarrageOperateViewModel, whose operation
 * list feeds the adapter and whose dispatchStatus carries out the clicked operations. The
 * auto-dismiss runnable and the first-pick bubble runnables all run on mainHandler, and every path
 * that cancels or reposts them goes through the same small helpers.
 */
package com.sl.whale.module.feed.barrage.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.WhaleNavigator
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.dpToPxFloat
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.common.util.extension.orElse
import com.sl.whale.common.util.extension.replaceFragment
import com.sl.whale.common.util.extension.runIfIndexValid
import com.sl.whale.common.util.extension.updateVisibility
import com.sl.whale.common.view.SafetyLottieAnimationView
import com.sl.whale.common.view.SpacingLayoutManager
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.common.view.recyclerview.BindViewHolder
import com.sl.whale.common.view.recyclerview.BindingAdapter
import com.sl.whale.component.publisher.ProjectPublisher.PublisherHelper
import com.sl.whale.component.usertrack.TrackNodes.NodeB
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.cache.CacheStore
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.feed.barrage.model.BarrageInfo
import com.sl.whale.module.feed.barrage.model.BarrageOperation
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.barrage.ui.skin.BarrageSkinResolver
import com.sl.whale.module.feed.barrage.viewmodel.BarrageOperateViewModel
import com.sl.whale.module.feed.barrage.viewmodel.BarrageOperateViewModel.Operation
import com.sl.whale.module.feed.comment.event.PlaybackProgressEvent
import com.sl.whale.module.feed.comment.ui.OnTouchConstraintLayout
import com.sl.whale.module.feed.list.product.viewmodel.ProductViewModel
import com.sl.whale.module.feed.list.ui.WhaleVideoListFragment
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.eventcenter.EventRegistry
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also serves as the click listener for the close icon and the user avatar; both are routed
 * through onClick.
 */
class BarrageOperatePanelFragment : BarrageBaseOperateFragment(), View.OnClickListener {

    /** ================= UI ================= */
    private var mImageUserHeader: RemoteImageView? = null
    private var mTextUserName: TextView? = null
    private var mImageClosePage: ImageView? = null
    private var mRecyclerOperate: RecyclerView? = null
    private var mImageBarrageTag: ImageView? = null
    private var mRootLayout: OnTouchConstraintLayout? = null
    private var mLottieFollowUser: SafetyLottieAnimationView? = null

    private var mUserSkinContainer: View? = null
    private var mDropBottleLayout: View? = null
    private var mMiniSkinView: BarrageMiniSkinView? = null
    private var mMiniSkinAvatar: RemoteImageView? = null
    private var mDropBottle: SafetyLottieAnimationView? = null
    private var mHasDropBottle: ImageView? = null

    /**
     * Created once, on the first bindData call, so rebinding the panel to another barrage reuses
     * the same adapter and RecyclerView setup.
     */
    private var mAdapter: BarrageOperateAdapter? = null

    /** ================= VM ================= */
    private var mOperateViewModel: BarrageOperateViewModel? = null
    /** Set while the user page opened from here is showing; the auto-close is not posted meanwhile. */
    private var pageNav = false
    /**
     * Assigned in initObservable; onDestroy uses it to request the gift skin when the author
     * leaves a picked barrage.
     */
    private var mProductViewModel: ProductViewModel? = null

    /** ================= STATE ================= */
    private var isPlayFollowAnim = false
    /**
     * Visibility last computed by setFollowStatus, kept so onAnimationEnd can apply it after the
     * follow animation finishes.
     */
    private var mFollowVisible = View.GONE

    /**
     * Only cleared in onDestroy; the panel's timers are all posted to mainHandler instead.
     */
    private val mHandler = Handler()

    /** ================= FIRST TIME GUIDE ================= */
    private val mShowFirstPickBubbleRunnable = Runnable {
        if (canShowFirstPickBubble()) {
            mOperateViewModel?.setMuted(true)
            mOperateViewModel?.barrage?.mProductId?.let {
                CacheStore.forKey("product/pick").put(it, it)
            }
            delayCloseFirstPickBubble()
        } else {
            mOperateViewModel?.setMuted(false)
        }
    }

    /**
     * Ends the bubble guide by unmuting, DELAY_CLOSE_FIRST_PICK_TIME after the bubble was shown.
     */
    private val mCloseFirstPickBubbleRunnable = Runnable {
        mOperateViewModel?.setMuted(false)
    }

    /** ================= AUTO DISMISS ================= */
    private val autoDismissRunnable = Runnable {
        val moving = mRootLayout?.isTouchMoving == true
        val fromShake = mOperateViewModel?.isFromShake() == true
        if (!moving && !fromShake) {
            dismiss()
        }
    }

    companion object {
        /**
         * All three delays are in milliseconds; AUTO_CLOSE_LIMIT is 10 * 1000 = 10000 ms.
         */
        const val DELAY_SHOW_FIRST_PICK_TIME = 3000L
        const val DELAY_CLOSE_FIRST_PICK_TIME = 5000L
        const val AUTO_CLOSE_LIMIT = 10 * 1000L

        fun show(context: Context?, source: VoiceBarrage) {
            BarrageBaseOperateFragment.showPanel(context, source, CreatorCallback(source))
        }

        private class CreatorCallback(private val source: VoiceBarrage) :
            BarrageBaseOperateFragment.Companion.OnCreatorCallback {
            /**
             * If a panel is already visible for the same barrage, it is rebound in place with
             * isInit false, and returning false keeps a new fragment from being created; every
             * other case falls back to the base class's default.
             */
            override fun preFragmentHandler(preFragment: Fragment): Boolean {
                val frag = preFragment as? BarrageOperatePanelFragment
                if (frag != null && frag.isVisible && frag.checkBarrageSame(source)) {
                    frag.bindData(source, false)
                    return false
                }
                return super.preFragmentHandler(preFragment)
            }

            override fun createFragment(): Fragment = BarrageOperatePanelFragment()
        }
    }

    /** ================= LIFECYCLE ================= */

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflaterView(inflater, R.layout.whale_barrage_operation_panel, container)
        // Height follows the screen width at a 272/359 ratio with integer division; for example, a
        // 1080 px wide screen where 16 dp is 48 px gives (1080 - 48) * 272 / 359 = 781 px.
        view.layoutParams?.height = (DensityUtil.getScreenWidth() - 16.dpToPx()) * 272 / 359
        return view
    }

    override fun onContentViewCreated(view: View?) {
        // Order matters: bindData inside initData writes into the views that initView finds, and
        // initObservable observes mOperateViewModel, which bindData assigns.
        initView(view)
        initData()
        initObservable()

        UtTrackHelper.commitClickTrack(
            pageName.first,
            "页面曝光",
            pageProperties
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the user page opened by the avatar, so the
        // 10 s countdown and the bubble check both start over.
        autoDismiss()
        delayShowFirstPickBubble()
    }

    override fun onDestroy() {
        if (EventRegistry.getInstance().isRegistered(this)) {
            EventCenter.getInstance().unregister(this)
        }

        // Requests the gift skin only when the current user is the barrage's author and the
        // barrage is picked.
        mOperateViewModel?.takeIf { it.isBarrageAuthor() }
            ?.barrage
            ?.takeIf { it.isPicked }
            ?.let {
                mProductViewModel?.requestGiftSkin()
            }

        hideFirstPickBubble()
        // hideFirstPickBubble only removes the show runnable, so the pending close runnable is
        // removed here separately.
        mainHandler.removeCallbacks(mCloseFirstPickBubbleRunnable)
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun dismiss(transit: Int) {
        // Unmutes first, so a bubble guide that is still showing does not leave the view model
        // muted once the panel closes.
        mOperateViewModel?.setMuted(false)
        mLottieFollowUser?.cancelAnimation()
        mainHandler.removeCallbacks(autoDismissRunnable)

        activity?.let {
            mOperateViewModel?.progressData?.removeObservers(it)
            mOperateViewModel?.operationsData?.removeObservers(it)
            mOperateViewModel?.mutedData?.removeObservers(it)
        }

        // Detaching this observer stops later barrage-list updates from reaching it, since the
        // observer itself calls dismiss when the barrage is missing.
        mBarrageDrawViewModel?.currentBarrages?.removeObserver(observer)

        mOperateViewModel?.apply {
            if (isFromShake()) {
                val current = barrage
                val barrageInfo = current?.barrageInfo
                // A shake-sourced barrage is removed from the data source unless its barrageInfo
                // says it is picked; commentId falls back to 0 when the barrage is null.
                if (current == null || barrageInfo == null || !barrageInfo.isPicked()) {
                    mBarrageViewModel?.removeFromDataSource(barrage?.commentId ?: 0L)
                }
            }
            // reset comes after the shake check because that check reads barrage.
            reset()
        }

        super.dismiss(transit)
    }

    /** ================= DATA ================= */

    private fun autoDismiss() {
        // Removing before posting keeps at most one pending timer, so each call restarts the full
        // 10000 ms countdown.
        mainHandler.removeCallbacks(autoDismissRunnable)
        mainHandler.postDelayed(autoDismissRunnable, AUTO_CLOSE_LIMIT)
    }

    private fun delayShowFirstPickBubble() {
        // Any pending show runnable is cleared first, so repeated resumes never stack several
        // bubble checks.
        hideFirstPickBubble()
        if (canShowFirstPickBubble()) {
            mainHandler.postDelayed(mShowFirstPickBubbleRunnable, DELAY_SHOW_FIRST_PICK_TIME)
        }
    }

    private fun delayCloseFirstPickBubble() {
        mainHandler.removeCallbacks(mCloseFirstPickBubbleRunnable)
        mainHandler.postDelayed(mCloseFirstPickBubbleRunnable, DELAY_CLOSE_FIRST_PICK_TIME)
    }

    private fun hideFirstPickBubble() {
        mainHandler.removeCallbacks(mShowFirstPickBubbleRunnable)
    }

    fun checkBarrageSame(source: VoiceBarrage): Boolean =
        mOperateViewModel?.isCurrentBarrage(source) == true

    private fun initData() {
        // Reads the "barrage" argument; if it is missing or of another type, bindData still runs,
        // with null.
        val dataSource = arguments?.getSerializable("barrage") as? VoiceBarrage
        bindData(dataSource, true)

        dataSource?.let {
            mBarrageViewModel?.soloBarrage(it)
        }

        // Only shake-sourced panels listen for PlaybackProgressEvent; onDestroy unregisters when
        // registered.
        mOperateViewModel?.takeIf { it.isFromShake() }?.let {
            if (!EventRegistry.getInstance().isRegistered(this)) {
                EventCenter.getInstance().register(this)
            }
        }
    }

    /**
     * 绑定当前点击弹幕
     *
     * @param data 当前点击弹幕
     */
    fun bindData(data: VoiceBarrage?, isInit: Boolean) {
        // Does nothing when the fragment is detached, since the view model is scoped to the
        // activity.
        val activity = activity ?: return

        // With null data the tag icon keeps its previous state, while the avatar, name and follow
        // button are cleared.
        if (data != null) checkPickStatus(data)

        ImageLoaderFacade.display(mImageUserHeader, data?.mUser?.head_file, ImageOptions())
        setFollowStatus(data)
        mTextUserName?.text = data?.mUser?.name

        mOperateViewModel = ViewModelProviders.of(activity)
            .get(BarrageOperateViewModel::class.java)

        mOperateViewModel?.setOperationCallback(mBarrageViewModel)
        // reset runs before loadBarrage so state from the previously bound barrage does not carry
        // into this one.
        mOperateViewModel?.reset()

        val barrageStatus = mBarrageViewModel?.getBarrageStatus(data)
        mOperateViewModel?.loadBarrage(
            data,
            mBarrageViewModel?.currentBarrage,
            mBarrageViewModel?.getDataSourceCount() ?: 0,
            barrageStatus == 1
        )

        // The guard ensures the layout manager and item decoration are added only once; adding the
        // decoration on every rebind would stack the spacing.
        if (mAdapter == null) {
            mAdapter = BarrageOperateAdapter(null)
            val spacingLayoutManager = SpacingLayoutManager(context, RecyclerView.HORIZONTAL, false)
            spacingLayoutManager.spacing = 25F
            mRecyclerOperate?.layoutManager = spacingLayoutManager
            mRecyclerOperate?.addItemDecoration(BarrageItemDecoration(requireContext()))
            mRecyclerOperate?.adapter = mAdapter
        }

        // The current user's own barrage gets the drift-bottle layout; any other barrage gets the
        // skin comparison.
        if (canShowDropBottle(data)) {
            doShowDropBottleAction(data)
        } else {
            setUserSKinStatus(data)
        }
    }

    /** ================= UI BUILDER ================= */

    private fun adjustDanmuMargin(barrageInfo: BarrageInfo?) {
        // Only skin ids 999 and 1000 shift the containers; any other id leaves the translations as
        // they were. For example, -5 dp on a density-3 screen is -15 px.
        if (barrageInfo?.skinId == 999 || barrageInfo?.skinId == 1000) {
            mUserSkinContainer?.translationX = -5.dpToPxFloat()
            mDropBottleLayout?.translationX = -15.dpToPxFloat()
            mDropBottleLayout?.translationY = -3.dpToPxFloat()
        }
    }

    private fun checkPickStatus(barrage: VoiceBarrage) {
        // The separate tag takes precedence, so a barrage that is both separate and picked shows
        // only the separate icon.
        when {
            barrage.isSeparateBarrage() -> {
                mImageBarrageTag?.updateVisibility(View.VISIBLE)
                mImageBarrageTag?.setImageResource(R.drawable.icon_barrage_separate_tag)
            }

            barrage.isPicked -> {
                mImageBarrageTag?.updateVisibility(View.VISIBLE)
                mImageBarrageTag?.setImageResource(R.drawable.ic_barrage_author_pick)
            }

            else -> {
                mImageBarrageTag?.updateVisibility(View.GONE)
            }
        }
    }

    private fun canShowDropBottle(data: VoiceBarrage?): Boolean = data?.isUserSelf() == true

    private fun doShowDropBottleAction(data: VoiceBarrage?) {
        when {
            // An already-sent bottle shows the "has dropped" icon, and a sendable one shows the
            // drop animation; in both cases the views stay hidden unless a phone is bound, and
            // bindSkinView sets the taller height.
            data?.hasBottleSend() == true -> {
                if (BindPhoneNavigator.isPhoneBound()) {
                    mUserSkinContainer?.setVisibility(View.VISIBLE)
                    mHasDropBottle?.setVisibility(View.VISIBLE)
                } else {
                    mUserSkinContainer?.setVisibility(View.GONE)
                    mHasDropBottle?.setVisibility(View.GONE)
                }
                mDropBottle?.setVisibility(View.GONE)
                bindSkinView(data)
            }

            data?.canSendBottle() == true -> {
                mHasDropBottle?.setVisibility(View.GONE)
                if (BindPhoneNavigator.isPhoneBound()) {
                    mDropBottle?.setVisibility(View.VISIBLE)
                    mUserSkinContainer?.setVisibility(View.VISIBLE)
                } else {
                    mDropBottle?.setVisibility(View.GONE)
                    mUserSkinContainer?.setVisibility(View.GONE)
                }
                bindSkinView(data)
            }

            else -> {
                mUserSkinContainer?.setVisibility(View.GONE)
                mDropBottle?.setVisibility(View.GONE)
                mHasDropBottle?.setVisibility(View.GONE)
                // Neither bottle state applies, so the panel takes the short 236/359 ratio; with a
                // 1032 px content width that gives 1032 * 236 / 359 = 678 px.
                view?.layoutParams?.height = (DensityUtil.getScreenWidth() - 16.dpToPx()) * 236 / 359
            }
        }
    }

    private fun bindSkinView(data: VoiceBarrage?) {
        // With no barrageInfo nothing here runs, and the height keeps its earlier value.
        data?.barrageInfo?.run {
            adjustDanmuMargin(this)
            mDropBottle?.setImageAssetsFolder("anim/whale_barrageoperatepanael_dropbottle/images")
            mDropBottle?.setAnimation("anim/whale_barrageoperatepanael_dropbottle/guangxiao.json")
            mMiniSkinView?.setSkin(skinId)
            ImageLoaderFacade.display(mMiniSkinAvatar, data.mUser?.head_file, ImageOptions())
            // Taller 288/359 ratio to fit the skin row; for example, 1032 * 288 / 359 = 827 px.
            view?.layoutParams?.height = (DensityUtil.getScreenWidth() - 16.dpToPx()) * 288 / 359
        }
    }

    private fun setUserSKinStatus(data: VoiceBarrage?) {
        mDropBottle?.setVisibility(View.GONE)
        mHasDropBottle?.setVisibility(View.GONE)

        data?.barrageInfo?.let {
            // When the barrage uses the viewer's own current skin, the preview is hidden and the
            // short height is used; the early return skips the custom-skin branch below.
            if (it.skinId == UserManager.getInstance().skinId) {
                mUserSkinContainer?.setVisibility(View.GONE)
                view?.layoutParams?.height = (DensityUtil.getScreenWidth() - 16.dpToPx()) * 236 / 359
                return
            }
        }

        data?.barrageInfo?.run {
            // Only custom skins get the mini preview with the author's avatar; other skins hide
            // the container.
            if (BarrageSkinResolver.isCustomSkin(skinId)) {
                adjustDanmuMargin(this)
                mUserSkinContainer?.setVisibility(View.VISIBLE)
                mMiniSkinView?.setSkin(skinId)
                ImageLoaderFacade.display(mMiniSkinAvatar, data.mUser?.head_file, ImageOptions())
                view?.layoutParams?.height = (DensityUtil.getScreenWidth() - 16.dpToPx()) * 288 / 359
            } else {
                mUserSkinContainer?.setVisibility(View.GONE)
                view?.layoutParams?.height = (DensityUtil.getScreenWidth() - 16.dpToPx()) * 236 / 359
            }
        }
    }

    private fun setFollowStatus(data: VoiceBarrage?) {
        mFollowVisible = when {
            // The ids are compared as strings; with no user, user_id.toString() yields "null",
            // which does not match a real id.
            TextUtils.equals(UserManager.getInstance().userIdText, data?.mUser?.user_id.toString()) -> View.GONE
            data?.mUser?.isFollowUser() == true -> View.GONE
            else -> View.VISIBLE
        }

        // While the follow animation plays, the stored value is applied later by onAnimationEnd.
        if (!isPlayFollowAnim) showFollow(mFollowVisible)
    }

    private fun showFollow(isShow: Int) {
        // Rewinds a previously played animation to its first frame before showing the button
        // again.
        if (isShow == View.VISIBLE &&
            (mLottieFollowUser?.progress != 0F)
        ) {
            mLottieFollowUser?.progress = 0F
        }
        mLottieFollowUser?.updateVisibility(isShow)
    }

    private fun ignoreUploadSuccess(barrageOperation: BarrageOperation?): Boolean =
        when (barrageOperation?.operate) {
            Operation.MUTE,
            Operation.ALIGN -> true
            else -> false
        }

    private fun initView(rootView: View?) {
        mImageUserHeader = rootView?.findViewById(R.id.cv_user_icon)
        mTextUserName = rootView?.findViewById(R.id.tv_user_name)
        mImageClosePage = rootView?.findViewById(R.id.iv_panel_close)
        mRecyclerOperate = rootView?.findViewById(R.id.rcy_operate_panel)
        mImageBarrageTag = rootView?.findViewById(R.id.iv_barrage_tag)
        mRootLayout = rootView?.findViewById(R.id.root_layout)
        mLottieFollowUser = rootView?.findViewById(R.id.lottie_operate_follow_user)

        mUserSkinContainer = rootView?.findViewById(R.id.skin_layout)
        mDropBottleLayout = rootView?.findViewById(R.id.dropBottleLayout)
        mMiniSkinView = rootView?.findViewById(R.id.user_barrage_mini_skin)
        mMiniSkinAvatar = rootView?.findViewById(R.id.user_barrage_mini_skin_avatar)
        mDropBottle = rootView?.findViewById(R.id.dropBottle)
        mHasDropBottle = rootView?.findViewById(R.id.hasDropBottle)
    }

    private fun initObservable() {
        // Throws if the fragment is detached at this point.
        mProductViewModel = ViewModelProviders.of(activity!!)
            .get(ProductViewModel::class.java)

        mOperateViewModel?.operationsData?.observe(
            this,
            Observer { list ->
                if (list != null) mAdapter?.setItems(list)
            }
        )

        mBarrageDrawViewModel?.currentBarrages?.observe(this, observer)
    }

    /**
     * Finds the shown barrage in the new list by commentId, compared as strings, and refreshes the
     * tag, operations and follow button from it. If the list is null, empty, or no longer contains
     * it, the panel dismisses.
     */
    private val observer = Observer<List<VoiceBarrage>> { barrageList ->
        var found = false
        barrageList?.forEach {
            if (TextUtils.equals(
                    it.commentId.toString(),
                    mOperateViewModel?.barrage?.commentId.toString()
                )
            ) {
                val status = mBarrageViewModel?.getBarrageStatus(it)
                checkPickStatus(it)
                mOperateViewModel?.loadBarrage(
                    it,
                    mBarrageViewModel?.currentBarrage,
                    mBarrageViewModel?.getDataSourceCount() ?: 0,
                    status == 1
                )
                setFollowStatus(it)
                found = true
            }
        }
        if (!found) dismiss()
    }

    override fun initListener() {
        mRecyclerOperate?.addOnScrollListener(ScrollListener())

        mLottieFollowUser?.clickWithTrigger {
            // Ignores taps while the animation plays, so a double tap sends one follow request; a
            // missing user id is sent as 0.
            if (isPlayFollowAnim) return@clickWithTrigger

            val barrage = mOperateViewModel?.barrage ?: return@clickWithTrigger

            it.playAnimation()
            mBarrageViewModel?.followBarrageUser(barrage.mUser?.user_id ?: 0L, true)
            UtTrackHelper.commitTrack(
                pageName.first,
                "点击关注",
                pageProperties.apply { this["is_concerned"] = true.toString() }
            )
        }

        // Keeps isPlayFollowAnim in step with the animation; only a normal end applies the stored
        // follow visibility, and a cancel leaves the view as it is.
        mLottieFollowUser?.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                showFollow(mFollowVisible)
                isPlayFollowAnim = false
            }

            override fun onAnimationCancel(animation: Animator?) {
                isPlayFollowAnim = false
            }

            override fun onAnimationStart(animation: Animator?) {
                isPlayFollowAnim = true
            }
        })

        // 点击gone掉面板
        mImageUserHeader?.setOnClickListener(this)
        mImageClosePage?.setOnClickListener(this)

        mAdapter?.setClickListener { holder, operation, _ ->
            if (!ignoreUploadSuccess(operation) && operation?.isLoading == true) {
                ToastUtil.showToast(getString(R.string.whale_barrage_uploading))
            } else {
                (holder as? BarrageOffsetViewHolder)?.startLottie()

                // The clone keeps the state from before the click, and it is the clone that
                // onOperateViewAction and the view model receive; changeStatus then toggles the
                // adapter's own item, whose new text the row shows.
                val newOperation = operation?.clone()
                operation?.changeStatus()

                onOperateViewAction(newOperation)

                when (holder) {
                    is BarrageOffsetViewHolder -> {
                        holder.textView?.text = operation?.operateText
                    }
                    is MuteViewHolder -> {
                        holder.textView?.text = operation?.operateText
                    }
                    is BarrageOperateViewHolder -> {
                        // Clicking the pick row unmutes, which ends any first-pick bubble guide.
                        mOperateViewModel?.setMuted(false)
                    }
                }
            }
        }

        mRootLayout?.mOnTouchCallback = (object : OnTouchConstraintLayout.OnTouchCallback {
            override fun onActionUp() {
                // Every touch-up restarts the 10 s countdown, so the panel only closes after 10 s
                // without touch.
                autoDismiss()
            }
        })

        mHasDropBottle?.clickWithTrigger {
            ToastUtil.showToast("已经扔出漂流瓶啦")
        }

        mDropBottle?.clickWithTrigger {
            mOperateViewModel?.barrage?.let {
                UtTrackHelper.commitTrack(
                    pageName.first,
                    "点击扔瓶子",
                    pageProperties
                )

                // A barrage that cannot send a bottle only shows a toast; otherwise the panel
                // closes before the drift page opens with its commentId.
                if (!it.canSendBottle()) {
                    ToastUtil.showToast("该弹幕暂时不能扔漂流瓶哦!")
                } else {
                    dismiss(true)
                    WhaleNavigator.openDriftThrowPage(it.commentId)
                }
            }
        }
    }

    /** ================= BUBBLE GUIDE ================= */

    private fun canShowFirstPickBubble(): Boolean {
        // The bubble requires all of these: the viewer owns the product, the data source count is
        // 0 or less, the product has no "product/pick" cache entry, and the separate guide is not
        // due. For example, an owner on a product with no cached entry and an empty data source
        // qualifies.
        val dataSourceCount = mBarrageViewModel?.getDataSourceCount() ?: 0

        val mProductId = mOperateViewModel?.barrage?.mProductId
        val isFirstGuide = mProductId?.let {
            // Elvis binds tighter than the comparison, so this reads (length ?: 0) > 0, and a
            // missing or empty entry counts as not yet shown.
            CacheStore.forKey("product/pick").get(it)?.length ?: 0 > 0
        }

        return mOperateViewModel?.isProductOwner() == true &&
                dataSourceCount <= 0 &&
                !(isFirstGuide ?: false) &&
                mOperateViewModel?.shouldShowSeparateGuide() != true
    }

    /** ================= ACTIONS ================= */

    override fun onClick(v: View?) {
        when (v) {
            mImageClosePage -> dismiss()
            mImageUserHeader -> {
                // Without a user the tap does nothing; otherwise the auto-dismiss timer is stopped
                // so the panel stays open behind the user page, and onResume reposts it on return.
                val user = mOperateViewModel?.barrage?.mUser ?: return
                pageNav = true
                Navigator.open("expectopatronum://userDetailPage")
                    .param("targetId", user.user_id)
                    .go()

                mainHandler.removeCallbacks(autoDismissRunnable)
                UtTrackHelper.commitTrack(
                    pageName.first,
                    "点击头像",
                    pageProperties
                )
            }
        }
    }

    /**
     * 处理操作点击事件
     *
     * @param data 点击操作
     */
    private fun onOperateViewAction(data: BarrageOperation?) {
        // DELETE is tracked only when the dialog is confirmed; every other operation is tracked at
        // the end of this method.
        if (data == null) return

        when (data.operate) {
            Operation.SEPARATE -> {
                // Separating is refused while an asynchronous upload runs; otherwise the panel
                // closes before separateState is set.
                if (PublisherHelper.isAsyncUploading()) {
                    ToastUtil.showToast(R.string.now_is_async_uploading)
                    return
                }

                dismiss()
                mOperateViewModel?.separateState = true
            }

            Operation.DELETE -> {
                showConfirmDelete(data)
            }

            Operation.ALIGN -> {
                if (data.canOpenOffset) {
                    showSetOffsetPanel()
                }
            }

            Operation.PICK -> {
                if (data.status == BarrageOperation.Status.PICK) {
                    val barrage = data.barrage
                    if (barrage != null) {
                        val commentId = barrage.commentId
                        // A null view model counts as status 1, so the pick is dispatched; any
                        // other status shows the view model's error text for that status. A picked
                        // barrage from a shake also closes the panel.
                        val barrageStatus = mBarrageViewModel?.getBarrageStatus(data.barrage) ?: 1
                        if (barrageStatus == 1) {
                            mOperateViewModel?.dispatchStatus(data)
                            if (data.barrage?.fromType == VoiceBarrage.FromType.SHAKE_BARRAGE) {
                                dismiss()
                            }
                        } else {
                            ToastUtil.showToast(mBarrageViewModel?.getEnablePreviewErrorToastStr(barrageStatus))
                        }
                    }
                } else {
                    mOperateViewModel?.dispatchStatus(data)
                }
            }

            else -> {
                mOperateViewModel?.dispatchStatus(data)
                when (data.operate) {
                    Operation.COMMENT -> {
                        // The panel closes first, and 200 ms later the activity opens the comment
                        // list if it implements OpenCommentListener and is not finishing;
                        // mOperateViewModel.barrage is read when the delayed block runs.
                        dismiss()
                        mainHandler.postDelayed({
                            activity?.let { act ->
                                if (!act.isFinishing) {
                                    (act as? WhaleVideoListFragment.OpenCommentListener)?.openComment(mOperateViewModel?.barrage)
                                }
                            }
                        }, 200L)
                    }
                    else -> {}
                }
            }
        }

        if (data.operate != Operation.DELETE) {
            trackLog(data)
        }
    }

    private fun trackLog(data: BarrageOperation?) {
        mOperateViewModel?.trackOperation(
            pageName.first,
            pageProperties,
            data ?: return
        )
    }

    private fun showSetOffsetPanel() {
        // Opens the offset panel in barrage_panel_container, passing the current barrage under the
        // same "barrage" key that initData reads.
        requireActivity().replaceFragment(
            R.id.barrage_panel_container,
            BarrageOffsetFragment(),
            "BARRAGE_PANEL",
            2
        ) {
            putSerializable("barrage", mOperateViewModel?.barrage)
        }
    }

    private fun showConfirmDelete(operation: BarrageOperation) {
        // The auto-dismiss timer is stopped while the dialog is open; Cancel restarts it, and
        // Delete tracks and dispatches the operation without restarting it.
        mainHandler.removeCallbacks(autoDismissRunnable)
        CommonDialog.Builder(requireContext())
            .setTitle(getString(R.string.whale_barrage_can_delete))
            .setOkButton(
                getString(R.string.whale_delete),
                View.OnClickListener {
                    trackLog(operation)
                    mOperateViewModel?.dispatchStatus(operation)
                }
            )
            .setCancelButton(
                getString(R.string.whale_cancel),
                View.OnClickListener { autoDismiss() }
            )
            .build()
            .show()
    }

    override fun getPageName(): Pair<String, String> = NodeB.WHALE_BARRAGE_OPERATE

    /**
     * Exposes the view model's barrage, so it is null before bindData has run.
     */
    override fun getCurrentBarrage(): VoiceBarrage? = mOperateViewModel?.barrage

    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            // When a drag starts while the separate guide is due, only the SEPARATE item is
            // refreshed, and only if its index is valid for the adapter's data.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING &&
                mOperateViewModel?.showSeparateGuide == true
            ) {
                mOperateViewModel?.indexOfOperation(Operation.SEPARATE)
                    ?.let { index -> runIfIndexValid(index, mAdapter?.getData()) {
                        mAdapter?.notifyItemChanged(it)
                    } }
            }
        }
    }

    inner class BarrageOperateAdapter(
        private var initialList: ArrayList<BarrageOperation>?
    ) : BindingAdapter<BarrageOperation>() {

        /**
         * Returns the live backing list, so callers see later setItems changes.
         */
        override fun getData(): ArrayList<BarrageOperation> = items

        private val items = ArrayList<BarrageOperation>()

        private val defaultViewType = 0
        private val muteViewType = 1
        private val pickViewType = 2
        private val separateViewType = 3

        override fun newHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int
        ): BindViewHolder<BarrageOperation> {
            // MUTE, SEPARATE and PICK each get their own layout; any other operation uses the
            // generic offset row.
            return when (viewType) {
                muteViewType -> MuteViewHolder(
                    layoutInflater.inflate(
                        R.layout.whale_barrage_operate_mute_view,
                        parent,
                        false
                    )
                )

                separateViewType -> SeparateViewHolder(
                    layoutInflater.inflate(
                        R.layout.whale_barrage_operate_separate_view,
                        parent,
                        false
                    )
                )

                pickViewType -> BarrageOperateViewHolder(
                    layoutInflater.inflate(
                        R.layout.whale_barrage_operate_pick_view,
                        parent,
                        false
                    )
                )

                else -> BarrageOffsetViewHolder(
                    layoutInflater.inflate(R.layout.whale_barrage_operate_view, parent, false)
                )
            }
        }

        override fun getViewType(position: Int): Int {
            return when (items[position]?.operate) {
                Operation.MUTE -> muteViewType
                Operation.SEPARATE -> separateViewType
                Operation.PICK -> pickViewType
                else -> defaultViewType
            }
        }

        fun setItems(dataList: ArrayList<BarrageOperation>) {
            // Replaces the whole list and fully rebinds, so row state such as changeStatus results
            // comes only from the new list.
            items.clear()
            items.addAll(dataList)
            notifyDataSetChanged()
        }
    }

    /** ================= EVENT ================= */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PlaybackProgressEvent) {
        val mediaIdFromEvent = event.id
        val mediaIdFromOperation = mOperateViewModel?.barrage?.commentId

        // Acts only when the event's id is non-zero, matches the shown barrage's commentId, and
        // the panel came from a shake; only state 3 triggers doBarrageActions, called with
        // listOf(1, 2) and true.
        if (mediaIdFromEvent != 0L &&
            mediaIdFromEvent == mediaIdFromOperation &&
            mOperateViewModel?.isFromShake() == true
        ) {
            when (event.state) {
                3 ->
                    mOperateViewModel?.barrage?.let {
                        mBarrageViewModel?.doBarrageActions(
                            it,
                            listOf(1, 2),
                            true
                        )
                    }
            }
        }
    }
}
