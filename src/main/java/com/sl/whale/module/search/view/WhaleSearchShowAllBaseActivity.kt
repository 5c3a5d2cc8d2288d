/*
 * Picks which full-result search fragment to host from an index passed in the activity's params,
 * and sets the action bar title to match. It also hands the search keyword and the
 * "click_from_search_more" flag on to that fragment as arguments. The container base class asks
 * for its content through getContainerFragment, which delegates to obtainViewModel, so the title
 * is set as a side effect of that call.
 */
package com.sl.whale.module.search.view

import android.os.Bundle
import android.support.v4.app.Fragment
import com.sl.whale.module.search.view.fragment.WhaleSearchResultSongFragment
import com.sl.whale.module.search.view.fragment.WhaleSearchResultTopicFragment
import com.sl.whale.module.search.view.fragment.WhaleSearchResultUserFragment
import com.sl.whale.module.search.view.fragment.WhaleSearchResultWorksFragment

class WhaleSearchShowAllBaseActivity : WhaleUiContainerActivity() {

    /**
     * The four index values are the only ones matched below; callers put one of them under
     * KEY_INDEX in the params.
     */
    companion object {

        /**
         * 一级搜索结果页显示索引
         * */
        internal const val KEY_INDEX = "key_index"
        /**全部歌曲*/
        internal const val ALL_MUSIC = 1

        /**全部用户*/
        internal const val ALL_USER = 2

        /**全部作品*/
        internal const val ALL_OPUS = 3

        /**全部话题*/
        internal const val ALL_TOPIC = 4
    }

    override fun initUiModel(): Int {
        return 2
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun getContainerFragment(): Fragment {
        return obtainViewModel()
    }

    private fun obtainViewModel(): Fragment {
        val fragment: Fragment
        val title: String

        // A missing key defaults to ALL_MUSIC. Any unmatched value, for example 0 or 5, falls to
        // the else branch and also shows songs.
        val index = params.getInt(KEY_INDEX, ALL_MUSIC)
        when (index) {
            ALL_MUSIC -> {
                fragment = WhaleSearchResultSongFragment()
                title = "全部歌曲结果"
            }
            ALL_USER -> {
                fragment = WhaleSearchResultUserFragment()
                title = "全部用户结果"
            }
            ALL_OPUS -> {
                fragment = WhaleSearchResultWorksFragment()
                title = "全部作品结果"
            }
            ALL_TOPIC -> {
                fragment = WhaleSearchResultTopicFragment()
                title = "全部话题结果"
            }
            else -> {
                fragment = WhaleSearchResultSongFragment()
                title = "全部歌曲结果"
            }
        }

        updateActionBarTitle(title)

        // A fresh bundle carries only these two entries. A missing "search" string becomes empty,
        // and a missing flag becomes false.
        val bundle = Bundle()
        bundle.putBoolean("click_from_search_more", params.getBoolean("click_from_search_more", false))
        bundle.putString("search", params.getString("search", ""))
        fragment.arguments = bundle

        return fragment
    }

}
