/*
 * Shows a user's profile page: a collapsing header with avatar, profile data and badges, and below
 * it a tab bar and a ViewPager of per-tab fragments. onContentViewCreated reads the target id from
 * the intent, builds the views, loads data through UserInfoViewModel, then observes its LiveData
 * to fill the header and the barrage red dot. The companion tab indexes are shared state:
 * WhaleUserTabPagerAdapter.setTitles rewrites them, and the page listener, the red-dot logic and
 * getInitialTab all read them. Login, logout and bind-phone events from EventCenter2 rebuild the
 * views, reload data or update the bind-phone banner.
 */
package com.sl.whale.module.profile.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.setMarginTop
import com.sl.whale.common.view.BindPhoneTipsView
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.common.view.dialog.CommonNavigationDialog
import com.sl.whale.common.view.indicator.CommonNavigator
import com.sl.whale.common.view.indicator.CommonPagerIndicator
import com.sl.whale.common.view.indicator.IndicatorBinder
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.component.windvane.WVFullScreenWebViewFragment
import com.sl.whale.module.bindphone.event.BindPhoneEvent
import com.sl.whale.module.bindphone.model.BindPhoneSkinInfo
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.common.share.model.ShareCommonInfo
import com.sl.whale.module.login.event.LoginActivityLauncher
import com.sl.whale.module.login.event.WhaleLoginEvent
import com.sl.whale.module.login.event.WhaleLogoutEvent
import com.sl.whale.module.produce.record.report.WhaleReportHelper
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.model.User
import com.sl.whale.module.profile.model.UserBadge
import com.sl.whale.module.profile.model.UserHomePO
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.viewmodel.UserHomeViewModel as UserInfoViewModel
import com.sl.whale.module.profile.viewmodel.AfterPublishViewModel as WhalePublishActivityViewModel
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.common.service.uiframework.XiamiUiBaseFragment
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.lazyViewModelProvider
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.framework.param.IntentParam
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click listener for the back and more buttons, and reports page name and
 * properties for tracking through the two holder interfaces.
 */
class WhaleNewUserActivity : WhaleCoordinatorBaseActivity(), View.OnClickListener ,IWhalePageNameHolder,IPagePropertyHolder{

    /**
     * Positions of each tab in the pager, shared by every instance; setTitles overwrites them with
     * indexOf results, so a tab absent from the current titles gets -1.
     */
    companion object {
        var  worksTab = 0
        var barrageTab = 1
        var draftTab = 2
        var likeTab = 3
    }


    /**
     * Found in setupViewPager; setTotalCount dereferences it with !!, so it must not be called
     * before then.
     */
    private var totalCountView: TextView? = null

    /**
     * Stays null until setupIndicator creates it; all red-dot updates go through it.
     */
    private var pagerIndicatorAdapter: UserHomePagerIndicatorAdapter? = null

    private var bindPhoneTipsView: BindPhoneTipsView? = null

    private lateinit var mUserHomePagerAdapter: WhaleUserTabPagerAdapter
    /**
     * Computed once in onContentViewCreated and not recomputed by the login or logout handlers.
     */
    private var isSelfProfile = false
    /**
     * Last profile loaded from homeData; the pull-black menu reads its defriendFlag, where 1 means
     * already blocked.
     */
    private var user: User? = null
    private lateinit var mPopupWindow: PopupWindow
    private val logTag = "~~~WhaleUserActivity"
    private val floatFragmentTag = "float_fragment_tag"
    /**
     * Default refer value reported in getPageProperties when the intent has no "from" extra.
     */
    private var referPage = "未知页面"
    /**
     * Empty until onContentViewCreated reads "targetId"; an empty id makes loadData skip loading.
     */
    private var targetUserId = ""

    /**
     * Lazy lookup, so first access must come after the content view exists.
     */
    private val mViewpager by lazy<ViewPager> {
        findViewById(R.id.viewpager)
    }

    private val mHeaderInfoView by lazy { UserHeaderInfoView(this) }

    /**
     * Lazy, so the factory reads targetUserId on first use; ViewModelProviders caches the instance
     * per activity, and later changes to targetUserId do not reach it.
     */
    private val mUserInfoViewModel by lazy { createUserInfoViewModel() }

    private val publishActivityViewModel by lazyViewModelProvider<WhalePublishActivityViewModel>()


