package com.sl.whale.common.util.extension

import android.graphics.drawable.GradientDrawable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentTransaction
import android.os.Bundle
import android.support.annotation.IdRes
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/*
 * Small view helpers. Each setter changes the view only when the value differs, and margin setters
 * do nothing when the view's layout params carry no margins.
 */

// ---- visibility ----

/** Sets the visibility only when it differs; a null view is ignored. */
fun setViewVisibility(view: View?, visibility: Int) {
    if (view != null && view.visibility != visibility) {
        view.visibility = visibility
    }
}

@JvmName("setViewVisibilityExt")
fun View?.setViewVisibility(visibility: Int) = setViewVisibility(this, visibility)

fun setVisible(view: View?, visibility: Int) = setViewVisibility(view, visibility)

@JvmName("setVisibleExt")
fun View?.setVisible(visibility: Int) = setViewVisibility(this, visibility)

fun View?.updateVisibility(visibility: Int) = setViewVisibility(this, visibility)

fun View?.changeVisibility(visibility: Int) = setViewVisibility(this, visibility)

fun View?.applyVisibility(visibility: Int) = setViewVisibility(this, visibility)

/** Hides every child but the excluded ids; recoverAllViewsVisible brings back what each had. */
fun hideAllViews(group: ViewGroup?, @IdRes vararg excludeIds: Int) {
    group?.hideAllView(*excludeIds)
}

@JvmName("hideAllViewsExt")
fun ViewGroup.hideAllViews(@IdRes vararg excludeIds: Int) = hideAllView(*excludeIds)

fun recoverAllViewsVisible(group: ViewGroup?) {
    group?.recoverAllViewOriginVisible()
}

@JvmName("recoverAllViewsVisibleExt")
fun ViewGroup.recoverAllViewsVisible() = recoverAllViewOriginVisible()

fun View.removeFromParent() = removeViewFromParent()

// ---- alpha ----

fun View.setViewAlpha(alpha: Number) {
    val value = alpha.toFloat()
    if (this.alpha != value) {
        this.alpha = value
    }
}

fun View.updateAlpha(alpha: Float) = setViewAlpha(alpha)

/** One alpha animation for several views, calling back when it ends. */
fun startViewsAlphaAnimation(views: Array<out View?>, startValue: Float, endValue: Float,
                             callback: () -> Unit = {}) =
    startAlphaAnimationForViews(arrayOf(*views), startValue, endValue, callback = callback)

// ---- size ----

private inline fun View.updateParams(block: ViewGroup.LayoutParams.() -> Unit) {
    val params = layoutParams ?: return
    params.block()
    layoutParams = params
}

fun View.setLayoutHeight(height: Int) = updateParams { this.height = height }

fun setViewWidth(view: View?, width: Int) {
    view?.setViewWidth(width)
}

fun setViewHeight(view: View?, height: Int) {
    view?.setViewHeight(height)
}

fun View.setLayoutWidth(width: Int) = updateParams { this.width = width }

fun View.setHeight(height: Int) = setLayoutHeight(height)

fun View.setWidth(width: Int) = setLayoutWidth(width)

fun View.updateHeight(height: Int) = setLayoutHeight(height)

fun View.updateWidth(width: Int) = setLayoutWidth(width)

/** A square of the given side. */
fun View.setViewSize(size: Int) = updateParams {
    this.width = size
    this.height = size
}

fun View.setRelativeSize(width: Int, height: Int) = updateParams {
    this.width = width
    this.height = height
}

// ---- margins ----

private inline fun View.updateMargins(block: ViewGroup.MarginLayoutParams.() -> Unit) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.block()
    layoutParams = params
}

fun setMarginTop(view: View?, top: Int) {
    view?.updateMargins { topMargin = top }
}

@JvmName("setMarginTopExt")
fun View.setMarginTop(top: Int) = setMarginTop(this, top)

fun setTopMargin(view: View?, top: Int) = setMarginTop(view, top)

@JvmName("setTopMarginExt")
fun View.setTopMargin(top: Int) = setMarginTop(this, top)

fun View.updateMarginTop(top: Int) = setMarginTop(this, top)

fun setMarginLeft(view: View?, left: Int) {
    view?.updateMargins {
        leftMargin = left
        marginStart = left
    }
}

@JvmName("setMarginLeftExt")
fun View.setMarginLeft(left: Int) = setMarginLeft(this, left)

fun View.setLeftMargin(left: Int) = setMarginLeft(this, left)

