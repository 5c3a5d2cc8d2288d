/*
 * Hosts a two-page pager that shows the request and the response of one recorded API call.
 * onContentViewCreated installs a DetailPagerAdapter, attaches the dot indicator, jumps to the
 * page named by the "tab" parameter (default 0), and retitles the screen when the user picks a
 * page. Both pages read their record from ApiRequestListActivity.lastRecord, so that field must be
 * set before this activity starts.
 */
package com.sl.whale.module.demo.api

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity
import com.selvanix.music.component.view.ViewPagerDotIndicator

/**
 * 按类型查看请求, 请求和结果信息
 */
class ApiDetailActivity : XiamiUiBaseActivity() {

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?,
                                   savedInstanceState: Bundle?): View =
            inflater!!.inflate(R.layout.debug_api_detail_activity, container, false)

    override fun isApplySkinBg(): Boolean = false

    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        contentView?.let {
            val viewPager = it.findViewById<ViewPager>(R.id.viewpager_layout)
            val fragmentManager = supportFragmentManager
            viewPager.adapter = DetailPagerAdapter(fragmentManager)

            val indicator = it.findViewById<ViewPagerDotIndicator>(R.id.indicator)
            indicator?.attachToViewPager(viewPager)
            // This runs after the adapter is set, because the pager has no pages before that. The
            // listener is added only after this jump, so the first page does not retitle the
            // screen; the title changes only when the user moves to another page.
            viewPager.currentItem = params.getInt("tab", 0)
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Only positions 0 and 1 change the title, and any other position keeps the
                    // current one. These titles differ from the adapter's page titles ("req"
                    // against "request").
                    when (position) {
                        0 -> title = "req"
                        1 -> title = "response"
                    }
                }
            })
        }
    }

    /**
     * Two pages are shown, because getCount is the length of titles. getItem only returns null
     * outside 0..1, which the pager never asks for. Adding a page needs a new title and a new
     * getItem branch.
     */
    inner class DetailPagerAdapter(fragmentManager: FragmentManager)
        : FragmentCacheAdapter(fragmentManager) {
        private val titles = arrayOf("request", "response")
        override fun getCount(): Int = titles.size

        override fun getItem(position: Int): Fragment? =
                when (position) {
                    0 -> ApiRequestDetailFragment()
                    1 -> ApiResponseDetailFragment()
                    else -> null
                }

        override fun getPageTitle(position: Int): CharSequence = titles[position]
    }

}
