/*
 * Builds the tab strip that drives a ViewPager. Each tab title gets one title view, with its
 * normal and selected colours and a click that moves the pager to that tab, and a line indicator
 * sits under the tabs. Every view that is created is also kept in tabViews, so callers can reach
 * it later through getTabView. The second tab's title has its fourth character raised by a
 * superscript span.
 */
package com.sl.whale.module.message.ui

import android.content.Context
import android.support.v4.view.ViewPager
import android.text.Spannable
import android.text.SpannableString

import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.view.indicator.CommonNavigatorAdapter
import com.sl.whale.common.view.indicator.IPagerIndicator
import com.sl.whale.common.view.indicator.IPagerTitleView
import com.sl.whale.common.view.indicator.LinePagerIndicator
import com.sl.whale.module.message.constants.MessageTabType
import com.selvanix.music.util.ContextUtil

class MessageTabNavigatorAdapter(val viewPager: ViewPager) : CommonNavigatorAdapter() {

    private var tabTitles = arrayOf(
            ContextUtil.getContext().getString(R.string.whale_secret_message),
            ContextUtil.getContext().getString(R.string.whale_comment),//"评论"
            ContextUtil.getContext().getString(R.string.whale_notification),//"通知"
            ContextUtil.getContext().getString(R.string.whale_dynamics)//"动态"
    )
    /**
     * Views are appended in the order getTitleView is called. getTabView assumes that this order
     * matches the tab positions.
     */
    private val tabViews = ArrayList<MessageTabTitleView>()

    override fun getCount(): Int = tabTitles.size

    override fun getTitleView(context: Context, position: Int): IPagerTitleView {
        val view = MessageTabTitleView(context)
        view.setNormalColor(ResourceUtils.getColor2(R.color.whale_subtitle_light))
        view.setSelectedColor(ResourceUtils.getColor2(R.color.whale_title_light))
        // Only position 1 gets the spanned title. The other tabs use plain text.
        if (position == 1) {
            view.setTextSpannable(buildSuperscriptTitle(tabTitles[position]))
        } else {
            view.text = tabTitles[position]
        }

        // The number badge is enabled only when the position equals the comment, notification or
        // secret-message type value from MessageTabType.
        view.setShowNumber(position == MessageTabType.TypeComment.type
                || position == MessageTabType.TypeNotification.type
                || position == MessageTabType.TypeSecretMessage.type)
        view.setPadding(0, 0, 0, 0)
        // The click captures this tab's position, so tapping it selects the same page in the
        // pager.
        view.setOnClickListener { viewPager.currentItem = position }
        tabViews.add(view)
        return view
    }

    private fun buildSuperscriptTitle(text: String): SpannableString {
        val spannal = SpannableString(text)
        val span = SuperscriptOffsetSpan()
        // The span covers index 3 only, because the end index 4 is exclusive. For example, a
        // five-character title has its fourth character raised, while a title of three characters
        // or fewer is left unchanged.
        if (spannal.length > 3) {
            spannal.setSpan(span, 3, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return spannal
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        return LinePagerIndicator()
    }

    fun getTabView(index: Int): MessageTabTitleView? {
        // Returns null for any index whose view has not been created yet, for example before the
        // navigator has built that tab.
        return if (tabViews.size > index) tabViews[index] else null
    }
}
