/*
 * Supplies the four pages of the message ViewPager. Each fragment is created the first time its
 * position is requested and is then kept in a cache keyed by position, so later requests return
 * the same instance. The page count and titles come from a string array that is read from
 * resources when the adapter is constructed.
 */
package com.sl.whale.module.message.ui

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.util.SparseArray

import com.sl.whale.R
import com.selvanix.music.common.service.uiframework.XiamiUiBaseFragment
import com.selvanix.music.util.ContextUtil

class MessagePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var tabTitles = arrayOf(
            ContextUtil.getContext().getString(R.string.whale_message),
            ContextUtil.getContext().getString(R.string.whale_comment),
            ContextUtil.getContext().getString(R.string.whale_notification),
            ContextUtil.getContext().getString(R.string.whale_dynamics)
    )
    /**
     * Keyed by page position. Entries are only added, never removed, for as long as this adapter
     * lives.
     */
    private val fragmentCache = SparseArray<Fragment>()

    override fun getItem(position: Int): Fragment? {
        var fragment = fragmentCache.get(position)
        if (fragment == null) {
            when (position) {
                0 -> fragment = WhaleSecretMessageFragment()
                1 -> fragment = WhaleCommentFragment()
                2 -> fragment = WhaleNotificationFragment.create()
                3 -> fragment = WhaleDynamicsFragment.create()
            }
            fragmentCache.put(position, fragment)
        }
        return fragment
    }

    /**
     * Four titles, matching the four positions that getItem handles.
     */
    override fun getCount(): Int = tabTitles.size

    override fun getPageTitle(position: Int): CharSequence {
        return tabTitles[position]
    }

    companion object {
    }
}
