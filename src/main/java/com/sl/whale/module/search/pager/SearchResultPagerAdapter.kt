/*
 * Pages search results: the titles array sets the page count and labels, while getItem maps each
 * position to a fixed result fragment, so titles must follow that order. Failures while saving or
 * restoring the pager's state are dropped rather than thrown.
 */
package com.sl.whale.module.search.pager

import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.sl.whale.module.search.view.fragment.WhaleSearchResultComplexFragment
import com.sl.whale.module.search.view.fragment.WhaleSearchResultSongFragment
import com.sl.whale.module.search.view.fragment.WhaleSearchResultTopicFragment
import com.sl.whale.module.search.view.fragment.WhaleSearchResultUserFragment
import com.sl.whale.module.search.view.fragment.WhaleSearchResultWorksFragment

class SearchResultPagerAdapter(fm: FragmentManager, private var title: Array<String>) : FragmentStatePagerAdapter(fm) {

    companion object

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                WhaleSearchResultComplexFragment()
            }
            1 -> {
                WhaleSearchResultSongFragment()
            }
            2 -> {
                WhaleSearchResultUserFragment()
            }
            3 -> {
                WhaleSearchResultWorksFragment()
            }
            else -> {
                // Every position from 4 on gets a topic fragment; with six titles, pages 4 and 5
                // both show topics.
                WhaleSearchResultTopicFragment()
            }
        }
    }

    override fun getCount(): Int {
        return title.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Indexes the array directly, so a position must be below the title count.
        return title[position]
    }

    override fun saveState(): Parcelable? {
        return try {
            super.saveState()
        } catch (e: Exception) {
            // With null, nothing is restored later, so pages are rebuilt through getItem.
            null
        }

    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        // 防止某些场景下崩溃
        try {
            super.restoreState(state, loader)
        } catch (e: Exception) {
        }

    }

}
