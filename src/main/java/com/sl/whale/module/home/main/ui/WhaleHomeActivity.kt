package com.sl.whale.module.home.main.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.AppConfig
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.view.indicator.CommonPagerIndicator
import com.sl.whale.common.view.indicator.IndicatorBinder
import com.sl.whale.manager.startup.HomeInitManager
import com.sl.whale.module.home.main.constants.HomePageIndex
import com.sl.whale.module.home.main.constants.HomeTabConfig
import com.sl.whale.module.home.main.viewmodel.WhaleHomeViewModel
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.logtrack.LogTrack

/**
 * The home screen: a pager with the home tabs (关注/热门/点唱, or 点唱/关注/热门/有颜/MV when the
 * tab config switch is on) under a tab bar, and a side drawer. It opens on the hot tab, or on the
 * tab a link names (expectopatronum://home?tab=N); a link it was opened with that points to another
 * screen is followed once home shows.
 */
class WhaleHomeActivity : WhaleUiActivity() {

    private val tag = "WhaleHomeActivity"

    private var drawerLayout: DrawerLayout? = null
    private var viewPager: ViewPager? = null
    private var tabBar: View? = null
    private var pagerAdapter: HomePagerAdapter? = null

    val homeViewModel: WhaleHomeViewModel by lazy {
        ViewModelProviders.of(this).get(WhaleHomeViewModel::class.java)
    }

