/*
 * Skin theme entry points in a companion: a default color and hooks taking an optional config or
 * activity.
 */
package com.selvanix.music.skin

import android.app.Activity
import android.graphics.Color

class SkinTheme {

    companion object ThemeCompanion {

        private var defaultColor = Color.parseColor("#ECECEC")

        fun applyConfig(config: ISkinThemeConfig?) {

        }

        fun applyToActivity(activity: Activity?) {

        }
    }
}
