/*
 * Supplies the song-choose pager's fragments, choosing each fragment type from the tab id stored
 * at that position rather than from the position itself. Created fragments are kept in fragments
 * by position until the pager destroys them. Exceptions thrown while saving or restoring state are
 * caught, so the pager carries on without the saved state.
 */
package com.sl.whale.module.home.songchoose.adapter

import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.util.SparseArray
import android.view.ViewGroup

import com.sl.whale.module.home.songchoose.view.WhaleOrderRecommendAndHotFragment
import com.sl.whale.module.home.songchoose.view.WhaleOrderedSongFragment

class WhaleOrderPagerAdapter(fm: FragmentManager, val tabIds: ArrayList<Int>, private val tabTitles: ArrayList<String>) : FragmentStatePagerAdapter(fm) {

    /**
     * Maps a position to its live fragment; filled in getItem and cleared in destroyItem.
     */
    val fragments = SparseArray<Fragment>()

    override fun getItem(position: Int): Fragment {
        // Id 1 builds WhaleOrderRecommendAndHotFragment with true and id 2 with false; id 3 and
        // any other id build WhaleOrderedSongFragment.
        val integer = tabIds[position]
        val fragment = when (integer) {
            1 -> {
                WhaleOrderRecommendAndHotFragment.create(true)
            }
            2 -> {
                WhaleOrderRecommendAndHotFragment.create(false)
            }
            3 -> {
                WhaleOrderedSongFragment()
            }
            else ->
                WhaleOrderedSongFragment()
        }
        fragments.put(position, fragment)
        return fragment
    }

    override fun getCount() = tabTitles.size

    override fun getPageTitle(position: Int): CharSequence = tabTitles[position]

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        fragments.remove(position)
    }

    override fun saveState(): Parcelable? {
        return try {
            // On failure returns null, so no pager state is saved.
            super.saveState()
        } catch (e: Exception) {
            null
        }

    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        try {
            super.restoreState(state, loader)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns the page name string by the same tab id mapping, with a generic name for any other
     * id.
     */
    fun getPageName(i: Int): String {
        val integer = tabIds[i]
        return when (integer) {
            1 -> {
                return "Page_选歌页_推荐页"
            }
            2 -> {
                return "Page_选歌页_热门页"
            }
            3 -> {
                return "Page_选歌页_已点页"
            }
            else ->
                return "Page_选歌页"
        }
    }


}