    /** The tab fragment the user sees. */
    val topFragment: Fragment?
        get() = getCurrentFragment()

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_home, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        AppConfig.isAppStarted = true
        AppConfig.isRestarting = false
        drawerLayout = findViewById(R.id.home_drawer_layout)
        tabBar = findViewById(R.id.home_top_bar)
        setUpPager()
        setUpDrawer()
        observeViewModel()
        // the deferred home tasks (lazy resources, badge timing)
        HomeInitManager.init()
        handleIntent(intent, true)
    }

    private fun setUpPager() {
        val pager = findViewById<ViewPager>(R.id.home_view_pager)
        viewPager = pager
        val adapter = HomePagerAdapter(supportFragmentManager)
        pagerAdapter = adapter
        pager.offscreenPageLimit = 1
        pager.adapter = adapter

        val indicator = findViewById<CommonPagerIndicator>(R.id.home_tab_indicator)
        val navigator = HomeTabNavigator(this)
        val navigatorAdapter = HomeTabNavigatorAdapter(pager)
        navigatorAdapter.onTabClickListener = { index -> homeViewModel.selectTab(index) }
        navigator.setAdapter(navigatorAdapter)
        indicator.setNavigator(navigator)
        IndicatorBinder.bind(indicator, pager)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                LogTrack.log(tag, "tab ${HomeTabConfig.getTabNames()[position]} selected")
                homeViewModel.getTabBarVisible().value = true
            }
        })
        pager.currentItem = HomePageIndex.TAB_HOT_FEEDS.index
    }

    private fun setUpDrawer() {
        findViewById<View>(R.id.home_menu_button)?.setOnClickListener { openDrawer() }
        findViewById<View>(R.id.home_drawer_profile)?.setOnClickListener {
            closeDrawer()
            if (LoginManager.instance.isLoggedIn()) {
                Navigator.from("expectopatronum://userDetailPage")
                    .withParam("targetId", UserManager.instance.getUserId()).navigate()
            } else {
                LoginManager.instance.login(this)
            }
        }
        findViewById<View>(R.id.home_drawer_message)?.setOnClickListener {
            closeDrawer()
            Navigator.from("expectopatronum://message").navigate()
        }
        findViewById<View>(R.id.home_drawer_setting)?.setOnClickListener {
            closeDrawer()
            Navigator.from("expectopatronum://setting").navigate()
        }
        drawerLayout?.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                bindDrawerUser()
            }
        })
    }

    private fun bindDrawerUser() {
        val name = findViewById<TextView>(R.id.home_drawer_user_name) ?: return
        name.text = if (LoginManager.instance.isLoggedIn()) {
            UserManager.instance.getUserName()
        } else {
            getString(R.string.whale_home_drawer_login)
        }
    }

    private fun observeViewModel() {
        homeViewModel.getTabBarVisible().observe(this, Observer { visible ->
            tabBar?.visibility = if (visible == false) View.GONE else View.VISIBLE
        })
        homeViewModel.currentTab.observe(this, Observer { index ->
            if (index != null) {
                selectTab(index)
            }
        })
        homeViewModel.commonResult.observe(this, Observer { action ->
            // action 1 selects the tab given as data (e.g. the new-user guide goes to 点唱)
            if (action != null && action.action == 1) {
                val data = action.data
                if (data is Int) {
                    selectTab(data)
                } else {
                    selectTab(HomePageIndex.TAB_SONG_CHOOSE.index)
                }
            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent, false)
    }

    /**
     * expectopatronum://home?tab=N selects tab N; any other link (from a scheme start) is opened
     * on top of home.
     */
    private fun handleIntent(intent: Intent?, firstStart: Boolean) {
        val data: Uri = intent?.data ?: return
        if ("home" == data.host) {
            data.getQueryParameter("tab")?.toIntOrNull()?.let { selectTab(it) }
        } else if (firstStart || intent.getBooleanExtra("extra_from_scheme_activity", false)) {
            LogTrack.log(tag, "open link $data")
            Navigator.from(data.toString()).navigate()
        }
    }

    fun selectTab(index: Int) {
        val pager = viewPager ?: return
        if (index in 0 until (pager.adapter?.count ?: 0) && pager.currentItem != index) {
            pager.currentItem = index
        }
    }

    fun getCurrentTabIndex(): Int = viewPager?.currentItem ?: HomePageIndex.TAB_HOT_FEEDS.index

    /** The tab fragment the user sees; null before the pager made it. */
    fun getCurrentFragment(): Fragment? {
        val pager = viewPager ?: return null
        return pagerAdapter?.getFragment(pager.currentItem)
    }

    /** The feed tabs play video, so the screen stays on while one of them shows. */
    fun needKeepScreenOn(): Boolean {
        val index = getCurrentTabIndex()
        return index != HomePageIndex.TAB_SONG_CHOOSE.index && !isDrawerOpen()
    }

    /** A child that handles its own drags (seek bar, record button) keeps the pager from paging. */
    fun requestViewPagerDisallowTouchEvent(disallow: Boolean) {
        viewPager?.requestDisallowInterceptTouchEvent(disallow)
    }

    fun isDrawerOpen(): Boolean = drawerLayout?.isDrawerOpen(GravityCompat.START) == true

    fun openDrawer() {
        bindDrawerUser()
        drawerLayout?.openDrawer(GravityCompat.START)
    }

    fun closeDrawer() {
        drawerLayout?.closeDrawer(GravityCompat.START)
    }

    /** True while a dialog of this screen or the drawer shows. */
    fun isPopupShowing(): Boolean {
        if (isDrawerOpen()) {
            return true
        }
        return supportFragmentManager.fragments.any { it is DialogFragment && it.dialog?.isShowing == true }
    }

    /** App pops (publish progress) wait while a popup shows or the home screen is not in front. */
    fun isPopViewBlocked(): Boolean = isPopupShowing() || isFinishing

    override fun onBackPressed() {
        if (isDrawerOpen()) {
            closeDrawer()
            return
        }
        // home stays in the task; back leaves the app as the launcher's back would
        moveTaskToBack(true)
    }

    override fun initUiModel(): Int {
        return 4
    }

    override fun initStatusBarDark(): Boolean {
        return false
    }

    override fun needUpdateStatusBarWithinSkin(): Boolean {
        return false
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    /**
     * One page per home tab, in HomeTabConfig's order. Each tab's fragment is made from its class
     * name (Fragment.instantiate), as the feed and song fragments are built apart from home.
     */
    private inner class HomePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val fragments = HashMap<Int, Fragment>()

        override fun getCount(): Int = HomeTabConfig.getTabNames().size

        override fun getPageTitle(position: Int): CharSequence = HomeTabConfig.getTabNames()[position]

        override fun getItem(position: Int): Fragment {
            val fragment = createTabFragment(position)
            fragments[position] = fragment
            return fragment
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = super.instantiateItem(container, position)
            if (item is Fragment) {
                fragments[position] = item
            }
            return item
        }

        fun getFragment(position: Int): Fragment? = fragments[position]
    }

    private fun createTabFragment(position: Int): Fragment {
        val pageIndex = HomePageIndex.values().firstOrNull { it.index == position }
            ?: HomePageIndex.TAB_HOT_FEEDS
        val args = Bundle()
        val className = when (pageIndex) {
            HomePageIndex.TAB_FOLLOW_FEED -> FOLLOW_FRAGMENT
            HomePageIndex.TAB_SONG_CHOOSE -> SONG_CHOOSE_FRAGMENT
            else -> {
                args.putSerializable(KEY_PAGE_INDEX, pageIndex)
                FEEDS_FRAGMENT
            }
        }
        return try {
            Fragment.instantiate(this, className, args)
        } catch (e: Exception) {
            // a tab whose fragment is not in this build stays an empty page
            LogTrack.e(tag, "tab ${HomeTabConfig.getTabNames()[position]}: $className not available: $e")
            Fragment()
        }
    }

    companion object {
        /** Argument of WhaleFeedsFragment: the HomePageIndex it shows. */
        const val KEY_PAGE_INDEX = "pageIndex"
        const val FEEDS_FRAGMENT = "com.sl.whale.module.feed.list.ui.WhaleFeedsFragment"
        const val FOLLOW_FRAGMENT = "com.sl.whale.module.feed.list.ui.WhaleFollowFeedContainerFragment"
        const val SONG_CHOOSE_FRAGMENT = "com.sl.whale.module.home.songchoose.view.SongPickContainerFragment"
    }
}