/** The start (left) margin, e.g. the indent of a row's middle content. */
fun setMargin(view: View?, margin: Int) = setMarginLeft(view, margin)

fun View.setMarginRight(right: Int) = updateMargins {
    rightMargin = right
    marginEnd = right
}

fun View.setMarginBottom(bottom: Int) = updateMargins { bottomMargin = bottom }

fun View.setBottomMargin(bottom: Int) = setMarginBottom(bottom)

/** The gap above a divider. */
fun View.setSpacing(spacing: Int) = setMarginTop(this, spacing)

/** Moves the view down by offset, e.g. below the status bar of a full-screen page. */
fun View.applyTopOffset(offset: Int) = setMarginTop(this, offset)

fun View.setViewPaddingTop(top: Int) = setPadding(paddingLeft, top, paddingRight, paddingBottom)

fun View.setViewPaddingBottom(bottom: Int) = setPadding(paddingLeft, paddingTop, paddingRight, bottom)

// ---- backgrounds ----

/** Rounded corners of half the given radius, like the deprecated addBackgroundCorner. */
fun addBackgroundCornerHalfRadius(view: View?, radius: Int, color: Int) {
    view?.addBackgroundRadius(radius / 2, color)
}

fun View.addBackgroundCorners(topLeft: Int, topRight: Int, bottomLeft: Int, bottomRight: Int, color: Int) =
    addBackgroundCorner(topLeft = topLeft, topRight = topRight, bottomLeft = bottomLeft,
        bottomRight = bottomRight, color = color)

fun View.addGradientBackgroundCorners(topLeft: Int, topRight: Int, bottomLeft: Int, bottomRight: Int,
                                      startColor: Int, endColor: Int) =
    addBackgroundCorner(topLeft = topLeft, topRight = topRight, bottomLeft = bottomLeft,
        bottomRight = bottomRight, startColor = startColor, endColor = endColor)

fun addGradientBackgroundCorner(view: View?, radius: Int, startColor: Int, endColor: Int,
                                orientation: GradientDrawable.Orientation) {
    view?.addBackgroundCorner(radius, startColor, endColor, orientation)
}

/** Rounds the view's outline and clips its content to it, keeping the background it has. */
fun setCornerRadius(view: View?, radius: Int) {
    view ?: return
    val gradient = (view.background as? GradientDrawable) ?: GradientDrawable()
    gradient.cornerRadius = radius.toFloat()
    view.clipToOutline = true
    view.background = gradient
}

fun setTintBackground(view: ImageView?, resId: Int, color: Int) {
    view?.setTintDrawable(resId, color)
}

// ---- fragments ----

fun FragmentActivity.addFragmentWithArgs(@IdRes containerId: Int, fragment: Fragment, tag: String? = null,
                                         argsConfig: (Bundle) -> Unit = {}) =
    addComponentFragment(containerId, fragment, tag) { argsConfig(this) }

fun FragmentActivity.addComponentFragmentWithTransition(@IdRes id: Int, fragment: Fragment, tag: String?,
                                                        transition: Int = FragmentTransaction.TRANSIT_FRAGMENT_OPEN,
                                                        block: ((Bundle) -> Unit)? = null) =
    addComponentFragment(id, fragment, tag, transition) { block?.invoke(this) }

// ---- clicks ----

/** A click on a global (once-per-interval across the app) listener. */
fun <T : View> T.clickGlobal(block: (T) -> Unit) = clickGlobalWithTrigger(block = block)

// ---- values ----

fun <T> Collection<T>?.isEmptyOrNull(): Boolean = this == null || this.isEmpty()

fun Collection<*>?.isNullOrEmptyList(): Boolean = this == null || this.isEmpty()

inline fun Boolean.isTrue(block: () -> Unit): Boolean {
    if (this) block()
    return this
}

inline fun Boolean.isFalse(block: () -> Unit): Boolean {
    if (!this) block()
    return this
}

/** A delegate calling onChange after each assignment that changes the value. */
inline fun <T> observeChange(initialValue: T, crossinline onChange: () -> Unit): ReadWriteProperty<Any?, T> =
    object : ObservableProperty<T>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
            if (oldValue != newValue) onChange()
        }
    }

/** Same as observeChange. */
inline fun <T> pdObservable(initialValue: T, crossinline onChange: () -> Unit): ReadWriteProperty<Any?, T> =
    observeChange(initialValue, onChange)
