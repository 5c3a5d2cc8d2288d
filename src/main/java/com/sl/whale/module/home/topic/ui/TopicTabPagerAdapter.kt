/*
 * Builds the tab strip for a ViewPager, with one title per name in tabNameArray and a short line
 * indicator. The indicator navigator asks getCount for the number of tabs, then getTitleView for
 * each index and getIndicator once. Tapping a title moves viewPager to that index. The tab names
 * are read only by index, so the list must keep its order and size while the navigator uses it.
 */
package com.sl.whale.module.home.topic.ui

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.constants.DinTypefaceHolder
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.dpToPxFloat
import com.sl.whale.common.view.indicator.CommonNavigatorAdapter
import com.sl.whale.common.view.indicator.IPagerIndicator
import com.sl.whale.common.view.indicator.IPagerTitleView
import com.sl.whale.common.view.indicator.LinePagerIndicator
import com.sl.whale.common.view.indicator.SimplePagerTitleView

class TopicTabPagerAdapter(val viewPager: ViewPager?, private val tabNameArray: ArrayList<String>) : CommonNavigatorAdapter() {

    override fun getCount(): Int {
        return tabNameArray.size
    }

    /**
     * Each title uses the shared Din typeface at a 16dp pixel size. It switches between a light
     * tertiary colour and the title colour when it is not selected or selected. The 16dp padding
     * on both sides makes each tab 32dp wider than its text.
     */
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val simplePagerTitleView = SimplePagerTitleView(context)
        simplePagerTitleView.typeface = DinTypefaceHolder.typefaceProvider()
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(16))
        simplePagerTitleView.text = tabNameArray.get(index)
        simplePagerTitleView.normalColor = ResourceUtils.getColor2(R.color.whale_thirdarytitle_light)   //设置默认文字颜色
        simplePagerTitleView.selectedColor = ResourceUtils.getColor2(R.color.whale_title_light)   //设置选中之后的文字颜色
        val p = 16.dpToPx()
        simplePagerTitleView.setPadding(p, 0, p, 0)  //设置间隔
        // The click captures index, so each title always selects its own page. A null viewPager
        // makes the tap do nothing.
        simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewPager?.currentItem = index
            }

        })
        return simplePagerTitleView
    }


    /**
     * Draws a 16dp by 2dp line with 1dp rounded corners, raised 8dp from the bottom.
     */
    override fun getIndicator(context: Context): IPagerIndicator {
        val linePagerIndicator = LinePagerIndicator(context)
        linePagerIndicator.mode = 2       //指示器的模式
        val lineWidth = 16.dpToPx() //设置指示器的宽度
        val lineHeight = 2.dpToPx()  //指示器高度
        linePagerIndicator.lineWidth = lineWidth
        linePagerIndicator.lineHeight = lineHeight
        // All three colours are the brand primary colour, so the line looks the same on every tab.
        linePagerIndicator.setColors(
            context.resources.getColor(R.color.whale_brand_primary),
            context.resources.getColor(R.color.whale_brand_primary),
            context.resources.getColor(R.color.whale_brand_primary)
        )
        //设置圆角
        linePagerIndicator.roundRadius = dpToPxFloat(1)
        linePagerIndicator.yOffset = dpToPxFloat(8)     //指示器距离底部高度

        return linePagerIndicator
    }
}
