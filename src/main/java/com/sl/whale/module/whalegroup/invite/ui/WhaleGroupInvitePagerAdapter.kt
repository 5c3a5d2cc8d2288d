/*
 * Backs the invite screen's two-tab pager. Position 0 builds the fans list and position 1 the
 * followed-users list. Each fragment gets the group id in its arguments under "groupId", the key
 * the base fragment reads back.
 */
package com.sl.whale.module.whalegroup.invite.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class WhaleGroupInvitePagerAdapter constructor(fm: FragmentManager, groupId: String) : FragmentStatePagerAdapter(fm) {


    private var groupId: String = groupId

    private var fansPosition: Int = 0

    private val attentionPosition: Int = 1

    override fun getItem(position: Int): Fragment {
        // A new Bundle is built on each call, so every fragment created gets arguments of its own.
        val params = Bundle()
        params.putString("groupId", groupId)
        return when (position) {
            fansPosition -> {
                val fragment = WhaleGroupInviteFansFragment()
                fragment.arguments = params
                fragment
            }
            attentionPosition -> {
                val fragment = WhaleGroupInviteAttentionFragment()
                fragment.arguments = params
                fragment
            }
            else -> WhaleGroupInviteFansFragment()
        }
    }

    override fun getCount(): Int {
        // Matches the two positions handled in getItem and getPageTitle.
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            fansPosition -> "粉丝"
            attentionPosition -> "关注"
            else -> ""
        }
    }

}
