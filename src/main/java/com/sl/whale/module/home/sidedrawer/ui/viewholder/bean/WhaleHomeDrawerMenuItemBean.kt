/*
 * Holds the display state of one side-drawer menu entry, rendered by
 * WhaleHomeDrawerMenuItemViewHolder. Its setters chain: setting selected or icon clears
 * placeholderResId, and setting placeholderResId clears badgeVisible, which in turn clears
 * subtitle. While a lottie animation path is set, the badge and dot getters report false whatever
 * their stored values are.
 */
package com.sl.whale.module.home.sidedrawer.ui.viewholder.bean

import android.graphics.Bitmap
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.text.TextUtils

import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.home.sidedrawer.ui.viewholder.WhaleHomeDrawerMenuItemViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleHomeDrawerMenuItemViewHolder::class)
class WhaleHomeDrawerMenuItemBean {
    var position: Int = 0

    @DrawableRes
    var iconResId: Int = 0
    var title = ""
    var subtitle: String? = null
    @ColorInt
    var tintColor: Int? = null
    @DrawableRes
    var selectedIconResId: Int? = null

    /**
     * Reads false whenever lottieJsonPath is non-empty; any assignment, even of false, also nulls
     * subtitle.
     */
    var badgeVisible: Boolean = false
        get() = if (!TextUtils.isEmpty(this.lottieJsonPath)) false else field
        set(value) {
            subtitle = null
            field = value
        }

    var badgeCount: Int = 0

    var actionUrl: String? = null

    // Hidden while a lottie animation is set
    var dotVisible: Boolean = false
        get() = if (!TextUtils.isEmpty(this.lottieJsonPath)) false else field

    var lottieJsonPath = ""
        private set
    var imagesPath = ""
        private set
    var lottieWidth: Int = -2
        private set
    var lottieHeight: Int = -2
        private set

    /**
     * Sets every animation field, so badgeVisible and dotVisible read false until resetAnim clears
     * the paths.
     */
    fun applyUnreadBottleAnim() {
        lottieJsonPath = "anim/whale_nav_un_read_bottle/data.json"
        imagesPath = "anim/whale_nav_un_read_bottle/images"
        lottieWidth = 86.dpToPx()
        lottieHeight = 50.dpToPx()
    }

    /**
     * Clears only the two paths; lottieWidth and lottieHeight keep their last assigned values.
     */
    fun resetAnim() {
        lottieJsonPath = ""
        imagesPath = ""
    }

    var selected: Boolean = false
        set(value) {
            field = value
            placeholderResId = 0
        }

    @DrawableRes
    var placeholderResId: Int = 0
        set(value) {
            field = value
            badgeVisible = false
        }

    var icon: Bitmap? = null
        set(value) {
            field = value
            placeholderResId = 0
        }

    var animating = false

    var visible: Boolean = false

    val clickable = true


}
