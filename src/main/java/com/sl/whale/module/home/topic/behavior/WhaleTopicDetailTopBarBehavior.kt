/*
 * Keeps a floating top bar in step with an AppBarLayout inside a CoordinatorLayout: the bar slides
 * up as the app bar collapses and is swapped for a placeholder toolbar once the app bar is fully
 * collapsed. The first layoutDependsOn call looks up the top bar, function bar, placeholder
 * toolbar and app bar by id. Posted callbacks then measure the placeholder and derive
 * topBarScrollRange. App bar offset changes and onDependentViewChanged both drive updateTopBar,
 * which moves the bar with ViewCompat.offsetTopAndBottom and reports states and offsets through
 * syncTopBarState. Some touch scrolls with negative dy are passed straight to the app bar's own
 * behavior.
 */
package com.sl.whale.module.home.topic.behavior

import android.content.Context
import android.support.annotation.IdRes
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewCompat
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.View
import com.sl.whale.R
import kotlin.math.abs
import kotlin.math.min

/**
 * 悬浮标题Behavior, topBar伸缩适配动画
 */
class WhaleTopicDetailTopBarBehavior(context: Context?, attrs: AttributeSet?) :
	CoordinatorLayout.Behavior<View>(context, attrs) {
	private val TAG = "WhaleTopicDetailTopBarBehavior"
	@IdRes
	private fun getFunctionBarId(): Int{
		return R.id.topicDetailFunctionBar
	}
	@IdRes
	private fun getAppBarLayoutId(): Int{
		return R.id.appbar_layout
	}
	@IdRes
	private fun getTopBarId(): Int{
		return R.id.top_bar
	}
	@IdRes
	private fun getAppBarId(): Int{
		return R.id.appbar_layout
	}
	/**
	 * Receives app bar offsets, top bar offsets and state changes; each dispatch is skipped while
	 * this is null.
	 */
	var listener:IWhaleTopicDetailTopBarBehavior? = null

	private var topBar: View? = null
	private var appBarLayout: AppBarLayout? = null
	private var functionBar: View? = null
	private var placeholderToolbar: Toolbar? = null

	//占位toolbar的高度
	private var placeholderHeight = 0
	//topBar上一次计算出的偏移位置
	private var lastOffset = 0
	//AppBarLayout是否折叠完成
	private var collapsed = false
	//上一次的dy
	private var lastDy = 0
	//topBar可滚动高度
	private var topBarScrollRange = 0
	//topbar最后派发的位移
	private var lastTopBarOffset = 0
	//topbar的状态，防止重复调用状态回调
	private var state = -1


	/**
	 * Returns null while the app bar is unknown or when its behavior is not an
	 * AppBarLayout.Behavior.
	 */
	private fun getAppBarLayoutBehavior(): AppBarLayout.Behavior? {
		return (
			appBarLayout?.layoutParams as CoordinatorLayout.LayoutParams?
			)?.behavior as? AppBarLayout.Behavior
	}

	/**
	 * Runs function only when both the app bar and its behavior exist, so each forwarding to the
	 * app bar does nothing before the views are found.
	 */
	private fun runOnAppBarLayoutBehavior(function: (AppBarLayout, AppBarLayout.Behavior) -> Unit) {
		appBarLayout?.let { appbar ->
			getAppBarLayoutBehavior()?.let { behaviour ->
				function.invoke(appbar, behaviour)
			}
		}
	}


	private fun isScrollingUp(dy: Int): Boolean {
		return dy < 0
	}

	/**
	 * topbar部分隐藏不可见状态
	 */
	private fun isTopBarPartlyHidden(): Boolean {
		val top = topBar?.top ?: 0
		// True while top lies in [-topBarScrollRange, -1]; for example, a range of 100 gives true
		// for tops -1 through -100 and false at 0.
		return top < 0 && top >= topBarScrollRange * -1
	}

	override fun onStartNestedScroll(
		coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View,
		nestedScrollAxes: Int, type: Int
	): Boolean {
		// Only touch-driven vertical scrolls are accepted, so the pre-scroll and stop callbacks
		// below never see non-touch (fling) passes.
		return type == ViewCompat.TYPE_TOUCH && nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
	}

	override fun onNestedPreScroll(
		coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int,
		consumed: IntArray,
		type: Int
	) {
		// up is true only on the first event whose dy turns negative after a non-negative one;
		// lastDy is stored so that syncTopBarState sees the latest direction.
		val up = !isScrollingUp(lastDy) && isScrollingUp(dy)
		lastDy = dy
		// A small reversal while collapsed falls back to the default handling instead of moving
		// the app bar.
		if (up && collapsed && abs(dy) < 20) {
			super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
		} else if (isScrollingUp(dy)) {
			if (isTopBarPartlyHidden()) {
				runOnAppBarLayoutBehavior { appbar: AppBarLayout, behavior: AppBarLayout.Behavior ->

					var dy = dy
					val topAndBottomOffset = behavior.topAndBottomOffset
					val totalScrollRange: Int = appbar.totalScrollRange
					// This is how much the top bar's range exceeds the app bar's remaining scroll.
					// For example, topBarScrollRange 100, totalScrollRange 600 and offset -550
					// give 100 - 50 = 50, so a dy of -80 is clamped to -50.
					val overScrollReverseVal = topBarScrollRange - (totalScrollRange - abs(topAndBottomOffset))
					if (abs(dy) > overScrollReverseVal) {
						dy = -overScrollReverseVal
					}
					behavior.onNestedPreScroll(coordinatorLayout, appbar, target, dx, dy, consumed, type)
					// The clamped amount is marked as consumed and also fed to the app bar's
					// onNestedScroll, so the app bar moves while the top bar is partly hidden.
					consumed[1] = dy

					behavior.onNestedScroll(coordinatorLayout, appbar, target, 0, 0, dx, dy, type)
				}
			} else {
				super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
			}
		} else {
			super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
		}
	}

	override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, type: Int) {
		// The app bar behavior also receives the stop, so it sees the end of the scrolls that were
		// forwarded to it.
		super.onStopNestedScroll(coordinatorLayout, child, target, type)
		runOnAppBarLayoutBehavior { appbar: AppBarLayout, behavior: AppBarLayout.Behavior ->
			behavior.onStopNestedScroll(coordinatorLayout, appbar, target, type)
		}
	}

	override fun layoutDependsOn(parent: CoordinatorLayout?, child: View?, dependency: View?): Boolean {
		// Each lookup runs only while its field is still null; a layout without the app bar id
		// throws IllegalStateException here.
		ensureToolbar(parent)
		ensureFunctionBar(parent)
		ensureAppBarLayout(parent)
		ensureTopBar(parent)
		// Depends on the view with the app bar id, which is the same id the app bar lookup uses.
		return dependency != null && getAppBarId() == dependency.id
	}

	private fun ensureTopBar(parent: CoordinatorLayout?) {
		if (topBar == null) {
			topBar = parent?.findViewById(getTopBarId())
			topBar?.run {
				// The range is read after a post, once the bar has a height; after each layout
				// pass of the bar, the listener re-applies its offset.
				post { updateScrollRange() }
				addOnLayoutChangeListener { view: View?, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int ->
					updateTopBar(
						view!!
					)
				}
			}
		}
	}

	private fun updateScrollRange() {
		// For example, a top bar height of 156 and a placeholder height of 56 give a range of 100;
		// both posted measurements recompute it, and whichever runs last wins.
		topBarScrollRange = (topBar?.height ?:0) - placeholderHeight
	}

	private fun ensureToolbar(parent: CoordinatorLayout?) {
		if (placeholderToolbar == null) {
			placeholderToolbar =
				parent?.findViewById<Toolbar>(R.id.topicDetailPlaceholderToolbar)
			placeholderToolbar?.post {
				placeholderHeight = placeholderToolbar?.height ?: 0
				updateScrollRange()
			}
		}
	}

	private fun ensureFunctionBar(parent: CoordinatorLayout?) {
		if (functionBar == null) {
			functionBar = parent?.findViewById(getFunctionBarId())
		}
	}

	private fun ensureAppBarLayout(parent: CoordinatorLayout?) {
		if (appBarLayout == null) {
			appBarLayout = parent?.findViewById(getAppBarLayoutId())
			if (appBarLayout == null) {
				throw IllegalStateException(
					(("确保布局中有id为" + getAppBarLayoutId() + "的") + AppBarLayout::class.java.getSimpleName())
				)
			}
			//添加listener，在底层统一处理topbar的位移
			appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout, verticalOffset: Int ->
				collapsed = appBarLayout.totalScrollRange == abs(verticalOffset)
				// collapsed is true only when the offset's magnitude equals totalScrollRange, and
				// it is set just before the alpha swap reads it.
				applyTopBarAlpha()
				val topContentAllHeight = appBarLayout.totalScrollRange
				val range = topContentAllHeight - topBarScrollRange
				// The listener gets the app bar range minus the top bar's range. For example,
				// totalScrollRange 600 and topBarScrollRange 100 give a range of 500, and an
				// offset of -300 is passed as min(500, -300) = -300.
				listener?.onAppBarLayoutChange(min(range,verticalOffset), range)
			})
		}
	}

	override fun onDependentViewChanged(parent: CoordinatorLayout?, child: View?, dependency: View?): Boolean {
		if (child == null) {
			return super.onDependentViewChanged(parent, child, dependency)
		}
			// Returning true tells CoordinatorLayout that the child was moved.
			updateTopBar(child!!)
			return true
	}

	override fun onDetachedFromLayoutParams() {
		super.onDetachedFromLayoutParams()

	}

	private fun applyTopBarAlpha() {
		if (collapsed) {
			// When collapsed, the bar is first re-placed (offsetTopBar aligns it to the
			// placeholder) and then hidden while the placeholder is shown; expanding reverses the
			// two alphas.
			topBar?.let { updateTopBar(it) }
		}
		if (collapsed) {
			topBar?.alpha = 0.0f
		} else {
			topBar?.alpha = 1.0f
		}
		val targetAlpha = if (collapsed) 1.0f else 0.0f
		// The placeholder alpha is written only when it differs; with no placeholder, nothing is
		// written.
		if (placeholderToolbar == null || targetAlpha != placeholderToolbar!!.alpha) {
			placeholderToolbar?.alpha = targetAlpha
		}
	}

	private fun updateTopBar(child: View) {
		// For example, totalScrollRange 600, placeholder 56, bar height 156 and app bar top -550
		// give 600 + 56 - 550 - 156 = -50. With an app bar top of 0 the result is 500, which
		// resets the bar to top 0.
		val offset = computeTopBarOffset(child)
		if (offset < 0) {
			val diff = offset - lastOffset
			// Normally the bar moves by the change since lastOffset. If its top is back at 0 while
			// the target is unchanged, the earlier shift is no longer in place, so the whole
			// offset is applied again.
			if (child.top == 0 && offset == lastOffset) {
				offsetTopBar(child, offset)
			} else {
				offsetTopBar(child, diff)
			}
			lastOffset = offset
		} else {
			// A non-negative target means the bar should be fully shown: it is shifted back by
			// -top, or, if it is already at 0, only the state is synced again.
			if (child.top != 0) {
				offsetTopBar(child, -child.top)
			} else {
				syncTopBarState()
			}
			lastOffset = 0
		}
	}

	//topBar应处的偏移：AppBarLayout可滚动范围 + 占位toolbar高度 + AppBarLayout的top - topBar高度
	private fun computeTopBarOffset(child: View): Int {
		// top是负数，所以是+top
		return (appBarLayout?.totalScrollRange ?: 0) + placeholderHeight + (appBarLayout?.top ?: 0) - child.height
	}

	private fun offsetTopBar(child: View, offset: Int) {
		var offset = offset
		val top = child.top
		// The value is a delta for offsetTopAndBottom. When collapsed, it is whatever places top
		// at placeholderHeight - height; for heights 156 and 56 that is a top of -100.
		offset = if (collapsed) {
			//折叠时让topBar底部对齐占位toolbar的底部
			-child.height + placeholderHeight - top
		} else if (top + offset > 0) {
			//防止Top跑到屏幕下面
			lastOffset + offset
		} else {
			offset
		}
		// Every move is followed by a state sync, which also reports the new top.
		ViewCompat.offsetTopAndBottom(child, offset)
		syncTopBarState()
	}

	/**
	 * 同步topbar状态，向Activity回调传递。
	 */
	private fun syncTopBarState() {
		val top = topBar?.top ?: 0
		// A top of 0 with a negative lastDy means the bar has just fully come out; state 2 is sent
		// only if the app bar still has more than topBarScrollRange left to scroll.
		if (isScrollingUp(lastDy) && top == 0.toInt()) {
			//发现惯性下拉过程中TopicTopBar伸出时刻
			runOnAppBarLayoutBehavior { appbar: AppBarLayout, behavior: AppBarLayout.Behavior ->
				val topAndBottomOffset = behavior.topAndBottomOffset
				val topContentAllHeight: Int = appbar.totalScrollRange
				//AppBarLayout剩余可滚动距离大于topBar可滚动高度时，状态改为2
				if (topContentAllHeight - abs(topAndBottomOffset) > topBarScrollRange) {
					dispatchStateChanged(
						2
					)
				}
			}
		} else if (!isScrollingUp(lastDy) && top < 0 && (state == 2 || state == -1)) {
			//发现惯性上拉过程中TopicTopBar缩回时刻，通知Activity
			runOnAppBarLayoutBehavior { appbar: AppBarLayout, behavior: AppBarLayout.Behavior ->
				val topAndBottomOffset = behavior.topAndBottomOffset
				val topContentAllHeight: Int = appbar.totalScrollRange
				//AppBarLayout剩余可滚动距离小于topBar可滚动高度时，状态改为0
				if (topContentAllHeight - abs(topAndBottomOffset) < topBarScrollRange) {
					dispatchStateChanged(
						0
					)
				}
			}
		}
		// This check runs last, so a partly hidden bar reports state 1 even if 0 was just
		// dispatched in the same sync.
		if (isTopBarPartlyHidden()) {
			dispatchStateChanged(
				1
			)
		}
		//派发TopBar的位移
		dispatchTopBarScrolling(top)
	}

	/**
	 * TopicTopBar滚动过程中实时回调
	 */
	private fun dispatchTopBarScrolling(offset: Int) {
		// Only changed tops are reported; lastTopBarOffset starts at 0, so an initial top of 0 is
		// not reported.
		if (offset != lastTopBarOffset) {
			listener?.onTopBarScrolling(offset, topBarScrollRange)
			lastTopBarOffset = offset
		}
	}

	/**
	 * TopicTopBar状态改变回调
	 */
	private fun dispatchStateChanged(newState: Int) {
		// Repeated states are dropped; state starts at -1, so any first real state passes this
		// check.
		if (newState != state) {
			listener?.onStateChanged(newState)
			state = newState
		}
	}
}
