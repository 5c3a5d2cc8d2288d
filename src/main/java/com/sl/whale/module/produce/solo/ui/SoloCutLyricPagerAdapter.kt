/*
 * Pages through a list of ready-made views that callers fill in. instantiateItem adds a page's
 * view to the container and returns that view as the page key, isViewFromObject compares by that
 * key, and destroyItem removes the view again.
 */
package com.sl.whale.module.produce.solo.ui

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class SoloCutLyricPagerAdapter : PagerAdapter() {
    val viewList = arrayListOf<View>()
    override fun isViewFromObject(view: View?, item: Any?): Boolean {
        return view == item
    }

    override fun getCount(): Int {
        return viewList.size
    }

    override fun instantiateItem(group: ViewGroup?, i: Int): Any {
        return attachView(group,i)

    }


    override fun destroyItem(container: ViewGroup?, position: Int, `object`: Any?) {
        // The lookup uses the page index, so the list must still hold the same view at this
        // position when the page is destroyed.
        val view = viewList[position]
        container?.removeView(view)
    }


    fun attachView(
            group: ViewGroup?,
            position: Int
    ): View {
        val inflateView = viewList[position]

        group?.addView(inflateView)

        return inflateView
    }

}
