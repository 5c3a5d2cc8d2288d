package com.sl.whale.module.home.topic.ui

import android.content.Context
import android.support.v4.view.ViewPager
import com.sl.whale.common.view.indicator.CommonNavigatorAdapter
import com.sl.whale.common.view.indicator.IPagerIndicator
import com.sl.whale.common.view.indicator.IPagerTitleView

/**
 * The titles of the topic detail tabs ("最新", "最热"): drawn as the topic pages' tab strip
 * ([TopicTabPagerAdapter]); a tap on a title switches the pager.
 */
class TitleNavigatorAdapter(viewPager: ViewPager?, titles: ArrayList<String>) : CommonNavigatorAdapter() {
    private val tabs = TopicTabPagerAdapter(viewPager, titles)

    override fun getCount(): Int = tabs.count

    override fun getTitleView(context: Context, index: Int): IPagerTitleView = tabs.getTitleView(context, index)

    override fun getIndicator(context: Context): IPagerIndicator = tabs.getIndicator(context)
}
