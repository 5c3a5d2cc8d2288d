/*
 * Supplies the two gallery pages: the image fragment first, then the video fragment. Page count
 * and titles come from MediaTabTitles.
 */
package com.sl.whale.component.media.ui

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.sl.whale.component.media.constants.MediaTabTitles

//选择图片与视频的Fragment
internal class MediaPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * Built on first access and then kept, so each page reuses one fragment; the order here has to
     * match the title order.
     */
    private val mFragments by lazy {
        ArrayList<Fragment>().apply {
            add(GalleryImageFragment())
            add(GalleryVideoFragment())
        }
    }

    private var mTabTitles = MediaTabTitles.getTabTitles()

    override fun getItem(position: Int): Fragment? {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mTabTitles.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mTabTitles[position]
    }
}
