/*
 * Fragment counterpart of the coordinator screen. It inflates a shell whose root is itself the
 * container, applies an optional background and optionally prepends an action bar placeholder. It
 * then fills the collapsing toolbar, app bar and scrolling body from three abstract hooks,
 * detaching each returned view from any previous parent before insertion. The body receives
 * ScrollingViewBehavior so it lays out below the app bar. The closing overrides set the UI model,
 * make the action bar transparent and disable the skin background for all subclasses.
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
import com.sl.whale.common.base.WhaleUiFragment
import com.selvanix.music.uibase.framework.UiModelActionBarHelper

/**
 * Coordinator布局Fragment父类
 *
 */
abstract class WhaleCoordinatorBaseFragment : WhaleUiFragment() {

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        var rootView = inflater?.inflate(R.layout.whale_coordinator_fragment_layout, container, false)
        // The root of whale_coordinator_fragment_layout is used directly as the container, so it
        // must be a ViewGroup holding the three coordinator ids; a null inflater makes this cast
        // throw.
        var contentContainer: ViewGroup = rootView as ViewGroup

        // As in the activity, -1 leaves the background untouched and any other value is applied as
        // a drawable resource.
        val layoutRes: Int = getBackgroundDrawableResource()
        if (-1 != layoutRes) {
            contentContainer.setBackgroundResource(layoutRes)
        }

        /** 在此添加占位布局 **/
        if (needActionBarLayout()) {
            // needActionBarLayout defaults to true, but getActionBarLayout defaults to null, so a
            // placeholder appears only when a subclass returns one; it goes in at index 0, ahead
            // of the coordinator.
            var actionBarView: View? = getActionBarLayout(inflater, container)
            actionBarView?.let {
                contentContainer.addView(actionBarView, 0)
            }
        }

        val mCoordinatorLayout = contentContainer.findViewById<CoordinatorLayout>(R.id.coordinator_layout)
        val mAppBarLayout = contentContainer.findViewById<AppBarLayout>(R.id.appbar_layout)
        val mCollapsingToolbarLayout = contentContainer.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)

        // The hooks run in this order before anything is attached, each receiving its target
        // container for inflation; a null return leaves that slot empty.
        val headerLayout = getHeaderLayout(inflater, mCollapsingToolbarLayout)
        val functionLayout = getFunctionLayout(inflater, mAppBarLayout)
        val bottomContentLayout = getBottomContentLayout(inflater, mCoordinatorLayout)

        headerLayout?.let {
            // Removing the view from an existing parent first keeps the addView below from
            // throwing for a view that already has a parent.
            val parent = headerLayout.parent
            if (parent is ViewGroup) {
                parent.removeView(headerLayout)
            }

            mCollapsingToolbarLayout.addView(headerLayout, 0)
        }

        functionLayout?.let {
            val parent = functionLayout.parent
            if (parent is ViewGroup) {
                parent.removeView(functionLayout)
            }

            // Index 1 places the view after the app bar's first child, which the shell layout must
            // therefore already contain.
            mAppBarLayout.addView(functionLayout, 1)
        }

        bottomContentLayout?.let {
            val parent = bottomContentLayout.parent
            if (parent is ViewGroup) {
                parent.removeView(bottomContentLayout)
            }

            val layoutParams = bottomContentLayout.layoutParams
            // The params must already be CoordinatorLayout params or absent; absent params become
            // match-parent, and the scrolling behavior keeps the body below the app bar as it
            // collapses.
            val coordinatorLayoutParams = layoutParams as CoordinatorLayout.LayoutParams?
                    ?: CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            coordinatorLayoutParams.behavior = AppBarLayout.ScrollingViewBehavior()
            mCoordinatorLayout.addView(bottomContentLayout, coordinatorLayoutParams)
        }

        // Same object as rootView, already known to be non-null after the cast above.
        return contentContainer
    }

    /**
     * 返回ActionBar 占位布局填充
     */
    open fun getActionBarLayout(inflater: LayoutInflater?, container: ViewGroup?): View? {
        return null
    }

    /**
     * Returning false skips getActionBarLayout entirely.
     */
    open fun needActionBarLayout(): Boolean {
        return true
    }

    open fun getBackgroundDrawableResource():Int{
        return -1
    }

    /**
     * 返回CollapsingToolbarLayout中的View
     */
    abstract fun getHeaderLayout(inflater: LayoutInflater?, container: ViewGroup): View?

    /**
     * 返回AppBarLayout中的View
     */
    abstract fun getFunctionLayout(inflater: LayoutInflater?, container: ViewGroup): View?

    /**
     * 返回CoordinatorLayout中的View
     */
    abstract fun getBottomContentLayout(inflater: LayoutInflater?, container: ViewGroup): View?

    /**
     * 以下由框架接管
     */
    override fun initUiModel(): Int {
        // Fixed for every subclass; the framework reads this value to choose the UI model.
        return 4
    }

    override fun onActionViewCreated(helper: UiModelActionBarHelper?) {
        super.onActionViewCreated(helper)
        // Makes the action bar fully transparent once the helper exists; a null helper is ignored.
        helper?.setActionBarAlpha(0f)
    }

    //是否应用皮肤背景
    override fun isApplySkinBg(): Boolean {
        return false
    }
}
