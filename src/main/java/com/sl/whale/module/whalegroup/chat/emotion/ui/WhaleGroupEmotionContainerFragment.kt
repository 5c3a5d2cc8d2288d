/*
 * Hosts a tabbed emotion picker: a ViewPager with one or two pages, and a TabLayout whose tabs
 * show icon views instead of text. When the content view is created, the pager gets an adapter
 * built from the click listener, the group id and a preference flag, and then the tab layout is
 * bound to the pager and given its icons. Picking a tab swaps both icons' drawables and tints so
 * that the chosen tab stands out. The adapter passes page clicks on to mIEmotionClickListener, so
 * that listener must be set before onContentViewCreated runs.
 */
package com.sl.whale.module.whalegroup.chat.emotion.ui

import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.whalegroup.chat.emotion.IEmotionClickListener
import com.sl.whale.module.whalegroup.chat.emotion.bean.WhaleGroupFavedEmotionBean
import com.sl.whale.module.whalegroup.chat.ui.widget.CustomViewPager
import com.sl.whale.module.whalegroup.params.WhaleGroupParams
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.framework.param.IntentParam
import com.selvanix.music.uikit.IconView

class WhaleGroupEmotionContainerFragment : WhaleUiFragment() {

    /**
     * The adapter copies this value when the content view is created, so assigning a new listener
     * later does not reach the pages.
     */
    var mIEmotionClickListener: IEmotionClickListener? = null

    private var mTabLayout: TabLayout? = null

    private var mViewPager: CustomViewPager? = null

    // Read from the hosting activity's intent on every access
    private var mGroupId: String = ""
        get() = IntentParam.from(activity?.intent).getString("groupId", "")

    override fun initUiModel(): Int {
        return 0
    }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View =
            inflaterView(inflater, R.layout.whale_group_emotion_container_fragment, viewGroup)

    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        mViewPager = contentView?.findViewById(R.id.whale_group_emotion_viewpager)

        // The adapter must be set before initTabLayout, because setupWithViewPager builds the tabs
        // from the adapter's page count.
        mViewPager?.adapter = EmotionPagerAdapter2(optimizedFragmentManager, mIEmotionClickListener, mGroupId, needShowEmotionEntrance())

