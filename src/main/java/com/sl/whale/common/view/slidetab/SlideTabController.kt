/*
 * Turns the visible children of a ViewGroup into selectable tabs, keeping one selected index and
 * an optional linked ViewPager. attach() must run first. It collects the tabs, applies the
 * caller's listener setup, paints the initial states and binds the clicks. After that, a tab click
 * or a direct selectTab call updates the index and repaints each tab through tabStateListener. It
 * then reports the selection to pageSelectListener and moves the pager.
 */
package com.sl.whale.common.view.slidetab

import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.sl.whale.common.util.extension.clickWithTrigger

class SlideTabController {

    /** 容器*/
    private var container: ViewGroup? = null

    /** 监听*/
    private var listeners = SlideTabListeners()

    /** 标签*/
    val tabs = mutableListOf<View>()

    /** 当前标签 */
    var selectedIndex = -1

    /**
     * When false, tab clicks are ignored, while direct selectTab calls still work.
     */
    var clickEnabled = true

    /** 联动的viewpager */
    var viewPager: ViewPager? = null

    /**
     * 挂载容器
     * */
    fun attach(viewGroup: ViewGroup, config: (SlideTabListeners.() -> Unit) = {}): SlideTabController {
        container = viewGroup
        collectTabs()
        // Listeners are configured after the tabs are collected but before any state is painted,
        // so the first refresh already reaches tabStateListener.
        listeners.config()

        refreshTabStates()

        bindClicks()

        if (selectedIndex >= 0 && tabs.size > selectedIndex) {
            selectTab(selectedIndex)
        }

        return this
    }

    /**
     * A tab is painted selected if its index equals selectedIndex or the view already reports
     * isSelected, so more than one tab can show as selected.
     */
    fun refreshTabStates() {
        tabs.forEachIndexed { index, view ->
            listeners.tabStateListener?.invoke(view, selectedIndex == index || view.isSelected)
        }
    }

    fun bindClicks() {
        tabs.forEachIndexed { index, view ->
            view.clickWithTrigger {
                if (clickEnabled) {
                    selectTab(index)
                }
            }

        }
    }

    /**
     * Only VISIBLE children become tabs, so indices skip hidden views. For example, children A,
     * gone B and C give tabs A=0 and C=1.
     */
    fun collectTabs() = tabs.apply {
        clear()

        container?.apply {
            (0 until (childCount)).forEach {
                getChildAt(it)?.also { view ->
                    if (view.visibility == View.VISIBLE) {
                        tabs.add(view)
                    }
                }
            }
        }
    }

    /**
     * Clamps to the ends. With 3 tabs and selectedIndex 2, forward gives 2. With selectedIndex -1,
     * backward gives 0. With no tabs, forward gives -1.
     */
    fun getAdjacentIndex(forward: Boolean): Int {
        return if (forward) {
            (selectedIndex + 1).coerceAtMost(tabs.size - 1)

        } else {
            (selectedIndex - 1).coerceAtLeast(0)
        }
    }

    fun getTabWidth(index: Int):Int {
        if (tabs.isEmpty()) {
            return 0
        }

        // measuredWidth stays 0 until the view has been measured.
        return tabs[index].measuredWidth
    }

    fun selectTab(index: Int, scroll: Boolean = true) {
        if (index == selectedIndex) {
            return
        }

        // Read before applySelection overwrites selectedIndex, so it is true only for the first
        // selection after the initial -1.
        val first = selectedIndex == -1

        // An out-of-range index leaves selectedIndex and the tab states unchanged, but the
        // listener below still receives that index.
        applySelection(index)

        listeners.pageSelectListener?.invoke(index, first)

        // Tab i drives pager page i, so the visible tabs and the pages must line up one to one.
        if (scroll && index > -1) {
            viewPager?.currentItem = index
        }
    }

    private fun applySelection(index: Int) {
        if (index >= 0 && tabs.size > index) {
            selectedIndex = index

            tabs.forEachIndexed { tabIndex, view ->
                listeners.tabStateListener?.invoke(view, tabIndex == index)
            }
        }
    }
}
