/*
 * Hosts fixed-height child panels, places them below a ConstraintLayout guideline, and switches
 * between them and the soft keyboard. The XKeyboardHeightProvider started in init reports heights
 * to onKeyboardHeightChanged. showExtensionLayout, onShowKeyboard and manualHideAllExtensionLayout
 * set the next panel id. Each then either switches at once or queues the switch until the next
 * accepted keyboard height report. A switch animates the guideline's end offset from the old
 * height to the new one, while the old panel fades out and the new one fades in. Heights come from
 * each panel's measured height cached after inflation, or from the last keyboard height when no
 * panel is involved.
 */
package com.sl.whale.module.whalegroup.chat.widget.keyboard

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.support.annotation.IdRes
import android.support.constraint.ConstraintLayout
import android.support.constraint.Guideline
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout

import com.selvanix.music.ktx.core.lazy
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.KeyboardUtils
import com.selvanix.music.util.logtrack.LogTrack

class XKeyboardExtensionContainerLayout @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IXKeyboardExtensionContainerLayout, XKeyboardHeightProvider.KeyboardHeightObserver {
	private val TAG = "XKeyboardExtensionContainerLayout"
	/**
	 * 底部默认Guideline，用于控制扩展布局的高度
	 */
	private var topDefaultGuideline: Guideline? = null
	/**
	 * 最小键盘高度
	 */
	private val minKeyboardHeight by lazy { DensityUtil.getMinKeyboardHeight() }
	/**
	 * Keyboard高度提供器
	 */
	private var keyboardHeightProvider: XKeyboardHeightProvider? = null
	/**
	 * 键盘高度
	 */
	private var keyboardHeight = 0
	/**
	 * 当前键盘高度
	 */
	private var currentKeyboardHeight = 0
	/**
	 * 即将弹出的键盘高度
	 */
	private var nextKeyboardHeight = 0
	/**
	 * 当前显示的扩展
	 */
	@IdRes
	private var currentShowExtensionViewId = -1
	/**
	 * 即将显示的扩展
	 */
	@IdRes
	private var nextShowExtensionViewId = -1
	/**
	 * TaskList
	 */
	private val tasksAfterKeyboardChanged = ArrayList<Runnable>()
	/**
	 * ChildViewHeight
	 */
	private val childViewHeight = HashMap<Int, Int>()
	/**
	 * Listener
	 */
	var listener: IXKeyboardExtensionListener? = null

	/**
	 * 当前显示的扩展View
	 */
	private var currentVisibleExtensionView: View? = null
	/**
	 * 即将显示的扩展View
	 */
	private var nextVisibleExtensionView: View? = null

	/**
	 * 目标高度
	 */
	private var transformToHeight = 0
	/**
	 * 动画时长
	 */
	private val animationDuration = 300L
	/**
	 * 透明度变为0动画
	 */
	private val alphaOutAnimation: AlphaAnimation by lazy {
		AlphaAnimation(1f, 0f).apply {
			duration = animationDuration
			setAnimationListener(object : Animation.AnimationListener {
				override fun onAnimationRepeat(animation: Animation?) {
				}

				// Marks the outgoing panel INVISIBLE, so a later showChildViewTask no longer picks
				// it as the VISIBLE outgoing view.
				override fun onAnimationEnd(animation: Animation?) {
					// 设置上一个View不可见
					currentVisibleExtensionView?.visibility = View.INVISIBLE
				}

				override fun onAnimationStart(animation: Animation?) {
				}
			})
		}
	}
	/**
	 * 透明度变为1动画
	 */
	private val alphaInAnimation: AlphaAnimation by lazy {
		AlphaAnimation(0f, 1f).apply {
			duration = animationDuration
			setAnimationListener(object : Animation.AnimationListener {
				override fun onAnimationRepeat(animation: Animation?) {
				}

				override fun onAnimationEnd(animation: Animation?) {
				}

				// Raising the incoming panel to the top of the FrameLayout puts it above the panel
				// that is fading out, so it gets the taps.
				override fun onAnimationStart(animation: Animation?) {
					// 设置下一个View可见
					nextVisibleExtensionView?.visibility = View.VISIBLE
					nextVisibleExtensionView?.isClickable = true
					nextVisibleExtensionView?.bringToFront()
				}
			})
		}
	}
	/**
	 * 变换高度动画
	 */
	private val heightTransformAnimation: ValueAnimator by lazy {
		ValueAnimator().apply {
			duration = animationDuration
			addUpdateListener {
				// The guideline end offset is measured up from the parent's bottom, so a larger
				// value opens more room for the panel or keyboard.
				topDefaultGuideline?.setGuidelineEnd(it.animatedValue as Int? ?: 0)
			}
			addListener(object : Animator.AnimatorListener {
				override fun onAnimationRepeat(animation: Animator?) {
				}

				// The shown id is committed only here. Animator.cancel also calls this callback
				// after onAnimationCancel, so an interrupted switch commits the id too.
				override fun onAnimationEnd(animation: Animator?) {
					currentShowExtensionViewId = nextShowExtensionViewId
				}

				override fun onAnimationCancel(animation: Animator?) {
					// Puts the guideline straight at the target height when the animation is
					// interrupted.
					topDefaultGuideline?.setGuidelineEnd(transformToHeight)
				}

				override fun onAnimationStart(animation: Animator?) {
					// Clearing first restarts both fades, even if a previous switch is still
					// fading.
					currentVisibleExtensionView?.clearAnimation()
					nextVisibleExtensionView?.clearAnimation()
					currentVisibleExtensionView?.startAnimation(alphaOutAnimation)
					nextVisibleExtensionView?.startAnimation(alphaInAnimation)
				}
			})
		}
	}