        initTabLayout(contentView)
    }

    /**
     * Builds a 32dp square icon. Its tint defaults to the plain text colour, and callers pass the
     * highlight colour for the selected tab.
     */
    private fun getNewIconView(@DrawableRes res: Int, @ColorRes tintColor: Int = R.color.whale_text_c1): IconView =
            IconView(context).apply {
                layoutParams = LinearLayout.LayoutParams(dpToPx(32), dpToPx(32))
                setColorFilterResource(tintColor)
                setSize(dpToPx(32))
                setDrawableResource(res)
            }

    private fun initTabLayout(contentView: View?) {
        mTabLayout = contentView?.findViewById(R.id.whale_group_emotion_tab_layout)
        // setupWithViewPager replaces all tabs with ones made from the adapter, so the custom icon
        // views must be set after this call.
        mTabLayout?.setupWithViewPager(mViewPager)

        // A zero height hides the indicator line, so only the icon swap in updateTabIcon shows
        // which tab is selected.
        mTabLayout?.setSelectedTabIndicatorHeight(0)

        mTabLayout?.apply {
            val systemIV = getNewIconView(R.drawable.icon_whale_biaoqingxuanzhong32, R.color.whale_colors_4)
            this.getTabAt(TAB_SYSTEM)?.customView = systemIV

            // This uses the same preference as the adapter's getCount, so the favourites tab only
            // gets an icon when a second page exists.
            if (needShowEmotionEntrance()) {
                val favIcon = getNewIconView(R.drawable.icon_whale_weidianzan32)
                this.getTabAt(TAB_FAV)?.customView = favIcon
            }
        }
        mTabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // This reads selectedTabPosition rather than the tab argument. If the layout is
                // null, it treats the system tab as selected.
                updateTabIcon(mTabLayout?.selectedTabPosition ?: TAB_SYSTEM)
            }
        })
    }

    private fun getTabIconView(position: Int): IconView? =
            (mTabLayout?.getTabAt(position)?.customView as? IconView)

    /**
     * Example: selecting position 1 turns the system icon into the plain emoji drawable with text
     * tint, and gives the favourites icon its filled drawable in the highlight colour. Position 0
     * reverses this. Any other position changes nothing.
     */
    private fun updateTabIcon(position: Int) {
        when (position) {
            TAB_SYSTEM -> {
                if (mTabLayout == null) {
                    return
                }
                getTabIconView(TAB_SYSTEM)?.apply {
                    setDrawableResource(R.drawable.icon_whale_biaoqingxuanzhong32)
                    setColorFilterResource(R.color.whale_colors_4)
                }
                getTabIconView(TAB_FAV)?.apply {
                    setDrawableResource(R.drawable.icon_whale_weidianzan32)
                    setColorFilterResource(R.color.whale_text_c1)
                }
            }
            TAB_FAV -> {
                if (mTabLayout == null) {
                    return
                }
                getTabIconView(TAB_SYSTEM)?.apply {
                    setDrawableResource(R.drawable.icon_whale_emoji32)
                    setColorFilterResource(R.color.whale_text_c1)
                }
                getTabIconView(TAB_FAV)?.apply {
                    setColorFilterResource(R.color.whale_colors_4)
                    setDrawableResource(R.drawable.icon_whale_yidianzan32)
                }
            }
        }
    }

    /**
     * This is read again on each call and defaults to false, which leaves only the system page and
     * no favourites tab.
     */
    private fun needShowEmotionEntrance(): Boolean =
            WhaleSharePreference.getInstance().getBooleanForWhale("KEY_SHOW_SELF_EMOTION_ENTRANCE", false)

    class EmotionPagerAdapter2(fm: FragmentManager?, val iEmotionClickListener: IEmotionClickListener?, val groupId: String, private val needShowEmotionEntrance: Boolean) : FragmentPagerAdapter(fm) {

        // Keeps one fragment per position, so repeated getItem calls return the same instance
        // along with the listeners wired into it.
        private val fragmentCache = HashMap<Int, Fragment>()

        override fun getItem(position: Int): Fragment {
            var fragment: Fragment? = fragmentCache[position]
            if (fragment == null) {
                when (position) {
                    TAB_SYSTEM -> {
                        fragment = WhaleGroupEmotionSystemFragment().apply {
                            mISystemEmotionClickListener = object : WhaleGroupEmotionSystemFragment.ISystemEmotionClickListener {
                                // Each callback is forwarded to the container's listener, and is
                                // dropped if that listener was null when the adapter was built.
                                override fun onSystemEmotionSelect(emotionPath: String) {
                                    iEmotionClickListener?.onSystemEmotionSelect(emotionPath)
                                }

                                override fun onSystemEmotionRemove() {
                                    iEmotionClickListener?.onSystemEmotionRemove()
                                }
                            }
                        }
                    }

                    TAB_FAV -> {
                        fragment = WhaleGroupEmotionFavFragment().apply {
                            mOnEmotionPicClickListener = object : WhaleGroupBaseEmotionFavFragment.OnEmotionPicClickListener {
                                override fun onEmotionPicClick(data: WhaleGroupFavedEmotionBean) {
                                    iEmotionClickListener?.onSelfEmotionSelect(data)
                                }

                                override fun onAddClick() {
                                    // Records a tracking event keyed by the group id, then opens
                                    // the group emotion management screen and passes the same
                                    // groupId.
                                    UtTrackHelper.commitTrack("\u7fa4\u804a\u5929\u5ba4\u9875", "\u70b9\u51fb\u6dfb\u52a0\u8868\u60c5", mapOf(WhaleGroupParams.getGroupIdKey() to groupId))
                                    Navigator.from("expectopatronum://group_emotion_manage")
                                            .withString("groupId", groupId).start()
                                }
                            }
                        }
                    }
                }
                // The non-null assertion throws for any position other than 0 or 1. getCount keeps
                // the pager's positions within that range.
                fragmentCache.put(position, fragment!!)
            }

            return fragment
        }

        override fun getCount(): Int {
            // With the flag set there are two pages: system and favourites. Without it, only the
            // system page is shown.
            return if (needShowEmotionEntrance) 2 else 1
        }
    }

    companion object {
        /**
         * These values are both the tab indices and the pager page positions, and the adapter and
         * icon logic depend on them matching.
         */
        const val TAB_SYSTEM = 0
        const val TAB_FAV = 1
    }
}
