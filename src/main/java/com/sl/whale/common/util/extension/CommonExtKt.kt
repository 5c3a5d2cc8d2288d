/*
 * Small view, text and conversion helpers used across the app. The most involved one replaces
 * placeholder tokens in a string and colours every place their values appear. The visibility
 * helpers store each child's visibility in a view tag so that it can be restored later.
 */
package com.sl.whale.common.util.extension

import android.content.Context
import android.graphics.Color
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.sl.whale.R
import com.sl.whale.common.base.IPlaceHolder
import com.sl.whale.common.util.CountFormatter
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.logtrack.LogTrack

/**
 * Gives the width in pixels of the default display, read through the application context.
 */
fun getScreenWidth(): Int {
    val dm = DisplayMetrics()
    (ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay.getMetrics(dm)
    return dm.widthPixels
}

/**
 * Returns null for a null context, a non-activity context, or an activity that is finishing.
 */
fun getActiveActivity(context: Context?): FragmentActivity? {
    if (context == null)
        return null

    if (context is FragmentActivity)
        return if (context.isFinishing) null else context

    if (context is Fragment) {
        val activity = context.activity
        return if (activity?.isFinishing ?: true) null else activity
    }

    return null
}

fun String.safeToLong(): Long {
    return CountFormatter.parseLong(this)
}

fun String.safeToInt(): Int {
    return CountFormatter.parseIntOrDefault(this)
}

/**
 * Only "true", in any letter case, gives true; "1", "yes" and anything else give false.
 */
fun String.safeToBoolean(): Boolean {
    return this.equals("true", ignoreCase = true)
}

inline fun <T> runIfIndexValid(index: Int, list: List<T>?, crossinline callback: (index: Int) -> Unit) {
    // The callback runs only when the index lies in 0 until size, so a null or empty list never
    // calls it.
    if (null != list && list.isNotEmpty() && index >= 0 && index < list.size) {
        callback(index)
    }
}

fun ViewGroup.hideAllView(@IdRes vararg excludeId: Int) {
    // Restoring first means each saved tag holds the real visibility rather than GONE from an
    // earlier hide. Excluded children keep their restored state.
    recoverAllViewOriginVisible()
    val count = getChildCount()
    for (idx in 0 until count) {
        val child = getChildAt(idx)
        if (excludeId.contains(child.id)) {
            continue
        }
        child.setTag(R.id.feed_origin_visible, child.visibility)
        setViewVisibility(child, View.GONE)
    }
}

fun ViewGroup.recoverAllViewOriginVisible() {
    val count = getChildCount()
    for (idx in 0 until count) {
        val child = getChildAt(idx)
        // Children without a saved tag are left alone. The tag is not cleared, so a later call
        // applies the same saved value again.
        val visible = child.getTag(R.id.feed_origin_visible) as? Int
        if (null != visible) {
            setViewVisibility(child, visible)
        }
    }
}

/**
 * For example, "Hi {name}" with the placeholder {name} set to "Ann" becomes "Hi Ann", with the
 * span covering 3..6. If the colour string cannot be parsed, the exception is caught and logged,
 * and the text is returned with whatever spans were already set.
 */
fun highlightPlaceholders(text: String?, placeholders: List<IPlaceHolder>?, color: String): Spannable {
    if (text.isNullOrEmpty()) {
        return SpannableStringBuilder(text ?: "")
    }
    if (placeholders.isNullOrEmpty()) {
        return SpannableStringBuilder(text)
    }
    var modifiableText = if (text.isNullOrEmpty()) "" else text
    placeholders.forEach {
        if (!it.placeValue().isNullOrEmpty() && !it.placeHolder().isNullOrEmpty()) {
            // Placeholders whose token or value is empty are skipped, so their token stays in the
            // text.
            modifiableText = modifiableText.replace(it.placeHolder(), it.placeValue())
        }
    }
    val spannableString = SpannableStringBuilder(modifiableText)
    try {
        var startIndexMap = HashMap<Int, IPlaceHolder>()
        if (modifiableText.isNotEmpty()) {
            placeholders.forEach {
                // Every occurrence of the value is found, including text that matched before any
                // replacement. The search steps by one, so overlapping matches are found too.
                var searchStartIndex = modifiableText.indexOf(it.placeValue())
                // an empty value would match at every index and never end the search
                while (searchStartIndex != -1 && it.placeValue().isNotEmpty()) {
                    // The map is keyed by start index, so when two values start at the same index,
                    // the later placeholder in the list wins.
                    startIndexMap.put(searchStartIndex, it)
                    searchStartIndex = modifiableText.indexOf(it.placeValue(), searchStartIndex + 1)
                }
            }
        }
        startIndexMap.entries.forEach {
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor(color)), it.key, it.key + it.value.placeValue().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    } catch (e: Exception) {
        LogTrack.logException("spanException", e)
    }
    return spannableString
}

/**
 * Both null and false give 0.
 */
fun Boolean?.boolObjToInt(): Int {
    return if (this == true) {
        1
    } else {
        0
    }
}

fun HashMap<String, Any>?.getStringOrDefault(key: String, defaultValue: String = ""): String {
    // A missing key gives the default, and any other value is turned into a string with toString.
    return this?.get(key)?.toString() ?: defaultValue
}
