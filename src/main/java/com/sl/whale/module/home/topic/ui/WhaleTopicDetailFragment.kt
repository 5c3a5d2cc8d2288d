/*
 * Shows a topic's detail screen: a collapsing header with cover, title, launcher, counts and
 * description sits above a two-tab pager of the topic's works, with follow, share, upload, edit
 * and host-management actions. initBundle reads the topic id and refer, and onContentViewCreated
 * then builds the pager, subscribes to TopicDetailViewModel and requests the topic info. The
 * topic-info observer fills every header view and caches the response in mTopicInfoResp, which
 * later clicks and tracking read. initView looks up the header views, and initListener wires the
 * clicks and the top-bar behavior. That behavior's app-bar offset drives the fading top bar, the
 * status bar and the light/dark icon set. Most actions first send a tracking event built by
 * buildGlobalParams, then navigate or call the ViewModel.
 */
package com.sl.whale.module.home.topic.ui

import android.animation.ArgbEvaluator
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.common.util.CountFormatter
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.common.util.extension.safeToLong
import com.sl.whale.common.util.extension.setTopMargin
import com.sl.whale.common.view.bottomdialog.CommonBottomDialog
import com.sl.whale.common.view.bottomdialog.TextMenuItem
import com.sl.whale.common.view.dialog.CommonActionConfirmDialog
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.common.view.dialog.CommonDialog2
import com.sl.whale.common.view.indicator.CommonNavigator
import com.sl.whale.common.view.indicator.CommonPagerIndicator
import com.sl.whale.common.view.indicator.IndicatorBinder
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.spm.PageIds.NodeB
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.config.h5.H5UrlManager
import com.sl.whale.module.common.share.model.ShareCommonInfo
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.home.topic.behavior.IWhaleTopicDetailTopBarBehavior
import com.sl.whale.module.home.topic.behavior.WhaleTopicDetailTopBarBehavior
import com.sl.whale.module.home.topic.model.WhaleTopicDetailProductBean
import com.sl.whale.module.home.topic.repository.resp.TopicInfoResp
import com.sl.whale.module.home.topic.viewmodel.TopicDetailViewModel
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleAttentionHelper
import com.solvara.share.ShareService
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity
import com.selvanix.music.common.service.uiframework.XiamiUiBaseFragment
import com.selvanix.music.common.service.uiframework.actionbar.ActionBarUtil
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.ImageCachePolicyEnum
import com.selvanix.music.image.ImageLoadConfig
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.uibase.stack.StackParams
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.ToastUtil
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class WhaleTopicDetailFragment : XiamiUiBaseFragment(), View.OnClickListener, IWhalePageNameHolder, IPagePropertyHolder {

    private var mViewPager: ViewPager? = null
    private var mViewPagerIndictor: CommonPagerIndicator? = null
    private var mWhaleTopicDetailProductListPagerAdapter: TopicDetailPagerAdapter? = null

    private var mAppBarLayout: AppBarLayout? = null

    private lateinit var mTopicCoverIv: RemoteImageView

    private lateinit var mBack: ImageView
    private var mTopBarLayout: ConstraintLayout? = null

    private var mInfoLayout: ViewGroup? = null
    private var mTitleLayout: ViewGroup? = null
    private var mActionBarTitle: TextView? = null
    private var mShare: ImageView? = null
    private var mUpload: ImageView? = null
    private var mTopicDetailFunctionBar: ViewGroup? = null
    private var mTopicDetailEdit: ImageView? = null
    private var mManagerTopicLayout: WhaleTopicDetailManagerLayout? = null

    private lateinit var mTitle: TextView

    private var mTopicFollow: RelativeLayout? = null
    private var mTopicUnFollow: RelativeLayout? = null

    /**
     * Set from the bundle key "topicId" in initBundle. When it is empty, loadTopicInfo skips its
     * request and the share click does nothing.
     */
    private var mTopicId = ""
    private var mRefer = ""
    private var mTopicInfoResp: TopicInfoResp? = null
    /**
     * Read only by clickFollowButton, which uses it to choose between unfollowing and following
     * mUserId.
     */
    private var mFollowed = false
    private var mJingPinIcon: ImageView? = null
    private var mTopicDetailAvatar: RemoteImageView? = null
    private var mTopicDetailUserNamePrefix: TextView? = null
    private lateinit var mName: TextView
    private lateinit var mProductCount: TextView
    private lateinit var mDanmuCount: TextView
    private lateinit var mContent: WhaleFoldTextView
    private lateinit var mTextMore: ImageButton
    /**
     * Bubble that points at the cover edit button. showEditCoverTip builds it once and reuses it,
     * so hideEditCoverTip can return early when it was never built.
     */
    private var mEditCoverTip: PopupWindow? = null
    /**
     * Sizes the cover at the screen width with a 192:375 aspect ratio. For example, a width of
     * 1080 gives 192/375*1080 = 552.96, truncated to a height of 552. It is built once on first
     * use and shared by every cover load, including the one in changeCover.
     */
    private val coverImageConfig by lazy {
        val width = DensityUtil.getScreenWidth()
        var height = (192.0f / 375 * width).toInt()
        ImageLoadConfig.Builder.forSize(width, height).build()
    }

    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so every observer and call here
     * share one TopicDetailViewModel instance.
     */
    private val mTopicDetailViewModel: TopicDetailViewModel by lazy {
        ViewModelProviders.of(this).get(TopicDetailViewModel::class.java)
    }

    /**
     * Reused on every scroll callback by doActionBarAnimation to blend the top bar's background
     * color.
     */
    private val mActionBarColorEvaluator: ArgbEvaluator = ArgbEvaluator()

    /**
     * Handed to ActionBarUtil by handleStatusBar. initView disables its automatic alpha handling
     * and sets mActivity, and handleStatusBar flips mAlphaSolid as the header collapses.
     */
    private val mStatusBarActionConfig = ActionBarUtil.ActionConfig()

    /**
     * Last cover URL passed to loadCover, and the share image in getShareContent. It may be empty
     * when the topic has no cover.
     */
    private var mTopicBg: String = ""
    /**
     * Filled by loadTopicOtherInfo. Sharing requires it to be non-empty, and it is passed to the
     * record, upload and share flows.
     */
    private var mTopicName: String = ""
    /**
     * Id of the topic's launcher, parsed in loadTopicPromoterInfo. It stays 0 until then, and 0
     * makes gotoUserDetailPage do nothing.
     */
    private var mUserId = 0L


    /**
     * Holds the response's isHighQuality value once topic info arrives, and starts at
     * TopicType.NORMAL.
     */
    private var mType = TopicType.NORMAL.value

    /**
     * Order matters: initViews must create the pager adapter before data arrives.
     * registerObservers and loadTopicInfo must attach their observers before loadData asks the
     * ViewModel to fetch. Registering with EventCenter2 here is undone in onDestroyView.
     */
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        EventCenter2.getInstance().register(this)
        initViews(view)
        registerObservers()
        loadTopicInfo()
        loadData()
    }

    /**
     * When the bundle lacks KEY_TAB_INDEX, the pager opens at position 1, the second of the two
     * titles.
     */
    private fun getDefaultIndex(): Int {
        return getParams().getInt(KEY_TAB_INDEX, 1)
    }

    /**
     * Builds the works pager and its title indicator. The adapter receives the topic id as
     * mTopicId holds it at this point, plus both refer strings for its tracking.
     */
    private fun initViews(view: View?) {
        mViewPager = view?.findViewById(R.id.topicDetailViewPager)
        mViewPagerIndictor = view?.findViewById(R.id.tabIndicator)

        // The list size fixes the page count. buildTypeArguments maps the pager's first and second
        // tab indexes to the track "type" values.
        val titles = arrayListOf("最新", "最热")
        mWhaleTopicDetailProductListPagerAdapter = TopicDetailPagerAdapter(childFragmentManager).apply {
            setTitles(titles)
            setTopicId(mTopicId)
            setTrackRefers(getFeedRefer(), getNavPageRefer())
            // Each works click is tracked with the global params, the clicked work's id and the
            // current tab's "type". Clicks whose data is not a WhaleTopicDetailProductBean are
            // ignored.
            setOnTrackListener(object : WhaleTopicDetailProductListFragment.OnTrackListener {
                override fun onProductClick(data: Any) {
                    if (data is WhaleTopicDetailProductBean) {
                        val map = buildGlobalParams()
                        val productResp = data.data
                        // When data or its id is null, Kotlin's toString on null stores the text
                        // "null".
                        map["video_id"] = productResp?.id.toString()
                        map.putAll(buildTypeArguments())
                        UtTrackHelper.commitTrack(pageName.first, "点击作品", map)
                    }
                }
            })
        }
        val commonNavigator = CommonNavigator(context)
        // The title adapter gets the same pager and titles, so tapping a title can move the pager.
        // IndicatorBinder then keeps the indicator in step with swipes.
        commonNavigator.adapter = TitleNavigatorAdapter(mViewPager, titles)
        mViewPagerIndictor?.navigator = commonNavigator
        IndicatorBinder.bind(mViewPagerIndictor, mViewPager)
        mViewPager?.adapter = mWhaleTopicDetailProductListPagerAdapter
        // With only two pages, a limit of 2 keeps both tab fragments alive while switching.
        mViewPager?.offscreenPageLimit = 2
        mViewPager?.currentItem = getDefaultIndex()
    }

    /**
     * Tied to this fragment's lifecycle. A null followState is ignored, and any followSuccess
     * emission, whatever its value, opens the success dialog.
     */
    private fun registerObservers() {
        mTopicDetailViewModel.followState.observe(this, Observer {
            it?.let {
                showTopicFollowStatus(it)
            }
        })
        mTopicDetailViewModel.followSuccess.observe(this, Observer {
            showApplySuccessDialog()
        })
    }

    /**
     * Unregisters before super so no event center callback reaches views being torn down.
     */
    override fun onDestroyView() {
        EventCenter2.getInstance().unregister(this)

        super.onDestroyView()
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_fragment_topic_detail_v2, container)
    }

    /**
     * Issues the same ViewModel request as the end of loadTopicInfo, with the same mTopicId.
     */
    private fun loadData() {
        mTopicDetailViewModel.loadTopicInfo(mTopicId)
    }

    override fun initUiModel(): Int {
        return 4
    }

    /**
     * Both values default to "" when the keys are missing. The rest of the fragment reads them
     * only through mTopicId and mRefer.
     */
    override fun initBundle(bundle: Bundle) {
        super.initBundle(bundle)
        mTopicId = getParams().getString("topicId", "")
        mRefer = params.getString("refer", "")
    }

    /**
     * Any isHighQuality above TopicType.NORMAL (0) shows the badge and the record entry and hides
     * upload. Otherwise the reverse applies, so exactly one of upload and record is visible.
     */
    private fun handleNormalTopic(topicInfo: TopicInfoResp) {
        val highQuality = topicInfo.isHighQuality
        mTitle.text = "#" + topicInfo.topic_name
        if (highQuality > TopicType.NORMAL.value) {
            mJingPinIcon?.visibility = View.VISIBLE
            mUpload?.visibility = View.GONE
            // view!! throws if this runs after the view is gone. It is reached only from the
            // topic-info observer.
            view!!.findViewById<ImageView>(R.id.orderSong).visibility = View.VISIBLE
        } else {
            mJingPinIcon?.visibility = View.GONE
            mUpload?.visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.orderSong).visibility = View.GONE
        }
    }

    /**
     * True when the topic has any host at all, whoever it is. This decides between the host card
     * and the apply card, and whether the edit menu offers the give-up item.
     */
    private fun isTopicHost(resp: TopicInfoResp?): Boolean {
        return !TextUtils.isEmpty(resp?.hostUserId)
    }

    /**
     * True only when the host id matches the signed-in user's id. This gates the edit button, the
     * cover tip and the refusal to unfollow.
     */
    private fun isCurrentTopicHost(resp: TopicInfoResp?): Boolean {
        return TextUtils.equals(resp?.hostUserId, UserManager.getInstance().getCurrentUserId())
    }

    /**
     * Every failure is swallowed, including requireActivity throwing once detached, because this
     * is called from scroll callbacks and click handlers at any time.
     */
    private fun hideEditCoverTip() {
        try {
            if (mEditCoverTip == null) {
                return
            }
            val activity = requireActivity()

            if (activity.isFinishing) {
                return
            }

            if (mEditCoverTip != null && mEditCoverTip!!.isShowing) {
                mEditCoverTip!!.dismiss()
            }
        } catch (ignore: Exception) {
        }
    }

    /**
     * The popup is built once at 186x40 dp. Tapping it hides it and opens the cover picker.
     */
    private fun showEditCoverTip() {
        if (mEditCoverTip == null) {
            val img = ImageView(context)
            img.setImageResource(R.drawable.whale_icon_topic_detail_edit_cover_tip)
            img.clickWithTrigger {
                hideEditCoverTip()
                changeCover()
            }
            mEditCoverTip = PopupWindow(img, dpToPx(186), dpToPx(40))
        }

        // Showing is deferred to a main-thread post. The activity is checked again inside the post
        // because it may be finishing by the time it runs.
        mainHandler.post {
            val activity = requireActivity()

            if (activity.isFinishing) {
                return@post
            }
            if (mEditCoverTip != null && !mEditCoverTip!!.isShowing) {
                // Places the bubble so its right edge sits 72 dp from the screen's right edge. At
                // density 3 on a 1080 px screen, x = 1080 - 216 - 558 = 306 px. y lines up with
                // the vertical middle of the edit button; for example, top 100 and height 60 give
                // 130.
                val x = DensityUtil.getScreenWidth() - dpToPx(72) - dpToPx(186)
                val y = (mTopicDetailEdit?.top ?: 0) + (mTopicDetailEdit?.height ?: 0) / 2
                mEditCoverTip?.showAtLocation(mTopicCoverIv, Gravity.NO_GRAVITY, x, y)
            }
        }

    }

    /**
     * Called on every topic update and from doActionBarAnimation while the header is mostly
     * expanded, so the per-host visibility returns after collapsing hides the button.
     */
    private fun doEditAction(resp: TopicInfoResp?) {
        if (isCurrentTopicHost(resp)) {
            mTopicDetailEdit?.visibility = View.VISIBLE
        } else {
            mTopicDetailEdit?.visibility = View.GONE
        }
    }

    /**
     * The manager card is always made visible. It shows the host's avatar, name and badge when a
     * host exists; otherwise it shows the apply role, whose click opens the apply dialog.
     */
    private fun doApplyHostAction(resp: TopicInfoResp?) {
        mManagerTopicLayout?.visibility = View.VISIBLE
        if (isTopicHost(resp)) {
            mManagerTopicLayout?.apply {
                this.bindData(WhaleTopicDetailManagerLayout.ManagerData().apply {
                    this.setAvatarUrl(resp?.hostUserInfo?.headFile ?: "")
                    this.setName(resp?.hostUserInfo?.name ?: "")
                    this.setRole(WhaleTopicDetailManagerLayout.masterRole())
                    this.setHighQuality((resp?.isHighQuality ?: 0) > 0)
                })
            }
            // Reads mTopicInfoResp at click time rather than the captured resp, so it follows
            // later updates to the cached response.
            mManagerTopicLayout?.mMasterClickListener = {
                Navigator.create("expectopatronum://userDetailPage").put("targetId", mTopicInfoResp?.hostUserId).start()
                UtTrackHelper.commitTrack(pageName.first, "点击主持人", buildGlobalParams())
            }
        } else {
            mManagerTopicLayout?.apply {
                this.bindData(WhaleTopicDetailManagerLayout.ManagerData().apply {
                    this.setRole(WhaleTopicDetailManagerLayout.applyRole())
                })
            }

            mManagerTopicLayout?.mApplyMasterClickListener = {
                UtTrackHelper.commitTrack(pageName.first, "点击申请主持", buildGlobalParams())
                showApplyMasterDialog()
            }

        }
    }

    /**
     * One-item bottom sheet. Its action checks the ViewModel's isFollowed: if false, it opens the
     * permission dialog, and if true, it shows the whale_topic_already_apply_mater toast. The
     * sheet closes either way.
     */
    private fun showApplyMasterDialog() {
        val dialog = CommonBottomDialog()
        val list: java.util.ArrayList<TextMenuItem> = ArrayList<TextMenuItem>()
        val textMenuItem = TextMenuItem()
        textMenuItem.setText(getString(R.string.whale_topic_get_master))
        textMenuItem.setAction(Runnable {
            if (!mTopicDetailViewModel.isFollowed()) {
                showMasterPermissionDialog()
            } else {
                ToastUtil.showToast(R.string.whale_topic_already_apply_mater)
            }
            dialog.dismiss()
        })
        list.add(textMenuItem)
        dialog.setMenuItemList(list)
        // Shown on the top activity from JumperManager. Both casts throw if that activity is
        // missing or not a FragmentActivity.
        DialogHelper.showDialog(dialog as DialogFragment, JumperManager.getInstance().topActivity as FragmentActivity, "bottomApplyMasterDialog")
    }

    /**
     * Skipped when the activity is gone, finishing or destroyed. Confirming tracks the consent and
     * calls the ViewModel's follow with this topic id; cancel only closes.
     */
    private fun showMasterPermissionDialog() {
        val context = activity
        if (context != null && !context.isFinishing && !context.isDestroyed) {
            CommonDialog.Builder(context)
                    .setTitle(R.string.whale_topic_get_master)
                    .setMessage(R.string.whale_topic_master_permission)
                    .setPositiveButton(R.string.whale_topic_master_permission_sure,
                            View.OnClickListener {
                                UtTrackHelper.commitTrack(pageName.first, "点击同意申请", buildGlobalParams())
                                mTopicDetailViewModel.follow(mTopicId)
                            })
                    .setNegativeButton(R.string.whale_cancel, View.OnClickListener { })
                    .build().show()
        }
    }

    /**
     * Opened by the followSuccess observer. Its single button only closes it.
     */
    private fun showApplySuccessDialog() {
        CommonDialog2.CommonDialogBuilder(requireActivity())
                .setTitle(R.string.whale_topic_apply_success_title)
                .setMessage(R.string.whale_topic_apply_success_content)
                .setPositiveButton(R.string.close, View.OnClickListener { })
                .build()
                .show()
    }

    /**
     * An empty URL loads the bundled default background. Only in that case, and only for the
     * current host, does the edit bubble appear.
     */
    private fun loadCover(cover: String) {
        mTopicBg = cover
        if (TextUtils.isEmpty(cover)) {
            ImageLoaderFacade.display(mTopicCoverIv, ImageLoaderFacade.resourceUri(R.drawable.whale_topic_detail_default_bg), coverImageConfig)
            if (isCurrentTopicHost(mTopicInfoResp)) {
                showEditCoverTip()
            }
        } else {
            ImageLoaderFacade.display(mTopicCoverIv, cover, coverImageConfig)
        }
    }

    /**
     * Tightens spacing when there is no description. The info block gets an 8 dp top margin and
     * the text is hidden with 0 margin; otherwise they get 11 dp and 12 dp. Also reused when a new
     * description comes back from the edit screen.
     */
    private fun loadDescAndHandleMargin(desc: String?) {
        mContent.bindData(desc ?: "")
        if (TextUtils.isEmpty(desc)) {
            mInfoLayout?.let { setTopMargin(it, dpToPx(8)) }
            mContent.visibility = View.GONE
            setTopMargin(mContent, 0)
        } else {
            mInfoLayout?.let { setTopMargin(it, dpToPx(11)) }
            mContent.visibility = View.VISIBLE
            setTopMargin(mContent, dpToPx(12))
        }
    }

    /**
     * The avatar, prefix and name all lead to the same launcher profile. If launch_user_id is
     * null, mUserId keeps its previous value.
     */
    private fun loadTopicPromoterInfo(topicInfo: TopicInfoResp) {
        mName.text = topicInfo.name.toString()

        ImageLoaderFacade.display(mTopicDetailAvatar, topicInfo.head_file, ImageLoadConfig.Builder.forDpSize(16, 16).build())
        topicInfo.launch_user_id?.apply {
            mUserId = this.toLong()
        }

        mTopicDetailUserNamePrefix?.clickWithTrigger {
            gotoUserDetailPage()
        }

        mTopicDetailAvatar?.clickWithTrigger {
            gotoUserDetailPage()
        }

        mName.setOnClickListener {
            gotoUserDetailPage()
        }
    }

    /**
     * Missing counts format as 0. The suffix strings are appended after CountFormatter's output.
     * Pushing the name into the pager adapter lets its tab pages use it.
     */
    private fun loadTopicOtherInfo(topicInfo: TopicInfoResp) {
        mTopicName = topicInfo.topic_name ?: ""
        mActionBarTitle?.text = topicInfo.topic_name
        mWhaleTopicDetailProductListPagerAdapter?.updateTopicName(mTopicName)
        val count = CountFormatter.formatTenThousand(topicInfo.recordsTotal ?: 0L) + "个作品"
        mProductCount.text = count
        val danmu = CountFormatter.formatTenThousand(topicInfo.danmuCount ?: 0L) + "条弹幕"
        mDanmuCount.text = danmu
    }

    /**
     * Registers the observer that populates the header; the id check below then triggers the
     * fetch. The observer sets mTopicInfoResp first because doApplyHostAction's click listener,
     * loadCover's host check and later clicks read that field. Each new value re-runs all the
     * header steps and sends one more impression event.
     */
    @SuppressLint("SetTextI18n")
    private fun loadTopicInfo() {
        mTopicDetailViewModel.topicInfo.observe(this, Observer {
            it?.apply {
                mTopicInfoResp = it

                doEditAction(it)

                doApplyHostAction(it)

                mType = it.isHighQuality
                trackImpress()

                handleNormalTopic(it)

                loadTopicPromoterInfo(it)

                loadTopicOtherInfo(it)

                // The follow flag counts as followed only when it converts to exactly 1. Null or
                // any other value shows the follow button.
                showTopicFollowStatus(it.isFollowed?.toInt() == 1)

                loadDescAndHandleMargin(it.topic_desc)

                loadCover(it.topic_head_url)
            }
        })

        // With no id, nothing is requested and the header stays empty. Debug builds show a toast.
        if (mTopicId.isNotEmpty()) {
            mTopicDetailViewModel.loadTopicInfo(mTopicId)
        } else {
            if (DebugUtil.isDebug()) {
                ToastUtil.showToast("topic id is null!")
            }
        }
    }

    /**
     * Tags events with the tab currently showing: the second tab index maps to "0" and the first
     * to "1". Any other position adds no "type" key. A missing pager counts as position 0.
     */
    private fun buildTypeArguments(): java.util.HashMap<String, String> {
        val params = HashMap<String, String>()
        val nextPosition = mViewPager?.currentItem ?: 0
        if (nextPosition == TopicDetailPagerAdapter.getSecondTabIndex()) {
            params["type"] = "0"
        } else if (nextPosition == TopicDetailPagerAdapter.getFirstTabIndex()) {
            params["type"] = "1"
        }
        return params

    }

    /**
     * The page impression is committed under a fixed page label rather than pageName.first,
     * together with the global and tab params.
     */
    private fun trackImpress() {
        val map = buildGlobalParams()
        map.putAll(buildTypeArguments())
        UtTrackHelper.commitClickTrack("话题详情页", "页面曝光", map)
    }

    /**
     * Looks up the header and top-bar views. It returns early if there is no view, which leaves
     * the lateinit fields unset.
     */
    override fun initView() {
        super.initView()

        val view = view ?: return
        mInfoLayout = view.findViewById(R.id.infoLayout)
        mTopicDetailAvatar = view.findViewById(R.id.topicDetailAvatar)
        mTopicDetailUserNamePrefix = view.findViewById(R.id.topicDetailUserNamePrefix)

        mTitleLayout = view.findViewById(R.id.titleLayout)
        mTopicDetailFunctionBar = view.findViewById(R.id.topicDetailFunctionBar)
        mTopicDetailEdit = view.findViewById(R.id.topicDetailMenuEdit)
        mJingPinIcon = view.findViewById(R.id.jingPinIcon)

        mManagerTopicLayout = view.findViewById(R.id.managerTopicLayout)
        mTitle = view.findViewById(R.id.topic_title)
        mName = view.findViewById(R.id.topicDetailUserName)
        mProductCount = view.findViewById(R.id.topicDetailProductCount)
        mDanmuCount = view.findViewById(R.id.topicDetailDanmuCount)

        mContent = view.findViewById(R.id.content)
        // Leaves 64 dp of horizontal padding for the folding text. For example, 1080 - 192 = 888
        // px at density 3.
        mContent.setTotalWidth(DensityUtil.getScreenWidth() - DensityUtil.dp2px(64f))
        mTextMore = view.findViewById(R.id.text_more)

        mBack = view.findViewById(R.id.back)

        mTopicCoverIv = view.findViewById(R.id.topicDetailTopBg)

        mAppBarLayout = view.findViewById(R.id.appbar_layout)
        mTopBarLayout = view.findViewById(R.id.top_bar)

        //can not use auto handler
        mStatusBarActionConfig.mAutoUpdateActionBarBgAlpha = false

        mActionBarTitle = view.findViewById(R.id.topicDetailTopicName)

        mShare = view.findViewById(R.id.topicDetailMenuShare)
        mUpload = view.findViewById(R.id.upload)
        mTopicFollow = view.findViewById(R.id.topicFollow)
        mTopicUnFollow = view.findViewById(R.id.topicUnFollow)
        // Only the base activity type can drive the status bar. For other activities mActivity
        // stays unset in the config.
        if (activity is XiamiUiBaseActivity) {
            mStatusBarActionConfig.mActivity = activity as XiamiUiBaseActivity
        }

    }


    /**
     * Assembles the topic share payload from cached state. Title and name come from mTopicName,
     * and the body from the description text currently shown. The image is mTopicBg, which may be
     * empty.
     */
    private fun getShareContent(): ShareCommonInfo {
        val shareCommonInfo = ShareCommonInfo()
        // The share link carries the topic id and the sharer's user id. For example, topic 42
        // shared by user 7 gives "...?id=42&suid=7".
        val share_url = H5UrlManager.getH5Link("topic_share_link") +
                "?id=" + mTopicId + "&suid=" + UserManager.getInstance().getCurrentUserId()
        shareCommonInfo.mTitle = getString(R.string.whale_default_share_topic_title, mTopicName)
        shareCommonInfo.mContent = mContent.getText()
        shareCommonInfo.mUrl = share_url
        shareCommonInfo.mWeiBoContent = getString(R.string.whale_default_share_topic_desc,
                mTopicName,
                share_url,
                "https://download.example/h5/view/app_download.html")
        shareCommonInfo.mImageUrl = mTopicBg
        shareCommonInfo.mMessageType = 5
        shareCommonInfo.topicId = mTopicId
        shareCommonInfo.refer = getRefer()
        shareCommonInfo.topicReferUserId = mTopicInfoResp?.hostUserId ?: ""
        // Stored as the text "true" or "false", after comparing the launcher id as a string with
        // the signed-in user's id.
        shareCommonInfo.isTopicSelf = ((mTopicInfoResp?.launch_user_id?.toString()
                ?: "") == UserManager.getInstance().getCurrentUserId()).toString()

        // Kotlin's toString on a null value yields "null" here when no topic info has arrived yet.
        shareCommonInfo.topicLevel = mTopicInfoResp?.highQualityType.toString()
        shareCommonInfo.businessType = ShareCommonInfo.BUSINESS_TYPE_TOPIC
        shareCommonInfo.spm = pageName.second
        return shareCommonInfo
    }

    /**
     * Attaches the scroll listener only when the top bar's CoordinatorLayout behavior is a
     * WhaleTopicDetailTopBarBehavior. Of the three callbacks, only onAppBarLayoutChange acts.
     */
    private fun registerBehaviorListener() {
        val lp = mTopBarLayout?.getLayoutParams() as CoordinatorLayout.LayoutParams?
        lp?.behavior?.apply {
            if (this is WhaleTopicDetailTopBarBehavior) {
                this.setListener(object : IWhaleTopicDetailTopBarBehavior {
                    override fun onStateChanged(state: Int) {

                    }

                    override fun onTopBarScrolling(offset: Int, totalRange: Int) {

                    }

                    override fun onAppBarLayoutChange(verticalOffset: Int, totalRange: Int) {
                        val temp = abs(verticalOffset)
                        // Turns the app bar offset into a collapse fraction clamped to [0, 1]. For
                        // example, offset -300 with range 600 gives 0.5, which switches the status
                        // bar to solid and the icons to dark. An offset past the range still gives
                        // 1.
                        val restrictFraction = max(0f, min(temp * 1.0f / totalRange, 1f))
                        handleStatusBar(restrictFraction)

                        doActionBarAnimation(restrictFraction)

                        //隐藏编辑的气泡提示
                        if (temp > DensityUtil.dp2px(20f)) {
                            hideEditCoverTip()
                        }
                    }
                })
            }
        }
    }

    /**
     * Back and record go through onClick. Share only works once both the id and the name are
     * known, and it needs the base activity type. The edit menu includes give-up whenever the
     * topic has any host.
     */
    override fun initListener() {
        super.initListener()

        view!!.findViewById<ImageView>(R.id.orderSong).setOnClickListener(this)
        mBack.setOnClickListener(this)
        mShare?.clickWithTrigger {
            if (mTopicId.isNotEmpty() && mTopicName.isNotEmpty()) {
                UtTrackHelper.commitTrack(pageName.first, "点击分享", buildGlobalParams())
                val shareCommonInfo = getShareContent()
                (activity as? XiamiUiBaseActivity?)?.apply {
                    ShareService.getShareFramework().showTopicShareDialog(this, shareCommonInfo, 5, "话题详情页_分享页")
                }
            }
        }

        mTopicDetailEdit?.clickWithTrigger {
            UtTrackHelper.commitTrack(pageName.first, "点击编辑话题", buildGlobalParams())
            showEditDialog(isTopicHost(mTopicInfoResp))
        }

        mUpload?.clickWithTrigger {
            gotoFastUploadPage()
        }

        mTopBarLayout?.setOnClickListener(this)

        registerBehaviorListener()

        // Follow and unfollow go through ViewModel.updateFollow. The button swap comes back
        // through the followState observer.
        mTopicFollow?.clickWithTrigger {
            UtTrackHelper.commitTrack(pageName.first, "点击关注", buildGlobalParams())
            mTopicDetailViewModel.updateFollow(true, mTopicId)
        }

        mTopicUnFollow?.clickWithTrigger {
            // The current host is not allowed to unfollow their own topic and only gets a toast.
            // Everyone else must confirm first.
            if (isCurrentTopicHost(mTopicInfoResp)) {
                ToastUtil.showToast(R.string.whale_topic_detail_not_permit_cancel_attention_tip)
            } else {
                activity?.let {
                    CommonActionConfirmDialog.showConfirm(it,
                            getString(R.string.whale_topic_not_follow_tip),
                            object : CommonActionConfirmDialog.OnItemClick {
                                override fun onConfirmClick() {
                                    UtTrackHelper.commitTrack(pageName.first, "点击取消关注", buildGlobalParams())
                                    mTopicDetailViewModel.updateFollow(false, mTopicId)
                                }

                                override fun onCancelClick() {

                                }
                            })
                }

            }
        }
    }

    /**
     * Same 0.5 threshold as doActionBarAnimation, so the status bar turns solid when the icons
     * switch to their dark versions.
     */
    private fun handleStatusBar(restrictFraction: Float) {
        if (restrictFraction >= 0.5) {
            mStatusBarActionConfig.mAlphaSolid = true
            ActionBarUtil.autoUpdateActionBarByAlphaChanged(mStatusBarActionConfig)
        } else {
            mStatusBarActionConfig.mAlphaSolid = false
            ActionBarUtil.autoUpdateActionBarByAlphaChanged(mStatusBarActionConfig)
        }

    }

    /**
     * Followed shows the unfollow control and hides the follow control, each with a 140 ms fade.
     * Unfollowed does the reverse.
     */
    private fun showTopicFollowStatus(follow: Boolean) {
        val followAnim = AlphaAnimation(0.0f, 1.0f)
        followAnim.duration = 140L
        val unFollowAnim = AlphaAnimation(1.0f, 0.0f)
        unFollowAnim.duration = 140L
        if (follow) {
            mTopicFollow?.visibility = View.GONE
            mTopicFollow?.startAnimation(unFollowAnim)
            mTopicUnFollow?.visibility = View.VISIBLE
            mTopicUnFollow?.startAnimation(followAnim)
        } else {
            mTopicFollow?.visibility = View.VISIBLE
            mTopicFollow?.startAnimation(followAnim)
            mTopicUnFollow?.visibility = View.GONE
            mTopicUnFollow?.startAnimation(unFollowAnim)
        }
    }

    /**
     * Fades the title in with the collapse fraction and blends the bar background from fully
     * transparent (0) toward whale_topic_detail_list_color. For example, a fraction of 0 leaves
     * the bar clear, and 1 gives the full color.
     */
    private fun doActionBarAnimation(restrictFraction: Float) {
        mActionBarTitle?.alpha = restrictFraction
        val startColor: Int = 0
        val endColor = ContextUtil.getContext().resources.getColor(R.color.whale_topic_detail_list_color)
        val color = mActionBarColorEvaluator.evaluate(restrictFraction, startColor, endColor) as Int
        mTopBarLayout?.setBackgroundColor(color)

        // Below half collapse the light icons show over the cover, and the edit button gets its
        // per-host visibility back. From half onward the edit button is hidden and the dark icons
        // are used.
        if (restrictFraction < 0.5) {
            mBack.setImageResource(R.drawable.whale_topic_detail_back_light)
            mShare?.setImageResource(R.drawable.whale_topic_detail_share_light)
            doEditAction(mTopicInfoResp)
        } else {
            mTopicDetailEdit?.visibility = View.GONE
            mBack.setImageResource(R.drawable.whale_topic_detail_back_dark)
            mShare?.setImageResource(R.drawable.whale_topic_detail_share_dark)
        }
    }

    /**
     * Receives the back, record and top-bar clicks registered in initListener. Back finishes the
     * whole activity, and record opens the order-song route with the topic id and name.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> {
                activity?.finish()
            }

            R.id.orderSong -> {
                UtTrackHelper.commitTrack(pageName.first, "点击录制", buildGlobalParams())
                Navigator.create("expectopatronum://topic_order_song")
                        .put("topicId", mTopicId)
                        .put("topicName", mTopicName)
                        .start()
            }
            R.id.follow_status -> {
                clickFollowButton()
            }
        }
    }

    /**
     * The tracking event is sent before the follow change, with the current user, the topic and
     * mUserId as the target.
     */
    private fun clickFollowButton() {

        val trackMap = hashMapOf<String, String>().apply {
            this["user_id"] = UserManager.getInstance().getCurrentUserId()
            this["topic_id"] = mTopicId
            this["target_user_id"] = mUserId.toString()
        }

        UtTrackHelper.commitTrack("话题详情页", "点击关注", trackMap)

        if (mFollowed) {
            WhaleAttentionHelper.getInstanceLazy().unfollow(mUserId)
        } else {
            WhaleAttentionHelper.getInstanceLazy().follow(mUserId)
        }
    }

    /**
     * A launcher id of 0 means none was loaded, so the click is ignored.
     */
    private fun gotoUserDetailPage() {
        if (mUserId != 0L) {
            UtTrackHelper.commitTrack("话题详情页", "点击发起人", buildGlobalParams())
            Navigator.create("expectopatronum://userDetailPage")
                    .put("targetId", mUserId)
                    .start()
        }
    }

    /**
     * The upload route opens only after storage permission is granted. A denial does nothing.
     */
    private fun gotoFastUploadPage() {
        PermissionUtil.requestSdCardPermission(ResourceUtils.getString2(R.string.whale_gallery_permission_hint),
                object : PermissionUtil.PermissionCallback {
                    override fun onPermissionsGranted() {
                        UtTrackHelper.commitTrack(pageName.first, "点击上传视频", buildGlobalParams())
                        Navigator.create("expectopatronum://fastUploadPage")
                                .put("fast_upload_refer_page", getRefer())
                                .put("fast_upload_topic_id", mTopicId)
                                .put("fast_upload_topic_name", mTopicName)
                                .start()
                    }

                    override fun onPermissionsDenied() {
                    }
                })
    }


    /**
     * Its first element is used as the page label in most tracking events and in getNavPageRefer;
     * its second becomes the share spm.
     */
    override fun getPageName(): Pair<String, String> {
        return NodeB.WHALE_PAGE_TOPIC_DETAIL
    }

    override fun getPageProperties(): MutableMap<String, String> {
        val params = hashMapOf<String, String>()
        params.put("topic_id", mTopicId)
        return params
    }


    fun getFeedRefer(): String {
        return WhaleProductActivity.ProductIntentKeys.getRefer();
    }

    /**
     * Prefers the refer passed in the bundle and otherwise falls back to this page's own "Page_"
     * label.
     */
    fun getRefer(): String {
        return if (mRefer.isNotEmpty()) mRefer else getNavPageRefer();
    }

    fun getNavPageRefer(): String {
        return "Page_" + pageName.first
    }

    /**
     * Pushes the cover picker onto the top activity's fragment stack over android.R.id.content,
     * passing the topic id as a long. Nothing opens if the top activity is not the base activity
     * type.
     */
    private fun changeCover() {
        UtTrackHelper.commitTrack(pageName.first, "点击更换背景", buildGlobalParams())
        val stackParams = StackParams()
        stackParams.containerId = android.R.id.content
        val fragment = TopicChoosePicFragment()
        val bundle = Bundle()
        bundle.putLong("topicId", mTopicId.safeToLong())
        fragment.arguments = bundle
        // Shows the picked file at once. temp refers to the same shared coverImageConfig instance,
        // so the cache-skipping policy set here also applies to every later loadCover call.
        fragment.mTopicChooseListener = {
            val temp = coverImageConfig
            temp.cachePolicy = ImageCachePolicyEnum.PreferIgnoreCache
            ImageLoaderFacade.display(mTopicCoverIv, ImageLoaderFacade.fileUri(it), coverImageConfig)

        }

        (AppManager.getInstance().topActivity as? XiamiUiBaseActivity?)?.apply {
            this.getStackHelperOfActivity().addFragment(fragment, stackParams)
        }
    }

    /**
     * Always offers change cover and edit description. Give-up host is added only when isMaster is
     * true, and its item dismisses the sheet before opening the confirmation.
     */
    private fun showEditDialog(isMaster: Boolean) {
        val dialog = CommonBottomDialog()
        val list = ArrayList<TextMenuItem>()
        val editLogoItem = TextMenuItem()
        editLogoItem.setText(getString(R.string.whale_topic_edit_logo))
        editLogoItem.setAction(Runnable {
            changeCover()

            dialog.dismiss()
        })
        list.add(editLogoItem)

        val editDescItem = TextMenuItem()
        editDescItem.setText(getString(R.string.whale_topic_edit_des))
        editDescItem.setAction(Runnable {
            UtTrackHelper.commitTrack(pageName.first, "点击编辑描述", buildGlobalParams())
            // The current description, the topic id and the tracking params go to the edit screen.
            // Its result is read back in onActivityResult.
            Navigator.create("expectopatronum://topic_edit_des")
                    .put(TopicEditDesActivity.getTextKey(), mContent.getText().toString())
                    .put("topicId", mTopicId.safeToLong())
                    .put(TopicEditDesActivity.getTrackParamsKey(), buildGlobalParams())
                    .put(TopicEditDesActivity.getRequestCode(), this)
                    .start()
            dialog.dismiss()
        })
        list.add(editDescItem)

        if (isMaster) {
            val giveUpItem = TextMenuItem().also {
                it.setText(getString(R.string.whale_topic_give_up_master))
                it.setAction(Runnable {
                    dialog.dismiss()
                    showGiveUpMasterDialog()
                })

            }
            list.add(giveUpItem)
        }

        dialog.setMenuItemList(list)
        DialogHelper.showDialog(dialog as DialogFragment, JumperManager.getInstance().topActivity as FragmentActivity, "bottomEditDialog")
    }

    /**
     * On success the cached host fields are cleared and doApplyHostAction re-runs, so the card
     * switches to the apply role without a reload. On failure the fail-tip string is shown through
     * the same success toast.
     */
    private fun giveUpMaster() {
        mTopicDetailViewModel.unfollow(mTopicId) {
            if (it) {
                ToastUtils.showSuccess(ResourceUtils.getString2(R.string.whale_topic_detail_give_up_host_success_tip))
                mTopicInfoResp?.apply {
                    this.hostUserId = ""
                    this.hostUserInfo = null
                }
                doApplyHostAction(mTopicInfoResp)
            } else {
                ToastUtils.showSuccess(ResourceUtils.getString2(R.string.whale_topic_detail_give_up_host_fail_tip))
            }
        }
    }

    /**
     * Confirming tracks the choice and then calls giveUpMaster; cancel only closes.
     */
    private fun showGiveUpMasterDialog() {
        CommonDialog.Builder(requireActivity())
                .setTitle(R.string.whale_topic_give_up_master_title)
                .setMessage(R.string.whale_topic_give_up_master_content)
                .setPositiveButton(R.string.whale_topic_give_up_master_sure,
                        View.OnClickListener {
                            UtTrackHelper.commitTrack(pageName.first, "点击放弃主持身份", buildGlobalParams())
                            giveUpMaster()
                        })
                .setNegativeButton(R.string.whale_cancel, View.OnClickListener { })
                .build().show()
    }

    /**
     * Only an OK result with TopicEditDesActivity's request code and a non-null intent updates the
     * description. The value is read under the activity's desc key and laid out through
     * loadDescAndHandleMargin.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TopicEditDesActivity.getRequestCode()) {
                if (data != null) {
                    val bundle = data?.extras
                    bundle?.apply {
                        val desc = this.getString(TopicEditDesActivity.getDescKey())
                        loadDescAndHandleMargin(desc)
                    }
                }
            }
        }
    }

    /**
     * Built fresh for each event from current state. is_topic_self is "1" only when the launcher
     * id matches the signed-in user.
     */
    private fun buildGlobalParams(): HashMap<String, String> {
        val trackParams = HashMap<String, String>()
        trackParams.put("topic_id", mTopicId)
        trackParams.put("is_topic_self", (if (mUserId.toString() == UserManager.getInstance().getCurrentUserId()) "1" else "0"))
        // A missing response or host id is stored as the text "null" by Kotlin's toString.
        trackParams.put("refer_user_id", mTopicInfoResp?.hostUserId.toString())
        trackParams.put("topic_level", mTopicInfoResp?.highQualityType.toString())
        return trackParams
    }

    /**
     * Holds only NORMAL (0). handleNormalTopic and the mType default compare isHighQuality against
     * this value.
     */
    enum class TopicType(var value: Int) {
        NORMAL(0),
    }

    companion object {
        /**
         * Bundle key read by getDefaultIndex to choose the opening tab.
         */
        const val KEY_TAB_INDEX = "tabIndex"
    }
}