	/**
	 * Must run with the host activity and the sizing guideline; until it does, no keyboard heights
	 * arrive and the guideline is not moved.
	 */
	fun init(activity: Activity, topGuideline: Guideline?) {
		this.topDefaultGuideline = topGuideline
		this.keyboardHeightProvider = XKeyboardHeightProvider(activity)
		keyboardHeightProvider?.setKeyboardHeightObserver(this)
		keyboardHeightProvider?.start()
	}

	/**
	 * 是否显示了键盘
	 */
	private fun isKeyboardShowing(): Boolean {
		// Reads currentKeyboardHeight, which onKeyboardHeightChanged updates only after the queued
		// tasks have run. During those tasks it still reflects the previous keyboard state.
		return currentKeyboardHeight > 0
	}

	/**
	 * 是否即将显示键盘
	 * [isKeyboardShowing]和[isGoingToShowKeyboard]有区别, nextKeyboardHeight在键盘弹出或者销毁瞬间变化要早于currentKeyboardHeight
	 * 如果有需要用瞬间的值可用[isGoingToShowKeyboard], 否则用[isKeyboardShowing]
	 */
	private fun isGoingToShowKeyboard() : Boolean{
		// nextKeyboardHeight is already set when the queued tasks run. If the keyboard closes from
		// 800, this is false inside the tasks while isKeyboardShowing is still true.
		return nextKeyboardHeight > 0
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		val parentLayout = parent
		// The check only throws in debug builds; release builds go on without it.
		if (parentLayout !is ConstraintLayout && DebugUtil.isDebug()) {
			throw IllegalArgumentException("XKeyboardExtensionContainerLayout的父布局必须是ConstraintLayout")
		}
	}

	override fun onFinishInflate() {
		super.onFinishInflate()
		// 取消系统动画,使用自己的高度替换动画
		layoutTransition = null
		val childCount = childCount
		for (i in 0 until childCount) {
			val childView = getChildAt(i)
			val layoutParams = childView.layoutParams
			// A panel's target height is its cached measured height, so each panel needs a fixed
			// height.
			if (null != layoutParams && ViewGroup.LayoutParams.WRAP_CONTENT == layoutParams.height && DebugUtil.isDebug()) {
				throw IllegalArgumentException("XKeyboardExtensionContainerLayout的所有一级子View必须都设置固定高度")
			}
			// FrameLayout skips GONE children when measuring, so each child is made VISIBLE to get
			// a real measured height.
			childView.visibility = View.VISIBLE
			val childViewId = childView.id
			if (-1 == childViewId) {
				if (DebugUtil.isDebug())
					throw IllegalArgumentException("XKeyboardExtensionContainerLayout的所有一级子View必须都设置ID")
			} else {
				childView.isClickable = true
				// The posted block runs after layout, so measuredHeight is filled in. Until then
				// getExtensionLayoutHeight returns 0 for this id.
				childView.post {
					val measuredHeight = childView.measuredHeight
					childViewHeight[childViewId] = measuredHeight
				}
			}
		}
	}

