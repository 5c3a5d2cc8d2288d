/*
 * Extension helpers that convert dp to pixels and style views: layout size, rounded solid or
 * gradient backgrounds, tinted drawables and colored appended text. The dp conversions read the
 * screen density from ContextUtil's context, so that context must be available before any
 * conversion. Each background helper builds a new GradientDrawable, makes it the view's background
 * and turns on clipToOutline, so drawing is clipped to the rounded outline. The tint helpers wrap
 * and mutate the resource drawable before tinting it.
 */
package com.sl.whale.common.util.extension

import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.graphics.drawable.GradientDrawable
import com.selvanix.music.util.ContextUtil
import org.jetbrains.anko.backgroundDrawable

/**
 * Adding 0.5 before truncating rounds to the nearest pixel. For 3 dp at density 2.75, 8.25 + 0.5 =
 * 8.75, which becomes 8.
 */
val <T : Number> T.dp: Int get() = (ContextUtil.getContext().resources.displayMetrics.density * this.toFloat() + 0.5).toInt()
/**
 * This version keeps the fraction, so the added 0.5 is not rounded away. For 10 dp at density 2,
 * the result is 20.5.
 */
val <T : Number> T.dpFloat: Float get() = (ContextUtil.getContext().resources.displayMetrics.density * this.toFloat() + 0.5).toFloat()

/**
 * Function form of the dp property, with the same rounding.
 */
fun <T : Number> T.dp(): Int =
        (ContextUtil.getContext().resources.displayMetrics.density * toFloat() + 0.5).toInt()

/** Convert dp to its equivalent px */
fun <T : Number> T.dpFloat(): Float =
        (ContextUtil.getContext().resources.displayMetrics.density * toFloat() + 0.5).toFloat()

/**
 * Existing layout params are reused and changed in place, so their type and margins stay.
 * RelativeLayout.LayoutParams is created only when the view has none.
 */
fun View.setRelativeParams(width: Int, height: Int) {
    this.layoutParams = (this.layoutParams ?: RelativeLayout.LayoutParams(width,
            height)).apply {
        this.width = width
        this.height = height
    }
}

@Deprecated("radius会被除2")
fun View.addBackgroundCorner(radius: Int, color: Int) {
    val gradient = GradientDrawable()
    // The radius is halved, so passing 20 gives 10 px corners.
    gradient.setCornerRadius((radius / 2f))
    gradient.shape = GradientDrawable.RECTANGLE
    // -1 gives the drawable no intrinsic size, so it takes the view's bounds.
    gradient.setSize(-1, -1)
    gradient.setColor(color)
    // Clipping follows the background's outline, so the rounded corners also clip what the view
    // draws.
    clipToOutline = true
    background = gradient
}

fun View.addBackgroundRadius(radius: Int, color: Int) {
    val gradient = GradientDrawable()
    gradient.setCornerRadius((radius.toFloat()))
    gradient.shape = GradientDrawable.RECTANGLE
    gradient.setSize(-1, -1)
    gradient.setColor(color)
    clipToOutline = true
    background = gradient
}

fun View.addBackgroundCorner(radius: Int, startColor: Int, endColor: Int,
    orientation: GradientDrawable.Orientation? = GradientDrawable.Orientation.TL_BR) {
    val gradient = GradientDrawable()
    // Two colors give a linear gradient from startColor to endColor along orientation. By default
    // this runs from top-left to bottom-right.
    gradient.colors = intArrayOf(startColor, endColor)
    gradient.orientation = orientation
    gradient.cornerRadius = radius.toFloat()
    gradient.shape = GradientDrawable.RECTANGLE
    gradient.setSize(-1, -1)
    clipToOutline = true
    background = gradient
}

fun View.addBackgroundCorner(topLeft: Int = 0, topRight: Int = 0, bottomLeft: Int = 0,
    bottomRight: Int = 0, color: Int,
    orientation: GradientDrawable.Orientation? = GradientDrawable.Orientation.TL_BR) {
    val gradient = GradientDrawable()
    gradient.setColor(color)
    gradient.orientation = orientation
    // cornerRadii takes x/y pairs clockwise from top-left, so the bottom corners appear in the
    // reverse of their parameter order.
    gradient.cornerRadii = floatArrayOf(
            topLeft.toFloat(),
            topLeft.toFloat(),
            topRight.toFloat(),
            topRight.toFloat(),
            bottomRight.toFloat(),
            bottomRight.toFloat(),
            bottomLeft.toFloat(),
            bottomLeft.toFloat())
    gradient.shape = GradientDrawable.RECTANGLE
    gradient.setSize(-1, -1)
    clipToOutline = true
    background = gradient
}

fun View.addBackgroundCorner(topLeft: Int = 0,
                             topRight: Int = 0,
                             bottomLeft: Int = 0,
                             bottomRight: Int = 0,
                             startColor: Int,
                             endColor: Int,
                             orientation: GradientDrawable.Orientation? = GradientDrawable.Orientation.TL_BR) {
    val gradient = GradientDrawable()
    gradient.colors = intArrayOf(startColor, endColor)
    gradient.orientation = orientation
    // Uses the same clockwise order of x/y pairs as the solid-color overload.
    gradient.cornerRadii = floatArrayOf(
        topLeft.toFloat(),
        topLeft.toFloat(),
        topRight.toFloat(),
        topRight.toFloat(),
        bottomRight.toFloat(),
        bottomRight.toFloat(),
        bottomLeft.toFloat(),
        bottomLeft.toFloat()
    )
    gradient.shape = GradientDrawable.RECTANGLE
    gradient.setSize(-1, -1)
    clipToOutline = true
    background = gradient
}

fun View.setTintBackgroundDrawable(resId: Int, color: Int) {
    // mutate gives this view its own drawable state, so the tint does not spread to other users of
    // the same resource.
    val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, resId)!!).mutate()
    DrawableCompat.setTint(drawable, color)
    // Anko's backgroundDrawable property sets the view background.
    backgroundDrawable = drawable
}

fun ImageView.setTintDrawable(resId: Int, color: Int) {
    // Mutated for the same reason as the background version, so only this ImageView shows the
    // tint.
    val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, resId)!!).mutate()
    DrawableCompat.setTint(drawable, color)
    setImageDrawable(drawable)
}

fun TextView.appendColorSpan(str: String, color: Int) {
    // An empty or null str leaves the text unchanged.
    if(!TextUtils.isEmpty(str)) {
        val text = text
        // The old text is captured before the append, so the span covers only the new part. For
        // existing "ab" plus "cd", the span is 2 to 4.
        setText(SpannableStringBuilder(text).append(str).apply {
            try { setSpan(ForegroundColorSpan(color), text.length, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) } catch (e: Exception) {}
        })
    }
}
