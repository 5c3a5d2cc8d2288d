package com.sl.whale.common.util.extension

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.inputmethod.InputMethodManager

/**
 * Kotlin Extensions is very powerful tool for
 * for Android Developent and you want to
 * - shorter your code;
 * - easy to read your code;
 * - Type-safe casting;
 * - cleaner code
 */

/**
 * Check if visibility needs to change.
 */
fun View.visible(visibility: Int) {
    if (this.visibility != visibility) {
        this.visibility = visibility
    }
}

/**
 * Check if alpha needs to change.
 */
fun View.resetAlpha(alpha: Float) {
    if (this.alpha != alpha) {
        this.alpha = alpha
    }
}

/**
 * Set bottomMargin if the layout params support margins.
 */
fun View.marginBottom(bottomMargin: Int) {
    // Params are mutated in place without requesting layout, so the caller must trigger layout to
    // see the change. Does nothing unless the params are margin params.
    val params = this.layoutParams as? ViewGroup.MarginLayoutParams
    params?.bottomMargin = bottomMargin
}


/**
 * Set topMargin if the layout params support margins.
 */
fun View.marginTop(topMargin: Int) {
    val params = this.layoutParams as? ViewGroup.MarginLayoutParams
    params?.topMargin = topMargin
}

/**
 * Set leftMargin if the layout params support margins.
 */
fun View.marginLeft(leftMargin: Int) {
    val params = this.layoutParams as? ViewGroup.MarginLayoutParams
    params?.leftMargin = leftMargin
}

/**
 * Set rightMargin if the layout params support margins.
 */
fun View.marginRight(rightMargin: Int) {
    val params = this.layoutParams as? ViewGroup.MarginLayoutParams
    params?.rightMargin = rightMargin
}

/**
 * fixed View layout_width
 */
fun View.setViewWidth(width: Int){
    // Does nothing when the view has no layout params yet, and requests no layout.
    val layoutParams = layoutParams
    layoutParams?.width = width
}

/**
 * fixed View layout_height
 */
fun View.setViewHeight(height: Int){
    val layoutParams = layoutParams
    layoutParams?.height = height
}

fun View.showKeyboard(){

    context?.apply {
        // Focus comes first so the soft input targets this view.
        requestFocus()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.apply {
            showSoftInput(this@showKeyboard, 0)
        }
    }
}

fun View.hideKeyboard() {
    context?.apply {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.apply {
            // The window token is null until the view is attached to a window.
            hideSoftInputFromWindow(this@hideKeyboard.windowToken, 0)
        }
    }
}

/**
 * Determines if it's safe to trigger a layout request for this View directly, instead of posting it.
 */
fun View.isSafeToRequestDirectly(): Boolean {

    // Outside a layout pass, any ancestor with a pending layout request makes a direct call
    // unsafe. For view -> B -> root with B already requested, the walk returns false.
    if (!isInLayout) {

        /**
         * Walk up the tree and check each parent's layout request flag. If even one parent has
         * requested layout, it is not safe to trigger another layout request.
         */
        var view : ViewParent? = parent

        while (view != null) {

            if (view.isLayoutRequested) {
                return false
            }

            view = view.parent
        }

        return true
    } else {

        /**
         * If in layout, it is only safe when this View has no pending layout request.
         */

        return !isLayoutRequested
    }
}

fun View.safeRequestLayout() {
    if (isSafeToRequestDirectly()) {
        requestLayout()
    } else {
        // The posted request runs on a later turn of the view's message queue.
        post {
            requestLayout()
        }
    }
}

/**
 * Remove direct parent view.
 */
fun View.removeViewFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}