	/**
	 * 添加监听键盘变化后的Task
	 */
	fun addTaskAfterKeyboardChanged(task: Runnable) {
		// A queued task runs once, at the next keyboard height report that is not ignored; if it
		// is added twice, it runs twice.
		tasksAfterKeyboardChanged.add(task)
	}

	/**
	 * 执行队列中所有任务
	 */
	private fun executeTaskAfterKeyboardChanged() {
		tasksAfterKeyboardChanged.forEach { it.run() }
		tasksAfterKeyboardChanged.clear()
	}

	/**
	 * 显示对应布局
	 * @param executeAnimationImmediate 是否立即执行动画
	 */
	private fun showChildView(@IdRes currentShowExtensionViewId: Int, @IdRes nextShowExtensionViewId: Int, executeAnimationImmediate: Boolean) {
		// The immediate path is for cases with no keyboard change to wait for. Otherwise the
		// switch waits for the new keyboard height, so its start and end heights are correct.
		if(executeAnimationImmediate) {
			showChildViewTask(currentShowExtensionViewId, nextShowExtensionViewId)
		} else {
			addTaskAfterKeyboardChanged {
				showChildViewTask(currentShowExtensionViewId, nextShowExtensionViewId)
			}
		}
	}

	private fun showChildViewTask(@IdRes currentShowExtensionViewId: Int, @IdRes nextShowExtensionViewId: Int) {
		// The target is found by id, and the outgoing view is whichever other child is still
		// VISIBLE (the last one if several are). If no child has the target id, only the height
		// animation runs.
		nextVisibleExtensionView = null
		currentVisibleExtensionView = null
		val childCount = childCount
		for (i in 0 until childCount) {
			val childView = getChildAt(i)
			val childViewId = childView.id
			if (nextShowExtensionViewId == childViewId) {
				nextVisibleExtensionView = childView
			} else if (View.VISIBLE == childView.visibility) {
				currentVisibleExtensionView = childView
			}
		}
		// 执行动画
		startAnimationExtensionLayout(currentShowExtensionViewId, nextShowExtensionViewId)
	}

	/**
	 * 获取Extension高度
	 */
	private fun getExtensionLayoutHeight(@IdRes viewId: Int): Int {
		return childViewHeight[viewId] ?: 0
	}

	/**
	 * 启动布局切换高度动画
	 */
	private fun startAnimationExtensionLayout(@IdRes currentShowExtensionViewId: Int, @IdRes nextShowExtensionViewId: Int) {
		val isKeyboardShowing = isKeyboardShowing()
		val isGoingToShowKeyboard = isGoingToShowKeyboard()
		// Example: with no panel shown and a keyboard of 800 open, the start height is 800. If
		// panel A is shown with a cached height of 600, it starts from 600.
		val startHeight = if (-1 == currentShowExtensionViewId) if (isKeyboardShowing) keyboardHeight else 0 else getExtensionLayoutHeight(currentShowExtensionViewId)
		// A pending keyboard with no panel targets keyboardHeight, which holds the keyboard's
		// space; a full hide targets 0.
		transformToHeight = if (-1 == nextShowExtensionViewId) if (isGoingToShowKeyboard) keyboardHeight else 0 else getExtensionLayoutHeight(nextShowExtensionViewId)
		// Only a 0-to-0 change is skipped. A swap between two panels of equal non-zero height
		// still runs, so the fades play.
		if (startHeight == transformToHeight && 0 == transformToHeight) {
			LogTrack.logDebug(TAG, "startAnimationExtensionLayout the same, skip")
			return
		}
		// transformToHeight is already the new target here. Cancelling a running animation
		// therefore snaps the guideline to the new height before it restarts from startHeight.
		heightTransformAnimation.cancel()
		heightTransformAnimation.setIntValues(startHeight, transformToHeight)
		heightTransformAnimation.start()
	}

