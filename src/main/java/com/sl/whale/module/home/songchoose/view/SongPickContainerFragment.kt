/*
 * Hosts the song-picking screen as a tab pager whose tabs come from stored client-config
 * preferences. initView first builds two parallel lists of tab ids and titles, then feeds them to
 * both the title indicator and the pager adapter, and picks the starting page from further
 * preferences. Pause and resume report the visible child page to PageTrack. The fragment is
 * registered with EventCenter2 from initView until onDestroy and refreshes its tab titles when a
 * WhaleSongChooseEvent arrives. Stopping posts an action to the activity-scoped home view model.
 */
package com.sl.whale.module.home.songchoose.view

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.common.model.data.ActionData
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.indicator.CommonNavigator
import com.sl.whale.common.view.indicator.CommonPagerIndicator
import com.sl.whale.common.view.indicator.IndicatorBinder
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.config.clientconfig.ClientConfigHelper
import com.sl.whale.module.home.main.ui.NewUserGuideManager
import com.sl.whale.module.home.main.viewmodel.WhaleHomeViewModel
import com.sl.whale.module.home.songchoose.adapter.WhaleOrderPagerAdapter
import com.sl.whale.module.home.songchoose.event.WhaleSongChooseEvent
import com.sl.whale.module.message.ui.TabTitleAdapter
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.analytics.PageTrack
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.logtrack.LogTrack

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SongPickContainerFragment : WhaleUiFragment() {
    companion object {
        const val TAB_RECOMMEND_ID = 1
        const val TAB_HOT_ID = 2
        const val TAB_ORDERED_SONG_ID = 3
        /**
         * Fixed title of the ordered-songs tab, which is always the last tab.
         */
        const val ORDERED_SONG_NAME = "已点"
    }

    /**
     * Resolved on first use, so it must not be read before the fragment's view exists.
     */
    private val mAppBarLayout: AppBarLayout? by lazy {
        view!!.findViewById<AppBarLayout>(R.id.appbar_layout)
    }

    /**
     * Kept index-aligned with mOrderSongTabIdArray, so entry i of each describes pager position i.
     */
    private val mOrderSongTabNameArray = ArrayList<String>()
    private val mOrderSongTabIdArray = ArrayList<Int>()
    private lateinit var mAdapter: WhaleOrderPagerAdapter

    private var indicator: TabTitleAdapter? = null

    /**
     * Shared with the host activity and resolved only once: if first read while the activity is
     * finishing or destroyed, it stays null for the fragment's lifetime.
     */
    private val mHomeViewModel: WhaleHomeViewModel? by lazy {
        val act = activity
        if (!isDetached && context != null && act != null && !act.isFinishing && !act.isDestroyed) {
            ViewModelProviders.of(act).get(WhaleHomeViewModel::class.java)
        } else {
            null
        }
    }

    /**
     * Always yields hot first and ordered last, with recommend in between only when its configured
     * title is non-empty. This gives ids [2, 1, 3] or [2, 3].
     */
    private fun getTabConfig() {
        // Clearing first keeps the lists from growing if the tabs are built again.
        mOrderSongTabIdArray.clear()
        mOrderSongTabNameArray.clear()

        //热歌
        val hotName = WhaleSharePreference.getInstance().getStringForWhale("config_tab_hot_name", "热歌")
        mOrderSongTabIdArray.add(TAB_HOT_ID)
        mOrderSongTabNameArray.add(hotName)
        //服务器配了就显示
        val recommName = WhaleSharePreference.getInstance().getStringForWhale("config_tab_recommend_name", "")
        if (recommName.isNotEmpty()) {
            mOrderSongTabIdArray.add(TAB_RECOMMEND_ID)
            mOrderSongTabNameArray.add(recommName)
        }

        //已点
        mOrderSongTabIdArray.add(TAB_ORDERED_SONG_ID)
        mOrderSongTabNameArray.add(ORDERED_SONG_NAME)
    }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_fragment_song_pick_container_v2, viewGroup)
    }
    override fun initUiModel(): Int {
        return 0
    }

    override fun onNewPause() {
        super.onNewPause()
        // Needs initView to have set mAdapter first.
        val adapter: WhaleOrderPagerAdapter = mAdapter
        val size = adapter.tabIds.size
        // Indexes the adapter's fragments only when the current pager position is within the tab
        // count.
        if (size > view!!.findViewById<ViewPager>(R.id.viewPager).currentItem) {
            //当前fragment的pageVisible状态更新
            PageTrack.pageDisappear(adapter.fragments[view!!.findViewById<ViewPager>(R.id.viewPager).currentItem])
        }
    }

    override fun onStop() {
        super.onStop()
        // Signals the home view model with action code 2; nothing is posted if the view model
        // could not be resolved.
        mHomeViewModel?.commonResult?.setValue(ActionData(2))
    }

    override fun onNewResume() {
        super.onNewResume()
        val size = mAdapter.tabIds.size
        if (size > view!!.findViewById<ViewPager>(R.id.viewPager).currentItem) {
            //当前fragment的pageVisible状态更新
            PageTrack.pageAppear(mAdapter.fragments[view!!.findViewById<ViewPager>(R.id.viewPager).currentItem])
        }
    }

    private fun initTabTitle() {
        // Uses the title list, so getTabConfig must already have run.
        view!!.findViewById<CommonPagerIndicator>(R.id.tabIndicator).navigator = getIndicator(activity, view!!.findViewById<ViewPager>(R.id.viewPager), mOrderSongTabNameArray)
        IndicatorBinder.bind(view!!.findViewById<CommonPagerIndicator>(R.id.tabIndicator), view!!.findViewById<ViewPager>(R.id.viewPager))
    }

    /**
     * Takes a tab id such as TAB_HOT_ID, not a pager position.
     */
    fun changeTab(tab: Int) {
        val viewPager = view!!.findViewById<ViewPager>(R.id.viewPager)
        if (viewPager != null) {
            viewPager.currentItem = getItemIdWithTabId(tab)
        }
    }

    //控制AppBar收缩展开
    fun scrollToTop(isTop: Boolean) {
        if (isTop) {
            // Both branches skip animation, so the bar jumps straight to its new state.
            mAppBarLayout?.setExpanded(true, false)
        } else {
            mAppBarLayout?.setExpanded(false, false)
        }
    }

    override fun initView() {
        super.initView()

        EventCenter2.getInstance().register(this)

        // Must precede the indicator, the adapter and getDefaultItemId, since all three read the
        // tab lists.
        getTabConfig()
        initTabTitle()

        mAdapter = WhaleOrderPagerAdapter(childFragmentManager, mOrderSongTabIdArray, mOrderSongTabNameArray)
        view!!.findViewById<ViewPager>(R.id.viewPager).adapter = mAdapter
        // Setting the limit to the tab count keeps every tab's page alive once created.
        view!!.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = mOrderSongTabNameArray.size
        view!!.findViewById<ViewPager>(R.id.viewPager).currentItem = getDefaultItemId()

        mFastUploadEntrance.clickWithTrigger {
            // On denial nothing happens. On grant, the click is tracked and the upload page opens
            // with the current tab's page name as its referrer.
            PermissionUtil.requestSdCardPermission(ResourceUtils.getString2(R.string.whale_gallery_permission_hint), object : PermissionUtil.PermissionCallback {
                override fun onPermissionsDenied() {
                }

                override fun onPermissionsGranted() {
                    UtTrackHelper.commitClick("选歌页", "点击上传视频")
                    val pageName = mAdapter.getPageName(view!!.findViewById<ViewPager>(R.id.viewPager).currentItem)
                    Navigator.from("expectopatronum://fastUploadPage").param("fast_upload_refer_page", pageName).navigate()
                }
            })

        }
    }

    private fun getIndicator(context: Context, viewPager: ViewPager, tabNameArray: ArrayList<String>): CommonNavigator {
        val commonNavigator = WhaleOrderSongTabNavigator(context)
        val tabTitleAdapter = TabTitleAdapter(viewPager, tabNameArray)
        // Kept so that onMainThread can refresh the titles later.
        indicator = tabTitleAdapter
        commonNavigator.adapter = tabTitleAdapter
        return commonNavigator
    }

    override fun initLazyLoad(): Boolean {
        return true
    }

    /**
     * The recommend preference wins over the hot one. With neither set, the first position (hot)
     * is used.
     */
    private fun getDefaultItemId(): Int {
        val isRecommendDefaultShow = WhaleSharePreference.getInstance().getBooleanForWhale("config_tab_recommend_default", false)

        val isHotDefaultShow = WhaleSharePreference.getInstance().getBooleanForWhale("config_tab_hot_default", false)

        var result = 0

        if (isRecommendDefaultShow) {
            result = getItemIdWithTabId(TAB_RECOMMEND_ID)
        } else if (isHotDefaultShow) {
            result = getItemIdWithTabId(TAB_HOT_ID)
        }

        // While the new-user guide is showing, position 2 is forced regardless of the preferences.
        // With ids [2, 1, 3], that is the ordered tab.
        if (NewUserGuideManager.HomeUiStateHelper.isGuideShowing()) {
            result = 2
        }

        return result
    }

    /**
     * Maps a tab id to its pager position. For example, with ids [2, 1, 3], TAB_RECOMMEND_ID gives
     * 1 and TAB_ORDERED_SONG_ID gives 2.
     */
    private fun getItemIdWithTabId(tabId: Int): Int {
        var itemId = 0
        try {
            itemId = mOrderSongTabIdArray.indexOf(tabId)
        } catch (ex: Exception) {
            itemId = 0
            ex.printStackTrace()
        }

        LogTrack.logDebug(ClientConfigHelper.getTag(), "itemId: " + itemId)

        return itemId
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView.
        EventCenter2.getInstance().unregister(this)
    }

    /**
     * Delivered on the main thread, so the indicator can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainThread(event: WhaleSongChooseEvent) {
        indicator?.refresh()
    }

    /**
     * Resolved lazily from the view on its first use in initView.
     */
    private val mFastUploadEntrance: View by lazy {
        view!!.findViewById<View>(R.id.uploadVideo)
    }
}
