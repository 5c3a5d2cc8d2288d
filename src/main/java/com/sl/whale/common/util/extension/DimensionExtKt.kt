package com.sl.whale.common.util.extension

import android.content.res.Resources

/**
 * dp to px helpers. Rounded like the dp property of ViewExtKt: 10 dp at density 2.75 gives 28 px.
 * Each exists as a plain function (dpToPx(10)), an extension function (10.dpToPx()) and, for
 * dpToPx, an extension property (10.dpToPx).
 */
private val density: Float get() = Resources.getSystem().displayMetrics.density

fun dpToPx(dp: Number): Int = (density * dp.toFloat() + 0.5f).toInt()

@JvmName("dpToPxExt")
fun Number.dpToPx(): Int = dpToPx(this)

val Number.dpToPx: Int get() = dpToPx(this)

/** Not rounded: 4.5 dp at density 3 gives 13.5f. */
fun dpToPxFloat(dp: Number): Float = density * dp.toFloat()

@JvmName("dpToPxFloatExt")
fun Number.dpToPxFloat(): Float = dpToPxFloat(this)

/** Same as dpToPx, under the name older callers use. */
fun dpToPixels(dp: Number): Int = dpToPx(dp)

@JvmName("dpToPixelsExt")
fun Number.dpToPixels(): Int = dpToPx(this)

fun dpToPixelsFloat(dp: Number): Float = dpToPxFloat(dp)