	/**
	 * 手动隐藏全部扩展布局
	 */
	fun manualHideAllExtensionLayout(keyboardTargetView : View) {
		// 隐藏全部Layout
		nextShowExtensionViewId = -1
		showChildView(currentShowExtensionViewId, nextShowExtensionViewId, true)
		// The later 0-height report from the closing keyboard then reaches
		// onKeyboardHeightChanged.
		if(isKeyboardShowing()) {
			KeyboardUtils.hideKeyboard(context, keyboardTargetView)
		}
		// The listener is told on every call, including the call from onKeyboardHeightChanged when
		// the user closes the keyboard.
		listener?.onExtensionBoardHide()
	}

	/**
	 * 显示一个扩展布局
	 * @param extensionLayoutId 将要显示的扩展Id
	 * @param keyboardTargetView 键盘目标父View
	 */
	fun showExtensionLayout(@IdRes extensionLayoutId: Int, keyboardTargetView: View) {
		if (extensionLayoutId == -1) {
			LogTrack.logError(TAG, "showExtensionLayout extensionLayoutId must be valid id")
		} else {
			nextShowExtensionViewId = extensionLayoutId
			// With the keyboard up, the switch waits for the keyboard's 0-height report, then
			// animates from keyboardHeight to the panel's height. Without the keyboard up, it runs
			// now.
			showChildView(currentShowExtensionViewId, extensionLayoutId, !isKeyboardShowing())
			if (isKeyboardShowing()) {
				KeyboardUtils.hideKeyboard(context, keyboardTargetView)
			}
		}
	}

	/**
	 * 弹键盘
	 */
	override fun onShowKeyboard(keyboardTargetView: View) {
		// A next id of -1 makes the queued switch target keyboardHeight, because
		// nextKeyboardHeight will be positive by then. If the keyboard is already up, no switch is
		// queued.
		nextShowExtensionViewId = -1
		keyboardHeightProvider?.start()
		if (!isKeyboardShowing()) {
			showChildView(currentShowExtensionViewId, nextShowExtensionViewId, false)
		}
		KeyboardUtils.showKeyboard(context, keyboardTargetView, 0L)
	}

	/**
	 * KeyboardHeight监听返回
	 */
	override fun onKeyboardHeightChanged(height: Int) {
		val maxIgnoreHeight = minKeyboardHeight
		// Positive reports up to minKeyboardHeight are dropped, while 0 passes through as
		// "keyboard hidden". If the minimum were 150, a report of 100 returns here.
		if(1 <= height && maxIgnoreHeight >= height) {
			return
		}
		nextKeyboardHeight = height
		// keyboardHeight keeps the last real keyboard size after the keyboard hides, so later
		// switches can start from it.
		if(height >= minKeyboardHeight) {
			keyboardHeight = height
		}

		// 用户主动关闭键盘时
		if(0 == nextKeyboardHeight && -1 == currentShowExtensionViewId && -1 == nextShowExtensionViewId) {
			manualHideAllExtensionLayout(this)
		} else {
			executeTaskAfterKeyboardChanged()
		}
		// Updated last, so the queued tasks above still saw the previous keyboard state through
		// isKeyboardShowing.
		currentKeyboardHeight = nextKeyboardHeight
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		// The observer is removed first, so no height report can queue or run work while teardown
		// cancels animations and clears tasks.
		keyboardHeightProvider?.setKeyboardHeightObserver(null)
		alphaInAnimation.cancel()
		alphaOutAnimation.cancel()
		heightTransformAnimation.cancel()
		tasksAfterKeyboardChanged.clear()
		keyboardHeightProvider?.close()
	}

	/**
	 * 返回时收起Extension布局，返回是否已处理
	 */
	fun onBackPressed(): Boolean {
		// The return value is true while a panel id is committed as shown.
		val isExpand = -1 != currentShowExtensionViewId
		if (isExpand) {
			showExtensionLayout(-1, this)
		}
		return isExpand
	}

	/**
	 * 键盘高度
	 */
	fun getKeyBoardHeight(): Int {
		// The last keyboard height above minKeyboardHeight, or 0 until one has been reported.
		return keyboardHeight
	}
}
