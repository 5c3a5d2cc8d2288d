/*
 * Builds a two-page pager for one group: position 0 is a chat fragment and every other position is
 * a product fragment. Both are created once, from the group id, when the adapter is built. The
 * same instances are returned on every call.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class WhaleGroupPagerAdapter(fm: FragmentManager?, groupId: String, private var listener: (Boolean)->Unit): FragmentPagerAdapter(fm) {

    private val chatFragment = WhaleGroupChatFragment.newInstance(groupId)
    private val productFragment = WhaleGroupProductFragment.newInstance(groupId)

    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 -> {
                // The scroll listener is attached again each time page 0 is requested, not only
                // when the fragment is first created.
                chatFragment.setMCanScrollListener(listener)
                chatFragment
            }
            else -> productFragment
        }
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when(position) {
            0 -> "聊天"
            else -> "作品墙"
        }
    }

    companion object

}
