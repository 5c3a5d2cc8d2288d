/*
 * Builds a collapsing-header screen from a shared coordinator layout, into which subclasses supply
 * up to three views: one for the collapsing toolbar, one for the app bar and one for the scrolling
 * body. onContentViewInit inflates the shell, applies an optional background and optionally
 * prepends an extra view. It then asks the three abstract hooks for content and attaches each
 * returned view, detaching it from any earlier parent first. The overrides at the end set the UI
 * model, make the action bar fully transparent and turn off the skin background for every
 * subclass.
 */
package com.sl.whale.module.profile.view

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.CoordinatorLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.selvanix.music.uibase.framework.UiModelActionBarHelper

/**
 * Coordinator布局父类
 *
 */
abstract class WhaleCoordinatorBaseActivity : WhaleUiActivity() {


    /**
     * -1 means no background; any other value is treated as a drawable resource id and applied to
     * the content container.
     */
    open fun getBackgroundDrawableResource(): Int {
        return -1
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {

        var rootView: View? = inflater?.inflate(R.layout.whale_coordinator_layout, container, false)
        // The cast to ViewGroup throws if inflation yields null or the id is missing, so the shell
        // layout must contain coordinator_content_container.
        var contentContainer: ViewGroup = rootView?.findViewById(R.id.coordinator_content_container) as ViewGroup
        val layoutRes: Int = getBackgroundDrawableResource()
        if (-1 != layoutRes) {
            contentContainer.setBackgroundResource(layoutRes)
        }

        // With getCommonViewModel true (the default), a view from createExtraView goes in at index
        // 0, ahead of the coordinator; the default createExtraView returns null, so nothing is
        // added unless a subclass overrides it.
        if (getCommonViewModel()) {
            var statusBarView: View? = createExtraView(inflater, container)
            statusBarView?.let {
                contentContainer.addView(statusBarView, 0)
            }
        }

        val mCoordinatorLayout = contentContainer.findViewById<CoordinatorLayout>(R.id.coordinator_layout)
        val mAppBarLayout = contentContainer.findViewById<AppBarLayout>(R.id.appbar_layout)
        val mCollapsingToolbarLayout = contentContainer.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)

        // All three hooks are called, in this order, before any view is attached, and each gets
        // its real target container so it can inflate with matching layout params; a null result
        // just skips that slot.
        val collapsingContentView = getCollapsingToolbarContent(inflater, mCollapsingToolbarLayout)
        val appBarContentView = getAppBarContent(inflater, mAppBarLayout)
        val coordinatorContentView = getCoordinatorContent(inflater, mCoordinatorLayout)

        collapsingContentView?.let {
            // A view can have only one parent, so a view returned already attached, for example
            // inflated with attachToRoot true, is removed first or addView would throw.
            val parent = collapsingContentView.parent
            if (parent is ViewGroup) {
                parent.removeView(collapsingContentView)
            }

            mCollapsingToolbarLayout.addView(collapsingContentView, 0)
        }

        appBarContentView?.let {
            val parent = appBarContentView.parent
            if (parent is ViewGroup) {
                parent.removeView(appBarContentView)
            }

            // Index 1 puts the view right after the app bar's first child, so the app bar layout
            // must already hold at least one child.
            mAppBarLayout.addView(appBarContentView, 1)
        }

        coordinatorContentView?.let {
            val parent = coordinatorContentView.parent
            if (parent is ViewGroup) {
                parent.removeView(coordinatorContentView)
            }

            val layoutParams = coordinatorContentView.layoutParams
            // Existing params are cast, not converted, so a view carrying another layout's params
            // fails here; a view without params gets match-parent ones. ScrollingViewBehavior then
            // places the body below the app bar and moves it as the bar collapses.
            val coordinatorLayoutParams = layoutParams as CoordinatorLayout.LayoutParams?
                    ?: CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            coordinatorLayoutParams.behavior = AppBarLayout.ScrollingViewBehavior()

            mCoordinatorLayout.addView(coordinatorContentView, coordinatorLayoutParams)
        }

        return rootView!!
    }

    /**
     * 以下由子类实现
     */

    open fun createExtraView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        return null
    }

    open fun getCommonViewModel(): Boolean {
        return true
    }

    /**
     * 返回CollapsingToolbarLayout中的View
     */
    abstract fun getCollapsingToolbarContent(inflater: LayoutInflater?, container: ViewGroup): View?

    /**
     * 返回AppBarLayout中的View
     */
    abstract fun getAppBarContent(inflater: LayoutInflater?, container: ViewGroup): View?

    /**
     * 返回CoordinatorLayout中的View
     */
    abstract fun getCoordinatorContent(inflater: LayoutInflater?, container: ViewGroup): View?

    /**
     * 以下由框架接管
     */
    override fun initUiModel(): Int {
        // Fixed for every subclass; the framework reads this value to choose the UI model.
        return 4
    }

    override fun onActionViewCreated(helper: UiModelActionBarHelper?) {
        super.onActionViewCreated(helper)
        // Sets the action bar fully transparent once the helper exists; a null helper is ignored.
        helper?.setActionBarAlpha(0f)
    }

    //是否应用皮肤背景
    override fun isApplySkinBg(): Boolean {
        return false
    }
}
