/*
 * Lays its child tabs out in one horizontal row and scrolls that row so a chosen tab lands at the
 * view's horizontal center. Selection state lives in a SlideTabController created lazily and
 * attached to this layout. The controller reports back through two callbacks: one restyles a tab's
 * text, the other announces a newly selected index, which fires mOnTabIndexChanged and
 * scrollToCenter. onMeasure sums tab widths into mChildAllWidthSum, which maxScrollX reads, so
 * scroll bounds only hold after a measure pass. A GestureDetector turns flings into moving the
 * selection to an adjacent tab, and an OverScroller, advanced in computeScroll, animates the
 * scroll.
 */
package com.sl.whale.common.view.slidetab

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.support.annotation.ColorInt
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx

class SlideTabLayout
constructor(
        context: Context, val attributeSet: AttributeSet? = null) : ViewGroup(context, attributeSet) {

    // The sum also includes left and right padding, and it is the base of maxScrollX.
    private var mChildAllWidthSum = 0// 所有Child宽度之和 在onMeasure中重新设置值
    var mOnTabIndexChanged: ((Int) -> Unit)? = null
    private var mItemDefaultHeight = 40.dpToPx()
        private set
    private var mItemWidth = -3
        private set

    private var mEnableSelect = true
    private var mTabSelectColor = Color.WHITE
    private var mTabDeselectColor = Color.parseColor("#999999")

    private val mCurrentItemIndex: Int
        get() = mTabSelector.selectedIndex
    private var mItemIsEquWidth = false

    // The lazy value is first touched in init, through selectedIndex, so it exists from
    // construction. When smooth is true the centering scroll is posted to run later, otherwise it
    // runs at once.
    private val mTabSelector by lazy {
        SlideTabController().attach(this) { tabStateListener = { itemView, select -> onUpdateItemStyle(itemView, select) }
            pageSelectListener = { index, smooth ->
                mOnTabIndexChanged?.invoke(index)
                if (smooth) {
                    post { scrollToCenter(index) }
                } else {
                    scrollToCenter(index)
                }
            } }
    }


    private var mTabEnableSelectorMode = false
    private var mTabEnableTextBold = false

    private var mMinFlingVelocity = 0
    private var mMaxFlingVelocity = 0
    private val mOverScroller by lazy { OverScroller(context) }

    // A fling counts only when the horizontal speed exceeds the system minimum. Returning true
    // here is what lets onInterceptTouchEvent take the gesture away from the tabs.
    private val mGestureDetector by lazy { GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float,
                             velocityY: Float): Boolean {
            var intercept = false

            if (Math.abs(velocityX) > mMinFlingVelocity) {
                onFlingChange(velocityX)
                intercept = true
            }
            return intercept
        }
    }) }

    // Recomputed on every read. It gates interception, touch consumption, fling selection and
    // centering.
    private val mNeedScroll get() = mTabEnableSelectorMode || maxScrollX() > 0

    init {
        context.obtainStyledAttributes(attributeSet, R.styleable.SlideTabLayout).apply {
            mItemIsEquWidth = getBoolean(6, mItemIsEquWidth)
            mItemWidth = getDimensionPixelOffset(7, mItemWidth)
            mItemDefaultHeight = getDimensionPixelOffset(5, mItemDefaultHeight)
            // -1 is used when the XML sets no index.
            mTabSelector.selectedIndex = getInt(0, -1)
            mTabEnableSelectorMode = getBoolean(2, mTabEnableSelectorMode)
            mTabSelectColor = getColor(8, mTabSelectColor)
            mTabDeselectColor = getColor(1, mTabDeselectColor)
            mTabEnableTextBold = getBoolean(3, mTabEnableTextBold)
            recycle()
        }
        // These are the platform's fling thresholds, scaled for screen density.
        ViewConfiguration.get(context).run {
            mMinFlingVelocity = scaledMinimumFlingVelocity
            mMaxFlingVelocity = scaledMaximumFlingVelocity
        }
    }

    // Every tab must be a TextView, or the cast throws. The fake-bold flag is set only when bold
    // is enabled and the tab is selected; otherwise it is cleared, so a tab that loses selection
    // also loses its bold.
    internal fun onUpdateItemStyle(itemView: View?, select: Boolean) {
        (itemView as TextView).run {
            paint?.flags = if (mTabEnableTextBold && select) paint.flags or Paint.FAKE_BOLD_TEXT_FLAG else paint.flags and Paint.FAKE_BOLD_TEXT_FLAG.inv()
            setTextColor(if (select) mTabSelectColor else mTabDeselectColor)
        }
    }

    // Only stores the colour. Tabs pick it up the next time onUpdateItemStyle runs for them.
    fun setTabSelectColor(@ColorInt color: Int) {
        mTabSelectColor = color
    }

    fun setTabEnableTextBold(enableBold: Boolean) {
        mTabEnableTextBold = enableBold
    }

    fun setEnableSelect(enable: Boolean) {
        mEnableSelect = enable
        mTabSelector.clickEnabled = mEnableSelect
    }

    // Deferred with post, and applied with notify false.
    fun initSelectIndex(index: Int) {
        post { setCurrentItem(index, false) }
    }

    // Does nothing when the index is already selected, so repeated calls don't re-enter the
    // controller.
    private fun setCurrentItem(index: Int, notify: Boolean = true) {
        if (mCurrentItemIndex != index) {
            mTabSelector.selectTab(index, notify)
        }
    }

    // Mirrors an outside page change into the tabs, with notify false.
    fun onPageSelected(position: Int) {
        setCurrentItem(position, false)
    }

    fun setupViewPager(viewPager: ViewPager?) {
        mTabSelector.viewPager = viewPager
    }

    // Each added child makes the controller rebuild its tab list, refresh tab states and rebind
    // clicks. Removal only rebuilds the list.
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        mTabSelector.apply { collectTabs(); refreshTabStates(); bindClicks() }
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        mTabSelector.collectTabs()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var w = MeasureSpec.getSize(widthMeasureSpec)
        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        var h = MeasureSpec.getSize(heightMeasureSpec)
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        mTabSelector.collectTabs()
        var needMeasureChildHeight = 0
        mChildAllWidthSum = 0
        // Each tab is measured with this view's own specs. The tallest height is kept and the
        // widths are summed.
        mTabSelector.tabs.forEachIndexed { _, child ->
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            needMeasureChildHeight = child.measuredHeight.coerceAtLeast(needMeasureChildHeight)
            mChildAllWidthSum += child.measuredWidth
        }

        mChildAllWidthSum += (paddingLeft + paddingRight)
        // AT_MOST and UNSPECIFIED both take the full content width, even past the AT_MOST limit;
        // EXACTLY keeps the given width. For example, tabs of 80, 100 and 120 with 16 px padding
        // on each side give 332.
        when (wMode) {
            MeasureSpec.AT_MOST -> {
                w = mChildAllWidthSum
            }
            MeasureSpec.EXACTLY -> {
            }
            MeasureSpec.UNSPECIFIED -> {
                w = mChildAllWidthSum
            }
        }

        // Only AT_MOST wraps to the padding plus the tallest tab. The other modes keep the spec
        // size.
        when (hMode) {
            MeasureSpec.AT_MOST -> {
                h = paddingTop + needMeasureChildHeight + paddingBottom
            }
            MeasureSpec.EXACTLY -> {
            }
            MeasureSpec.UNSPECIFIED -> {}
        }

        setMeasuredDimension(w, h)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = paddingLeft
        val top = 0
        // Tabs sit side by side from paddingLeft with top at 0, each as tall as this layout's
        // measured height rather than its own. Content past the right edge is reached by
        // scrolling.
        mTabSelector.tabs.forEachIndexed { _, child ->
            child.layout(left, top, left + child.measuredWidth, top + measuredHeight)
            left += child.measuredWidth
        }
    }

    // LayoutParams here resolves to ViewGroup.LayoutParams.
    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams {
        return LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        if (p != null) {
            return LayoutParams(p)
        } else {
            return generateDefaultLayoutParams()
        }
    }

    // While scrollable, a DOWN stops any running scroll animation. The gesture is intercepted only
    // once the detector reports a fling, so taps still reach the tabs.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (mNeedScroll) {
            if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
                mOverScroller.abortAnimation()
            }
            return mGestureDetector.onTouchEvent(ev)
        } else {
            return super.onInterceptTouchEvent(ev)
        }
    }

    // While scrollable, every event is consumed and fed to the detector, so flings that start here
    // also change the selection.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (mNeedScroll) {
            // 消耗事件
            mGestureDetector.onTouchEvent(event)
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                mOverScroller.abortAnimation()
            }
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    // Negative velocity asks the controller for the adjacent index with true, positive velocity
    // with false, and zero does nothing. setCurrentItem runs with its default notify of true.
    fun onFlingChange(velocity: Float) {
        if (mEnableSelect && mNeedScroll) {
            if (velocity < 0) {
                setCurrentItem(mTabSelector.getAdjacentIndex(true))
            } else if (velocity > 0) {
                setCurrentItem(mTabSelector.getAdjacentIndex(false))
            }
        }
    }

    // The scroll is horizontal only and always starts from the current scroll position.
    private fun startScroll(dx: Int) {
        mOverScroller.abortAnimation()
        mOverScroller.startScroll(scrollX, scrollY, dx, 0)
    }

    // Every scroll, including each scroller frame, is clamped into minScrollX..maxScrollX.
    override fun scrollTo(x: Int, y: Int) {
        when {
            x > maxScrollX() -> super.scrollTo(maxScrollX(), y)
            x < minScrollX() -> super.scrollTo(minScrollX(), y)
            else -> super.scrollTo(x, y)
        }
    }

    // Each frame moves to the clamped scroller position and invalidates to request the next frame.
    override fun computeScroll() {
        if (mOverScroller.computeScrollOffset()) {
            scrollTo(mOverScroller.currX, mOverScroller.currY)
            invalidate()

            // Once the raw scroller X leaves the range, the animation is aborted so it doesn't
            // keep running while pinned at an edge.
            if (mOverScroller.currX !in minScrollX()..maxScrollX()) {
                mOverScroller.abortAnimation()
            }
        }
    }

    private fun maxScrollX(): Int {
        // This lets the content scroll until its end is at the center. With 600 px of content, a
        // width of 400 and a first tab of 80, the limit is 600 + 200 - 40 = 760.
        return mChildAllWidthSum + measuredWidth / 2 - mTabSelector.getTabWidth(0) / 2
    }

    private fun minScrollX(): Int {
        // Selector mode allows scrolling left by half the width; otherwise scrolling stops at 0.
        return if (mTabEnableSelectorMode) -measuredWidth / 2 else 0
    }

    private fun getChildCenterX(index: Int): Int {
        // The center is in content coordinates. An index with no tab gives 0.
        return mTabSelector.tabs.getOrNull(index)?.run { left + width / 2 } ?: 0
    }

    // The target scroll is the child's center minus half the width, so dx subtracts the current
    // scrollX. For example, a center of 500, a width of 400 and a scrollX of 100 give dx 200,
    // ending at 300.
    fun scrollToCenter(index: Int) {
        if (mNeedScroll) {
            getChildCenterX(index).run {
                val centerX = measuredWidth / 2
                // The check compares the child's center with half the width, not with the
                // currently visible center.
                if (this != centerX) {
                    startScroll(this - centerX - scrollX)
                    invalidate()
                }
            }
        }
    }

}
