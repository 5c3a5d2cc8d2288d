/*
 * Builds the two pager tab titles and a hidden indicator for the media chooser. Each title splits
 * the screen width evenly, and tapping it switches the ViewPager page. Built title views are kept
 * so the host can restyle them later through getTitleTextViews.
 */
package com.sl.whale.module.letter.choose.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.view.indicator.CommonNavigatorAdapter
import com.sl.whale.common.view.indicator.IPagerIndicator
import com.sl.whale.common.view.indicator.IPagerTitleView
import com.sl.whale.common.view.indicator.LinePagerIndicator
import com.sl.whale.common.view.indicator.SimplePagerTitleView
import com.selvanix.music.util.DensityUtil

class WhaleChatChooseTabAdapter(private val viewPager: ViewPager) : CommonNavigatorAdapter() {
    private val mTitles: Array<String> = arrayOf("我的", "喜欢")
    private val mTitleViews: MutableList<SimplePagerTitleView> = mutableListOf()
    private val mTitleTextViews = arrayListOf<TextView>()

    override fun getCount(): Int {
        return mTitles.size;
    }

    fun getTitles(): Array<String> = mTitles

    fun getViewPager(): ViewPager = viewPager

    fun getTitleTextViews(): ArrayList<TextView> = mTitleTextViews


    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val simplePagerTitleView = SimplePagerTitleView(context);
        // Colors are fixed here. Which one shows depends on the title view's selected state.
        simplePagerTitleView.normalColor = Color.parseColor("#91404040")
        simplePagerTitleView.selectedColor = ResourceUtils.getColor(R.color.whale_group_chat_text_cb0)

        if (index == 0) {
            // Only index 0 starts bold, matching the page shown first.
            simplePagerTitleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        simplePagerTitleView.text = mTitles[index];
        simplePagerTitleView.textSize = 14f;
        // The screen width is divided by the 2 titles, so each title takes half.
        simplePagerTitleView.width = DensityUtil.getScreenWidth() / mTitles.size;
        simplePagerTitleView.setOnClickListener {
            viewPager.currentItem = index;
        }

        mTitleViews.add(simplePagerTitleView)

        // A view is added only when the index is past the end of the list. If the titles are built
        // in order 0, 1, index i maps to the view at i, and rebuilding an existing index adds
        // nothing.
        if (index >= mTitleTextViews.size) {
            mTitleTextViews.add(simplePagerTitleView)
        }
        return simplePagerTitleView;
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val linePagerIndicator = LinePagerIndicator(context);
        // Zero width and height mean the indicator draws no visible line.
        linePagerIndicator.lineWidth = 0f;
        linePagerIndicator.lineHeight = 0f;
        return linePagerIndicator;
    }
}
