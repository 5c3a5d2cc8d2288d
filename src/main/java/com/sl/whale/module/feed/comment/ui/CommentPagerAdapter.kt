/*
 * Pager adapter for two comment pages: text comments at position 0 and voice comments at position
 * 1. The host sets a shared argument bundle with setArguments. getItem then builds each page's
 * fragment from a copy of that bundle and tags it with a type string. getPageTitle serves the
 * labels from TITLES.
 */
package com.sl.whale.module.feed.comment.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.util.SparseArray

class CommentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    companion object {
        /**
         * The number of entries here sets getCount, so it fixes how many pages the pager shows.
         */
        private val TITLES = arrayOf(
                "评论",
                "语音")
    }

    private var arguments: Bundle? = null

    private val fragments = SparseArray<CommentListFragment>()

    /**
     * This takes effect only for fragments that getItem builds after the call.
     */
    fun setArguments(arguments: Bundle?) {
        this.arguments = arguments
    }

    override fun getItem(position: Int): Fragment {
        var fragment = fragments[position]
        if (null == fragment) {
            when (position) {
                0 -> {
                    fragment = CommentListFragment()
                    if (null != arguments) {
                        // Each page gets its own copy of the bundle, so putting the type string
                        // does not change the shared bundle. If arguments is null, the fragment
                        // gets no arguments and no type.
                        fragment.arguments = Bundle(arguments)
                        fragment.arguments?.putString(CommentListFragment.getTypeKey(), "1")
                    }
                }
                1 -> {
                    // The fragment variable has type CommentListFragment, so
                    // VoiceCommentListFragment must be a subclass of it. It is tagged under the
                    // same type key, with "2" instead of "1".
                    fragment = VoiceCommentListFragment()
                    if (null != arguments) {
                        fragment.arguments = Bundle(arguments)
                        fragment.arguments?.putString(CommentListFragment.getTypeKey(), "2")
                    }
                }
            }
        }
        return fragment
    }

    override fun getCount(): Int = TITLES.size

    override fun getPageTitle(position: Int): CharSequence {
        // An index outside the titles gives an empty title. For example, position 2 with two
        // titles returns "".
        if (position >= 0 && position <= TITLES.size - 1) {
            return TITLES[position]
        }
        return ""
    }
}
