/*
 * Supplies a tab pager with two fixed pages: the own-works chooser first and the liked-works
 * chooser second. Their titles are read once from two string resources through ContextUtil.
 */
package com.sl.whale.module.letter.choose.ui

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.sl.whale.R
import com.selvanix.music.util.ContextUtil

class ChooseProductPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Both fragments are created together on the first getItem call, and their order must match
     * mTabTitles index for index.
     */
    private val mFragments by lazy {
        arrayListOf<Fragment>(
            WhaleChatChooseMyProductFragment.newInstance(),
            WhaleChatChooseLikeProductFragment.newInstance()
        )
    }

    override fun getItem(position: Int): Fragment? = mFragments[position]

    /**
     * The page count comes from the title array, so a fragment without a title is never shown, and
     * a title without a fragment makes getItem throw on that index.
     */
    override fun getCount(): Int = mTabTitles.size

    /**
     * TabLayout的标题数组，对应在上面的fragments
     */
    private var mTabTitles = arrayOf(
            ContextUtil.getContext().getString(R.string.whale_image),
            ContextUtil.getContext().getString(R.string.whale_video)
    )

    override fun getPageTitle(position: Int): CharSequence = mTabTitles[position]

}