    /**
     * The custom factory is needed because the view model takes the target id as a constructor
     * argument, which the default factory cannot supply.
     */
    private fun createUserInfoViewModel(): UserInfoViewModel {
        return ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return UserInfoViewModel(targetUserId) as T
            }
        })[UserInfoViewModel::class.java]
    }

    override fun createExtraView(inflater: LayoutInflater?, group: ViewGroup?): View? {
        return inflaterView(inflater, R.layout.whale_layout_user_actionbar, group)
    }

    override fun getCollapsingToolbarContent(inflater: LayoutInflater?,
                                  container: ViewGroup): View {
        return mHeaderInfoView
    }

    override fun getAppBarContent(inflater: LayoutInflater?,
                                  container: ViewGroup): View {
        return inflaterView(inflater, R.layout.whale_user_tabbar, container)
    }

    override fun getCoordinatorContent(inflater: LayoutInflater?,
                                     container: ViewGroup): View {
        return inflaterView(inflater, R.layout.whale_user_viewpager, container)
    }

    override fun getBackgroundDrawableResource(): Int {
        return R.color.whale_home_fragment_bg
    }

    /**
     * Order matters: the ids must be read before setupViews and loadData, both of which compare
     * against targetUserId, and observers are attached after loading starts.
     */
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        targetUserId = IntentParam.from(intent).getString("targetId", "")
        referPage = IntentParam.from(intent).getString("from", "未知页面")
        isSelfProfile = UserManager.instance.userId == targetUserId
        setupViews()

        // For the own profile the cached avatar is shown at once, before the home data arrives.
        if (targetUserId == UserManager.instance.userId) {
            mHeaderInfoView.loadAvatar(UserManager.instance.avatar)
        }
        loadData()
        observeViewModels()
        // Paired with unregister in onDestroy so the event bus does not hold the activity after it
        // is gone.
        EventCenter2.getInstance().register(this)
    }

    override fun onDestroy() {
        EventCenter2.getInstance().unregister(this)
        super.onDestroy()
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<ImageView>(R.id.user_home_more).setOnClickListener(this)
    }

    private fun setupViews() {
        setupViewPager()
        setupPopupWindow()
        setupMoreButton()
        setupBindPhoneTips()
        trackPageView()
    }


    /**
     * Shows the bind-phone banner only on the user's own profile when no phone is bound, and logs
     * an exposure track each time it is shown.
     */
    private fun setupBindPhoneTips() {
        bindPhoneTipsView = findViewById(R.id.bind_phone_tips_view)
        bindPhoneTipsView?.visibility =
                if (!BindPhoneNavigator.isPhoneBound() && TextUtils.equals(targetUserId, UserManager.instance.userId)) {
                    UtTrackHelper.commitClickTrack("绑定手机横幅", "横幅曝光", buildTrackParams())
                    // The pager's top margin depends on the banner: 10dp when the banner is
                    // visible, 15dp when it is gone.
                    mViewpager.setMarginTop(dpToPx(10))
                    View.VISIBLE
                } else {
                    mViewpager.setMarginTop(dpToPx(15))
                    View.GONE
                }

        bindPhoneTipsView?.setOnClickBindPhoneViewListener(object : BindPhoneTipsView.OnClickBindPhoneViewListener {
            override fun onClickBindButton() {
                UtTrackHelper.commitTrack("绑定手机横幅", "点击绑定", buildTrackParams())
                // The callback hides the banner once binding finishes, so it does not stay on
                // screen after a successful bind.
                BindPhoneNavigator.navigateToBind("个人中心页_横幅", true) { bindPhoneTipsView?.visibility = View.GONE }
            }

            override fun onClickClose() {
                UtTrackHelper.commitTrack("绑定手机横幅", "点击关闭", buildTrackParams())
                bindPhoneTipsView?.visibility = View.GONE
            }
        })
    }

    /**
     * Called from the bindPhoneSkinLiveData observer when the loaded skin info reports completed
     * == 1.
     */
    private fun showBindPhoneDialog(skinId: Int) {
        BindPhoneNavigator.showSkinSuccessDialog(this, "个人中心页_弹框")
    }

    /**
     * Uses the first half of the page-name pair as the refer for all banner tracks.
     */
    private fun buildTrackParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["refer"] = pageName.first
        params["block_refer"] = "个人中心页_横幅"

        return params
    }

    /**
     * Runs on title clicks. On the own profile's barrage tab it reads the dot state before
     * clearing it, so the barrage fragment refreshes only when a dot was actually showing.
     */
    private fun onTabSelected(index: Int) {
        val isBarrageTabSelected = index == barrageTab
        val isMySpace = UserManager.instance.userId == targetUserId
        if (isBarrageTabSelected && isMySpace) {
            val hasRedDot = pagerIndicatorAdapter?.hasRedDot()
            pagerIndicatorAdapter?.updateRedDot(false)
            if (hasRedDot == true) {
                refreshBarrageFragment()
            }
        }
    }

    private fun setupViewPager() {
        totalCountView = findViewById<TextView>(R.id.totalCount)
        // A limit of 4 keeps up to four pages on each side alive, so every tab fragment stays
        // attached once created.
        mViewpager.offscreenPageLimit = 4
        mViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Matches positions against the companion indexes; on another user's profile
                // draftTab and likeTab are -1 and never match, and the barrage tab maps to an
                // empty type.
                val type = when (position) {
                    worksTab -> "点击作品"
                    barrageTab -> ""
                    draftTab -> "点击草稿"
                    likeTab -> "点击喜欢"
                    else -> ""
                }

                // Empty types, from the barrage tab or an unknown position, send no track.
                if (!TextUtils.isEmpty(type)) {
                    // 报告UT
                    val paramMap = HashMap<String, String>()
                    paramMap["user_id"] = UserManager.instance.userId
                    paramMap["target_user_id"] = targetUserId
                    UtTrackHelper.commitTrack("个人中心页", type, paramMap)
                }
            }
        })

        // The adapter and titles must be set before currentItem is assigned, otherwise the initial
        // tab would have no pages to select.
        setupIndicator()
        mViewpager.currentItem = getInitialTab()
    }

    /**
     * The tab set depends on login and ownership: four tabs on the own profile, two on another
     * user's; when logged out no titles are set, so the pager has zero pages and the navigator
     * gets no adapter.
     */
    private fun setupIndicator() {
        val fm = optimizedFragmentManager
        mUserHomePagerAdapter = WhaleUserTabPagerAdapter(fm)

        val commonNavigator = CommonNavigator(this)
        pagerIndicatorAdapter = UserHomePagerIndicatorAdapter(mViewpager)

        if (LoginManager.instance.isLoggedIn()) {
            if (isSelfProfile) {
                mUserHomePagerAdapter.setTitles(arrayListOf("作品", "弹幕唱", "草稿", "喜欢"))
                pagerIndicatorAdapter?.titles = arrayListOf("作品", "弹幕唱", "草稿", "喜欢")
            } else {
                mUserHomePagerAdapter.setTitles(arrayListOf("作品", "弹幕唱"))
                pagerIndicatorAdapter?.titles = arrayListOf("作品", "弹幕唱")
            }
            commonNavigator.adapter = pagerIndicatorAdapter
        }

        // Title clicks go through onTabSelected so the barrage red dot can be cleared when that
        // tab is picked by hand.
        pagerIndicatorAdapter?.callBack = (object : UserHomePagerIndicatorAdapter.CallBack {
            override fun onTitleClick(index: Int) {
                onTabSelected(index)
            }
        })

        findViewById<CommonPagerIndicator>(R.id.viewpager_indicator).setNavigator(commonNavigator)
        // Binds the indicator to the pager so swipes and tab clicks stay in sync.
        IndicatorBinder.bind(findViewById<CommonPagerIndicator>(R.id.viewpager_indicator), mViewpager)
        mViewpager.adapter = mUserHomePagerAdapter
    }

    private fun setupMoreButton() {
        if (targetUserId == UserManager.instance.userId && LoginManager.instance.isLoggedIn()) {
            findViewById<ImageView>(R.id.user_home_more).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.user_home_more).visibility = View.VISIBLE
        }
    }

    private fun setupPopupWindow() {
        // The popup height is fixed at 112dp, and only one of the self and other menus is made
        // visible, depending on login and ownership.
        val baseView = LayoutInflater.from(baseContext).inflate(R.layout.whale_popup_window_home_more, null)
        val width = resources.getDimension(R.dimen.whale_popup_window_width).toInt()
        val height = dpToPx(112)
        mPopupWindow = PopupWindow(baseView, width, height)
        // Lets a touch outside the window close it.
        mPopupWindow.isOutsideTouchable = true

        if (LoginManager.instance.isLoggedIn()) {
            if (targetUserId == UserManager.instance.userId) {
                baseView.findViewById<View>(R.id.user_self_menu).visibility = View.VISIBLE
            } else {
                baseView.findViewById<View>(R.id.user_other_menu).visibility = View.VISIBLE
            }
        }

        baseView.findViewById<LinearLayout>(R.id.feedback).setOnClickListener {
            UtTrackHelper.commitTrack("设置页_问题反馈页", "点击反馈", null)
            Navigator.from("expectopatronum://webPage").withString("webURL", "https://h5.feedback.example/app/frontend/ep-feedback/index/index.html").navigate()
            mPopupWindow.dismiss()
        }

        baseView.findViewById<LinearLayout>(R.id.user_packet).setOnClickListener {
            Navigator.from("expectopatronum://wallet").prepare().navigate()
            mPopupWindow.dismiss()
        }

        // The report callback receives the chosen report type and tracks it; the popup is
        // dismissed right away without waiting for the dialog.
        baseView.findViewById<LinearLayout>(R.id.menu_report).setOnClickListener {
            WhaleReportHelper.showReportDialog(WhaleReportHelper.ReportContentType.USER, targetUserId) {
                val params = HashMap<String, String>()
                params["type"] = it
                UtTrackHelper.commitTrack("个人中心页", "点击举报", params)
            }
            mPopupWindow.dismiss()
        }

        baseView.findViewById<LinearLayout>(R.id.menu_pull_black).setOnClickListener {
            val currentUser = user
            // Unblocking (defriendFlag 1) toggles at once; blocking first asks for confirmation
            // through a dialog.
            if (currentUser != null && currentUser.defriendFlag == 1) {
                mUserInfoViewModel.toggleDefriend()
            } else {
                CommonDialog.Builder(this)
                        .setContent(R.string.whale_user_pull_black_tips)
                        .setTitle(R.string.whale_user_pull_black_title)
                        .setCancelButton(R.string.whale_cancel) {}
                        .setOkButton(R.string.whale_confirm) {
                            // After the toggle, the menu label switches to match the new state
                            // passed as it (true means now blocked).
                            mUserInfoViewModel.toggleDefriend {
                                baseView.findViewById<TextView>(R.id.user_menu_pull_black_text)
                                        .setText(if (it) R.string.whale_user_menu_un_pull_black else R.string.whale_user_menu_pull_black)
                            }
                        }
                        .build().show()
            }
            mPopupWindow.dismiss()
        }
    }

    /**
     * Reads "tab" from the page params with worksTab as default and clamps negative values to 0,
     * e.g. a -1 passed in becomes 0; values past the last page are not clamped.
     */
    private fun getInitialTab(): Int {
        return params.getInt("tab", worksTab).let { tab ->
            if (tab < 0) 0 else tab
        }
    }

    /**
     * Passes the page params and a fixed page name into the publish view model, which then drives
     * the publish, scheme, share and bind-phone LiveData observed below.
     */
    private fun trackPageView() {
        publishActivityViewModel.initWithParams(params, "作品发布分享页")
    }

    /**
     * getItem returns the adapter's cached fragment, so this reaches the live barrage fragment and
     * moves it to its inner page 1.
     */
    private fun refreshBarrageFragment() {
        val adapter = mViewpager.adapter
        if (adapter != null && adapter is WhaleUserTabPagerAdapter) {
            val item = adapter.getItem(barrageTab)
            if (item is WhaleUserBarrageFragment) {
                item.setCurrentItem(1)
            }
        }
    }

    fun observeViewModels() {
        // Trace: on another user's profile the dot is always cleared; on the own profile with the
        // barrage tab open, true clears the dot and refreshes the fragment; on another tab the dot
        // simply mirrors the value.
        mUserInfoViewModel.danmuRedDot.observe(this, Observer { value: Boolean? ->
            value?.let {
                if (UserManager.instance.userId != targetUserId) {
                    pagerIndicatorAdapter?.updateRedDot(false)
                } else {
                    if (mViewpager.currentItem == barrageTab) {
                        pagerIndicatorAdapter?.updateRedDot(false)
                        if (value) {
                            refreshBarrageFragment()
                        }
                    } else {
                        pagerIndicatorAdapter?.updateRedDot(it)
                    }
                }
            }
        })

        // A null profile is still passed to the header so it can handle the empty case, but it
        // does not overwrite the cached user.
        mUserInfoViewModel.homeData.observe(this, Observer { po: UserHomePO? ->
            LogTrack.log(logTag, "bindData " + targetUserId)
            po?.let {
                user = it
            }
            mHeaderInfoView.bindData(targetUserId, po)
        })

        mUserInfoViewModel.badgeData.observe(this, Observer { badge: UserBadge? -> mHeaderInfoView.bindBadge(badge) })

        // After a publish the banner is hidden while the bind-phone dialog shows; closing the
        // dialog shows the banner again.
        publishActivityViewModel.publishFromActivityLiveData.observe(this, Observer {
            bindPhoneTipsView?.hide()
            BindPhoneNavigator.showBindPhoneDialog(this, R.string.whale_bind_phone_title_publish, "个人中心页_弹框", object : CommonNavigationDialog.NavigationClickListener {
                override fun onNavigationClick() {}

                override fun onCloseClick() {
                    bindPhoneTipsView?.visibility = View.VISIBLE
                }
            }) {}
        })

        // Stateless singleton observers turn a scheme or a share pair into a navigation.
        publishActivityViewModel.schemeLiveData.observe(this, NavigateUrlObserver)

        publishActivityViewModel.shareLiveData.observe(this, ShareInfoObserver)

        publishActivityViewModel.bindPhoneSkinLiveData.observe(this, Observer { info: BindPhoneSkinInfo? ->
            if (info != null && info.completed == 1) showBindPhoneDialog(info.skinId)
        })
    }

    fun setTotalCount(count: Int) {
        totalCountView!!.text = count.toString()
    }

    /**
     * Without a target id nothing is loaded and only a LoginActivityLauncher is constructed.
     */
    private fun loadData() {
        LogTrack.log(logTag, "loadData " + UserManager.instance.userId + ", " + targetUserId)
        if (targetUserId.isNotEmpty()) {
            mUserInfoViewModel.loadUserHome(targetUserId)
            mUserInfoViewModel.loadBadges()
        } else {
            LoginActivityLauncher(false)
        }
    }

    /**
     * A new intent reopens the detail page through the navigator with the new target id, then
     * finishes this instance rather than rebinding it in place.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val id = IntentParam.from(intent).getString("targetId", "")
        Navigator.from("expectopatronum://userDetailPage")
                .withString("targetId", id)
                .navigate()
        finish()
    }

    /**
     * The back button calls super.onBackPressed directly, skipping the popup and floating-fragment
     * handling in the override below.
     */
    override fun onClick(v: View?) {
        v?.let {
            when (v.id) {
                R.id.back -> super.onBackPressed()
                R.id.user_home_more -> {
                    // The label is refreshed before showing, because the blocked state may have
                    // changed since the popup was built.
                    updatePullBlackText()
                    mPopupWindow.showAsDropDown(v)
                }
            }
        }
    }

    private fun updatePullBlackText() {
        mPopupWindow.contentView?.findViewById<TextView>(R.id.user_menu_pull_black_text)?.let {
            it.setText(if (user != null && user!!.defriendFlag == 1) R.string.whale_user_menu_un_pull_black
            else R.string.whale_user_menu_pull_black)
        }
    }

    /**
     * Back steps in order: dismiss the popup; else close a floating fragment unless it is a
     * full-screen web fragment that handled back itself; else the default back.
     */
    override fun onBackPressed() {
        if (mPopupWindow.isShowing) {
            mPopupWindow.dismiss()
        } else {
            val tag = supportFragmentManager.findFragmentByTag(floatFragmentTag)
            if (tag != null) {
                if (!(tag is WVFullScreenWebViewFragment && tag.onBackPressed())) {
                    supportFragmentManager.beginTransaction().remove(tag).commitAllowingStateLoss()
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * 当游客模式切换到登陆状态，重新加载用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: WhaleLoginEvent) {
        LogTrack.log(logTag, "WhaleLoginEvent " + UserManager.instance.userId + ", " + targetUserId)
        // After login the page switches to the logged-in user's own profile and rebuilds views and
        // data for that id.
        targetUserId = UserManager.instance.userId
        setupViews()
        loadData()
    }

    /**
     * 当登陆用户退出，重新加载游客用户信息，无用户信息就退出当前页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: WhaleLogoutEvent) {
        LogTrack.log(logTag, "WhaleLogoutEvent " + UserManager.instance.userId + ", " + targetUserId)
        // On logout the page is rebuilt only if the current user id still equals the shown id;
        // otherwise the activity closes.
        if (UserManager.instance.userId == targetUserId) {
            setupViews()
            loadData()
        } else {
            finish()
        }
    }

    /**
     * 绑定手机事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: BindPhoneEvent) {
        // An initial status hides the banner and loads skin info; a status of 1 shows the failure
        // toast.
        if (event.isStatusInitial) {
            bindPhoneTipsView?.hide()
            publishActivityViewModel.loadBindPhoneSkin()
        } else if (event.bindPhoneStatus == 1) {
            ToastUtil.showToast(getString(R.string.whale_bind_phone_fail_toast))
        }
    }

    /**
     * Titles drive both the tab order and which fragment each page holds.
     */
    class WhaleUserTabPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        private var mTabTitle = ArrayList<String>()
        /**
         * Caches fragments by title so each title gets one instance, which refreshBarrageFragment
         * relies on to reach the live fragment.
         */
        private val fragmentCache = HashMap<String, XiamiUiBaseFragment?>()

        /**
         * Also rewrites the shared tab indexes: for the two-tab list worksTab becomes 0,
         * barrageTab 1, and draftTab and likeTab -1.
         */
        fun setTitles(titles: ArrayList<String>) {
            mTabTitle = titles
            worksTab = titles.indexOf("作品")
            barrageTab = titles.indexOf("弹幕唱")
            draftTab = titles.indexOf("草稿")
            likeTab = titles.indexOf("喜欢")
        }

        /**
         * Unknown titles give null, and that null is cached too.
         */
        override fun getItem(position: Int): Fragment? {
            val title = mTabTitle[position]
            var fragment: XiamiUiBaseFragment? = fragmentCache[title]
            if (fragment == null) {
                fragment = when (title) {
                    "作品" -> WhaleUserWorksFragment()
                    "喜欢" -> WhaleUserLikeWorksFragment()
                    "草稿" -> WhaleDraftListFragment()
                    "弹幕唱" -> WhaleUserBarrageFragment.create()
                    else -> null
                }
                fragmentCache[title] = fragment
            }

            return fragment
        }

        override fun getCount(): Int {
            return mTabTitle.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mTabTitle[position]
        }

        /**
         * POSITION_NONE marks every page as changed on notifyDataSetChanged, so pages are re-added
         * from getItem and the cache.
         */
        override fun getItemPosition(o: Any): Int {
            return POSITION_NONE
        }

        /**
         * If the superclass throws while saving, the failure is swallowed and null is returned, so
         * the pager state is not saved.
         */
        override fun saveState(): Parcelable? {
            var bundle: Parcelable? = null
            try {
                bundle = super.saveState()
            } catch (e: Exception) {
            }
            return bundle
        }

        /**
         * Restore failures are swallowed as well, leaving the pager in its fresh state.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
            try {
                super.restoreState(state, loader)
            } catch (e: Exception) {
            }
        }
    }

    override fun getPageName(): Pair<String, String> {
        return PageNameRegistry2.NodeB.WHALE_USER_CENTER
    }

    /**
     * Page properties sent with tracking; is_self is "1" or "0" from isSelfProfile.
     */
    override fun getPageProperties(): MutableMap<String, String> {
        val properties = HashMap<String, String>()
        properties["refer_user_id"] = targetUserId
        properties["user_id"] = UserManager.instance.userId
        properties["login_status"] = LoginManager.instance.isLoggedIn().toString()
        properties["is_self"] = if (isSelfProfile) "1" else "0"
        properties["refer"] = referPage

        return properties
    }

    /**
     * Null URLs are ignored; any other value is opened as a navigator scheme.
     */
    private object NavigateUrlObserver : Observer<String> {
        override fun onChanged(navigateUrl: String?) {
            navigateUrl?.let {
                Navigator.from(navigateUrl).navigate()
            }
        }
    }

    /**
     * The pair's first item is the target scheme, and the second is passed as the
     * "share_common_info" extra.
     */
    private object  ShareInfoObserver : Observer<kotlin.Pair<String, ShareCommonInfo>> {
            override fun onChanged(shareInfo: kotlin.Pair<String, ShareCommonInfo>?) {
                shareInfo?.let {
                    Navigator.from(it.first).withExtra("share_common_info",it.second).navigate()
                }
            }
    }
}
