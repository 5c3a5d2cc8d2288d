/*
 * Supplies the tab fragments of the topic detail pager, one product-list fragment per title,
 * cached by title. The topic id, tracking refers and track listener are copied into a fragment
 * only when it is first created. So the setters must run before the pager first asks for that tab.
 * updateTopicName reaches the first two tabs through getItem and sets their topic name.
 */
package com.sl.whale.module.home.topic.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.sl.whale.module.home.topic.repository.TopicConstants

/**
 * 话题详情页adapter
 */
class TopicDetailPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * Each title is both a tab and the cache key in fragmentsByTitle, so two positions with the
     * same title share one fragment.
     */
    private var titles = arrayListOf<String>()

    fun setTitles(titles: ArrayList<String>) {
        this.titles = titles
    }

    private var onTrackListener: WhaleTopicDetailProductListFragment.OnTrackListener? = null
    
    /**
     * Copied into the fragment's arguments only when it is created; later changes don't reach
     * cached fragments.
     */
    private var topicId = ""

    private var feedRefer = ""
    private var navPageRefer = ""

    fun setTopicId(topicId: String) {
        this.topicId = topicId
    }
    
    fun setTrackRefers(feedRefer: String, navPageRefer: String) {
        this.feedRefer = feedRefer
        this.navPageRefer = navPageRefer
    }
    
    fun setOnTrackListener(listener: WhaleTopicDetailProductListFragment.OnTrackListener) {
        onTrackListener = listener
    }
    
    /**
     * Calling getItem here creates the fragments if they aren't cached yet, so titles must hold at
     * least two entries, otherwise the lookup goes out of range.
     */
    fun updateTopicName(topicName: String) {
        // 更新前两个 tab 的产品列表Fragment的topicName
        val firstFragment = getItem(firstTabIndex)
        if (firstFragment is WhaleTopicDetailProductListFragment) {
            firstFragment.mTopicName = topicName
        }
        val secondFragment = getItem(secondTabIndex)
        if (secondFragment is WhaleTopicDetailProductListFragment) {
            secondFragment.mTopicName = topicName
        }
    }

    /**
     * Checks the title cache first, so a fragment is built at most once per distinct title, even
     * when the pager drops its view.
     */
    override fun getItem(position: Int): Fragment {
        val title = titles[position]
        val fragment = fragmentsByTitle[title]
        if (fragment != null) {
            return fragment
        }

        val args = Bundle()
        args.putString("topicId", topicId)
        
        // Tabs 0 and 1 differ only in their "type" id and both get refers and the track listener;
        // for example position 1 gets secondId.
        val resultFragment = when (position) {
            firstTabIndex -> {
                args.putLong("type", TopicConstants.Constants.instance.firstId)
                args.putString("feedRefer", feedRefer)
                args.putString("navPageRefer", navPageRefer)
                WhaleTopicDetailProductListFragment.newInstance(args).apply {
                    mOnTrackListener = onTrackListener
                }
            }
            secondTabIndex -> {
                args.putString("feedRefer", feedRefer)
                args.putString("navPageRefer", navPageRefer)
                args.putLong("type", TopicConstants.Constants.instance.secondId)
                WhaleTopicDetailProductListFragment.newInstance(args).apply {
                    mOnTrackListener = onTrackListener
                }
            }
            else -> {
                // 其他 tab 不设置来源和埋点监听
                args.putLong("type", TopicConstants.Constants.instance.firstId)
                WhaleTopicDetailProductListFragment.newInstance(args)
            }
        }
        fragmentsByTitle[title] = resultFragment
        return resultFragment

    }


    override fun getCount(): Int = titles.size

    /**
     * Holds strong references to every fragment created, keyed by title, and is never cleared by
     * setTitles.
     */
    private val fragmentsByTitle = HashMap<String, WhaleTopicDetailProductListFragment>()

    /**
     * Read-only from outside the companion; fixed at 0 and 1 here.
     */
    companion object {
        var firstTabIndex = 0
            private set
        var secondTabIndex = 1
            private set
    }
}
